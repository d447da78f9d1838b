/*
 * Shows modal alert dialogs. Each call overload fills in missing arguments and ends in the
 * seven-argument version, which puts default Chinese title and button texts in place of empty
 * ones. Each call_single shows a single button. No dialog can be dismissed with the back key or an
 * outside tap, and none is shown when the activity is null or finishing.
 */
package org.renretro.darentalk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garveno.corelib.utils.StringUtils;

public class HTBuilder extends AlertDialog.Builder {

    /**
     * The confirm button gets l; the cancel button has no listener, so it only closes the dialog.
     */
    public static void call(Activity mActivity, String msg, DialogInterface.OnClickListener l) {
        call(mActivity, "提示", "确定", "取消", msg, l, null);
    }
    
    public static void call(Activity mActivity, String title, String msg, DialogInterface.OnClickListener l) {
        call(mActivity, title, "确定", "取消", msg, l, null);
    }

    public static void call(Activity mActivity, String msg, DialogInterface.OnClickListener l, DialogInterface.OnClickListener r) {
        call(mActivity, "提示", "确定", "取消", msg, l, r);
    }

    public static void call(Activity mActivity, String title, String msg, DialogInterface.OnClickListener l, DialogInterface.OnClickListener r) {
        call(mActivity, title, "确定", "取消", msg, l, r);
    }

    public static void call(Activity mActivity, String title, String mPositiveText, String mNegativeText, String msg, DialogInterface.OnClickListener l, DialogInterface.OnClickListener r) {

        // An empty title or button text falls back to its default, so a caller can pass "" to keep
        // any one of them.
        if (StringUtils.isEmpty(title)) {
            title = "提示";
        }

        if (StringUtils.isEmpty(mPositiveText)) {
            mPositiveText = "确定";
        }

        if (StringUtils.isEmpty(mNegativeText)) {
            mNegativeText = "取消";
        }

        HTBuilder mBuilder = new HTBuilder(mActivity);
        mBuilder.setTitle(title);
        
        // With an empty msg, the dialog shows only its title and buttons.
        if (!StringUtils.isEmpty(msg)) {
            mBuilder.setMessage(msg);
        }
        mBuilder.setPositiveButton(mPositiveText, l);
        mBuilder.setNegativeButton(mNegativeText, r);
        // Only the buttons can close the dialog.
        mBuilder.setCancelable(false);

        // The dialog is built first but shown only while the activity is still alive, since
        // showing a dialog on a finishing activity can fail.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mBuilder.show();
    }

    /**
     * Resource-id version: a title of 0 means no title. msg must be an Integer resource id or a
     * String; any other type fails the cast.
     */
    public static void call_single(Activity mActivity, int title, int mPositiveText, Object msg, DialogInterface.OnClickListener l) {

        HTBuilder mBuilder = new HTBuilder(mActivity);

        if (title !=0 ) {
            mBuilder.setTitle(title);
        }

        if (msg instanceof Integer) {
            mBuilder.setMessage((Integer) msg);
        } else {
            mBuilder.setMessage((String) msg);
        }

        // The only button sits in the negative slot but carries the mPositiveText label and the
        // listener l.
        mBuilder.setNegativeButton(mPositiveText, l);
        mBuilder.setCancelable(false);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mBuilder.show();
    }

    /**
     * Unlike the id version, this one always sets the title, even when it is empty.
     */
    public static void call_single(Activity mActivity, String title, String mPositiveText, Object msg, DialogInterface.OnClickListener l) {

        HTBuilder mBuilder = new HTBuilder(mActivity);

        mBuilder.setTitle(title);

        if (msg instanceof Integer) {
            mBuilder.setMessage((Integer) msg);
        } else {
            mBuilder.setMessage((String) msg);
        }

        mBuilder.setNegativeButton(mPositiveText, l);
        mBuilder.setCancelable(false);

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mBuilder.show();
    }

    public HTBuilder(Activity mActivity) {
        super(mActivity);

    }
}
