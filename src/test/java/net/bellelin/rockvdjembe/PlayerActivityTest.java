/*
 * Robolectric tests of PlayerActivity that serve lessons (.rkv text files), pictures and pages
 * from a local HTTP server and follow the media player's calls through the messages logged under
 * the tag "QPlayer". A test opens a lesson by URL, waits on the real clock for downloads and the
 * controls' timer while stepping the main looper, then clicks, seeks and touches controls and
 * checks visibility, background drawables, layout parameters and the player's calls. A latch holds
 * any response whose path contains "score" until a test or stop releases it, so a half-done
 * download can be watched. The lesson text is built from video(), so every test but two plays the
 * same 20 s clip.
 */
package net.bellelin.rockvdjembe;

import static net.bellelin.rockvdjembe.MainActivityTest.idle;
import static net.bellelin.rockvdjembe.MainActivityTest.last;
import static net.bellelin.rockvdjembe.MainActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qiniu.qplayer.mediaEngine.MediaPlayer;
import com.sun.net.httpserver.HttpServer;

import net.bellelin.rockvdjembe.util.BaseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private HttpServer server;
    /**
     * Request path to response body; concurrent because server threads read it while the test
     * thread writes.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Every path asked for, in order; server threads append while the test reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counted once, it stays open, so all later score responses go through at once.
     */
    private final CountDownLatch scoreGate = new CountDownLatch(1);
    private String base;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = served.get(path);
            // A path with no body gets 404 and length -1, meaning no body; the headers go out
            // before the gate, so a client sees the response start and then waits for the rest.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try {
                if (path.contains("score")) scoreGate.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the server's thread.
                Thread.currentThread().interrupt();
            }
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Opens the gate first so no handler thread stays blocked on it; stop(0) does not wait for
        // exchanges to end.
        scoreGate.countDown();
        server.stop(0);
    }

    /**
     * Colours of the test picture's three bands, top to bottom.
     */
    static final int[] ROWS = {Color.RED, Color.GREEN, Color.BLUE};

    // A picture 320 wide, in bands of ROWS 100 rows high.
    static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888);
        // y / 100 picks the band: rows 0 to 99 red, 100 to 199 green, 200 to 299 blue.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 320; x++) picture.setPixel(x, y, ROWS[y / 100]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel keeps its exact colour when the bytes are decoded.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String video(String more) {
        // A [MediaFile] section for the served clip, shown as video; more follows as further
        // sections of the same lesson.
        return "[MediaFile]\nMediaFile=" + base + "/m/clip.mp4\nVideo_Show=1\nVideo_MaxH=40\n" + more;
    }

    private void start(String path) throws InterruptedException {
        // The lesson's URL comes in as the data of an ACTION_VIEW intent; each call builds a new
        // activity and replaces controller and player.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base + path));
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = controller.get();
    }

    // Opens a lesson and waits for its first frame (the stand-in pauses there, muted).
    private void open(String rkv) throws InterruptedException {
        // Every lesson opened this way is served at the same path, so later starts of that path
        // get the same text.
        served.put("/lessons/a.rkv", rkv.getBytes(StandardCharsets.UTF_8));
        start("/lessons/a.rkv");
        // Pause is the last call of a lesson's opening; the extra second runs what it posted
        // afterwards.
        waitFor(() -> log("QPlayer").contains("Pause"));
        idle(1000);
    }

    // Runs the main looper with the real clock: downloads and the controls' timer are threads.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of 10 ms sleep and 10 ms of looper time, about 15 s; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        return player.findViewById(id);
    }

    private int background(int id) {
        // The drawable resource id the background came from, compared with R.drawable values.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        view(id).performClick();
        idle(0);
    }

    private void seek(int percent) {
        SeekBar bar = view(R.id.sbPos);
        // setProgress alone does not end a touch, so the listener's onStopTrackingTouch is called
        // by hand; with the 20 s clip, 50 leads to a seek to 10000 ms.
        bar.setProgress(percent);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(0);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void opensALessonFromItsUrlAndKeepsItsFile() throws Exception {
        open(video(""));
        assertTrue(log("QPlayer").contains("Open " + base + "/m/clip.mp4"));
        // The lesson is kept under the root folder at its URL's path.
        assertTrue(new File(BaseConfig.g_strRootDir + "/lessons/a.rkv").exists());
        start("/lessons/a.rkv");
        waitFor(() -> log("QPlayer").stream().filter(msg -> msg.startsWith("Open")).count() == 2);
        // The second open plays from the kept file: a second Open, yet the server saw one request.
        assertEquals(1, Collections.frequency(requests, "/lessons/a.rkv"));
        start("/lessons/missing.rkv");
        // A 404 for the lesson gives a toast and no playing.
        waitFor(() -> "下载文件失败了！".equals(ShadowToast.getTextOfLatestToast()));
        served.put("/lessons/web.rkv", ("[WebView]\nwebURL=" + base + "/p.html\n").getBytes(StandardCharsets.UTF_8));
        start("/lessons/web.rkv");
        // A lesson of only a [WebView] section loads its page.
        waitFor(() -> (base + "/p.html").equals(shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl()));
    }

    @Test
    public void parserSkipsCommentsAndSpacesAndNumbersItsSections() throws Exception {
        // Lines starting with // are skipped, even inside a section; the trailing spaces after the
        // clip's URL are dropped; the "ab" and blank lines are passed over; the picture at 90000
        // ms never shows.
        open("// a lesson=comment\n[MediaFile]\n//MediaFile=" + base + "/m/wrong.mp4\nMediaFile=" + base
                + "/m/clip.mp4   \nVideo_Show=1\nab\n   \n[Text]\nContent=first\nStartTime=0\nEndTime=5000\n"
                + "[Picture]\nPicFile=" + base + "/img/none.png\nStartTime=90000\nEndTime=90001\n[Text]\nContent=second\nStartTime=5001\nEndTime=20000\nsize=12\n");
        assertTrue(log("QPlayer").contains("Open " + base + "/m/clip.mp4"));
        waitFor(() -> text(R.id.txtView).equals("first"));
        seek(50);
        // The seek to 10000 ms leaves the first text's 0 to 5000 and falls in the second's 5001 to
        // 20000.
        waitFor(() -> text(R.id.txtView).equals("second"));
        served.put("/lessons/b.rkv", video("a line with no equals sign\n").getBytes(StandardCharsets.UTF_8));
        int opened = log("QPlayer").size();
        start("/lessons/b.rkv");
        // A header with no closing bracket, like the line with no '=' in b.rkv, makes the whole
        // lesson fail.
        served.put("/lessons/c.rkv", video("[Text\n").getBytes(StandardCharsets.UTF_8));
        start("/lessons/c.rkv");
        waitFor(() -> requests.contains("/lessons/b.rkv") && requests.contains("/lessons/c.rkv"));
        Thread.sleep(500);
        idle(500);
        // Both lessons were fetched and given half a second more, yet neither opened a media file.
        assertEquals(opened, log("QPlayer").size());
    }

    @Test
    public void playsPausesSeeksAndLoops() throws Exception {
        open(video(""));
        List<String> media = log("QPlayer");
        // Opening ends with these three calls in this order, leaving the clip paused on its first
        // frame.
        assertEquals(List.of("SetParam 0x101 0 null", "Play", "Pause"), media.subList(media.indexOf("SetParam 0x101 0 null"), media.size()));
        assertEquals("00:20", text(R.id.txtDur));
        // Each click flips between play and pause and swaps the button's drawable to show the
        // other action.
        click(R.id.btnPlay);
        assertEquals("Play", last("QPlayer"));
        assertEquals(R.drawable.btn_pause, background(R.id.btnPlay));
        click(R.id.btnPlay);
        assertEquals("Pause", last("QPlayer"));
        assertEquals(R.drawable.btn_play, background(R.id.btnPlay));
        click(R.id.btnPlay);
        seek(50);
        assertEquals("SetPos 10000", last("QPlayer"));
        waitFor(() -> text(R.id.txtPos).startsWith("00:10 / 00:20"));
        // Ten more seconds from 10000 ms reach the end; looping is on at first, so playing starts
        // again from 0.
        idle(10000);
        assertEquals("SetPos 0", last("QPlayer"));    // the end starts it again
        click(R.id.btnLoop);
        assertEquals(R.drawable.btn_play_loop, background(R.id.btnLoop));
        // 98 percent is 19600 ms, so one second reaches the end.
        seek(98);
        idle(1000);
        assertEquals("Pause", last("QPlayer"));   // looping off: the end pauses
    }

    @Test
    public void slowSpeedSwitchesVolumeAndAudioMix() throws Exception {
        open(video(""));
        click(R.id.btnSpeed);
        List<String> media = log("QPlayer");
        // Each tap changes both settings together, so they are the last two calls.
        assertEquals(List.of("SetParam 0x101 0 null", "SetParam 0x11000002 65538 null"), media.subList(media.size() - 2, media.size()));
        assertEquals(R.drawable.btn_play_noslow, background(R.id.btnSpeed));
        click(R.id.btnSpeed);
        media = log("QPlayer");
        assertEquals(List.of("SetParam 0x101 100 null", "SetParam 0x11000002 65537 null"), media.subList(media.size() - 2, media.size()));
        assertEquals(R.drawable.btn_play_slow, background(R.id.btnSpeed));
    }

    @Test
    public void trackButtonsFollowTheMediaAndSelectATrack() throws Exception {
        // Btn_Track_1 and Btn_Track_2 pick the first two buttons' pictures, 7 and 8; the third,
        // unset, keeps picture 3.
        open(video("Btn_Track_1=7\nBtn_Track_2=8\n"));
        int[] tracks = {R.id.btnTrack1, R.id.btnTrack2, R.id.btnTrack3, R.id.btnTrack4, R.id.btnTrack5};
        for (int i = 0; i < 5; i++) {
            // Three of the five buttons show, one for each of the clip's three audio tracks.
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, view(tracks[i]).getVisibility());
        }
        // The selected track's picture is the one ending in s; the first track starts selected.
        assertEquals(R.drawable.btn_audio_7s, background(R.id.btnTrack1));
        assertEquals(R.drawable.btn_audio_8, background(R.id.btnTrack2));
        assertEquals(R.drawable.btn_audio_3, background(R.id.btnTrack3));
        click(R.id.btnTrack2);
        // The second button selects track 1, counted from zero.
        assertEquals("SetParam 0x11000008 1 null", last("QPlayer"));
        assertEquals(R.drawable.btn_audio_7, background(R.id.btnTrack1));
        assertEquals(R.drawable.btn_audio_8s, background(R.id.btnTrack2));
        // A clip with six tracks still shows at most the five buttons; the value goes back to 3 so
        // later tests see three tracks.
        MediaPlayer.CLIP_AUDIO_TRACKS = 6;
        start("/lessons/a.rkv");
        waitFor(() -> view(R.id.btnTrack5).getVisibility() == View.VISIBLE);
        MediaPlayer.CLIP_AUDIO_TRACKS = 3;
    }

    @Test
    public void picturesAndTextsShowInTheirTimeAndPlace() throws Exception {
        served.put("/img/hand.png", png());
        // left, top, width and height are percents of the video: 10, 20, 50 and 40 give a tenth, a
        // fifth, a half and two fifths of its width and height.
        open(video("[Picture]\nPicFile=" + base + "/img/hand.png\nStartTime=0\nEndTime=5000\nleft=10\ntop=20\nwidth=50\nheight=40\n"
                + "[Text]\nContent=Slap\nsize=20\ncolor=FF0000\nStartTime=0\nEndTime=5000\nleft=30\ntop=60\n"));
        View picture = view(R.id.vwImage);
        View video = view(R.id.svVideo);
        TextView text = view(R.id.txtView);
        waitFor(() -> picture.getVisibility() == View.VISIBLE && text.getVisibility() == View.VISIBLE);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) picture.getLayoutParams();
        // Margins add the video view's own left and top to the percent offsets.
        assertEquals(List.of(video.getLeft() + video.getWidth() / 10, video.getTop() + video.getHeight() / 5, video.getWidth() / 2, video.getHeight() * 2 / 5),
                List.of(place.leftMargin, place.topMargin, place.width, place.height));
        place = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(List.of(video.getLeft() + video.getWidth() * 3 / 10, video.getTop() + video.getHeight() * 3 / 5), List.of(place.leftMargin, place.topMargin));
        assertEquals("Slap", text.getText().toString());
        // size is taken in pixels, as getTextSize reports, and color FF0000 as opaque red.
        assertEquals(20f, text.getTextSize(), 0.01f);
        assertEquals(Color.RED, text.getCurrentTextColor());
        seek(50);
        // At 10000 ms both are past their 5000 ms end and hide.
        waitFor(() -> picture.getVisibility() == View.INVISIBLE && text.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void scoreWaitsForItsPictureAndTurnsWithThePlay() throws Exception {
        served.put("/img/score.png", png());
        // Marks show row 0 from 0 ms and row 100 from 5000 ms.
        served.put("/lessons/a.rkv", video("[MusicScore]\nPicFile=" + base + "/img/score.png\n0=0\n5000=100\n").getBytes(StandardCharsets.UTF_8));
        start("/lessons/a.rkv");
        waitFor(() -> requests.contains("/img/score.png") && log("QPlayer").contains("Pause"));
        // The picture reaches its path only when whole, while the gate still holds the body.
        assertFalse(new File(BaseConfig.g_strRootDir + "/img/score.png").exists());   // not while partial
        Dialog wait = ShadowDialog.getLatestDialog();
        // A dialog waits out the score's download and closes when it ends.
        assertTrue(wait.isShowing());
        scoreGate.countDown();
        waitFor(() -> !wait.isShowing());
        idle(1000);
        View score = view(R.id.picView);
        assertEquals(View.VISIBLE, score.getVisibility());
        // The score is laid out below the video.
        assertTrue(score.getTop() >= view(R.id.layVideo).getBottom());
        // The score turns only while playing, so playing starts before the first look.
        click(R.id.btnPlay);
        assertEquals(Color.RED, topLeft(score));
        seek(50);
        // At 10000 ms the 5000 mark holds, so row 100 is at the top, the first green row.
        waitFor(() -> topLeft(score) == Color.GREEN);
    }

    private static int topLeft(View view) {
        // The view must have a nonzero width and height for createBitmap.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(0, 0);
    }

    @Test
    public void pageLinksOpenMediaLessonsOrOtherApps() throws Exception {
        open(video("[WebView]\nwebURL=" + base + "/page.html\n"));
        WebView page = view(R.id.webView);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(base + "/page.html", shadowOf(page).getLastLoadedUrl());
        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();
        // A mailto link goes to another app through an ACTION_VIEW intent.
        links.shouldOverrideUrlLoading(page, "mailto:teacher@example.org");
        Intent mail = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:teacher@example.org", mail.getDataString());
        // A media link's audio_web value is dropped from the URL that is opened and loaded into
        // the background page instead.
        links.shouldOverrideUrlLoading(page, base + "/m/song.mp4?audio_web=" + base + "/bg.html");
        assertTrue(log("QPlayer").contains("Open " + base + "/m/song.mp4"));
        assertEquals(base + "/bg.html", shadowOf((WebView) view(R.id.webAudio)).getLastLoadedUrl());
        links.shouldOverrideUrlLoading(page, base + "/m/tune.mp3");
        assertEquals("Open " + base + "/m/tune.mp3", last("QPlayer"));
        served.put("/lessons/b.rkv", "[MediaFile]\nMediaFile=".concat(base).concat("/m/b.mp4\n").getBytes(StandardCharsets.UTF_8));
        // A lesson link is downloaded and opened in the same activity.
        links.shouldOverrideUrlLoading(page, base + "/lessons/b.rkv");
        waitFor(() -> log("QPlayer").contains("Open " + base + "/m/b.mp4"));
        // Any other link ends the activity and hands the URL back as NEW_URL with RESULT_OK.
        links.shouldOverrideUrlLoading(page, base + "/shop.html");
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(base + "/shop.html", shadowOf(player).getResultIntent().getStringExtra("NEW_URL"));
    }

    @Test
    public void audioModeShowsItsPageInPlaceOfTheVideo() throws Exception {
        // Video_Show=0 with an abgURL puts the background page where the video would be.
        open("[MediaFile]\nMediaFile=" + base + "/m/rhythm.mp3\nVideo_Show=0\n[WebView]\nwebURL=" + base + "/page.html\nabgURL=" + base + "/bg.html\n");
        WebView background = view(R.id.webAudio);
        assertEquals(base + "/bg.html", shadowOf(background).getLastLoadedUrl());
        assertEquals(View.VISIBLE, background.getVisibility());
        // The slow speed button is hidden for audio.
        assertEquals(View.INVISIBLE, view(R.id.btnSpeed).getVisibility());
        View controls = view(R.id.layButtons);
        int shown = controls.getVisibility();
        // The background page hands the touch on to the activity, which toggles the controls.
        background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(controls.getVisibility() != shown);
        click(R.id.btnFull);
        // Full screen asks for no orientation in audio mode.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
    }

    @Test
    public void controlsToggleHideAndGoFullScreen() throws Exception {
        open(video("[WebView]\nwebURL=" + base + "/page.html\n"));
        View controls = view(R.id.layButtons);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Each ACTION_UP toggles the controls.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.INVISIBLE, controls.getVisibility());
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Once shown, the controls' timer hides them again.
        waitFor(() -> controls.getVisibility() == View.INVISIBLE);

        View video = view(R.id.layVideo);
        int height = video.getLayoutParams().height;
        click(R.id.btnFull);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Robolectric does not rotate on request, so the test switches the qualifiers and delivers
        // the change itself.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        int width = player.getResources().getDisplayMetrics().widthPixels;
        // In landscape the video takes the screen's width and its height keeps the clip's aspect
        // ratio.
        assertEquals(List.of(width, width * MediaPlayer.CLIP_HEIGHT / MediaPlayer.CLIP_WIDTH), List.of(video.getLayoutParams().width, video.getLayoutParams().height));
        assertEquals(View.INVISIBLE, view(R.id.webView).getVisibility());
        assertEquals(R.drawable.btn_video_nofull, background(R.id.btnFull));
        click(R.id.btnFull);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        // Portrait gives the video back its first height and shows the page again.
        assertEquals(height, video.getLayoutParams().height);
        assertEquals(View.VISIBLE, view(R.id.webView).getVisibility());
        assertEquals(R.drawable.btn_video_full, background(R.id.btnFull));
    }

    @Test
    public void pausesOnLeavingAndReleasesOnClose() throws Exception {
        open(video("[WebView]\nwebURL=" + base + "/page.html\n"));
        click(R.id.btnPlay);
        // Leaving the activity pauses playing.
        controller.pause();
        assertEquals("Pause", last("QPlayer"));
        view(R.id.layButtons).setVisibility(View.INVISIBLE);
        controller.resume();
        // Coming back shows the controls again.
        assertEquals(View.VISIBLE, view(R.id.layButtons).getVisibility());
        WebView page = view(R.id.webView);
        controller.pause().stop().destroy();
        List<String> media = log("QPlayer");
        // Destroying stops and then uninits the player, as its last two calls.
        assertEquals(List.of("Stop", "Uninit"), media.subList(media.size() - 2, media.size()));
        // The page is taken out of its parent and destroyed.
        assertEquals(null, page.getParent());
        assertTrue(shadowOf(page).wasDestroyCalled());
        ((TextView) view(R.id.txtPos)).setText("");
        RunApp.run(1500);
        assertEquals("", text(R.id.txtPos));    // the controls' timer has stopped
    }
}
