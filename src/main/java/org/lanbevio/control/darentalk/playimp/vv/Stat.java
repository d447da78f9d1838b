/*
 * Collects the statistics for one playback session and turns them into a single tab-separated
 * record line. The constructor captures device, client and network details and decodes the extra
 * array, and the caller then fires stat* methods at each stage (album request, real-mp4 request,
 * load, play, finish) to set flags and elapsed times. currentStatus tracks which request is in
 * flight, so statOnDestroy can close its timing and, for the album stage, mark failure.
 * uploadLocalCacheVV hands toString() and the files directory to VVStatTask, but only while
 * mCurrentVVUpload is true.
 */
package org.lanbevio.control.darentalk.playimp.vv;

import android.content.Context;
import android.os.AsyncTask;

import com.garveno.corelib.core.HCoreLib;
import com.garveno.corelib.debug.DebugLog;
import com.garveno.corelib.utils.NetWorkTypeUtils;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

/**
 * 
 * @描述：统计类
 */
public class Stat {

	private final String TAG = "stat";

	/**
	 * Column separator for toString; the append order there is the record layout, so inserting or
	 * reordering a field shifts every later column.
	 */
	private static final String TAB = "\t";

	public static final int STATUS_FALSE = 0;
	public static final int STATUS_TRUE = 1;
	public static final int TYPE_ONLINE = 0; // 在线
	public static final int TYPE_OFFLINE = 1; // 离线
	/**
	 * Starting value of playDuration; because statPlayDurationOnFinishPlay keeps the larger value,
	 * any history time of -999 or more replaces it.
	 */
	public static final int VIDEO_HISTORY_FINISH = -1000;
	/**
	 * Static, so every Stat shares it and each constructor overwrites it with the same files
	 * directory.
	 */
	private static String mVVFilePath;
	/**
	 * Matched as lowercase substrings anywhere in the URL by isUrlOk.
	 */
	private static final String PLAYURL_TYPE_M3U8 = ".m3u8";
	private static final String PLAYURL_TYPE_MP4 = ".mp4";
	private static final String PLAYURL_TYPE_PHP = ".php";
	
	private String mGps;
	private String mVideoFileType;
	private int mVideoPlayerType;
	private String mPhoneNum;
	private boolean mIsVip;
	private int mUserType;
	private boolean mIsFee;
	private int mPayType;
	private int mAlbumId;
	private int mGetAlumResponseCode;
	private int type; // 在线或离线
	private int fromType;
	private String fromSubType;
	private int resType;
	private String openUDID;
	private String macAddress;
	private String createTime;
	private String deviceID; // 设备ID
	private String uid; // 用户ID
	private String platform;
	private String osVersion;
	private String ua; // 设备型号
	private String resolution; // 分辨率
	private String netWork;
	private String version;
	private String mkey;
	/**
	 * Holds one of the album codes 0 to 4 declared below, not only STATUS_FALSE or STATUS_TRUE.
	 */
	private int isAlbumSuccess;
	private int isPlaySuccess;
	private long playDuration;
	private long loadUseTime;
	private int bufferTimes;
	private int isStartLoad;
	private int isStartPlay;
	private int tvid;
	private long adRequestTime;
	/**
	 * Gate for uploadLocalCacheVV; cleared by statIsAlbumSkipOnPlayFromMini and
	 * setCurrentVVNotUpload, set again by statIsStartPlaySuccess.
	 */
	private boolean mCurrentVVUpload;
	private int isAd;
	private long getAlbumUseTime;
	private long getRealMp4UseTime;

	/**
	 * A start time of 0 means the stage never started, and the matching finish method then records
	 * 0 instead of an elapsed time.
	 */
	private long getAlbumStartTime;
	private long getRealMp4StartTime;
	private long loadStartTime;

	private int categoryId;
	private String leafCategoryId;

	/**
	 * Stage in progress, which statOnDestroy reads to decide which timing to close.
	 */
	private REQUEST_STATUS currentStatus;

	private enum REQUEST_STATUS {
		GET_ALBUM, GET_REAL_MP4, FINISH_REQUEST
	}


	/**
	 * Codes stored in isAlbumSuccess and written to the album column; 2 also zeroes the album time
	 * column in toString.
	 */
	private static final int STATUS_SKIP_GET_ALBUM = 2;
	private static final int STATUS_GET_ALBUM_FAILURE = 0;
	// 获取 专辑成功
	private static final int STATUS_GET_ALBUM_SUCCESS = 1;
	// playUrl不存在
	private static final int STATUS_GET_ALBUM_PLAYADDRISNULL = 3;
	// playUrl格式非法
	private static final int STATUS_GET_ALBUM_PLAYADDRFORMATERROR = 4;

	private VVStatTask vvStatTask;

	/**
	 * Extra is read by position: index 0 source type, 1 sub type, 2 category id, 3 leaf category
	 * id.
	 */
	public Stat(Context mContext, String key, String uid, Object[] extra,
			int type) {
		this.mkey = key;
		this.uid = uid;
		initExtra(extra);
		this.type = type;
		mCurrentVVUpload = true;
		this.createTime = Utility.formatDate();
		deviceID = StringUtils.encoding(Utility.getIMEI(mContext));
		this.platform = Utility.getPlatFormType();
		this.osVersion = Utility.getOSVersionInfo();
		this.ua = Utility.getMobileModel();
		this.resolution = Utility.getResolution(null);
		this.version = HCoreLib.getClientVersion(mContext);
		this.openUDID = HCoreLib.getOpenUDID();
		playDuration = VIDEO_HISTORY_FINISH;
		isAlbumSuccess = STATUS_FALSE;
		isPlaySuccess = STATUS_FALSE;
		isStartLoad = STATUS_FALSE;
		isStartPlay = STATUS_FALSE;
		isAd = STATUS_FALSE;
		currentStatus = REQUEST_STATUS.GET_ALBUM;
		macAddress = Utility.getMacAddress(mContext);
		initVVInfo(mContext);
		setNetWork(mContext);
	}

	private void initVVInfo(Context mContext) {
		mVVFilePath = mContext.getFilesDir().getAbsolutePath();
		vvStatTask = new VVStatTask();
	}

	private void setNetWork(Context context) {
		netWork = NetWorkTypeUtils.getNetWorkType(context);
		if (StringUtils.isEmpty(netWork)) {
			// Writes "0" when no network type is found, so the column is never empty.
			netWork = "0";
		}
	}

	private void initExtra(Object[] mExtra) {

		if (!StringUtils.isEmptyArray(mExtra)) {
			// 1 is the fallback passed to toInt for the source type.
			fromType = StringUtils.toInt(mExtra[0], 1);

		}

		if (!StringUtils.isEmptyArray(mExtra, 2)) {
			// For the listed source types the sub type is kept as text with fallback "0"; for any
			// other source type it goes through toInt with fallback 0 and is written back as a
			// decimal number.
			switch (fromType) {
			case VVStatParam.FROM_TYPE_SEARCH:
			case VVStatParam.FROM_TYPE_AUTO_RECMD:
			case VVStatParam.FROM_TYPE_SEARCH_SUGGEST:
			case VVStatParam.FROM_TYPE_CONTINUE:
			case VVStatParam.FROM_TYPE_RECOMMENT:
			case VVStatParam.FROM_TYPE_CHARTS:
			case VVStatParam.FROM_TYPE_SVOD_ZTH:
				fromSubType = StringUtils.toStr(mExtra[1], "0");

				break;

			default:
				fromSubType = StringUtils.toInt(mExtra[1], 0) + "";
				break;
			}
		}

		if (!StringUtils.isEmptyArray(mExtra, 3)) {
			categoryId = StringUtils.toInt(mExtra[2], 0);
		}

		if (!StringUtils.isEmptyArray(mExtra, 4)) {
			leafCategoryId = StringUtils.toStr(mExtra[3], "");
		} else {
			// Keeps leafCategoryId non-null so its column is written as empty text.
			leafCategoryId = "";
		}
	}


	public void statOnLineTypeOnPrepareData() {
		this.type = TYPE_ONLINE;
	}

	public void statOffLineTypeOnPrepareData() {
		this.type = TYPE_OFFLINE;
	}

	public void statTvIdOnPrepareData(int tvId) {
		this.tvid = tvId;
	}

	public void statResTypeOnPrepareData(int resType) {
		this.resType = resType;
	}

	public void statIsStartLoadSuccess() {
		this.isStartLoad = STATUS_TRUE;
	}

	public void statIsStartLoadFailure() {
		this.isStartLoad = STATUS_FALSE;
	}

	public void statIsStartPlaySuccess() {
		this.isStartPlay = STATUS_TRUE;

		// Turns uploading back on after a skip from mini, once play has actually started.
		if (!mCurrentVVUpload) {
			mCurrentVVUpload = true;
		}
	}

	public void statIsStartPlayFailure() {
		this.isStartPlay = STATUS_FALSE;
	}

	public void statIsPlaySuccess() {
		this.isPlaySuccess = STATUS_TRUE;
	}

	public void statIsPlayFailure() {
		this.isPlaySuccess = STATUS_FALSE;
	}

	/**
	 * Keeps the maximum reported time, for example -1000 then 120 gives 120, and a later 80 leaves
	 * it at 120.
	 */
	public void statPlayDurationOnFinishPlay(long lastHistoryTime) {
		this.playDuration = lastHistoryTime <= playDuration ? playDuration
				: lastHistoryTime;
	}

	public void statAddBufferTimes() {
		bufferTimes++;
	}

	/**
	 * Overwrites any count built up by statAddBufferTimes.
	 */
	public void statBufferTimesOnFinishPlay(int bufferTimes) {
		this.bufferTimes = bufferTimes;
	}

	public void statLoadTimeOnStartLoad() {
		this.loadStartTime = System.currentTimeMillis();
	}

	public void statLoadTimeOnFinishLoad() {
		// Stores 0 when load never started, otherwise the elapsed time, for example a start at
		// 1000 ms and a finish at 1750 ms give 750.
		this.loadUseTime = loadStartTime != 0 ? System.currentTimeMillis()
				- loadStartTime : 0;
	}
	/**
	 * Returns the time since statLoadTimeOnStartLoad without storing it in loadUseTime.
	 */
	public long getLoadTimeOnfinishLoad(){
		return System.currentTimeMillis()-loadStartTime;
	}

	public void statLoadTimeOnFinishLoad(int loadTime) {
		this.loadUseTime = loadTime;
	}

	public void statAblumTimeOnStartRequest() {
		this.getAlbumStartTime = System.currentTimeMillis();
		// Marking GET_ALBUM lets statOnDestroy close this request if the session ends before a
		// result arrives.
		currentStatus = REQUEST_STATUS.GET_ALBUM;
	}

	public void statAblumTimeOnFinishRequest() {
		this.getAlbumUseTime = getAlbumStartTime != 0 ? System
				.currentTimeMillis() - getAlbumStartTime : 0;
	}

	public void statRealMp4TimeOnStartRequest() {
		this.getRealMp4StartTime = System.currentTimeMillis();
		currentStatus = REQUEST_STATUS.GET_REAL_MP4;
	}

	public void statRealMp4TimeOnFinishRequest() {
		this.getRealMp4UseTime = getRealMp4StartTime != 0 ? System
				.currentTimeMillis() - getRealMp4StartTime : 0;
		// Moving to FINISH_REQUEST means statOnDestroy leaves both timings untouched.
		currentStatus = REQUEST_STATUS.FINISH_REQUEST;
	}

	public void statSetCurrentStatusFinishRequest() {
		currentStatus = REQUEST_STATUS.FINISH_REQUEST;
	}

	public void statIsAlbumRequest(String playUrl) {
		if (!StringUtils.isEmpty(playUrl)) {
			if(isUrlOk(playUrl)){
				statIsAlbumSuccessOnFinishRequest();
			}else{
				statIsAlbumPlayAddrFormatError();
			}
		} else {
			statIsAlbumPlayAddrNull();
		}
	}
	
	private boolean isUrlOk(String playUrl) {
		return playUrl.toLowerCase().indexOf(PLAYURL_TYPE_M3U8)>-1||
			playUrl.toLowerCase().indexOf(PLAYURL_TYPE_MP4)>-1||
			playUrl.toLowerCase().indexOf(PLAYURL_TYPE_PHP)>-1;
	}

	public void statIsAlbumSuccessOnFinishRequest() {
		isAlbumSuccess = STATUS_GET_ALBUM_SUCCESS;
	}

	public void statIsAlbumFailureOnFinishRequest() {
		isAlbumSuccess = STATUS_GET_ALBUM_FAILURE;
	}

	public void statIsAlbumPlayAddrNull() {
		isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRISNULL;
	}

	public void statIsAlbumPlayAddrFormatError() {
		isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRFORMATERROR;
	}

	/**
	 * Code 2 also blocks upload until statIsStartPlaySuccess re-enables it.
	 */
	public void statIsAlbumSkipOnPlayFromMini() {
		isAlbumSuccess = STATUS_SKIP_GET_ALBUM;
		mCurrentVVUpload = false;
	}

	public void setAlbumId(int albumId) {
		this.mAlbumId = albumId;
	}

	public void setGetAlbumResponseCode(int code) {
		this.mGetAlumResponseCode = code;
	}

	public void setGPS(String gps) {
		this.mGps = gps;
	}

	public void setPayType(int payType) {
		this.mPayType = payType;
	}

	public void setPhoneNum(String phoneNum) {
		this.mPhoneNum = phoneNum;
	}

	public void setVideoPlayerType(int videoPlayerType) {
		this.mVideoPlayerType = videoPlayerType;
	}

	public void setVideoFileType(String videoFileType) {
		this.mVideoFileType = videoFileType;
	}

	public void setIsVip(boolean isVip) {
		this.mIsVip = isVip;
	}

	public void setUserType(int userType) {
		this.mUserType = userType;
	}

	public void setIsFee(boolean isFee) {
		this.mIsFee = isFee;
	}

	/**
	 * Call before uploading: an unfinished album request gets its elapsed time and code 0 unless
	 * it was skipped, and an unfinished real-mp4 request gets its elapsed time.
	 */
	public void statOnDestroy() { 
		DebugLog.log(TAG, "statOnDestroy currentStatus = " + currentStatus);
		DebugLog.log("Stat", "statOnDestroy currentStatus = " + currentStatus);
	
		if (currentStatus == REQUEST_STATUS.GET_ALBUM) {
			statAblumTimeOnFinishRequest();
			if (isAlbumSuccess != STATUS_SKIP_GET_ALBUM) {
				statIsAlbumFailureOnFinishRequest();
			}
		} else if (currentStatus == REQUEST_STATUS.GET_REAL_MP4) {
			statRealMp4TimeOnFinishRequest();
		}
	}

	public void setCurrentVVNotUpload() {
		this.mCurrentVVUpload = false;
	}

	public void uploadLocalCacheVV() {
		uploadLocalCacheVV(false);
	}

	public void uploadLocalCacheVV(boolean isForceWriteFile) {
		if (mCurrentVVUpload) {
			// The record text is built at this moment, so stat calls made after this are not
			// included.
			getVVStatTask().execute(toString(), mVVFilePath, isForceWriteFile);
		}
	}

	private VVStatTask getVVStatTask() {
		if (vvStatTask == null) {
			vvStatTask = new VVStatTask();
		}
		return vvStatTask.getStatus() == AsyncTask.Status.FINISHED ? vvStatTask
				: new VVStatTask();
	}

	/**
	 * Some columns depend on others: start-play is written only when it equals start-load, and
	 * play success and duration only when start-play is 1. For example, isStartLoad 0 and
	 * isStartPlay 1 give 0 in the start-play column, while play success and duration are still
	 * written.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(type).append(TAB).append(createTime).append(TAB)
				.append(deviceID).append(TAB).append(platform).append(TAB)
				.append(osVersion).append(TAB).append(resolution).append(TAB)
				.append(ua).append(TAB).append(netWork).append(TAB).append(uid)
				.append(TAB).append(mkey).append(TAB).append(version)
				.append(TAB).append(tvid).append(TAB).append(fromType)
				.append(TAB).append(fromSubType).append(TAB)
				.append(categoryId).append(TAB).append(leafCategoryId)
				.append(TAB).append(isAd).append(TAB).append(adRequestTime)
				.append(TAB).append(isStartLoad).append(TAB)
				.append(isStartPlay == isStartLoad ? isStartPlay : 0)
				.append(TAB).append(loadUseTime).append(TAB)
				.append(isStartPlay == 1 ? isPlaySuccess : 0)
				.append(TAB)
				// 是否播放成功
				.append(isStartPlay == 1 ? playDuration : 0).append(TAB)// 播放时长
				.append(resType).append(TAB)
				.append(bufferTimes).append(TAB)// 缓冲
				.append(isAlbumSuccess)// 获取专辑数据是否成功
				.append(TAB)

				.append(isAlbumSuccess != STATUS_SKIP_GET_ALBUM ? getAlbumUseTime
						: 0)
				.append(TAB)

				.append(getRealMp4UseTime)
				.append(TAB)

				.append(StringUtils.toStr(mGps, "")).append(TAB)

				.append(mGetAlumResponseCode).append(TAB)

				.append(mAlbumId).append(TAB)

				.append(mPayType).append(TAB)
				//播放器类型
				.append(mVideoPlayerType).append(TAB)//int
				//播放编码格式
				.append(StringUtils.toStr(mVideoFileType, "")).append(TAB)//String
				//移动设备网卡的MAC地址
				.append(StringUtils.toStr(macAddress, "")).append(TAB)//String
				//OpenUDID
				.append(StringUtils.toStr(openUDID, "")).append(TAB)//String
				//手机号码
				.append(StringUtils.toStr(mPhoneNum, "")).append(TAB)//String
				//是否VIP
				.append(mIsVip ? 1 : 0).append(TAB)//int
				//用户类型
				.append(mUserType).append(TAB)//int
				// 该视频是否收费
				.append(mIsFee ? 1 : 0);

		return buffer.toString();
	}
}
