/*
 * Adapts the audio player's listener events for one optional PlayerCackback. On prepare it seeks
 * to the saved resume position before passing the event on, and on completion it saves the history
 * record first. Errors are forwarded, or reported as unhandled when no callback is set, and seek
 * and buffering events are ignored.
 */
package org.lanbevio.control.darentalk.playimp;

import android.media.MediaPlayer;

import com.garveno.controllerlayer.audio.AudioPlayerController;
import com.garveno.controllerlayer.audio.HTAudioPlayer;
import com.garveno.corelib.debug.DebugLog;

import org.lanbevio.control.darentalk.rc.HistoryUtils;

public class PlayerAgent implements HTAudioPlayer.AudioPlayerListener {
	private final String TAG = "PlayerAgent";
	private PlayerCackback callback;

	public interface PlayerCackback {
		public void onPrepared(MediaPlayer mp);

		public boolean onError(MediaPlayer mp, int what, int extra);

		public void onCompletion(MediaPlayer mp);
	}

	public PlayerAgent() {
	}

	public void setCallBack(PlayerCackback callback) {
		this.callback = callback;
	}

	public PlayerCackback getCallBack() {
		return callback;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.log("player", "onPrepared");
		// The seek target is the position stored in the controller's play object, narrowed from
		// long to int milliseconds.
		AudioPlayerController.getInstance().seekTo((int)AudioPlayerController.getInstance().getPlayObj().getPlayTime());
		if (callback != null) {
			callback.onPrepared(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return callback != null ? callback.onError(mp, what, extra) : false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// getPlayInfoObject stamps the current position into the item before HistoryUtils saves
		// it.
		HistoryUtils.saveRC(PlayerController.getInstance().getPlayInfoObject());
		if (callback != null) {
			callback.onCompletion(mp);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

}
