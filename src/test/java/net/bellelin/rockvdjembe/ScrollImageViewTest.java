/*
 * Checks that ScrollImageView, given a score picture and lines of time marks, shows the row whose
 * mark is the latest at or before the play position, and moves between rows only while its status
 * is true. shownRow draws the view into a 320 by 100 bitmap and finds the row by matching the
 * top-left pixel against the colours in PlayerActivityTest.ROWS.
 */
package net.bellelin.rockvdjembe;

import static net.bellelin.rockvdjembe.PlayerActivityTest.ROWS;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScrollImageViewTest {

    private final ScrollImageView score = new ScrollImageView(RuntimeEnvironment.getApplication(), null);

    /**
     * Returns the shown row's offset in pixels (its index in ROWS times 100), or -1 if the
     * top-left pixel matches no row colour.
     */
    private int shownRow(int playPos) {
        score.setPlayPos(playPos);
        Bitmap shot = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
        score.draw(new Canvas(shot));
        for (int i = 0; i < ROWS.length; i++) {
            if (shot.getPixel(0, 0) == ROWS[i]) return i * 100;
        }
        return -1;
    }

    @Test
    public void theLastMarkAtOrBeforeThePlayTimeChoosesTheRow() throws Exception {
        File file = File.createTempFile("score", ".png");
        Files.write(file.toPath(), PlayerActivityTest.png());
        score.layout(0, 0, 320, 100);
        score.setJpgFile(file.getPath());
        // The marks are added out of order (8000 before 2000), so the choice can't rest on the
        // order of addition; tempo=200 and 9000=slow leave the row at 200 for 9500, which the 8000
        // mark gives.
        for (String line : new String[] {"PicFile=score.png", "8000=200", "2000=100", "tempo=200", "9000=slow"}) {
            score.addItem(line);
        }
        score.setStatus(true);
        // 1999 comes before the first mark at 2000, so the row stays at 0.
        assertEquals(0, shownRow(1999));
        assertEquals(100, shownRow(2000));
        assertEquals(100, shownRow(7999));
        assertEquals(200, shownRow(9500));
        score.setStatus(false);
        assertEquals(200, shownRow(2000));     // it moves only while playing
        // A new PicFile line drops the old marks: only 4000=200 is left, so 2000 gives row 0
        // again.
        score.addItem("PicFile=next.png");     // a new lesson's score
        score.addItem("4000=200");
        score.setStatus(true);
        assertEquals(0, shownRow(2000));
        assertEquals(200, shownRow(4000));
    }
}
