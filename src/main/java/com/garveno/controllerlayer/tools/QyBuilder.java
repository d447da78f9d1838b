/*
 * Builds and shows modal AlertDialogs from static helpers. The two-button call overloads fill in
 * the default title and button texts and all end in the seven-argument call, which turns any empty
 * text back into its default. The call_single pair shows a one-button dialog. Every helper makes
 * the dialog uncancellable and shows it only when the activity is non-null and not finishing.
 */
package com.garveno.controllerlayer.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garveno.corelib.utils.StringUtils;

/**
 * 对话框 封装
 * 
 */
public class QyBuilder extends AlertDialog.Builder {

	public static void call(Activity mActivity, String msg,
			DialogInterface.OnClickListener l) {
		call(mActivity, StrConstants.DIALOG_DEFAULT_TITLE,
				StrConstants.DIALOG_DEFAULT_OK,
				StrConstants.DIALOG_DEFAULT_CANCEL, msg, l, null);
	}

	public static void call(Activity mActivity, String title, String msg,
			DialogInterface.OnClickListener l) {
		call(mActivity, title, StrConstants.DIALOG_DEFAULT_OK,
				StrConstants.DIALOG_DEFAULT_CANCEL, msg, l, null);
	}

	public static void call(Activity mActivity, String msg,
			DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener r) {
		call(mActivity, StrConstants.DIALOG_DEFAULT_TITLE,
				StrConstants.DIALOG_DEFAULT_OK,
				StrConstants.DIALOG_DEFAULT_CANCEL, msg, l, r);
	}

	public static void call(Activity mActivity, String title, String msg,
			DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener r) {
		call(mActivity, title, StrConstants.DIALOG_DEFAULT_OK,
				StrConstants.DIALOG_DEFAULT_CANCEL, msg, l, r);
	}

	/**
	 * l is bound to the positive button and r to the negative one. r may be null, which the
	 * overloads without it pass. An empty msg leaves the dialog with no message body.
	 */
	public static void call(Activity mActivity, String title,
			String mPositiveText, String mNegativeText, String msg,
			DialogInterface.OnClickListener l,
			DialogInterface.OnClickListener r) {

		if (StringUtils.isEmpty(title)) {
			title = StrConstants.DIALOG_DEFAULT_TITLE;
		}

		if (StringUtils.isEmpty(mPositiveText)) {
			mPositiveText = StrConstants.DIALOG_DEFAULT_OK;
		}

		if (StringUtils.isEmpty(mNegativeText)) {
			mNegativeText = StrConstants.DIALOG_DEFAULT_CANCEL;
		}

		QyBuilder mBuilder = new QyBuilder(mActivity);

		mBuilder.setTitle(title);

		if (StringUtils.isEmpty(msg) == false) {
			mBuilder.setMessage(msg);
		}

		mBuilder.setPositiveButton(mPositiveText, l);
		mBuilder.setNegativeButton(mNegativeText, r);
		mBuilder.setCancelable(false);
		if (mActivity == null || mActivity.isFinishing()) {

		} else {
			mBuilder.show();
		}

	}

	/**
	 * title and mPositiveText are string resource ids, and a title of 0 means no title is set. msg
	 * may be an Integer resource id or a String; any other type fails the String cast with a
	 * ClassCastException. The single button goes in the negative slot and runs l.
	 */
	public static void call_single(Activity mActivity, int title, int mPositiveText,
			Object msg, DialogInterface.OnClickListener l) {

		QyBuilder mBuilder = new QyBuilder(mActivity);

		if (title != 0) {
			mBuilder.setTitle(title);
		}

		if (msg instanceof Integer) {
			mBuilder.setMessage(((Integer) msg).intValue());
		} else {
			mBuilder.setMessage((String) msg);
		}

		mBuilder.setNegativeButton(mPositiveText, l);
		mBuilder.setCancelable(false);
		if (mActivity == null || mActivity.isFinishing()) {

		} else {
			mBuilder.show();
		}

	}

	/**
	 * Same as the resource-id version but with literal texts and no empty check on the title, so
	 * an empty title is set as given.
	 */
	public static void call_single(Activity mActivity, String title, String mPositiveText,
			Object msg, DialogInterface.OnClickListener l) {

		QyBuilder mBuilder = new QyBuilder(mActivity);

		mBuilder.setTitle(title);

		if (msg instanceof Integer) {
			mBuilder.setMessage(((Integer) msg).intValue());
		} else {
			mBuilder.setMessage((String) msg);
		}

		mBuilder.setNegativeButton(mPositiveText, l);
		mBuilder.setCancelable(false);
		if (mActivity == null || mActivity.isFinishing()) {

		} else {
			mBuilder.show();
		}

	}

	public QyBuilder(Activity mActivity) {
		super(mActivity);
	}
}
