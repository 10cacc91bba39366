/*
 * Stand-in for the QPlayer media engine's BasePlayer (see MediaPlayer): the listener that
 * receives the player's events.
 */
package com.qiniu.qplayer.mediaEngine;

public interface BasePlayer {

    interface onEventListener {
        int onEvent(int nID, int nArg1, int nArg2, Object obj);

        int OnRevData(byte[] pbyData, int nLen, int nFlag);
    }
}
