/*
 * Robolectric test of the photo-choice popup. It shows the popup at the bottom of a bare activity
 * and checks that both buttons pass their clicks, in order, to the given listener. It also checks
 * that a release below the panel's top keeps the popup while a release above it dismisses it.
 */
package com.galvovex.kelamayi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.galvovex.kelamayi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPicPopupWindowTest {

	@Test
	public void buttonsReachListenerAndTapAbovePanelDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicked = new ArrayList<Integer>();
		SelectPicPopupWindow popup = new SelectPicPopupWindow(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		});
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Idling the main looper lays the popup out, so the panel gets a real top position.
		shadowOf(activity.getMainLooper()).idle();
		View content = popup.getContentView();
		content.findViewById(R.id.modify_userinfo_take_photo).performClick();
		content.findViewById(R.id.modify_userinfo_pick_photo).performClick();
		assertEquals(R.id.modify_userinfo_take_photo, (int) clicked.get(0));
		assertEquals(R.id.modify_userinfo_pick_photo, (int) clicked.get(1));

		int top = content.findViewById(R.id.modify_userinfo_pop_layout).getTop();
		// A positive top means there is space above the panel to touch.
		assertTrue(top > 0);
		// One pixel inside the panel.
		release(content, top + 1);
		assertTrue(popup.isShowing());
		// One pixel above the panel.
		release(content, top - 1);
		assertFalse(popup.isShowing());
	}

	private static void release(View view, int y) {
		long now = SystemClock.uptimeMillis();
		// Sends only a release event at x 10, which is enough for these dismissal checks.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
