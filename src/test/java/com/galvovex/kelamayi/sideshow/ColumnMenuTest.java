/*
 * Robolectric test of the side menu built from server columns. With bNineScrollMenuPage set on the
 * application, the left list in SideShowActivity should fill to four rows. Clicking rows 0, 1 and
 * 2 must each put the matching fragment type, with the expected arguments, into side_container.
 * The open helper clicks the row, lets the fragment change run, and returns the new fragment's
 * arguments.
 */
package com.galvovex.kelamayi.sideshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.ReaderApplication;
import com.galvovex.kelamayi.Wait;
import com.galvovex.kelamayi.store.SideStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColumnMenuTest {

	@Test
	public void serverColumnsOpenTheirFragments() throws Exception {
		((ReaderApplication) RuntimeEnvironment.getApplication()).bNineScrollMenuPage = true;
		SideShowActivity activity = Robolectric.buildActivity(SideShowActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.left_item_list);
		// The rows are not all there right after setup, so the test waits for the adapter to hold
		// four entries.
		Wait.until(() -> list.getAdapter().getCount() == 4);
		// Row 0 has no image of its own and falls back to the list_bg drawable as its background.
		ImageView noImage = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.left_item_image);
		assertEquals(R.drawable.list_bg, shadowOf(noImage.getBackground()).getCreatedFromResId());
		ImageView image = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.left_item_image);
		// Row 1's picture is set later, so wait until the view has a drawable.
		Wait.until(() -> image.getDrawable() != null);

		Bundle news = open(activity, list, 0, SideNewsFragment.class);
		assertEquals(101, news.getInt("thisAttID"));
		Bundle web = open(activity, list, 1, SideOutWebViewFragment.class);
		assertEquals("https://www.example.com/", web.getString("url"));
		Bundle store = open(activity, list, 2, SideStoreFragment.class);
		// currentIndex matches the clicked list position, 2.
		assertEquals(2, store.getInt("currentIndex"));
		assertEquals(5, store.getInt("thisColumnTopNum"));
		assertEquals("商城", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
	}

	private Bundle open(SideShowActivity activity, ListView list, int row, Class<?> type) {
		shadowOf(list).performItemClick(row);
		// Idling the main looper runs the queued fragment transaction; without it findFragmentById
		// could still return the earlier fragment.
		shadowOf(activity.getMainLooper()).idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.side_container);
		assertEquals(type, fragment.getClass());
		return fragment.getArguments();
	}
}
