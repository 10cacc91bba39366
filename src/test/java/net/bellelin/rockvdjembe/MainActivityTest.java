/*
 * Robolectric tests that drive MainActivity through its surface, touches, keys, back presses,
 * events posted as if from native code and WeChat answers, and check the engine calls it makes by
 * reading the messages logged under the tag "ulook". Each test gets a fresh, resumed activity from
 * start. The helpers read that log, step the main looper's virtual clock, count refresh calls and
 * read the window's visible frame, which touch coordinates and the text field's place are measured
 * against. Refresh counts depend on how many delayed posts fall inside each idle span, so the idle
 * lengths and expected counts must change together.
 */
package net.bellelin.rockvdjembe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.bellelin.rockvdjembe.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private SurfaceView surface;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the activity is already showing; svVideo is
        // the surface the tests create and destroy.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        surface = activity.findViewById(R.id.svVideo);
    }

    /**
     * Static so PlayerActivityTest can import it; the log keeps growing through a test, so callers
     * compare counts or look at the tail.
     */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static String last(String tag) {
        List<String> log = log(tag);
        // Throws when nothing has been logged under the tag yet.
        return log.get(log.size() - 1);
    }

    static void idle(long millis) {
        // Runs every main looper task due within the next millis of the virtual clock and moves
        // the clock on; zero runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private long refreshes() {
        // The refresh loop's rate is read from differences between these counts taken at different
        // times.
        return log("ulook").stream().filter(msg -> msg.equals("nativeOnFresh(0)")).count();
    }

    /**
     * The engine gets touch coordinates relative to this frame, so expected values subtract its
     * left and top.
     */
    private Rect frame() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

    @Test
    public void startCopiesTheResourcesOnceAndShowsNoTitle() throws Exception {
        assertNull(activity.getSupportActionBar());
        File files = activity.getFilesDir();
        // The font is copied byte for byte, so its length equals the raw resource's.
        assertEquals(new File("src/main/res/raw/hanzi.ttf").length(), new File(files, "res/hanzi.ttf").length());
        for (String zip : new String[] {"view", "home", "book", "json", "images", "qupu", "qupu2607"}) {
            assertTrue(zip, new File(files, "down/" + zip + ".zip").exists());
        }
        File view = new File(files, "down/view.zip");
        assertTrue(view.delete());
        // A second start does not copy view.zip back once the copy has been done.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(view.exists());
        for (String dir : new String[] {"down", "res"}) {
            for (File copied : new File(files, dir).listFiles()) copied.delete();
            new File(files, dir).delete();
        }
        File down = new File(files, "down");
        // A file at the folder's path makes the copy fail; the next start, with the path free
        // again, copies the zips, so a failed copy is not taken as done.
        down.createNewFile();   // the zips can't be copied
        Robolectric.buildActivity(MainActivity.class).setup();
        down.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(view.exists());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void surfaceStartsTheEngineAndItsRefreshLoop() {
        ShadowDisplaySurfaceView.create(surface);
        List<String> engine = log("ulook");
        // Creating the surface makes these the first two engine calls, with the surface passed
        // twice and its size at xhdpi.
        assertEquals("nativeSetParam(5, 200, 0, null)", engine.get(0));
        String view = engine.get(1);
        String shown = surface.getHolder().getSurface().toString();
        assertTrue(view, view.startsWith("nativeSetView(java.lang.ref.WeakReference@"));
        assertTrue(view, view.endsWith(", " + shown + ", " + shown + ", "
                + Environment.getExternalStorageDirectory().getAbsolutePath() + "/, "
                + surface.getWidth() + ", " + surface.getHeight() + ", 1)"));
        idle(50);
        // From 1 refresh after 50 ms to 11 after 200 more: 10 refreshes in 200 ms, one every 20
        // ms.
        assertEquals(1, refreshes());
        idle(200);
        assertEquals(11, refreshes());
        ShadowDisplaySurfaceView.destroy(surface);
        assertEquals("nativeSetView(null, null, null, null, 0, 0, 0)", last("ulook"));
        // A new surface after a destroy reuses the running loop rather than adding a second one,
        // so the count climbs at the same rate.
        ShadowDisplaySurfaceView.create(surface);
        idle(250);
        assertEquals(22, refreshes());   // one loop still
    }

    private void touch(int action, int x, int y) {
        // Goes through the activity's dispatchTouchEvent, with down and event time 0 and no meta
        // state.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void touchesReachTheEngineAndHoldTheRefreshLoop() {
        ShadowDisplaySurfaceView.create(surface);
        idle(50);
        Rect frame = frame();
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // A down is sent as message 1, at 100 and 200 less the frame's left and top.
        assertEquals("nativeSendMsg(1, " + (100 - frame.left) + ", " + (200 - frame.top) + ", 0, 0)", last("ulook"));
        idle(100);
        long refreshes = refreshes();
        idle(500);
        // While a finger is down the refresh loop holds: 500 ms more add no refresh.
        assertEquals(refreshes, refreshes());
        touch(MotionEvent.ACTION_MOVE, 110, 210);
        List<String> engine = log("ulook");
        assertEquals("nativeSendMsg(2, " + (110 - frame.left) + ", " + (210 - frame.top) + ", 0, 0)", engine.get(engine.size() - 2));
        // A move sends message 2 and then nativeSetParam(257, ...), so the move is the second to
        // last call.
        assertEquals("nativeSetParam(257, 0, 0, 0)", last("ulook"));
        touch(MotionEvent.ACTION_UP, 120, 220);
        engine = log("ulook");
        assertEquals("nativeSendMsg(3, " + (120 - frame.left) + ", " + (220 - frame.top) + ", 0, 0)", engine.get(engine.size() - 2));
        assertEquals("nativeSetParam(257, 0, 0, 0)", last("ulook"));
        idle(5);
        // After an up the loop starts again: one refresh within 5 ms and a second by 20 ms later.
        assertEquals(refreshes + 1, refreshes());
        idle(20);
        assertEquals(refreshes + 2, refreshes());
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_CANCEL, 100, 200);
        idle(25);
        // A cancel releases the loop as an up does: two refreshes in the next 25 ms.
        assertEquals(refreshes + 4, refreshes());
    }

    @Test
    public void keysGoToTheEngineAndFallThrough() {
        // Keys are passed on to the engine but the dispatch reports them unhandled, so the system
        // still sees them; 29 is KEYCODE_A, and the second value is 0 for down and 1 for up.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals("nativeSendKey(29, 0, 0, 0, 0)", last("ulook"));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals("nativeSendKey(29, 1, 0, 0, 0)", last("ulook"));
    }

    @Test
    public void backGoesToTheEngineThenASecondPressEndsTheApp() {
        // A first back press only tells the engine and leaves the app running.
        activity.onBackPressed();
        assertEquals("nativeSetParam(6, 0, 0, null)", last("ulook"));
        // Allows every permission but turns System.exit into an exception that carries the status,
        // so the test sees exit 0 and the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so later tests run without it, whether or not the exit came.
            System.setSecurityManager(null);
        }
        // The engine is destroyed before the app exits.
        assertEquals("nativeDestory(0)", last("ulook"));
    }

    @Test
    public void textEntryShowsTheFieldAndSendsItsText() {
        // Event 7 with the values packed by 16 bits: the expected rectangle takes left 100 from
        // the first value's high half, top 200 below the frame, and width 150 and height 40 from
        // the third value's high and low halves; "djembe" becomes the field's text.
        MainActivity.postEventFromNative(activity.m_pActive, 7, 100 << 16, 200, (150 << 16) | 40, "djembe");
        EditText edit = activity.findViewById(R.id.textEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("djembe", edit.getText().toString());
        assertEquals(new Rect(100, 200 + frame().top, 250, 240 + frame().top),
                new Rect(edit.getLeft(), edit.getTop(), edit.getRight(), edit.getBottom()));
        edit.setText("dununba");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The Done action sends the edited text to the engine as parameter 3, then hides the
        // field.
        assertEquals("nativeSetParam(3, 0, 0, dununba)", last("ulook"));
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }

    /**
     * Builds a login answer, hands it straight to a new WXEntryActivity and checks the entry
     * finishes; idle(0) then runs whatever the answer posted to the main looper before the test
     * asserts.
     */
    private static void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        idle(0);
    }

    @Test
    public void weChatLoginHandsOnlyASuccessfulCodeToTheEngine() {
        // Event 0x10 asks for a WeChat login.
        MainActivity.postEventFromNative(activity.m_pActive, 0x10, 0, 0, 0, null);
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());   // WeChat isn't installed here
        answerLogin(0, "code-1");
        assertEquals("nativeSetParam(16, 0, 0, code-1)", last("ulook"));
        // A nonzero error code (here -2) keeps its code from the engine.
        answerLogin(-2, "code-2");
        assertFalse(log("ulook").contains("nativeSetParam(16, 0, 0, code-2)"));
    }

    @Test
    public void weChatPayAsksNothingWithoutWeChat() {
        // Event 0x11 carries its pay fields as one string split by '|'.
        MainActivity.postEventFromNative(activity.m_pActive, 0x11, 0, 0, 0, "partner|prepay|nonce|1700000000|sign");
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
