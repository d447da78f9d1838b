package com.garveno.corelib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面工具(简写)
 */
public class UIs {

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return UIUtils.inflateView(context, layoutId, root);
	}
}
