/*
 * Holds the state of one playback item and the item queued after it: the _A and _T objects, a
 * DownloadObject for a local file, the play address, a resume position and a statistics array.
 * PlayerController creates a fresh instance for every play and fills in _A and _T. It then sets
 * the position and DownloadObject as its lookups return, and reads them back to choose between
 * playing a local file and fetching an address. The ifNull helpers let callers test each slot
 * without reaching into it.
 */
package org.lanbevio.control.darentalk.playimp;

import com.garveno.controllerlayer.filedownload.DownloadObject;
import com.garveno.corelib.utils.StringUtils;
import com.garveno.corelib.utils.Utility;

import java.io.Serializable;

import org.lanbevio.control.darentalk.modal._A;
import org.lanbevio.control.darentalk.modal._T;

public class PlayInfoObject implements Serializable {
	private static final long serialVersionUID = -5076766344924137329L;
	private _A videoInfo;
	private _T episode;
	private DownloadObject downloadObject;
	private long realDurationTime;
	private String downloadAddr;
	private int likeStatus;
	private Object[] statisticsData;
	private DownloadObject nextDownloadObject;
	public String mPlayAddr;
	private String nextPlayAddr;
	private _T nextEpisode;
	/**
	 * Resume position in milliseconds. It is set either from a stored record scaled by 1000 or
	 * from the player's current position, passed to the player on start, and used as the seek
	 * target once the player is prepared.
	 */
	private long playTime;
	private int nextId;

	public String toString() {
		// Renders only the statistics array; none of the playback fields appear in the text.
		return Utility.array2String(getForStatistics());
	}

	public _A getA() {
		return videoInfo;
	}

	public void setA(_A videoInfo) {
		this.videoInfo = videoInfo;
	}

	public _T getT() {
		return episode;
	}

	public void setT(_T episode) {
		this.episode = episode;
	}

	public String getPlayAddr() {
		return mPlayAddr;
	}

	public void setPlayAddr(String playAddr) {
		// Stores the address after Utility.playAddrAddSid, so getPlayAddr returns the transformed
		// value; writes straight to the public mPlayAddr skip that step.
		this.mPlayAddr = Utility.playAddrAddSid(playAddr);
	}

	// /////////////////////////DOWNLOAD_HANDLE///////////////////////////

	public void setDownloadAddr(String downloadAddr) {
		this.downloadAddr = downloadAddr;
	}

	public void setRealDuration(long time) {
		this.realDurationTime = time;
	}

	public long getRealDuration() {
		return realDurationTime;
	}

	public String getDownloadAddr() {
		return downloadAddr;
	}

	// ////////////////////////NEXT////////////////////////////
	public _T getNextT() {
		return nextEpisode;
	}

	public void setNextT(_T nextEpisode) {
		this.nextEpisode = nextEpisode;
	}

	public String getNextPlayAddr() {
		return nextPlayAddr;
	}

	public void setNextPlayAddr(String nextPlayAddr) {
		this.nextPlayAddr = nextPlayAddr;
	}

	public DownloadObject getNextD() {
		return nextDownloadObject;
	}

	public void setNextD(DownloadObject nextDownloadObject) {
		this.nextDownloadObject = nextDownloadObject;
	}

	public DownloadObject getD() {
		return downloadObject;
	}

	public void setD(DownloadObject downloadObject) {
		this.downloadObject = downloadObject;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public int getNextId() {
		return nextId;
	}

	public void setForStatistics(Object[] statisticsData) {
		this.statisticsData = statisticsData;
	}

	public Object[] getForStatistics() {
		return statisticsData;
	}

	public boolean ifNullDObject() {
		return downloadObject == null;
	}

	public boolean ifNullPlayAddr() {
		return StringUtils.isEmpty(mPlayAddr);
	}

	public boolean ifNullTNextObject() {
		return nextEpisode == null;
	}

	public boolean ifNullAObject() {
		return videoInfo == null;
	}

	public boolean ifNullTObject() {
		return episode == null;
	}

}
