/*
 * Creates a GLES 2.0 view with MainGLRend as its renderer, drawing on demand, and forwards touches
 * to native through the owning activity. The context must be a MainActivity, since it is cast both
 * for the weak reference and for the renderer. Coordinates come from getX and getY and so are
 * already local to the view, unlike MainActivity's raw coordinates with the offset subtracted.
 */
package net.bellelin.rockvdjembe;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class MainGLView extends GLSurfaceView {
    private WeakReference<MainActivity> activityRef = null;
    private final MainGLRend renderer;
    public MainGLView(Context context){
        super(context);
        this.setFitsSystemWindows(true);

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);

        activityRef = new WeakReference<MainActivity>((MainActivity)context);

        // Set the Renderer for drawing on the GLSurfaceView
        renderer = new MainGLRend((MainActivity)context);
        // The renderer needs this view before setRenderer, which can start the GL thread.
        renderer.setView(this);
        setRenderer(renderer);

        // Render the view only when there is a change in the drawing data
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();

        MainActivity activity = activityRef.get();
        // Masked actions let secondary-pointer events match no case while still returning true.
        // Down sends the event without requesting a redraw.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 处理触摸按下后具体逻辑
                activity.nativeSendMsg(MainActivity.MSG_MS_DOWN, x, y, 0 ,0);
                break;
            case MotionEvent.ACTION_MOVE:
                // 处理触摸移动后具体逻辑
                activity.nativeSendMsg(MainActivity.MSG_MS_MOVE, x, y, 0 ,0);
                requestRender();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 处理触摸离开后具体逻辑
                activity.nativeSendMsg(MainActivity.MSG_MS_UP, x, y, 0 ,0);
                requestRender();
        }
        return true;
    }
}
