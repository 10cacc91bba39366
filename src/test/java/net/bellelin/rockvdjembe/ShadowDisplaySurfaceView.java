/*
 * Robolectric shadow for SurfaceView whose getHolder returns one DisplayHolder per view, with a
 * frame that follows the real view's current size and a single Surface built on a SurfaceTexture.
 * create and destroy find a view's holder through Shadow.extract and call surfaceCreated or
 * surfaceDestroyed on each registered callback. This lets a test drive code that waits for those
 * callbacks, as RunApp does after setting up the activity.
 */
package net.bellelin.rockvdjembe;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;

/**
 * The display stand-in: Robolectric has no display, and its SurfaceView holder reports no frame.
 * This shadow's holder reports the view's own frame and a surface, and create/destroy play the
 * system's part by calling the holder's callbacks.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realSurfaceView;
    private final DisplayHolder displayHolder = new DisplayHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return displayHolder;
    }

    public static void create(SurfaceView view) {
        DisplayHolder holder = Shadow.<ShadowDisplaySurfaceView>extract(view).displayHolder;
        // Loops over a copy, so a callback that adds or removes callbacks while being called does
        // not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    public static void destroy(SurfaceView view) {
        DisplayHolder holder = Shadow.<ShadowDisplaySurfaceView>extract(view).displayHolder;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
    }

    class DisplayHolder extends FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));

        @Override
        public Rect getSurfaceFrame() {
            // Computed on each call from the real view, so a frame asked for before layout is 0 by
            // 0.
            return new Rect(0, 0, realSurfaceView.getWidth(), realSurfaceView.getHeight());
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
