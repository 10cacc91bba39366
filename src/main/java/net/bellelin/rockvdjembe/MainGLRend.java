/*
 * Acts as the renderer for MainGLView. It clears every frame to dark grey, and once the activity
 * knows the view size it lets native code draw through nativeOnRend. onSurfaceCreated runs on the
 * GL thread and posts onCreateView to the UI thread through the view. That posted task sets
 * bCreateView and requests a render, so frames drawn before it only clear.
 */
package net.bellelin.rockvdjembe;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRend implements GLSurfaceView.Renderer {
    private WeakReference<MainActivity> activityRef = null;
    private GLSurfaceView view = null;
    private boolean bCreateView = false;

    public MainGLRend(MainActivity activity)
    {
        activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background frame color
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);

        // setView must be called before the surface is created. Without the view, onCreateView is
        // never posted and native drawing never starts.
        if (view != null) {
            view.post(() -> {
                MainActivity activity = activityRef.get();
                // Skips setup when the activity is gone or closing, so bCreateView stays false.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.onCreateView(view.getWidth(), view.getHeight());
                bCreateView = true;
                view.requestRender();
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Draw background color
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); 

		// Frames drawn before the activity has set up the native view are only cleared.
		if (bCreateView) {
            nativeOnRend(0);
		}
    }

    public void setView(GLSurfaceView viewIn) {
        view  = viewIn;
    }

	public native int nativeOnRend(int nCode);
}
