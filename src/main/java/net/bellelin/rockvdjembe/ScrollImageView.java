package net.bellelin.rockvdjembe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shows a music score picture scaled to the view's width and turns it with the music: each mark
 * of the .rkv file's [MusicScore] section, "T=Y", shows the picture from row Y (in the picture's
 * pixels) once the play position reaches T ms.
 */
public class ScrollImageView extends View {

    private final TreeMap<Integer, Integer> m_mapMarks = new TreeMap<>();  // play time -> row
    private Bitmap  m_bmpScore = null;
    private int     m_nRow     = 0;        // first row of the picture shown
    private boolean m_bPlaying = false;

    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // One line of the [MusicScore] section; its PicFile line starts a new score.
    public void addItem(String strLine) {
        int nPos = strLine.indexOf('=');
        // A line with no '=', or with '=' first, is neither a mark nor a PicFile line.
        if (nPos <= 0) return;
        String strName = strLine.substring(0, nPos).trim();
        if (strName.equalsIgnoreCase("PicFile")) {
            // Marks from an earlier score must not turn the new picture; the picture shows from
            // its top until the first mark.
            m_mapMarks.clear();
            m_nRow = 0;
            return;
        }
        try {
            int nTime = Integer.parseInt(strName);
            int nRow = Integer.parseInt(strLine.substring(nPos + 1).trim());
            m_mapMarks.put(nTime, nRow);
        } catch (NumberFormatException e) {
            // not a mark
        }
    }

    public void setJpgFile(String strPath) {
        m_bmpScore = BitmapFactory.decodeFile(strPath);
        invalidate();
    }

    public void setStatus(boolean bPlaying) {
        m_bPlaying = bPlaying;
    }

    public void setPlayPos(int nPlayPos) {
        // While paused the row stays where it was, even after a seek.
        if (!m_bPlaying) return;
        // This is the latest mark at or before the position. With marks 0=0 and 5000=100, position
        // 7000 shows row 100. Before the first mark, it shows row 0.
        Map.Entry<Integer, Integer> mark = m_mapMarks.floorEntry(nPlayPos);
        m_nRow = mark == null ? 0 : mark.getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bmpScore == null) return;
        // The picture fills the view's width. The row is in picture pixels because the shift is
        // drawn after scaling: at scale 2, row 100 moves the picture 200 view pixels up.
        float fScale = (float) getWidth() / m_bmpScore.getWidth();
        canvas.save();
        canvas.scale(fScale, fScale);
        canvas.drawBitmap(m_bmpScore, 0, -m_nRow, null);
        canvas.restore();
    }
}
