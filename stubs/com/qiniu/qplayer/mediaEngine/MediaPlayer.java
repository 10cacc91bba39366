/*
 * Stand-in for the QPlayer media engine (a native decoder and renderer), which is not rebuilt
 * here. It decodes nothing: the clip it reports has the length, picture size and number of audio
 * tracks below. Its position runs with the clock while it plays, its events reach the listener
 * on the main thread, and it logs each call (tag "QPlayer").
 */
package com.qiniu.qplayer.mediaEngine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayer implements BasePlayer {

    public static final int CLIP_DURATION_MS = 20000;
    public static final int CLIP_WIDTH = 640;
    public static final int CLIP_HEIGHT = 360;
    public static int CLIP_AUDIO_TRACKS = 3;      // a test may set another

    private static final String TAG = "QPlayer";
    private static final int EVENT_BUFFER_START = 0x15200001;
    private static final int EVENT_VIDEO_SIZE = 0x15200003;
    private static final int EVENT_OPENED = 0x16000001;
    private static final int EVENT_SEEKED = 0x16000005;
    private static final int EVENT_COMPLETE = 0x16000007;
    private static final int EVENT_DURATION = 0x16000009;
    private static final int EVENT_STARTED = 0x1600000C;
    private static final int EVENT_PAUSED = 0x1600000D;
    private static final int PARAM_AUDIO_TRACKS = 0x11000007;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> params = new HashMap<>();
    private onEventListener listener;
    private boolean opened;
    private boolean started;
    private boolean playing;
    private long position;        // ms, while paused
    private long playStart;       // uptime when play began from position
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            position = CLIP_DURATION_MS;
            post(EVENT_COMPLETE, 0, 0);
        }
    };

    public int Init(Context context, int nFlag) {
        log("Init");
        return 0;
    }

    /**
     * Only logs: nothing is ever drawn on the surface, whereas the engine renders the video onto
     * it.
     */
    public void SetView(Surface surface) {
        log("SetView " + surface);
    }

    public void setEventListener(onEventListener listener) {
        this.listener = listener;
    }

    public int Open(String strPath, int nFlag) {
        log("Open " + strPath);
        handler.removeCallbacksAndMessages(null);
        opened = true;
        started = false;
        playing = false;
        position = 0;
        post(EVENT_OPENED, 0, 0);
        post(EVENT_DURATION, 0, 0);
        return 0;
    }

    public int Play() {
        log("Play");
        if (!started) {
            started = true;
            post(EVENT_BUFFER_START, 0, 0);
            post(EVENT_VIDEO_SIZE, CLIP_WIDTH, CLIP_HEIGHT);
        }
        if (!playing) {
            playing = true;
            run();
        }
        post(EVENT_STARTED, 0, 0);
        return 0;
    }

    public int Pause() {
        log("Pause");
        position = GetPos();
        playing = false;
        handler.removeCallbacks(complete);
        post(EVENT_PAUSED, 0, 0);
        return 0;
    }

    public int Stop() {
        log("Stop");
        playing = false;
        position = 0;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public int Uninit() {
        log("Uninit");
        handler.removeCallbacksAndMessages(null);
        listener = null;
        return 0;
    }

    public int SetPos(int nPos) {
        log("SetPos " + nPos);
        position = Math.max(0, Math.min(nPos, GetDuration()));
        if (playing) run();
        post(EVENT_SEEKED, 0, 0);
        return 0;
    }

    public long GetPos() {
        if (!playing) return position;
        return Math.min(position + SystemClock.uptimeMillis() - playStart, GetDuration());
    }

    public long GetDuration() {
        return opened ? CLIP_DURATION_MS : 0;
    }

    public int GetVideoWidth() {
        return started ? CLIP_WIDTH : 0;
    }

    public int GetVideoHeight() {
        return started ? CLIP_HEIGHT : 0;
    }

    public int GetParam(int nID, int nValue, Object obj) {
        if (nID == PARAM_AUDIO_TRACKS) return opened ? CLIP_AUDIO_TRACKS : 0;
        Integer value = params.get(nID);
        return value == null ? 0 : value;
    }

    public int SetParam(int nID, int nValue, Object obj) {
        log(String.format("SetParam 0x%x %d %s", nID, nValue, obj));
        params.put(nID, nValue);
        return 0;
    }

    // Runs the clock from position and schedules the end of the clip.
    private void run() {
        playStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(complete);
        if (position < CLIP_DURATION_MS) handler.postDelayed(complete, CLIP_DURATION_MS - position);
    }

    private void post(final int nID, final int nArg1, final int nArg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onEvent(nID, nArg1, nArg2, null);
            }
        });
    }

    private void log(String text) {
        Log.i(TAG, text);
    }
}
