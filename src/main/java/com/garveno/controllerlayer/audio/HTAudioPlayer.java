/*
 * Keeps one MediaPlayer, created lazily, behind a small state machine held in mState. Every
 * control and query method checks that state before it touches the player. openurl resets or
 * creates the player, sets the source and starts asynchronous preparation. onPrepared then moves
 * the state to prepared and starts playback if play asked for it in the meantime. After stop, a
 * later play prepares the same source again. The player's own callbacks update the state and are
 * forwarded to the optional listener.
 */
package com.garveno.controllerlayer.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garveno.corelib.debug.DebugLog;

/**
 * MediaPlayer wrapper. openurl takes a network URL, a file path or an android.resource URI and
 * prepares it asynchronously; play before the source is ready starts it once prepared. Calls the
 * player's state does not allow are skipped, and the queries then return 0 or false.
 */
public class HTAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "HTAudioPlayer";

	/**
	 * Only PREPARED allows start, pause and seekTo. PREPARED or STOPPED allows position and
	 * duration reads. In IDLE and ERROR every call is ignored.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_STOPPED = 3;
	private static final int STATE_ERROR = 4;

	/**
	 * Player events, passed on as MediaPlayer reports them.
	 */
	public interface AudioPlayerListener {
		public void onPrepared(MediaPlayer mp);

		public boolean onError(MediaPlayer mp, int what, int extra);

		public void onCompletion(MediaPlayer mp);

		public void onSeekComplete(MediaPlayer mp);

		public void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	/**
	 * May be null; each forwarding site checks it, and onError then returns false.
	 */
	private AudioPlayerListener mListener;
	/**
	 * Stays null until the first openurl. Before that mState is IDLE, so no other method reaches
	 * it.
	 */
	private MediaPlayer mPlayer;
	private int mState = STATE_IDLE;
	/** play was called while preparing */
	private boolean mStartWhenPrepared = false;

	public HTAudioPlayer(AudioPlayerListener listener) {
		mListener = listener;
	}

	/**
	 * Drops the current source and prepares the new one.
	 */
	public void openurl(Context ctx, String url) {
		// Listeners are registered only when the player is created. On reuse, reset drops the old
		// source and returns the player to its idle state, where setDataSource is allowed.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnSeekCompleteListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
		} else {
			mPlayer.reset();
		}
		// Cleared before the new source is set, so a play request for the old source cannot
		// auto-start the new one. If setDataSource throws, the state ends as ERROR, not as the old
		// state.
		mState = STATE_IDLE;
		mStartWhenPrepared = false;
		try {
			mPlayer.setDataSource(ctx, Uri.parse(url));
			mPlayer.prepareAsync();
			// Set only after prepareAsync returns without throwing. If either call throws, the
			// catch leaves the state as ERROR.
			mState = STATE_PREPARING;
		} catch (Exception e) {
			DebugLog.log(TAG, "openurl failed: " + url + " " + e);
			mState = STATE_ERROR;
			if (mListener != null) {
				// The failure reaches the listener the same way a player error does, with extra 0.
				// The onError override is not used here, so the state was already set just above.
				mListener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void play() {
		// STOPPED needs a new prepareAsync because MediaPlayer cannot start again straight after
		// stop. The deferred flag then starts playback in onPrepared.
		if (mState == STATE_PREPARED) {
			mPlayer.start();
		} else if (mState == STATE_PREPARING) {
			mStartWhenPrepared = true;
		} else if (mState == STATE_STOPPED) {
			mPlayer.prepareAsync();
			mState = STATE_PREPARING;
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		// Clearing the flag means a pause during preparation stops the pending auto-start.
		mStartWhenPrepared = false;
		if (mState == STATE_PREPARED && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void stop() {
		mStartWhenPrepared = false;
		if (mState == STATE_PREPARING || mState == STATE_PREPARED) {
			// Stopping during preparation is allowed too. Either way the player must be prepared
			// again before it can play.
			mPlayer.stop();
			mState = STATE_STOPPED;
		}
	}

	public void seekTo(int msec) {
		if (mState == STATE_PREPARED) {
			mPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		// STOPPED is accepted, so the last position and the duration can still be read after stop.
		return (mState == STATE_PREPARED || mState == STATE_STOPPED) ? mPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return (mState == STATE_PREPARED || mState == STATE_STOPPED) ? mPlayer.getDuration() : 0;
	}

	public Boolean isPlaying() {
		// The state is checked first, so mPlayer is never touched while it may be null.
		return Boolean.valueOf(mState == STATE_PREPARED && mPlayer.isPlaying());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The state is set before the listener runs, so queries made from the listener already see
		// a prepared player.
		mState = STATE_PREPARED;
		if (mListener != null) {
			mListener.onPrepared(mp);
		}
		if (mStartWhenPrepared) {
			// Cleared before start, so one play request starts playback only once.
			mStartWhenPrepared = false;
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.log(TAG, "onError what=" + what + " extra=" + extra);
		// After an error, play, seekTo and the queries do nothing until openurl loads a source
		// again.
		mState = STATE_ERROR;
		mStartWhenPrepared = false;
		// Returning false with no listener makes MediaPlayer go on to call onCompletion.
		return mListener != null ? mListener.onError(mp, what, extra) : false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onCompletion(mp);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onSeekComplete(mp);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mListener != null) {
			mListener.onBufferingUpdate(mp, percent);
		}
	}
}
