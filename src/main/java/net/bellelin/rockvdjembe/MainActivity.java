/*
 * Runs a native engine from the library loaded below on a SurfaceView and passes Android input,
 * window data and WeChat SDK calls between the two. onCreate copies bundled raw resources on first
 * launch, then sets up the surface callback, the hidden edit box, back-key handling and an
 * observer for WeChat login results. When the surface exists, surfaceCreated hands native the
 * surface, the storage path, the size and the display scale, then starts a refresh loop on
 * uiHandler that calls nativeOnFresh. Touch and key events go to native, and native answers
 * through postEventFromNative using the weak-reference handle it was given. m_bTouching is shared
 * by the touch code and the loop and pauses the loop while a finger is down.
 */
package net.bellelin.rockvdjembe;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import net.bellelin.rockvdjembe.wxapi.WeChatLoginResult;

public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private ExecutorService executorService;
    /**
     * Created and registered in onCreate, then used by uiHandler to send login and pay requests.
     */
    private IWXAPI wxAPI;

    /**
     * The same id registers the API and fills appId in every pay request.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static final int PARAM_UNZIP_FILE = 0x20;
    /**
     * These codes are passed as nParam to nativeSetParam, and their meaning is fixed by the native
     * side, so they must match the values there.
     */
    private static final int PARAM_DISPSCALE = 5;
    private static final int PARAM_EDITTEXT = 0x03;
    private static final int PARAM_BACKKEY = 6;
    private static final int PARAM_WX_CODE = 0x10;
    private static final int PARAM_REND_PROC = 0x101;
    /**
     * This is the only native event that postEventFromNative handles directly on the calling
     * thread instead of posting it to uiHandler.
     */
    private static final int MSG_EDITTEXT_EVT = 7;
    /**
     * These are nEvent values for nativeSendMsg, and they are public because MainGLView sends them
     * too.
     */
    public static final int MSG_MS_DOWN = 0x01;     //ms down event
    public static final int MSG_MS_MOVE = 0x02;     //ms move event
    public static final int MSG_MS_UP = 0x03;       //ms up event
    /**
     * uiHandler switches on msg.what alone, so any native event posted with this code also runs a
     * refresh tick.
     */
    private static final int MSG_UPDATE_UI = 0x1001;      //try update ui
    /**
     * These arrive from native through postEventFromNative. For a pay request, obj must be a
     * String.
     */
    private static final int MSG_WX_LOGIN = 0x10;        //weixin login
    private static final int MSG_WX_PAY = 0x11;        //weixin pay

    /**
     * Holds a WeakReference to this activity, typed as Object, and native gets it as the handle it
     * returns to postEventFromNative. Because the reference is weak, native holding it does not
     * keep the activity alive.
     */
    public Object m_pActive = null;
    public Context m_hAppCntx = null;
    
    private SurfaceHolder m_shVideo = null;
    private EditText m_edtView = null;
    /**
     * Set to 1 when the device reports a touchscreen, otherwise 0, and passed to nativeSetView.
     */
    private int m_nDeviceType = 0;
    
    /**
     * Created with no Looper in onCreate, so it runs on the main thread. Every native event except
     * edit text goes through it.
     */
    private uiHandler m_handlerEvent = null;
    /**
     * Both default values are replaced from the visible display frame once a surface exists, and
     * they are subtracted from raw touch coordinates.
     */
    private int m_nTopH = 48;          //top height
    private int m_nLeft = 48;          //left width
    /**
     * Starts at 0, so the first back press is always more than 1000 ms after it and never exits.
     */
    private long m_lExitTime = 0;      //the time of back press
    private boolean m_bTouching = false;    //flag of touching

    private MainGLView glSurfaceView = null;

    static {
        // This runs when the class loads, before onCreate, so the native methods resolve before
        // any of them is called.
        System.loadLibrary("ulook");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_pActive = new WeakReference<MainActivity>(this);
        m_hAppCntx = this.getApplicationContext();

		if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) 
			m_nDeviceType = 1;
		else
			m_nDeviceType = 0;

		setContentView(R.layout.activity_main);
		// initView looks views up by id, so it must run after setContentView.
		initView();
		
		// surfaceCreated reschedules through this handler. Surface callbacks come after onCreate
		// returns, so the handler already exists by then.
		m_handlerEvent = new uiHandler();
		
        wxAPI = WXAPIFactory.createWXAPI(this, APP_ID);
        wxAPI.registerApp(APP_ID);
		
		// observer the wechat login
        MainApp app = (MainApp)getApplication();
        // Bound to this activity's lifecycle. LiveData gives a new observer the latest stored
        // value once it becomes active, so a result set earlier reaches native again after the
        // activity is recreated.
        app.getWechatLoginResult().observe(this, new Observer<WeChatLoginResult>() {
            @Override
            public void onChanged(WeChatLoginResult result) {
                if (result != null) {
                    // Only a successful result forwards its code to native. A null result or a
                    // nonzero errCode is ignored.
                    if (result.errCode == 0) {
						nativeSetParam(PARAM_WX_CODE, 0, 0, result.code);
                    }
                }
            }
        });
    }

    /**
     * surfaceDestroyed calls this with nulls and zeros to detach the view from native.
     */
    public native int nativeSetView(Object mainObj, Object mainView, Object spView, String fileDir, int width, int height, int deviceType);
    public native int nativeSendKey(int keyCode, int nAction, long lDown, int nRepeatCount, int nShift);
    public native int nativeSendMsg(int nEvent, int x, int y, int nKey, int nTouch);
    public native int nativeSetParam(int nParam, int nValue1, long lValue2, Object object);
    public native int nativeOnFresh(int nShift);
    public native int nativeDestory(int nCode);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
		// Scale is sent as a percentage and truncated, for example density 2.75 gives 275 and
		// 1.333 gives 133.
		nativeSetParam(PARAM_DISPSCALE, (int)(density*100), 0, null);

        Rect rect = new Rect();  
		Window window= getWindow();
		View view = window.getDecorView();  
		// The visible frame's top is the status bar height. onTouchEvent subtracts it, and
		// m_nLeft, from raw touch coordinates.
		view.getWindowVisibleDisplayFrame(rect); 
		m_nTopH = rect.top;    //statusBarHeight
		m_nLeft = rect.left;	
		

		// Native gets the external storage root with a trailing slash as its file directory.
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		strDir += "/";
		
		Rect surfaceFrame = m_shVideo.getSurfaceFrame();
		int width = surfaceFrame.width();
		int height = surfaceFrame.height();
		// The same Surface is passed as both mainView and spView, and the size comes from the
		// holder's frame.
		nativeSetView(m_pActive, m_shVideo.getSurface(), m_shVideo.getSurface(), strDir, width, height, m_nDeviceType);

		// Clearing this flag lets the refresh loop reschedule itself even if a touch ended while
		// no surface existed.
		m_bTouching = false;
        // Starts the refresh loop; uiHandler keeps rescheduling it every 20 ms while no finger is
        // down. A loop left from an earlier surface is dropped first, so only one runs.
        m_handlerEvent.removeMessages(MSG_UPDATE_UI);
        m_handlerEvent.sendEmptyMessageDelayed(MSG_UPDATE_UI,50);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		nativeSetView(null, null, null, null, 0, 0, 0);
    }

    /**
     * MainGLRend posts this to the UI thread once its GL surface exists. It does the same setup as
     * surfaceCreated but passes null surfaces and the GL view's width and height.
     */
    public void onCreateView(int width, int height) {
        // Now that openGL is ready, initialize any rendering/audio/etc. variables here
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        nativeSetParam(PARAM_DISPSCALE, (int) (density * 100), 0, null);

        Rect rect = new Rect();
        Window window = getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        m_nTopH = rect.top;    // statusBarHeight
        m_nLeft = rect.left;

        String strDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        strDir += "/";

        nativeSetView(m_pActive, null, null,
                strDir, width, height, m_nDeviceType);
        m_handlerEvent.removeMessages(MSG_UPDATE_UI);
        m_handlerEvent.sendEmptyMessageDelayed(MSG_UPDATE_UI, 50);
    }
    
    /**
     * Java调用 C ，C调用 Java 方法
     */
    public static void postEventFromNative(Object weak_this,
										   int msg, int ext1, int ext2, int ext3, Object obj) {
		// weak_this is the m_pActive handle. The method returns quietly once the activity has been
		// collected.
		MainActivity activity = (MainActivity) ((WeakReference) weak_this).get();
		if (activity == null)
			return;

		// Every code except edit text becomes a uiHandler message with what=msg, arg1=ext1,
		// arg2=ext2 and obj, so ext3 is dropped on that path.
		if (msg == MSG_EDITTEXT_EVT)
			activity.handleEditText(msg, ext1, ext2, ext3, obj);
		else                                
            activity.m_handlerEvent.obtainMessage(msg, ext1, ext2, obj).sendToTarget();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Native returns 1 to consume the key, and any other value falls back to the default
		// handling. The shift argument is always 0.
		int nRet = nativeSendKey(keyCode, event.getAction(), event.getDownTime(), event.getRepeatCount(), 0);
		if (nRet == 1)
			return true;
        return super.onKeyDown(keyCode, event);  
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {    
		// Key-up uses the same rule as onKeyDown: only a return of 1 from native consumes the
		// event.
		int nRet = nativeSendKey(keyCode, event.getAction(), event.getDownTime(), event.getRepeatCount(), 0);
		if (nRet == 1)
			return true;
		
        return super.onKeyUp(keyCode, event);  
    }
   
    @Override  
    public boolean onKeyLongPress (int keyCode, KeyEvent event){
        // Returning false leaves long presses unhandled here.
        return false;
    }

    @Override
    public boolean onKeyMultiple (int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }  
  
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Raw screen coordinates are shifted into surface space, for example rawY 500 with a
		// status bar top of 72 gives y 428.
		int x = (int)event.getRawX() - m_nLeft;
		int y = (int)event.getRawY() - m_nTopH;

		// getAction is compared without masking, so secondary-pointer actions match no case and go
		// to super.
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				nativeSendMsg(MSG_MS_DOWN, x, y, 0 ,0);
                // While touching, the refresh loop stops rescheduling itself; the up (or cancel)
                // event below restarts it after 5 ms.
                m_bTouching = true;
				// Returning true on down keeps the move and up events coming to this method.
				return true;
			case MotionEvent.ACTION_MOVE:
				nativeSendMsg(MSG_MS_MOVE, x, y, 0 ,0);
				nativeSetParam(PARAM_REND_PROC, 0, 0, 0);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				nativeSendMsg(MSG_MS_UP, x, y, 0 ,0);
				nativeSetParam(PARAM_REND_PROC, 0, 0, 0);
                m_bTouching = false;
                m_handlerEvent.removeMessages(MSG_UPDATE_UI);
                m_handlerEvent.sendEmptyMessageDelayed(MSG_UPDATE_UI,5);
				// After up or cancel the result still comes from super.onTouchEvent.
				break;
		}
		
        return super.onTouchEvent(event);
    }

    private void initView() {
        // The res directory acts as a marker. While it exists nothing is copied, and when it is
        // missing every resource is copied again, though files that already exist are skipped.
        String strResPath = getFilesDir().getPath() + "/res";
        File file = new File(strResPath);
		if (!file.exists()) {
			// The font goes to res, and saving it creates the marker directory.
			saveResFile(R.raw.hanzi, "hanzi.ttf", false);

            // These two arrays run in parallel, and the loop indexes arrFiles by arrIds.length, so
            // they must keep the same length and order.
            int[] arrIds = new int[]{R.raw.view, R.raw.home, R.raw.book, R.raw.json, R.raw.images, R.raw.qupu, R.raw.qupu2607};
            String[] arrFiles = new String[]{"view.zip", "home.zip", "book.zip", "json.zip", "images.zip", "qupu.zip", "qupu2607.zip"};
            for (int i=0; i<arrIds.length; i++) {
                saveResFile(arrIds[i], arrFiles[i], true);
            }
		}

        SurfaceView surfaceView = findViewById(R.id.svVideo);
        m_shVideo = surfaceView.getHolder();
        // Registering this callback is what leads to surfaceCreated.
        m_shVideo.addCallback(this);
        
		m_edtView = findViewById(R.id.textEdit);
		m_edtView.setVisibility(View.INVISIBLE);
		m_edtView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Any of these IME actions, or Enter, commits the text through the x==0 &&
					// y==0 path of handleEditText.
					if (actionId == EditorInfo.IME_ACTION_DONE ||
						actionId == EditorInfo.IME_ACTION_SEND ||
						actionId == EditorInfo.IME_ACTION_SEARCH ||
						actionId == EditorInfo.IME_ACTION_GO ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							handleEditText(0, 0, 0, 0, null);
							return true;
					}
					return false;
				}
			});

        // call back key
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A second press within 1000 ms destroys native and exits. Presses at 10000 and
                // 10600 exit, but presses at 10000 and 11200 both go to native, and the second
                // restarts the timer.
                if ((System.currentTimeMillis() - m_lExitTime) > 1000) {
                    m_lExitTime = System.currentTimeMillis();
                    nativeSetParam(PARAM_BACKKEY, 0, 0 ,null);
                } else {
                    nativeDestory(0);
                    System.exit(0);
                }
            }
        };
        // Registered with this activity as the lifecycle owner, so the callback is only active
        // while the activity is started.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    
    /**
     * Has two modes. x==0 && y==0 commits the text to native and hides the box. Any other values
     * place and show it, with x's high 16 bits as left, y's low 16 bits plus the status bar top as
     * top, and nType packing width in the high half and height in the low half. For example
     * x=0x00640000 gives left 100, and nType=0x012C0050 gives width 300 and height 80.
     */
    private void handleEditText(int event, int x, int y, int nType, Object obj) {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm == null)
    		return;
    					
		if (x == 0 && y == 0) {
			String strValue = m_edtView.getText().toString();
			nativeSetParam(PARAM_EDITTEXT, 0, 0, strValue);

			m_edtView.setVisibility(View.INVISIBLE);
    		imm.hideSoftInputFromWindow(m_edtView.getWindowToken(), 0);	
			return;
		}

        Rect rect = new Rect();  
		Window window= getWindow();
		View view = window.getDecorView();  
		view.getWindowVisibleDisplayFrame(rect);  
		int nLeft = x >> 16;
		int nTop = (y & 0xFFFF) + rect.top;
		m_edtView.setLeft(nLeft);
		m_edtView.setRight(nLeft + (nType >> 16));
		m_edtView.setTop(nTop);
		m_edtView.setBottom(nTop + (nType & 0xFFFF));

		// A null obj keeps whatever text the box already held.
		if (obj != null) {
			String strValue = (String)obj;
			m_edtView.setText(strValue);
		}				
		m_edtView.setVisibility(View.VISIBLE);
		// showSoftInput works only on a focused view, so focus comes first.
		m_edtView.requestFocus();
		imm.showSoftInput(m_edtView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Copies a raw resource into files/down when bDown is true, otherwise files/res. An existing
     * file is never overwritten. An I/O failure removes the partial file and the res marker, so
     * the next launch copies again.
     */
    public void saveResFile(int nResId, String strFileName, Boolean bDown) {
        // get file path
        String path;
        if (bDown)
            path = getFilesDir().getPath() + "/down";
        else
            path = getFilesDir().getPath() + "/res";

        File file = new File(path);
        if (!file.exists()) {
            // Only one directory level is created, which is enough because the files directory
            // already exists.
            file.mkdir();
        }
        File resourceFile = new File(path, strFileName);
        if (!resourceFile.exists()) {
            // Try-with-resources closes both streams before the catch block runs, so the partial
            // file is closed when it is deleted.
            try (InputStream isResource = getResources().openRawResource(nResId);
                 FileOutputStream fosResource = new FileOutputStream(resourceFile)) {
                // The whole resource is read into memory before the single write, so the target
                // gets bytes only after the read finished.
                byte[] buffer = new byte[10];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = -1;
                while((len = isResource.read(buffer)) != -1){
                    baos.write(buffer, 0, len);
                }
                fosResource.write(baos.toByteArray());
                baos.close();
                fosResource.flush();
            } catch (Exception e) {
                resourceFile.delete();
                File fileRes = new File(getFilesDir().getPath() + "/res");
                File[] arrCopied = fileRes.listFiles();
                // File.delete only removes an empty directory, so the copied files are deleted
                // before the res directory itself.
                for (int i = 0; arrCopied != null && i < arrCopied.length; i++)  arrCopied[i].delete();
                fileRes.delete();
            }
        }
    }
    
    /**
     * As an inner class it reaches the activity's fields and native methods, and it runs every
     * message on the main thread.
     */
    class uiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int nRet = 0;
			
			switch (msg.what) {
				case MSG_UPDATE_UI:
					nRet = nativeOnFresh(0);
                    // A negative result from nativeOnFresh ends the process. Otherwise the loop
                    // reschedules itself every 20 ms unless a finger is down.
                    if (nRet < 0) {
                        nativeDestory(0);
						System.exit(0);
                    } else if (!m_bTouching) {
                        m_handlerEvent.sendEmptyMessageDelayed(MSG_UPDATE_UI, 20);
                    }
                    break;
                case MSG_WX_LOGIN:
                    // Nothing is sent when WeChat is not installed. A login outcome comes back
                    // through MainApp's LiveData observed in onCreate.
                    if (wxAPI.isWXAppInstalled()) {
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_login";
                        wxAPI.sendReq(req);
                    }
                    break;
                case MSG_WX_PAY:
                    if (wxAPI.isWXAppInstalled()) {
                        String strPay = (String) msg.obj;
						// partnerId + "|" + prepayId + "|" + nonceStr + "|" + timeStamp + "|" + sign
                        String[] arrPay = strPay.split("\\|");
                        PayReq payReq = new PayReq();
                        payReq.appId = APP_ID; // 替换为你的微信开放平台注册的AppId
                        payReq.partnerId = arrPay[0]; // 商家ID
                        payReq.prepayId = arrPay[1]; // 交易单号
                        payReq.nonceStr = arrPay[2]; // 随机字符串
                        payReq.timeStamp = arrPay[3]; // 时间戳
                        payReq.sign = arrPay[4]; // 签名
                        payReq.packageValue = "Sign=WXPay";
                        wxAPI.sendReq(payReq);
                    }
                    break;
				}
		}
    };
}
