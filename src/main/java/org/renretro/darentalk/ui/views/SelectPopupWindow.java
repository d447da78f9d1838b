/*
 * Builds the share popup from the popwindow_share layout as a full-width window as tall as its
 * content. The three share buttons all report to the one listener the caller passes, which must
 * tell them apart by view, while cancel only dismisses. Showing the popup is left to the caller.
 */
package org.renretro.darentalk.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renretro.darentalk.football.R;

/**
 * The share popup: Weibo, WeChat friend and WeChat moments buttons, handed to the caller's
 * listener, and a cancel button that closes it.
 */
public class SelectPopupWindow extends PopupWindow {

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
		menuView.findViewById(R.id.btn_share_sina_weibo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_share_weixin).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_share_weixin_circle).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		// Width and height are set on the window itself because the content view was inflated with
		// no parent, so the layout root's own size attributes are not applied.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
