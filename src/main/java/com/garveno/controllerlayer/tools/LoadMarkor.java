/*
 * Shows one shared spinner progress dialog for the app through a lazily created singleton. Callers
 * open it with onShow or onShowEx and close it with onPause or onDestroy. The isShown flag stops a
 * second show from stacking on one that is already up. The dialog object is kept and reused
 * between shows, so it stays tied to the context that first created it until onPause dismisses a
 * showing dialog or onDestroy drops it.
 */
package com.garveno.controllerlayer.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;

import com.garveno.corelib.utils.StringUtils;

/**
 * 窗口 等待加载 菊花状 显示层
 * 
 */
public class LoadMarkor {

	protected final String TAG = getClass().getSimpleName();
	private static LoadMarkor _instance;

	protected ProgressDialog mDialog = null;
	/**
	 * Set true only after show() and cleared by onPause or by a user cancel; while it is true,
	 * both show methods do nothing.
	 */
	protected boolean isShown = false;
	protected String mMessage = null;

	private LoadMarkor() {
	}

	public static synchronized LoadMarkor getInstance() {
		if (_instance == null) {
			_instance = new LoadMarkor();
		}
		return _instance;
	}

	/**
	 * Takes the message from the first vararg only when that is a String; a missing, empty or
	 * non-String argument falls back to the default loading text. The dialog can't be cancelled by
	 * back or an outside touch. Returns false in every case.
	 */
	public boolean onShow(Context mActivity, Object... msg) {

		if (isShown == false) {
			mMessage = null;
			if (StringUtils.isEmptyArray(msg) == false) {
				if (msg[0] instanceof String) {
					mMessage = (String) msg[0];
				}
			}
			if (StringUtils.isEmpty(mMessage)) {
				mMessage = StrConstants.STR_LOADING_DATA;
			}

			if (mDialog == null) {
				mDialog = new ProgressDialog(mActivity);
			}

			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(mMessage);
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(false);
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as
									// normal
				}
			});

			if (isShown == false) {
				mDialog.show();
				isShown = true;
			}

		}

		return false;
	}

	/**
	 * Works like onShow but takes the message directly. A non-null cancel listener makes the
	 * dialog cancellable and is wrapped so the shared state resets first; a null one keeps the
	 * dialog uncancellable. Returns false in every case.
	 */
	public boolean onShowEx(Context mActivity, String msg,
			final DialogInterface.OnCancelListener cancelListenerEx) {

		if (isShown == false) {
			mMessage = null;
			if (StringUtils.isEmpty(msg) == false) {
				if (msg instanceof String) {
					mMessage = msg;
				}
			}
			if (StringUtils.isEmpty(mMessage)) {
				mMessage = StrConstants.STR_LOADING_DATA;
			}

			if (mDialog == null) {
				mDialog = new ProgressDialog(mActivity);
			}

			mDialog.getWindow().setGravity(Gravity.CENTER);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(mMessage);
			mDialog.setIndeterminate(false);
			if (cancelListenerEx != null) {
				mDialog.setCancelable(true);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// 用户取消后, 下次显示时新建对话框
						if (dialog == mDialog) {
							mDialog = null;
							isShown = false;
						}
						// The caller's listener runs after the reset, so it may call onShowEx
						// again and get a freshly built dialog.
						cancelListenerEx.onCancel(dialog);
					}
				});
			} else {
				mDialog.setCancelable(false);
			}
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as
									// normal
				}
			});

			if (isShown == false) {
				mDialog.show();
				isShown = true;
			}

		}

		return false;
	}

	public boolean isShown() {
		return isShown;
	}

	/**
	 * Dismisses and forgets the dialog only when it is actually on screen, but clears isShown
	 * whenever it was set. A dialog closed some other way therefore leaves mDialog in place for
	 * reuse. Always returns false.
	 */
	public boolean onPause() {
		if (isShown == false) {

		} else {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}

			isShown = false;
		}

		return isShown;
	}

	/**
	 * Unlike onPause, always drops the dialog reference, so the next show builds a new one from
	 * whatever context it is given.
	 */
	public boolean onDestroy() {
		onPause();

		mDialog = null;
		return false;
	}

}
