/*
 * Robolectric tests for the weather box and the city list files kept under
 * FileUtils.getStorePlace(). The first test checks three things: the weather web view loads
 * LeftView.strWeatherHtml, the template files hold the default city, and the detail screen opens
 * for a result. An OK result from that screen reloads the page once. The second test seeds
 * cityListVersion to check that cityList.json is written for version 1 and left alone for version
 * 2.
 */
package com.galvovex.kelamayi.sideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galvovex.dpsstore.FileUtils;
import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.Wait;
import com.galvovex.kelamayi.weather.WeatherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private static String read(String name) throws Exception {
		// Reads a file under the store directory as UTF-8 text.
		return new String(Files.readAllBytes(new File(FileUtils.getStorePlace(), name).toPath()), "utf-8");
	}

	private static void write(String name, String text) throws Exception {
		// Creates the store directory first, because Files.write fails when the parent directory
		// does not exist.
		new File(FileUtils.getStorePlace()).mkdirs();
		Files.write(new File(FileUtils.getStorePlace(), name).toPath(), text.getBytes("utf-8"));
	}

	@Test
	public void weatherBoxShowsDefaultCityAndOpensDetail() throws Exception {
		SideShowActivity activity = Robolectric.buildActivity(SideShowActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.sideleft_weatherWebView);
		// The page is loaded only after its files are in place, so wait for that URL instead of
		// checking right after setup.
		Wait.until(() -> LeftView.strWeatherHtml.equals(shadowOf(webView).getLastLoadedUrl()));
		assertTrue(new File(FileUtils.getStorePlace(), "localWeatherTemplate/weatherFiles/phone_small.html").exists());
		assertTrue(read("localWeatherTemplate/weatherFiles/weather.js").contains("\"city\":\"克拉玛依\""));

		activity.findViewById(R.id.sideleft_weatherinfo).performClick();
		ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WeatherDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals("克拉玛依", detail.intent.getStringExtra("city"));
		// The detail screen is started with request code 100, which the result below is delivered
		// against.
		assertEquals(100, detail.requestCode);

		shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, null);
		// An OK result must cause exactly one reload of the weather page.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	@Test
	public void cityListIsReplacedOnlyForANewVersion() throws Exception {
		write("cityListVersion", "2");
		Robolectric.buildActivity(SideShowActivity.class).setup();
		// A skipped copy gives no signal to wait on, so the test sleeps a second before checking
		// that the file is still absent.
		Thread.sleep(1000);
		assertFalse(new File(FileUtils.getStorePlace(), "cityList.json").exists());

		write("cityListVersion", "1");
		Robolectric.buildActivity(SideShowActivity.class).setup();
		// With version 1 stored, setup rewrites the marker to 2 and writes the city list.
		Wait.until(() -> read("cityListVersion").equals("2"));
		assertTrue(read("cityList.json").contains("乌鲁木齐"));
	}
}
