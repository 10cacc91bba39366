package net.bellelin.rockvdjembe;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that also hands the touches on its page to its activity, so that a tap on the page
 * still shows and hides the activity's controls.
 */
public class BellelinWebView extends WebView {

    private Activity m_actParent = null;

    public BellelinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentActivity(Activity activity) {
        m_actParent = activity;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity sees every touch on the page first; its return value is ignored, so the
        // page always gets the touch as well.
        if (m_actParent != null) m_actParent.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
