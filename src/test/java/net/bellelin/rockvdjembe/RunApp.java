package net.bellelin.rockvdjembe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its host (see the README):
 * mvn test -Dtest=RunApp -Dapp=main, or -Dapp=player -Durl=URL of an .rkv file.
 * Runs the main looper for a few seconds, prints the log and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the "QPlayer" lines, to standard output.
        ShadowLog.stream = System.out;
        Activity activity;
        if ("player".equals(System.getProperty("app"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = System.getProperty("url");
            if (url != null) intent.setData(Uri.parse(url));
            activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        } else {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The cast requires svVideo to be a SurfaceView in both activities' layouts. Robolectric
        // never creates its surface, so this calls surfaceCreated on the registered callbacks so
        // that the video code runs.
        ShadowDisplaySurfaceView.create((SurfaceView) activity.findViewById(R.id.svVideo));
        run(Integer.getInteger("seconds", 5) * 1000);

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has no size yet. setup() lays the window out
        // first.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the window as target/screen.png");
    }

    // Downloads and timers run on other threads: advance the looper's clock with the real one.
    static void run(int millis) throws InterruptedException {
        // Each step sleeps 10 ms of real time and then advances the looper clock by the same 10
        // ms. The default of 5 seconds is therefore 500 steps.
        for (int i = 0; i < millis; i += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
