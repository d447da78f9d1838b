/*
 * Serializable holder for what an audio item needs to play: its play address, a download address
 * and a play time.
 */
package com.garveno.controllerlayer.audio;

import com.garveno.corelib.utils.StringUtils;

import java.io.Serializable;

public class PlayExtraObject implements Serializable {

    private static final long serialVersionUID = -5076766344924137329L;

    public String mPlayAddr;
    
    private String mDownAddr;
    
    private long playTime;

    /**
     * @return mPlayAddr
     */
    public String getPlayAddr() {
        return mPlayAddr;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * True when StringUtils.isEmpty reports mPlayAddr empty, the same address
     * AudioPlayerController.openAudio passes to the player.
     */
    public boolean ifNullPlayAddr() {
        return StringUtils.isEmpty(mPlayAddr);
    }
}
