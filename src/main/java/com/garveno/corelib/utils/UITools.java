/*
 * Static helpers for an Android UI. They read the app's version name, show toasts and AlertDialogs
 * from resource ids or strings, set visibility and text without failing on null views, send
 * launcher shortcut broadcasts, and compute the height of an image scaled to a given width. The
 * showSingle/DoubleButton* methods show a dialog at once for any Context. The alertDialog
 * overloads first skip a null or finishing Activity, and all but one make the dialog
 * non-cancelable. No state is kept between calls.
 */
package com.garveno.corelib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class UITools
{

	// 获取应用程序版本（versionName）
	public static String getVersionName(Activity activity)
	{
		// Stays null when the package manager cannot find this app's own package, so callers must
		// handle a null version.
		String version = null;
		try
		{
			PackageInfo packInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static void showToast(Activity mActivity, int toastResId)
	{
		// The Activity serves as the Context that resolves toastResId into text.
		Toast.makeText(mActivity, toastResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一个只有单个按钮的dialog, 标题 内容 按钮文字 都由资源文件R.id 制定
	 * 
	 * @param context
	 *            应用上下文
	 * @param titleId
	 *            标题资源id
	 * @param messageResId
	 *            信息内容资源id
	 * @param buttonId
	 *            按钮文字资源id
	 * @param listener
	 *            当按钮被点击后调用
	 */
	public static void showSingleButtonDialogWithResId(Context context, int titleId, int messageResId, int buttonId,
			OnClickListener listener)
	{
		// Creates and shows in one chain, so nothing can be attached afterwards; use the overload
		// with a dismiss listener to react to closing.
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageResId).setPositiveButton(buttonId,
				listener).create().show();
	}

	/**
	 * 显示一个只有单个按钮的dialog, 标题 内容 按钮文字 都由资源文件R.id 制定
	 * 
	 * @param context
	 *            应用上下文
	 * @param titleId
	 *            标题资源id
	 * @param messageResId
	 *            信息内容资源id
	 * @param buttonId
	 *            按钮文字资源id
	 * @param listener
	 *            当按钮被点击后调用
	 */
	public static void showSingleButtonDialogWithResId(Context context, int titleId, int messageResId, int buttonId,
			OnClickListener listener, OnDismissListener dis)
	{
		// Built with create rather than show, so the dismiss listener is attached before the
		// dialog appears; dis runs whether a button or the back key closes it.
		Dialog d = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageResId).setPositiveButton(
				buttonId, listener).create();

		d.setOnDismissListener(dis);
		d.show();
	}

	/**
	 * 显示一个只有单个按钮的dialog, 标题 按钮文字由资源文件R.id 制定, 内容为字符串
	 * 
	 * @param context
	 *            应用上下文
	 * @param titleId
	 *            标题资源id
	 * @param messageStr
	 *            信息内容
	 * @param buttonId
	 *            按钮文字资源id
	 * @param listener
	 *            当按钮被点击后调用
	 */
	public static void showSingleButtonDialogWithStr(Context context, int titleId, String messageStr, int buttonId,
			OnClickListener listener)
	{
		// Same as the resource-id version, except the message text comes in ready-made.
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageStr).setPositiveButton(buttonId, listener)
				.create().show();
	}

	/**
	 * 显示一个有两个按钮的dialog, 标题 内容 按钮文字 都由资源文件R.id 制定.如果用户点击了按钮, 则触发OnClickListener回调
	 * 
	 * @param context
	 *            应用上下文
	 * @param titleId
	 *            标题资源id
	 * @param messageId
	 *            信息内容资源id
	 * @param positiveButtonId
	 *            正面按钮文字id
	 * @param positiveListener
	 *            正面按钮回调
	 * @param negativeButtonId
	 *            反面按钮文字id
	 * @param negativeListener
	 *            反面按钮回调
	 */
	public static void showDoubleButtonDialogWithResId(Context context, int titleId, int messageId,
			int positiveButtonId, OnClickListener positiveListener, int negativeButtonId,
			OnClickListener negativeListener)
	{
		// The dialog stays cancelable here, so the back key can close it without either button
		// listener running.
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(positiveButtonId,
				positiveListener).setNegativeButton(negativeButtonId, negativeListener).create().show();
	}

	/**
	 * 显示一个有两个按钮的dialog, 标题 内容 按钮文字 都由资源文件R.id 制定.如果用户点击了按钮, 则触发OnClickListener回调
	 * 
	 * @param context
	 *            应用上下文
	 * @param titleId
	 *            标题资源id
	 * @param messageId
	 *            信息内容资源id
	 * @param positiveButtonId
	 *            正面按钮文字id
	 * @param positiveListener
	 *            正面按钮回调
	 * @param negativeButtonId
	 *            反面按钮文字id
	 * @param negativeListener
	 *            反面按钮回调
	 */
	public static void showDoubleButtonDialogWithResId(Context context, int titleId, int messageId,
			int positiveButtonId, OnClickListener positiveListener, int negativeButtonId,
			OnClickListener negativeListener, OnDismissListener dis)
	{
		// As in the single-button case, the dismiss listener is set between create and show, so it
		// catches every way the dialog closes.
		Dialog d = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setPositiveButton(
				positiveButtonId, positiveListener).setNegativeButton(negativeButtonId, negativeListener).create();
		d.setOnDismissListener(dis);
		d.show();
	}

	public static void setVisibility(View mView, int visibility)
	{
		// A null view is ignored instead of throwing, so callers can pass an optional view
		// unchecked.
		if (mView != null)
		{
			mView.setVisibility(visibility);
		}
	}

	protected static void setVisibility(View mView, int viewResId, int visibility)
	{
		// findViewById runs for the check and again for the call; a missing child is skipped
		// silently.
		if (mView == null || mView.findViewById(viewResId) == null)
			return;

		setVisibility(mView.findViewById(viewResId), visibility);
	}

	public static void setText(Context mActivity, View convertView, int id, int stringId, Object... strs)
	{
		// strs must hold at least one argument because strs[0] is read unconditionally; a
		// non-empty first argument forces the view visible, but an empty one never hides it.
		if (!StringUtils.isEmpty(String.valueOf(strs[0])))
		{
			setVisibility(convertView, id, View.VISIBLE);
		}
		if (convertView == null || convertView.findViewById(id) == null)
			return;

		TextView mTextView = ((TextView) (convertView.findViewById(id)));
		// With stringId 0 the first argument is shown as-is; otherwise every argument fills the
		// resource's format placeholders, so "%1$s items" with strs {5} shows "5 items".
		mTextView.setText(stringId == 0 ? String.valueOf(strs[0]) : mActivity.getString(stringId, strs));
	}

	public static AlertDialog alertDialog(Activity mActivity, int msg, int positButtonText,
			OnClickListener positClickListener)
	{
		// Returns null instead of building a dialog on a missing or finishing Activity, so callers
		// must null-check the result.
		if (mActivity == null || mActivity.isFinishing())
			return null;
		// setCancelable(false) blocks the back key, so the positive button is the only way to
		// close it.
		return new AlertDialog.Builder(mActivity).setMessage(msg).setCancelable(false).setPositiveButton(
				positButtonText, positClickListener).show();
	}
	public static void alertDialog(Activity mActivity, int title,int msg, int positButtonText,
			OnClickListener positClickListener)
	{
		// Same guard, but this overload returns nothing, so the caller gets no handle to dismiss
		// the dialog.
		if (mActivity == null || mActivity.isFinishing())
			return;
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(
				positButtonText, positClickListener).show();
	}


	public static AlertDialog alertDialog(Activity mActivity, int msg, int positButtonText, int negaButtonText,
			OnClickListener positClickListener, OnClickListener negaClickListener)
	{
		if (mActivity == null || mActivity.isFinishing())
			return null;
		// Two-button form of the same guard; only one of the buttons can close it.
		return new AlertDialog.Builder(mActivity).setMessage(msg).setCancelable(false).setPositiveButton(
				positButtonText, positClickListener).setNegativeButton(negaButtonText, negaClickListener).show();
	}
	public static void alertDialog(Activity mActivity, int title,int msg, int positButtonText, int negaButtonText,
			OnClickListener positClickListener, OnClickListener negaClickListener)
	{
		if (mActivity == null || mActivity.isFinishing())
			return;
		// Adds a title to the two-button form; like the others, only a button can close it.
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(
				positButtonText, positClickListener).setNegativeButton(negaButtonText, negaClickListener).setCancelable(
				false).show();
	}

	public static void alertDialog(Activity mActivity, View view, int msg, int positButtonText, int negaButtonText,
			OnClickListener positClickListener, OnClickListener negaClickListener, OnCancelListener onCancelListener)
	{
		if (mActivity == null || mActivity.isFinishing())
			return;
		// Unlike the other alertDialog overloads this one stays cancelable, and onCancelListener
		// runs when the user backs out; view fills the dialog's custom content area.
		new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_info).setMessage(msg).setView(view)
				.setPositiveButton(positButtonText, positClickListener).setNegativeButton(negaButtonText, negaClickListener)
				.setOnCancelListener(onCancelListener).show();

	}

	public static void alertDialog(Activity mActivity, String msg, int positButtonText, int negaButtonText,
			OnClickListener positClickListener, OnClickListener negaClickListener)
	{
		if (mActivity == null || mActivity.isFinishing())
			return;
		// Same non-cancelable two-button dialog as the int-message version, with the message
		// passed as a string.
		new AlertDialog.Builder(mActivity).setMessage(msg).setCancelable(false).setPositiveButton(positButtonText,
				positClickListener).setNegativeButton(negaButtonText, negaClickListener).show();

	}

	/**
	 * 删除桌面快捷方式
	 */
	public static void deleteShortCutIcon(Context ctx, int string_app_name, String className) {
		// Rebuilt with the same action, class, category and flags as in createShortCutIcon, and
		// the name from the same resource, so the removal request names the same target.
		Intent shortcutIntent = new Intent("android.intent.action.MAIN");
		shortcutIntent.setClassName(ctx, className);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent delShortcut = new Intent();
		delShortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		delShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(string_app_name));
		delShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// No result comes back, so nothing here tells whether any launcher acted on the broadcast.
		ctx.sendBroadcast(delShortcut);
	}

	/**
	 * 创建桌面启动快捷方式
	 *
	 * @param ctx                       Context
	 * @param string_app_name           应用名称资源id
	 * @param drawable_qiyi_icon        应用图标资源id
	 * @param className                 应用activity的名称，必须是全称
	 */
	public static void createShortCutIcon(Context ctx, int string_app_name, int drawable_qiyi_icon, String className) {
		// 創建快捷方式的Intent
		Intent shortcutIntent = new Intent("android.intent.action.MAIN");
		// setClassName(ctx, ...) takes the package from ctx, so className must name an Activity in
		// this app's own package.
		shortcutIntent.setClassName(ctx, className);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 定義鍵向Inent
		Intent intent = new Intent();
		// 是否可以有多個快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果是false就不会重复添加
		intent.putExtra("duplicate", false);
		// 設置快捷方式的操做Intent
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 設置快捷方式的名稱
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(string_app_name));
		// 設置快捷方式的圖示
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx
				.getApplicationContext(), drawable_qiyi_icon));
		// 廣播通知桌面去建立
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		ctx.sendBroadcast(intent);
	}

	/**
	 * drawable 按屏幕宽度等比缩放后的显示高度
	 */
	public static int getDrawableShowHeight(Drawable drawable, int screenWidth)
	{
		// Converts the drawable to a bitmap once per dimension, then scales the height by
		// screenWidth / width with integer truncation; 300 high by 600 wide at screenWidth 1080
		// gives 540.
		int picHeight = UIUtils.drawable2Bitmap(drawable).getHeight();
		int picWidth = UIUtils.drawable2Bitmap(drawable).getWidth();
		return picHeight * screenWidth / picWidth;
	}

	/**
	 * bitmap 按屏幕宽度等比缩放后的显示高度
	 */
	public static int getBitmapShowHeight(Bitmap bitmap, int screenWidth)
	{
		int picHeight = bitmap.getHeight();
		int picWidth = bitmap.getWidth();
		// Multiplying before dividing keeps precision; 500 high by 1000 wide at 720 gives 360, and
		// a zero width makes the division throw ArithmeticException.
		return picHeight * screenWidth / picWidth;
	}
}
