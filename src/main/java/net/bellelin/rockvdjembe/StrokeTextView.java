package net.bellelin.rockvdjembe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a dark outline under its text, so that the text reads over video.
 */
public class StrokeTextView extends TextView {

    private static final float STROKE_WIDTH = 4f;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            TextPaint paint = getPaint();
            // This paint is the TextView's own, so the outline pass changes the paint that
            // super.onDraw uses.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(Color.BLACK);
            canvas.save();
            // Uses the same offset that TextView gives its layout, so the outline sits exactly
            // under the text.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Without this, the text itself would also come out as an outline.
            paint.setStyle(Paint.Style.FILL);
        }
        // The text itself, in its own colour, over the outline.
        super.onDraw(canvas);
    }
}
