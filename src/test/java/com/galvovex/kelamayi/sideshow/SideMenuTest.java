/*
 * Robolectric tests for the left menu of SideShowActivity. The first test covers the six-row local
 * list. Clicking a row shows its fragment in side_container, sets the title and moves the row
 * highlight. Clicking the same row again only shows a toast. The second test covers the fixed
 * entries and what setViewFouse(false) disables. start builds a fresh activity before each test,
 * and shown idles the main looper before reading the container so pending fragment changes are in
 * place.
 */
package com.galvovex.kelamayi.sideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.kelamayi.R;
import com.galvovex.kelamayi.Wait;
import com.galvovex.kelamayi.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * Rebuilt by start before every test, so no menu state carries over between tests.
	 */
	private SideShowActivity activity;
	private ListView list;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(SideShowActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.left_item_list);
	}

	private Fragment shown() {
		shadowOf(activity.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.side_container);
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Gives the drawable resource id the background was created from; tests compare it with
	 * R.drawable ids to tell highlighted from plain.
	 */
	private int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void localRowOpensItsFragment() throws Exception {
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("网页", ((TextView) row.findViewById(R.id.left_item_text)).getText().toString());
		assertEquals(R.drawable.icon_web, background(row.findViewById(R.id.left_item_image)));
		// The list is three quarters of the screen wide, in integer pixels; a 480 px wide display
		// gives 480 * 3 / 4 = 360.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 3 / 4, list.getLayoutParams().width);

		shadowOf(list).performItemClick(1);
		Fragment fragment = shown();
		assertTrue(fragment instanceof SideImageFragment);
		assertEquals(2, fragment.getArguments().getInt("thisAttID"));
		assertEquals("图片", title());
		// The clicked row gets left_selected while row 0, no longer selected, gets
		// left_selected_trans.
		assertEquals(R.drawable.left_selected, background(list.getChildAt(1).findViewById(R.id.left_item_ll)));
		assertEquals(R.drawable.left_selected_trans, background(list.getChildAt(0).findViewById(R.id.left_item_ll)));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The scroll happens over time rather than at once, so wait until the content's first
		// child has a positive scrollX.
		Wait.until(() -> content.getChildAt(0).getScrollX() > 0);

		// Clicking the row that is already current does not reopen it and only shows a toast.
		shadowOf(list).performItemClick(1);
		assertEquals("当前已是图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fixedEntriesGoHomeAndFocus() throws Exception {
		View disclose = activity.findViewById(R.id.ll_baoliao);
		View ballot = activity.findViewById(R.id.ll_toupiao);
		disclose.performClick();
		assertTrue(shown() instanceof SideDiscloseFragment);
		assertEquals("爆料", title());
		assertEquals(R.drawable.left_selected, background(disclose));

		ballot.performClick();
		assertTrue(shown() instanceof SideBallotFragment);
		assertEquals("投票", title());
		assertEquals(R.drawable.left_selected, background(ballot));
		// Selecting ballot removes the highlight from disclose, leaving it with a plain
		// ColorDrawable background.
		assertTrue(disclose.getBackground() instanceof ColorDrawable);

		activity.findViewById(R.id.ll_saoma).performClick();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With focus off, the list, the fixed entries and the weather box must all be disabled.
		activity.leftView.setViewFouse(false);
		assertFalse(list.isEnabled());
		assertFalse(disclose.isEnabled());
		assertFalse(activity.findViewById(R.id.sideleft_weatherinfo).isEnabled());

		activity.findViewById(R.id.left_goHome).performClick();
		// The go-home entry finishes the activity instead of swapping a fragment.
		assertTrue(activity.isFinishing());
	}
}
