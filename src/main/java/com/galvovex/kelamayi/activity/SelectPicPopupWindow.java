/*
 * Shows a bottom popup with take-photo and pick-photo image buttons, both reporting to one click
 * listener supplied by the caller, which tells them apart by view id. The constructor inflates the
 * layout, wires the buttons, and sets full width, content height, focus, a slide animation and a
 * translucent dark background. A touch listener on the root view dismisses the popup when a touch
 * is released above the top edge of the inner pop layout.
 */
package com.galvovex.kelamayi.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovex.kelamayi.R;

public class SelectPicPopupWindow extends PopupWindow {


	private ImageView btn_pick_photo;
	private ImageView btn_cancel;
	private ImageView btn_take_photo;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.modify_userinfo_alert_dialog, null);
		btn_take_photo = (ImageView) mMenuView
				.findViewById(R.id.modify_userinfo_take_photo);
		btn_pick_photo = (ImageView) mMenuView
				.findViewById(R.id.modify_userinfo_pick_photo);
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is relative to that layout's parent, and event.getY is relative to
				// mMenuView, the view this listener is attached to.
				int top = mMenuView.findViewById(R.id.modify_userinfo_pop_layout)
						.getTop();
				int y = (int) event.getY();
				// Dismissing only on ACTION_UP closes the popup once, when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches inside
				// the layout.
				return true;
			}
		});

	}

}
