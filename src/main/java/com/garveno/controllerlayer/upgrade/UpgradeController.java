/*
 * Decides from a server Version whether and how to offer an app upgrade, then downloads the new
 * APK, locates it and opens the system package installer. The static updateAPK path builds dialog
 * text from string resource ids and, by version.type, shows a service-paused, forced or optional
 * update dialog; choosing to update creates an UpgradeController on the same Activity and calls
 * updateApp. updateApp and downloadApp pass a file name, URL and the downloadapp folder to
 * UpgradeAPKDownloadTask and react to its finished status by installing or returning the file. A
 * second route copies a fetched stream with saveToLocal and then calls install(), the two sharing
 * the saveSdcard flag, so saveToLocal must run first.
 */
package com.garveno.controllerlayer.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.garveno.controllerlayer.tools.LoadMarkor;
import com.garveno.controllerlayer.tools.QyBuilder;
import com.garveno.controllerlayer.upgrade.UpgradeAPKDownloadTask.DownloadListenter;
import com.garveno.controllerlayer.upgrade.UpgradeAPKDownloadTask.UpgradeAPKDownloadTaskStatus;
import com.garveno.corelib.basehttp.IDataTask;
import com.garveno.corelib.core.common.bean.Version;
import com.garveno.corelib.database.AbstractTask;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.factory.SharedPreferencesFactory;
import com.garveno.corelib.utils.StorageCheckor;
import com.garveno.corelib.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*******************************************************************************
 * ClassName UpgradeController:
 * 
 * @Description: App升级控制器
 ******************************************************************************/
public class UpgradeController {

	/**
	 * Preference key holding the version string the user declined in the optional dialog;
	 * updateAPKWithoutDialog compares it to version.newversion to skip prompting again for that
	 * same version.
	 */
	private static final String KEY_NEW_UPDATA_VERSION = "KEY_NEW_UPDATA_VERSION";
	private static final String NEW_LINE = "\n";
	/**
	 * Fallback file name used by getAPKName whenever no name was set with setAPKName.
	 */
	private static final String APK_NAME = "Client.apk";
	/**
	 * Subfolder under external storage, passed to the download task and used by install(Context,
	 * ...) and getInstallFile to find a file saved on the SD card.
	 */
	private static final String SAVESDCARDFOLDER = File.separator
			+ "downloadapp";

	private String mCurrentApkName = "";

	/**
	 * Set to true by saveToLocal only when it writes to the external storage root; install() reads
	 * it to pick the same location, so it is meaningful only after saveToLocal succeeded.
	 */
	private boolean saveSdcard = false;

	private Activity mActivity;

	private Context mContext;

	/**
	 * Sets mActivity, which the dialog callbacks, updateApp and both install methods use to start
	 * the installer and finish the screen.
	 */
	public UpgradeController(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Sets only mContext and leaves mActivity null, so this instance suits downloadApp and
	 * getInstallFile, which take their Context as a parameter.
	 */
	public UpgradeController(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * 提示升级
	 * 
	 * @param mActivity
	 * @param version
	 */
	public static void updateAPKWithDialog(Activity mActivity, Version version,
			OnClickListener listener, int resId_updateInfo,
			int resid_updateforce, int resid_updatechanges,
			int resid_btn_default_ok, int resid_btn_update_btn,
			int resid_loading, int resid_btn_update_dontupdate, int resid_failure) {
		updateAPK(mActivity, version, listener, resId_updateInfo,
				resid_updateforce, resid_updatechanges, resid_btn_default_ok,
				resid_btn_update_btn, resid_loading,
				resid_btn_update_dontupdate, true, resid_failure);
	}

	/**
	 * 无提示升级(相同版本不提示升级)，无版本不进行升级
	 * 
	 * @param mActivity
	 * @param version
	 */
	private static void updateAPKWithoutDialog(Activity mActivity,
			Version version, OnClickListener listener, int resId_updateInfo,
			int resid_updateforce, int resid_updatechanges,
			int resid_btn_default_ok, int resid_btn_update_btn,
			int resid_loading, int resid_btn_update_dontupdate, int resid_failure) {
		// The stored-version check runs only for an optional update with a non-empty newversion;
		// any other input falls through to the dialog path below.
		if (mActivity != null && version != null
				&& !StringUtils.isEmpty(version.newversion)
				&& Version.VERSION_NEEDUPDATE == version.type) {

			String ver_tmp = SharedPreferencesFactory.get(mActivity,
					KEY_NEW_UPDATA_VERSION, "");

			// Equal means the user already chose not to update to this exact version, so updateAPK
			// is called with the dialog turned off, which just notifies the listener with (null,
			// 0).
			if (version.newversion.equals(ver_tmp)) {
				updateAPK(mActivity, version, listener, resId_updateInfo,
						resid_updateforce, resid_updatechanges,
						resid_btn_default_ok, resid_btn_update_btn,
						resid_loading, resid_btn_update_dontupdate, false,
						resid_failure);
				return;
			}
		}

		updateAPK(mActivity, version, listener, resId_updateInfo,
				resid_updateforce, resid_updatechanges, resid_btn_default_ok,
				resid_btn_update_btn, resid_loading,
				resid_btn_update_dontupdate, true, resid_failure);
	}

	private static void updateAPK(final Activity mActivity,
			final Version version, final OnClickListener listener,
			int resId_updateInfo, final int resid_updateforce,
			final int resid_updatechanges, final int resid_btn_default_ok,
			final int resid_btn_update_btn, final int resid_loading,
			int resid_btn_update_dontupdate, boolean showDialogFlag,
			final int resid_failure) {

		// Without a download URL no dialog is shown and the listener is told to carry on with a
		// null dialog and 0.
		if (version != null && !StringUtils.isEmpty(version.url)) {

			if (!showDialogFlag) {
				if (listener != null) {
					listener.onClick(null, 0);
				}
				return;
			}

			StringBuffer msg = new StringBuffer();

			DebugLog.log(
					"UpgradeController",
					"UpgradeController::: + mVersion.type:::::"
							+ version.type);
			// The header line depends on the type; for example an optional update with info "New
			// version", header "Changes:" and changes "fixes" gives "New
			// version\nChanges:\nfixes". Other types add no header line.
			switch (version.type) {
			case Version.VERSION_NEEDUPDATE:
				msg.append(getStrByResId(mActivity, resId_updateInfo)).append(
						NEW_LINE);
				break;
			case Version.VERSION_FORCEUPDATE:
				msg.append(getStrByResId(mActivity, resid_updateforce))
						.append(NEW_LINE);
				break;
			}
			msg.append(getStrByResId(mActivity, resid_updatechanges)).append(
					NEW_LINE).append((version.changes));

			// For a paused service the built message is unused; the dialog shows version.changes
			// alone and its button ends the Activity and the process.
			if (Version.VERSION_PAUSE_SERVICE == version.type) {
				QyBuilder.call_single(mActivity, resid_btn_default_ok,
						resid_btn_update_btn, version.changes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 强制退出
								mActivity.finish();
								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						});
			} else if (Version.VERSION_FORCEUPDATE == version.type) {
				QyBuilder.call(mActivity, msg.toString(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (version != null) {
									new UpgradeController(mActivity)
											.updateApp(
													"",
													version.url,
													getStrByResId(mActivity,
															resid_loading),
													getStrByResId(mActivity,
															resid_failure));
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 强制退出
								if (Version.VERSION_FORCEUPDATE == version.type) {
									mActivity.finish();
									android.os.Process.killProcess(android.os.Process
											.myPid());
								}
							}
						});
			} else if (Version.VERSION_NEEDUPDATE == version.type) {
				QyBuilder.call(mActivity, null,
						getStrByResId(mActivity, resid_btn_update_btn),
						getStrByResId(mActivity, resid_btn_update_dontupdate),
						msg.toString(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (version != null) {
									new UpgradeController(mActivity)
											.updateApp(
													"",
													version.url,
													getStrByResId(mActivity,
															resid_loading),
													getStrByResId(mActivity,
															resid_failure));
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Saving newversion here is what lets updateAPKWithoutDialog skip
								// the prompt for this version on a later check.
								if (version != null
										&& !StringUtils
												.isEmpty(version.newversion))
									SharedPreferencesFactory
											.set(mActivity,
													KEY_NEW_UPDATA_VERSION,
													version.newversion);
								if (listener != null) {
									listener.onClick(dialog, which);
								}
							}
						});
			}
		} else {
			if (listener != null) {
				listener.onClick(null, 0);
			}
		}
	}

	/**
	 * Shows the loading indicator, lets UpdateTask fetch from url, and installs only when the
	 * first result is a ByteArrayInputStream that saveToLocal wrote out; any other result just
	 * hides the indicator.
	 */
	private void updateAppViaTask(String tag, String url, String loadingStr) {
		// 打开等待
		LoadMarkor.getInstance().onShow(mActivity, loadingStr);
		UpdateTask mUpdateTask = new UpdateTask();
		mUpdateTask.todo(mActivity, tag, new IDataTask.AbsOnAnyTimeCallBack() {

			@Override
			public void onPostExecuteCallBack(Object... objects) {
				LoadMarkor.getInstance().onPause();
				if (!StringUtils.isEmptyArray(objects)) {
					if (objects[0] instanceof ByteArrayInputStream) {
						InputStream in = (InputStream) objects[0];
						if (saveToLocal(mActivity, in)) {
							install();
						}
					}
				}
			}
		}, url);
	}

	/**
	 * An empty apkname falls back to getAPKName; the dialog callers always pass "" on a fresh
	 * instance, so the file is saved as Client.apk.
	 */
	private void updateApp(String apkname, String url, String loadingStr,
			final String failureTip) {
		// 打开等待
		LoadMarkor.getInstance().onShow(mActivity, loadingStr);

		final String savedApkName = apkname;
		UpgradeAPKDownloadTask task = new UpgradeAPKDownloadTask(mActivity,
				new DownloadListenter() {

					@Override
					public void notifyChange(
							UpgradeAPKDownloadTaskStatus downloadStatus,
							int downLoadProgress, boolean isSaveSdCard) {
						// 增加下载完成后，安装
						if (UpgradeAPKDownloadTaskStatus.FINISHED == downloadStatus) {
							// 关闭等待
							LoadMarkor.getInstance().onPause();
							// The same empty-name fallback as the execute call below keeps the
							// install lookup pointed at the file the task wrote, in the folder
							// chosen by isSaveSdCard.
							install(
									mActivity,
									StringUtils.isEmpty(savedApkName) ? getAPKName()
											: savedApkName, isSaveSdCard);
						} else if (UpgradeAPKDownloadTaskStatus.ERROR == downloadStatus) {
							// 关闭等待
							LoadMarkor.getInstance().onPause();
							Toast.makeText(mActivity, failureTip, Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Arguments in the order the task expects: file name, download URL, SD card subfolder.
		task.execute(new String[] { StringUtils.isEmpty(apkname) ? getAPKName()
				: apkname, url, SAVESDCARDFOLDER });
	}

	/**
	 * 下载新版本（不做任何提示，也不做用户选择，即不做系统级联动）,callback里面传递的参数是file，非安全文件需要自行判断
	 * 
	 * @param apkname
	 * @param url
	 * @param callback
	 */
	public void downloadApp(final Context ctx, String apkname, String url,
			final AbstractTask.CallBack callback) {

		final String savedApkName = apkname;
		UpgradeAPKDownloadTask task = new UpgradeAPKDownloadTask(ctx,
				new DownloadListenter() {

					@Override
					public void notifyChange(
							UpgradeAPKDownloadTaskStatus downloadStatus,
							int downLoadProgress, boolean isSaveSdCard) {
						// Only FINISHED reaches the callback, always with RESULT_OK; the file can
						// still be null when getInstallFile rejects it, and other statuses never
						// call back.
						if (UpgradeAPKDownloadTaskStatus.FINISHED == downloadStatus) {
							if (callback != null) {
								callback.callBack(
										AbstractTask.RESULT_OK,
										getInstallFile(
												ctx,
												StringUtils.isEmpty(savedApkName) ? getAPKName()
														: savedApkName,
												isSaveSdCard));
							}
						}
					}
				});
		task.execute(new String[] { StringUtils.isEmpty(apkname) ? getAPKName()
				: apkname, url, SAVESDCARDFOLDER });
	}

	private boolean saveToLocal(Activity activity, InputStream in) {

		boolean isSuccess = false;
		if (in != null) {
			OutputStream out = null;
			try {
				// available() is taken as the whole payload size, which holds for the
				// ByteArrayInputStream that updateAppViaTask passes in.
				long fileSize = in.available();
				// External storage is preferred; when it lacks room the file goes to private
				// internal storage if that has room, otherwise nothing is written.
				if (fileSize >= StorageCheckor
						.getAvailableExternalMemorySize()) { // 当外部存储空间不足时
					if (fileSize < StorageCheckor
							.getAvailableInternalMemorySize()) {
						// private: install() makes it readable for the installer (chmod 755)
						out = activity.openFileOutput(getAPKName(),
								Context.MODE_PRIVATE);
					} else {
						// Returning from inside try still runs the finally block, so the input
						// stream is closed on this path as well.
						return false;
					}
				} else {
					// This writes to the external storage root, not the downloadapp folder,
					// matching where install() looks when saveSdcard is true.
					File file = new File(Environment.getExternalStorageDirectory(), getAPKName());
					if (!file.exists()) {
						file.createNewFile();
					}
					out = new FileOutputStream(file);
					saveSdcard = true;
				}

				byte[] buffer = new byte[1024];
				int readCount = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((readCount = in.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
				out.flush();
				isSuccess = true;
			} catch (Exception e) {
				// Any I/O or storage failure leaves isSuccess false, so the caller skips
				// install().
				e.printStackTrace();
			} finally {

				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isSuccess;
	}

	// 安装
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = null;
		// Picks the same location saveToLocal used, so this call must come after a successful
		// saveToLocal on the same instance.
		if (saveSdcard) {
			file = new File(Environment.getExternalStorageDirectory(),
					getAPKName());
		} else {
			file = new File(mActivity.getFilesDir(), getAPKName());
		}

		try {

			// A file in private internal storage gets mode 755 so the installer, running as
			// another app, can read it.
			if (!saveSdcard) {
				// 修改安装文件权限
				String command = "chmod 755 " + file.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			}

			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intent);
			// The Activity is closed and the process killed right after the installer starts, so
			// nothing after this call runs.
			mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装apk
	 * 
	 * @param isSaveSdCard
	 */
	private void install(Context ctx, String apkname, boolean isSaveSdCard) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		File folder = new File(
				Environment.getExternalStorageDirectory() + SAVESDCARDFOLDER);

		File file = null;
		if (isSaveSdCard) {
			file = new File(folder, apkname);
		} else {
			file = new File(ctx.getFilesDir(), apkname);
		}

		// Nothing is launched unless the path ends in .apk and is an existing regular file.
		if (isApkRightful(file)) {

			try {
				if (!isSaveSdCard) {
					// 修改安装文件权限
					String command = "chmod 755 " + file.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(command);
				}

				// NEW_TASK is set on the intent before it is started from mActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mActivity.startActivity(intent);
				// 退出程序
				mActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 获取程序安装文件
	 * 
	 * @param isSaveSdCard
	 */
	public File getInstallFile(Context ctx, String apkname, boolean isSaveSdCard) {
		File folder = new File(
				Environment.getExternalStorageDirectory() + SAVESDCARDFOLDER);

		File file = null;
		if (isSaveSdCard) {
			file = new File(folder, apkname);
		} else {
			file = new File(ctx.getFilesDir(), apkname);
		}

		// Returns null for a missing or non-.apk file, and also when the chmod command for an
		// internal file throws.
		if (!isApkRightful(file)) {
			file = null;
		} else {
			if (!isSaveSdCard) {
				try {
					// 修改安装文件权限
					String command = "chmod 755 " + file.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					runtime.exec(command);
				} catch (Exception e) {
					e.printStackTrace();
					file = null;
				}
			}
		}

		return file;
	}

	/**
	 * The name is read through getAPKName by every save, download and install path of this
	 * instance; an empty name restores the Client.apk default.
	 */
	public void setAPKName(String apkname) {
		this.mCurrentApkName = apkname;
	}

	private String getAPKName() {
		return StringUtils.isEmpty(mCurrentApkName) ? APK_NAME
				: mCurrentApkName;
	}

	private boolean isApkRightful(File file) {
		// The extension check ignores case, so "Client.APK" passes, and isFile() also requires the
		// file to exist.
		if (file == null || !file.getPath().toLowerCase().endsWith(".apk")
				|| !file.isFile()) {
			return false;
		}
		return true;
	}

	private static String getStrByResId(Context ctx, int resId) {
		return ctx.getString(resId);
	}

}
