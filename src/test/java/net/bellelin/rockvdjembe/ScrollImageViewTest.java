package net.bellelin.rockvdjembe;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScrollImageViewTest {

    private static final int[] ROWS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};   // 100 pixels each

    private final ScrollImageView score = new ScrollImageView(RuntimeEnvironment.getApplication());

    private int shownRow(int playPos) {
        score.setPlayPos(playPos);
        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        score.draw(new Canvas(shot));
        for (int i = 0; i < ROWS.length; i++) {
            if (shot.getPixel(0, 0) == ROWS[i]) return i * 100;
        }
        return -1;
    }

    @Test
    public void theLastMarkAtOrBeforeThePlayTimeChoosesTheRow() throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        for (int i = 0; i < ROWS.length; i++) {
            canvas.save();
            canvas.clipRect(0, i * 100, 100, i * 100 + 100);
            canvas.drawColor(ROWS[i]);
            canvas.restore();
        }
        File file = File.createTempFile("score", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        score.layout(0, 0, 100, 100);
        score.setJpgFile(file.getPath());
        for (String line : new String[] {"PicFile=score.png", "8000=300", "2000=100", "5000=200", "tempo=200", "9000=slow"}) {
            score.addItem(line);
        }
        score.setStatus(true);
        assertEquals(0, shownRow(1999));
        assertEquals(100, shownRow(2000));
        assertEquals(200, shownRow(7999));
        assertEquals(300, shownRow(9500));
        score.setStatus(false);
        assertEquals(300, shownRow(2000));     // it moves only while playing
        score.addItem("PicFile=next.png");     // a new lesson's score
        score.addItem("4000=200");
        score.setStatus(true);
        assertEquals(0, shownRow(2000));
        assertEquals(200, shownRow(4000));
    }
}
