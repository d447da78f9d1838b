/*
 * Holds one process-wide audio player behind a lazily created singleton and forwards playback
 * calls to it. init must run before openAudio, seekTo, getDuration, play, pause or stop, which use
 * the player without a null check, while getCurrentPosition and isPlaying return 0 and false until
 * then.
 */
package com.garveno.controllerlayer.audio;

import android.content.Context;

public class AudioPlayerController {

    private Context mContext;
    private HTAudioPlayer mPlayer;
    private PlayExtraObject mPlayObj;

    private static AudioPlayerController _instance;

    public static synchronized AudioPlayerController getInstance() {
        if (_instance == null) {
            _instance = new AudioPlayerController();
        }
        return _instance;
    }

    private AudioPlayerController() {

    }

    public void init(Context ctx, HTAudioPlayer.AudioPlayerListener agent) {
        mContext = ctx;
        // Each call creates a new player bound to the given listener and drops the reference to
        // any earlier one.
        mPlayer = new HTAudioPlayer(agent);
    }

    public void openAudio(Context ctx, PlayExtraObject playObj) {
        // Kept so getPlayObj can return it; the string-URL overload below leaves it unchanged.
        mPlayObj = playObj;
        mPlayer.openurl(ctx, playObj.mPlayAddr);
    }

    public void openAudio(Context ctx, String url) {
        mPlayer.openurl(ctx, url);
    }

    public void seekTo(int sec) {
        mPlayer.seekTo(sec);
    }

    public int getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public void play() {
        mPlayer.play();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public boolean isPlaying() {
        return mPlayer == null ? false : mPlayer.isPlaying().booleanValue();
    }

    public PlayExtraObject getPlayObj() {
        return mPlayObj;
    }

}
