/*
 * Streams a media file described by a downloaded text file of [Section] headers and name=value
 * lines, with a web page, a scrolling music score and timed picture and text overlays layered over
 * the video. onCreate downloads that file. The result comes back to uiHandler's MSG_DOWNLOADED
 * branch, keyed by the same type numbers 1, 3 and 4 that DownLoadFile callers pass. ParseRockFile
 * fills m_jsnConfig and posts MSG_INIT_PLAYER, which opens the media in the native player and
 * loads the web views. Player events arrive in onEvent, and a 100 ms timer drives the position
 * display, the overlays and the auto-hiding of the controls through the same handler.
 */
package net.bellelin.rockvdjembe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.qplayer.mediaEngine.BasePlayer;
import com.qiniu.qplayer.mediaEngine.MediaPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.bellelin.rockvdjembe.util.BaseConfig;
import net.bellelin.rockvdjembe.util.DownloadTask;

public class PlayerActivity extends Activity implements View.OnClickListener ,SurfaceHolder.Callback,BasePlayer.onEventListener
{
	private Context 	 	m_Context  = null;				// 应用上下文
	private SurfaceView     m_svVideo  = null;				// 视频显示控件
	private SurfaceHolder 	m_shVideo  = null; 				// SurfaceView的控制句柄
	private RelativeLayout  m_layVideo = null;				// SurfaceView的布局控件
	private ImageView		m_vwPicture= null;				// 图片显示组件
	private TextView		m_vwText   = null;				// 文本显示组件
	private BellelinWebView	m_webAudio = null;				// 网页背景控制
	private WebView         m_webView  = null;				// 用于显示网页
	private ScrollImageView m_vwMscScr = null;				// 显示翻页乐谱
	private RelativeLayout  m_layButtons = null;			// 按钮控件的布局
	private ImageButton	    m_btnTrack1	   = null;			// 音轨１控件
	private ImageButton	    m_btnTrack2	   = null;			// 音轨２控件
	private ImageButton	    m_btnTrack3    = null;			// 音轨３控件
	private ImageButton	    m_btnTrack4    = null;			// 音轨４控件
	private ImageButton	    m_btnTrack5    = null;			// 音轨５控件
	private ImageButton	    m_btnSpeed     = null;			// 速度控制
	private ImageButton		m_btnLoop      = null;	    	// 循环控制
	private ImageButton		m_btnFull      = null;	    	// 全屏控制
	private ImageButton		m_btnPlay      = null;	    	// 播放控制
	private StrokeTextView  m_txtPos  = null;				// 当前位置的时间显示
	private StrokeTextView  m_txtDur  = null;				// 总长度的时间显示
	private SeekBar 		m_sbPos   = null;				// 播放位置的控制
	private MediaPlayer 	m_Player  = null; 				// 媒体播放控制
	/**
	 * Created once by showControls and then kept running, posting MSG_TIMER_SHOW every 100 ms
	 * until onDestroy cancels it.
	 */
	private Timer			m_tmPlay  = null;
	private TimerTask	    m_ttPlay  = null;	
	/**
	 * Time of the last user interaction; the timer tick hides the controls once this is 10 or more
	 * seconds old.
	 */
	private Date			m_dateShowTime = null;
	/**
	 * Every cross-thread UI update goes through this handler: timer ticks, download results and
	 * the delayed messages posted from onEvent.
	 */
	private uiHandler		m_handlerEvent = null;
	// RkvFile
	private JSONObject      m_jsnConfig    = null;			// 整个 R K V 文件的内容
	/**
	 * The [MediaFile] section; after a parse it is never null, because a file without that section
	 * gets an empty object in its place.
	 */
	private JSONObject		m_jsnMediaFile = null;
	private JSONObject		m_jsnMusicScore= null;			// MusicScore 的内容
	private JSONObject      m_jsnWebView   = null;			// WebView的Config
	private String			m_strRkvFile   = null;			// 已经打开过的 RKV 文件
	private String         	m_strMP4File   = null;	    	// 已经打开过的 文件
	/**
	 * An empty string means no overlay picture is current; it is compared case-insensitively with
	 * each Picture section's PicFile.
	 */
	private String		    m_strPicURL    = "";			// 当前显示的图片一个URL
	/**
	 * Background page URL for audio-only playback; while it is set, the full-screen button does
	 * nothing.
	 */
	private String			m_strAbgURL    = null;
	/**
	 * 0 means normal speed and 1 means slow; slow mode also keeps the play volume at 0.
	 */
	private int				m_nSpeed 	   = 0;
	/**
	 * Values of 0 or less mean audio mode: no video surface, and the m_webAudio page is shown
	 * instead.
	 */
	private int				m_nShowVideo   = 1;				// 是否显示Video,默认显示video
	private int				m_nDuration		= 0;			// 播放的总长度，单位(毫秒)
	private int				m_nTrackNum    = 0;			// 当前播放音轨的数量
	/**
	 * Mirrors the player's state, and is set only by the started and paused events in onEvent.
	 */
	private boolean			m_bPlaying     = false;
	private boolean       	m_bLoop        = true;
	/**
	 * Set when playback completes and consumed by the next 0x16000005 or 0x16000006 event, which
	 * pauses there if looping is off.
	 */
	private boolean			m_bComplete    = false;
	/**
	 * True while the music score picture downloads; it keeps the wait dialog up and pauses
	 * playback when the video size arrives.
	 */
	private boolean			m_bWaitPic     = false;
	/**
	 * Reset to true by each parse; the first open starts muted and is paused once by
	 * MSG_CHECK_FIRST.
	 */
	private boolean			m_bFirstOpen	= true;

	/**
	 * Portrait height of the video layout, captured on the first configuration change so it can be
	 * restored when leaving landscape.
	 */
	private int				m_nLayHeight   = 0;
	/**
	 * Pixel cap on the portrait video height, computed from Video_MaxH as a percentage of the
	 * screen height; 0 means no cap.
	 */
	private int				m_nMaxHeight   = 0;
	private int             m_nViewHeight  = 0;
	private ProgressDialog  m_dlgWait   = null;
	/**
	 * These three arrays run in parallel by track index 0–4; updateTrackButton can replace the
	 * drawables in the last two from the parsed file.
	 */
	private int []    m_nTrackID    ={R.id.btnTrack1,R.id.btnTrack2,R.id.btnTrack3,R.id.btnTrack4,R.id.btnTrack5};
	private int[]	m_nTrackDraw0  = { R.drawable.btn_audio_1,R.drawable.btn_audio_2,R.drawable.btn_audio_3,R.drawable.btn_audio_4,R.drawable.btn_audio_5 };
	private int[]	m_nTrackDraw1  = { R.drawable.btn_audio_1s,R.drawable.btn_audio_2s,R.drawable.btn_audio_3s,R.drawable.btn_audio_4s,R.drawable.btn_audio_5s };

	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		m_Context  = this;
		m_jsnConfig = new JSONObject();
		
		// Keep the screen always on
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// SetupButtonEvent creates m_handlerEvent, so it must run before DownLoadFile below hands
		// the handler to the download task.
		SetupVideoView();
		SetupWebView();
		SetupButtonEvent();

		// An intent with data opens that file; otherwise a fixed default file is downloaded.
		Uri  uData = this.getIntent().getData();
		if(uData != null) 	m_strRkvFile = uData.toString();
		else  			   	m_strRkvFile = "http://media.example/rkv/demo.rkv";
		
		// 下载Rkv文件
		DownLoadFile(m_strRkvFile, 1);
	}
	
	// Event from the MediaPlayer
	@Override public int onEvent(int nID, int nArg1, int nArg2, Object obj) 
	{
		// After Close the player is null, so events that arrive late are ignored.
		if ( m_Player == null)	return 0;

		// On open the wait dialog stays up while the score picture is still loading. The first
		// open plays at volume 0; buffering then posts MSG_CHECK_FIRST, which pauses it after 300
		// ms.
		if ( nID == 0x16000001 ) {			// opened
			if ( !m_bWaitPic )	showWaitDialog(false);			
			// 0x101: play volume
			if ( m_bFirstOpen )	m_Player.SetParam(0x101, 0, null);
			else				m_Player.SetParam(0x101, 100, null);
			m_Player.Play();
			// Set the Audio Button
			updateAudioButtons();
		}
		if ( nID == 0x16000002 ) {			// open failed
			Toast.makeText(this, "打开文件失败了！", Toast.LENGTH_SHORT).show();
			showWaitDialog(false);
		}
		else if (nID == 0x16000009) {		// duration known
			// Duration is formatted as minutes and seconds; for example, 125000 ms gives "02:05".
			m_nDuration = (int)m_Player.GetDuration();
			String strDur = String.format("%02d:%02d",m_nDuration/60000,(m_nDuration%60000)/1000);
			m_txtDur.setText(strDur);
		}
		else if (nID == 0x15200003) {		// video size
			// In audio mode the surface is sized from the configured height instead, so video
			// dimensions are ignored here.
			if ( m_nShowVideo > 0 )	{
				UpdateSurfaceViewPos(nArg1, nArg2);
			}		
			
			if ( m_bWaitPic )		m_Player.Pause(); 		
			// Show the controls a second later
			m_handlerEvent.sendEmptyMessageDelayed(uiHandler.MSG_SHOW_CONTROLS,1000);
		}
		else if (nID == 0x16000007) {		// play complete
			// Rewinding to 0 is what makes looping work; the branch below pauses after the rewind
			// only when looping is off.
			m_bComplete = true;
			m_Player.SetPos(0);
		}
		else if ((nID == 0x16000005) || (nID == 0x16000006)) {
			if ( !m_bLoop && m_bComplete )	m_Player.Pause();		
			m_bComplete = false;
		}
		else if ( nID == 0x1600000C ) {		// started
			m_bPlaying = true;
			m_btnPlay.setBackgroundResource(R.drawable.btn_pause);
			if (m_vwMscScr != null)    m_vwMscScr.setStatus(m_bPlaying);
		}
		else if ( nID == 0x1600000D ) {		// paused
			m_bPlaying = false;
			m_btnPlay.setBackgroundResource(R.drawable.btn_play);
			if (m_vwMscScr != null)    m_vwMscScr.setStatus(m_bPlaying);
		}	
		else if ( nID == 0x1600000D ) {
			if (m_vwMscScr != null)    m_vwMscScr.setStatus(false);
		}
		else if ( nID == 0x15200001 ) {		// buffering started
			// Delayed by 300 ms so that the muted first playback actually starts before
			// MSG_CHECK_FIRST pauses it.
			m_handlerEvent.sendEmptyMessageDelayed(uiHandler.MSG_CHECK_FIRST,300);
		}
		return 0;
	}
	/**
	 * Raw data callbacks from the player are not used.
	 */
	@Override public int OnRevData(byte[] pbyData, int nLen, int nFlag) 
	{
		return 0;
	}

	@Override protected void onPause() {
		super.onPause();
		// Playback is paused when the activity leaves the foreground; onResume only shows the
		// controls and does not restart playback.
		if (m_Player != null) m_Player.Pause();			
		
	}

	@Override protected void onResume() {
		super.onResume();
		if (m_Player != null) showControls(); 
	}

	// SurfaceHolder.Callback implements
	@Override
	public void surfaceChanged(SurfaceHolder holder,int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface is attached only in video mode; OpenMediaFile sets the view again on every
		// open.
		if (m_Player != null) {
			if ( m_nShowVideo > 0 )	m_Player.SetView(holder.getSurface());
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	   if (m_Player != null) m_Player.SetView(null);
	}

	// Monitor orientation changed
	@Override public void onConfigurationChanged(Configuration newConfig) {
		// The branch is chosen by the orientation this activity last requested through the
		// full-screen button, not by newConfig. Landscape stretches the video and button layers to
		// the whole screen and hides the web page and the score; portrait restores the saved
		// height.
		super.onConfigurationChanged(newConfig);

		RelativeLayout.LayoutParams lpLayout = (RelativeLayout.LayoutParams)m_layVideo.getLayoutParams();
		DisplayMetrics dm     = getResources().getDisplayMetrics();
		
		if ( m_nLayHeight == 0) m_nLayHeight = lpLayout.height;
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			lpLayout.height = dm.heightPixels;
			lpLayout.width  = dm.widthPixels;
			m_layVideo.setLayoutParams(lpLayout);
			m_layButtons.setLayoutParams(lpLayout);	
			m_webView.setVisibility(View.INVISIBLE);
			m_vwMscScr.setVisibility(View.INVISIBLE);
			m_btnFull.setBackgroundResource(R.drawable.btn_video_nofull);
		}
		else {
			lpLayout.height = m_nLayHeight;
			lpLayout.width  = dm.widthPixels;
			m_layVideo.setLayoutParams(lpLayout);
			m_layButtons.setLayoutParams(lpLayout);	
			if ( m_jsnWebView != null )		m_webView.setVisibility(View.VISIBLE);
			if ( m_jsnMusicScore != null )	m_vwMscScr.setVisibility(View.VISIBLE);
			m_btnFull.setBackgroundResource(R.drawable.btn_video_full);
		}
		
		// Update the video view layout
		if ( m_Player != null ) {
			int nW = m_Player.GetVideoWidth();
			int nH = m_Player.GetVideoHeight();
			// Audio mode has no video size, so the target box is the whole screen in landscape. In
			// portrait it is the configured view height, then the max height, then 600. For
			// example, with Video_MaxH 40 on a 2000 px screen and no View_Height, nH is 800.
			if ( m_nShowVideo <= 0 ) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					nW  = dm.widthPixels; 
					nH  = dm.heightPixels;
				}
				else {
					nW  = dm.widthPixels; 
					nH  = m_nViewHeight;
					if ( nH == 0 && m_nMaxHeight > 0)	nH = m_nMaxHeight;
					if ( nH == 0 )	nH = 600;	// 如果为固定值，最后是600
				}
			}
			UpdateSurfaceViewPos(nW,nH);
		}
	}

	// Monitor Touch Event
	@Override public boolean onTouchEvent(MotionEvent event) 
	{
		// Every touch restarts the 10-second auto-hide clock.
		int nAction = event.getAction();

		if ( m_dateShowTime != null )	m_dateShowTime = null;
		m_dateShowTime = new Date(System.currentTimeMillis());

		switch (nAction) 
		{
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		// A tap toggles the controls, but when no media file was configured it always hides them.
		// ACTION_UP then falls through to the default handling.
		case MotionEvent.ACTION_UP:
			// 点击时隐藏或显示控制栏
			if ( m_layButtons.getVisibility() == View.VISIBLE || m_strMP4File == null )
				hideControls();			
			else
				showControls();
		}
		return super.onTouchEvent(event);
	}

	// 按键按下事件
	@Override public void onClick(View v) 
	{
		int vID = v.getId();

		switch ( vID )
		{
		case R.id.btnFull:
			// In audio-background mode the orientation is never toggled.
			if ( m_strAbgURL != null )	return;
			if ( getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
			break;
		case R.id.btnLoop:
			m_bLoop  = !m_bLoop;
			if ( m_bLoop == false ) 
				m_btnLoop.setBackgroundResource(R.drawable.btn_play_loop);
			else
				m_btnLoop.setBackgroundResource(R.drawable.btn_play_noloop);			
			break;
		case R.id.btnSpeed:
			// 切换为低速播放
			if ( m_nSpeed == 0 ) { 
				m_nSpeed = 1;
				m_btnSpeed.setBackgroundResource(R.drawable.btn_play_noslow);
				if ( m_Player != null ) {
					m_Player.SetParam(0x101, 0, null);
					// 0x11000002: audio mix mode
					m_Player.SetParam(0x11000002, 0x10002, null);
				}
			}
			else { // 切换为正常速度播放
				m_nSpeed = 0; 
				m_btnSpeed.setBackgroundResource(R.drawable.btn_play_slow);
				if ( m_Player != null ) {
					m_Player.SetParam(0x101, 100, null);
					m_Player.SetParam(0x11000002, 0x10001, null);
				}
			}
			break;
		case R.id.btnTrack1:
		case R.id.btnTrack2:
		case R.id.btnTrack3:
		case R.id.btnTrack4:
		case R.id.btnTrack5:
			// Reset all track buttons
				for (int i=0;i<5;i++) {
		    		findViewById(m_nTrackID[i]).setBackgroundResource(m_nTrackDraw0[i]);
		    	}
				int nIndex = getTrackIndex(vID);
				v.setBackgroundResource(m_nTrackDraw1[nIndex]);
				// Set To External Audio				
				if ( m_Player != null ) {
					// The track index 0–4 goes to the player as parameter 0x11000008.
					m_Player.SetParam(0x11000008, nIndex, null);
				}
			break;
		case R.id.btnPlay:
			if ( m_Player != null ) {
				if ( m_bPlaying == true )	m_Player.Pause();
				else {
					// Volume is restored only at normal speed, so resuming in slow mode stays at
					// volume 0.
					if ( m_nSpeed == 0 )	m_Player.SetParam(0x101,100,null);
					m_Player.Play();
				}
			}
			break;
		}
	}

	// SetupButtonEvent 
	protected void SetupButtonEvent()
	{
		m_handlerEvent = new uiHandler();
		m_sbPos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is a percentage, so the position is progress times one hundredth of the
				// duration. For example, 50 × (200000/100) gives 100000 ms. With integer division,
				// any duration under 100 ms seeks to 0.
				int nPos = seekBar.getProgress()*(m_nDuration/100);
				if ( m_Player != null ) m_Player.SetPos(nPos);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				// Dragging the seek bar restarts the auto-hide clock, so the controls stay visible
				// while seeking.
				if ( m_dateShowTime != null )	m_dateShowTime = null;
				m_dateShowTime = new Date(System.currentTimeMillis());	
			}
			@Override public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	// SetupVideoView 
	protected void SetupVideoView()
	{
 	    // Looks up the video, overlay and control views and routes every button to onClick.
 	    // Registering this activity as the surface callback lets the player be attached when the
 	    // surface appears.
 	    m_layVideo = findViewById(R.id.layVideo);
		m_svVideo = findViewById(R.id.svVideo);
		m_shVideo = m_svVideo.getHolder(); 									// 得到显示图像的表面对象
		m_shVideo.addCallback(this); 									    // 设置显示图像的表面对象的回调方法 
		m_vwPicture = findViewById(R.id.vwImage);
		m_vwText   = findViewById(R.id.txtView);	
		m_vwPicture.setVisibility(View.INVISIBLE);
		
		m_layButtons = findViewById(R.id.layButtons);
		m_btnTrack1 = findViewById(R.id.btnTrack1);		
		m_btnTrack2 = findViewById(R.id.btnTrack2);		
		m_btnTrack3 = findViewById(R.id.btnTrack3);		
		m_btnTrack4 = findViewById(R.id.btnTrack4);
		m_btnTrack5 = findViewById(R.id.btnTrack5);
		m_btnSpeed = findViewById(R.id.btnSpeed);	
		m_btnLoop  = findViewById(R.id.btnLoop);		
		m_btnFull  = findViewById(R.id.btnFull);		
		m_btnPlay  = findViewById(R.id.btnPlay);
		
		m_txtPos 	= findViewById(R.id.txtPos);
		m_txtPos.setText("00:00");
		m_sbPos 	= findViewById(R.id.sbPos);
		m_txtDur    = findViewById(R.id.txtDur);
		m_txtDur.setText("00:00");
		m_txtDur.setVisibility(View.INVISIBLE);
		m_btnTrack1.setOnClickListener(this);	
		m_btnTrack2.setOnClickListener(this);	
		m_btnTrack3.setOnClickListener(this);	
		m_btnTrack4.setOnClickListener(this);	
		m_btnTrack5.setOnClickListener(this);	
		m_btnSpeed.setOnClickListener(this);	
		m_btnLoop.setOnClickListener(this);
		m_btnFull.setOnClickListener(this);
		m_btnPlay.setOnClickListener(this);
	}
	
	// SetupWebView
	protected void SetupWebView()
	{		
		// The score view and both web views start invisible; MSG_INIT_PLAYER shows them only when
		// the parsed file has the matching section or mode.
		m_vwMscScr = findViewById(R.id.picView);
		m_vwMscScr.setVisibility(View.INVISIBLE);
		// WebView
		m_webView  = findViewById(R.id.webView);
		m_webView.setWebViewClient(new MyWebViewClient());
		SetupWebSetting(m_webView);
		m_webView.setVisibility(View.INVISIBLE);  // 默认为不可见
		// WebAudio
		m_webAudio = findViewById(R.id.webAudio);
		SetupWebSetting(m_webAudio);
		m_webAudio.setParentActivity(this);
		m_webAudio.setVisibility(View.INVISIBLE);  
		// WebAudio
		m_webAudio.setWebViewClient(new webAudioViewClient());
	}
	// WebSetting 
	protected void SetupWebSetting(WebView webView)
	{
		 // Both web views get the same settings: JavaScript and DOM storage on, zoom controls
		 // shown, caching disabled and file access turned off.
		 WebSettings webSettings = webView.getSettings();// 获取设置
		 webSettings.setJavaScriptEnabled(true);         // 设置支持 javascript　
		 webSettings.setDomStorageEnabled(true);		 // storage
		 webSettings.setPluginState(WebSettings.PluginState.ON); 
		 webSettings.setUseWideViewPort(true);           // 自适应屏幕
		 webSettings.setLoadWithOverviewMode(true);
		 webSettings.setSupportZoom(true);               // 设置出现放大缩小工具
		 webSettings.setBuiltInZoomControls(true);
		 webSettings.setDisplayZoomControls(true);
		 webSettings.setAppCacheEnabled(false);
		 webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 webSettings.setAllowFileAccess(false);
		 webSettings.setAllowFileAccessFromFileURLs(false);
		 webSettings.setAllowUniversalAccessFromFileURLs(false);
		 webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		 webSettings.setLoadsImagesAutomatically(true);
		 webSettings.setDefaultTextEncodingName("utf-8");
	}
	private void UpdateSurfaceViewPos(int nW, int nH)
	{
		// A zero dimension returns early, which also keeps the divisions below from dividing by
		// zero.
		if ( nW == 0 || nH == 0)		return;
		RelativeLayout.LayoutParams lpSVideo  = (RelativeLayout.LayoutParams)m_svVideo.getLayoutParams();
		RelativeLayout.LayoutParams lpWAudio  = (RelativeLayout.LayoutParams)m_webAudio.getLayoutParams();
		RelativeLayout.LayoutParams lpLVideo  = (RelativeLayout.LayoutParams)m_layVideo.getLayoutParams();
		RelativeLayout.LayoutParams lpButton  = (RelativeLayout.LayoutParams)m_layButtons.getLayoutParams();
		DisplayMetrics dm     = getResources().getDisplayMetrics();

		// The surface is fitted to the screen width with the aspect ratio kept; for example,
		// 1920×1080 video on a 1080 px wide screen gives height 1080 × 1080 / 1920 = 607.
		lpSVideo.width = dm.widthPixels;
		lpSVideo.height= lpSVideo.width * nH / nW;
		if ( getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )	{
			// In portrait a height above the cap shrinks the width to keep the ratio; with cap 500
			// the width becomes 500 × 1920 / 1080 = 888.
			if ( m_nMaxHeight > 0 && lpSVideo.height > m_nMaxHeight ) {
				lpSVideo.height= m_nMaxHeight;
				lpSVideo.width = m_nMaxHeight * nW / nH;
			}
		}	
		if ( lpSVideo.height > dm.heightPixels)	 {
			lpSVideo.height = dm.heightPixels;
			lpSVideo.width = dm.heightPixels * nW / nH;
		}	
		// The container, the audio page and the button layer all take the surface height so they
		// stack over the same area; the overlays are then repositioned to match.
		lpLVideo.width = dm.widthPixels;
		lpLVideo.height= lpSVideo.height;	
		lpWAudio.width = dm.widthPixels;
		lpWAudio.height= lpSVideo.height;	
		lpButton.width  = dm.widthPixels;
		lpButton.height = lpSVideo.height;

		m_layVideo.setLayoutParams(lpLVideo);
		m_svVideo.setLayoutParams(lpSVideo);	
		m_layButtons.setLayoutParams(lpButton);	
		updatePicTextPos();
	}

	private void showControls() 
	{
		m_layButtons.setVisibility(View.VISIBLE);
		if ( m_dateShowTime != null )	m_dateShowTime = null;
		m_dateShowTime = new Date(System.currentTimeMillis());
		// The Timer thread cannot touch views, so the task only posts a message and the handler
		// does the UI work on the main thread.
		if ( m_ttPlay == null ) {
			m_ttPlay = new TimerTask() {			
				@Override public void run() {
					m_handlerEvent.sendEmptyMessage(uiHandler.MSG_TIMER_SHOW);
				}
			};
		}
		// The timer is scheduled only once, so later calls just show the layer and restart the
		// clock. The first tick comes after 1 s, then one every 100 ms.
		if ( m_tmPlay == null ) {
			m_tmPlay = new Timer();
			m_tmPlay.schedule(m_ttPlay, 1000, 100);
		}
	}

	private void hideControls() 
	{
		m_layButtons.setVisibility(View.INVISIBLE);
	}	
	private void updateAudioButtons()
	{
		// Asks the player for its track count through parameter 0x11000007. All five buttons are
		// hidden, then the first min(count, 5) are shown; for example, 3 tracks shows buttons 1–3,
		// and button 1 is highlighted as the default.
		if ( m_Player == null )		return;
		// Get audio track number
		m_nTrackNum = m_Player.GetParam(0x11000007,0,null);
    	for (int i=0;i<5;i++) {
    		findViewById(m_nTrackID[i]).setBackgroundResource(m_nTrackDraw0[i]);
    		findViewById(m_nTrackID[i]).setVisibility(View.INVISIBLE);
    	}	
    	for (int i=0;i<m_nTrackNum && i<5;i++) {
    		findViewById(m_nTrackID[i]).setVisibility(View.VISIBLE);
    	}
    	m_btnTrack1.setBackgroundResource(m_nTrackDraw1[0]);
	}

	// 关闭退出时调用
	@Override protected void onDestroy() 
	{
		// The player is released before the timer stops; a tick that is still queued sees a null
		// player and reads position 0.
		Close();
		if ( m_tmPlay != null )	m_tmPlay.cancel();		// stays set: a late showControls schedules nothing
		
		if ( m_dlgWait != null ) {
			m_dlgWait.cancel();
			m_dlgWait = null;
		}
		
		if ( m_shVideo != null ) {
			m_shVideo.removeCallback(this);
		}
		
		if ( m_webView != null  ) {
			// The web view is blanked, detached from its parent and destroyed, then nulled so it
			// is not used again.
			m_webView.loadDataWithBaseURL(null,"","text/html","utf-8", null);
			m_webView.clearHistory();
			((ViewGroup)m_webView.getParent()).removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
		super.onDestroy();
	}

	private boolean OpenMediaFile(String strPath)
	{
 		// The player is created and initialised once and then reused for later opens; if Init
 		// fails, it is released and the open reports failure.
 		if ( m_Player == null ) {
			m_Player = new MediaPlayer(); 			
			m_Player.SetView(m_svVideo.getHolder().getSurface());			
			int nRet = m_Player.Init(this,0);
			if ( nRet != 0 )	{
				Close();
				return false;
			}
			m_Player.setEventListener(this);	
			String strKey = "YOUR_REGISTRATION_CODE";
			// 0x11000303: player registration code
			m_Player.SetParam(0x11000303,0, strKey);
		}
	
		// Audio mode drops the surface and hides the speed button; video mode reattaches the
		// surface on every open.
		if ( m_nShowVideo == 0 )	{
			m_Player.SetView(null);
			m_btnSpeed.setVisibility(View.INVISIBLE);
		}
		else {
			m_Player.SetView(m_svVideo.getHolder().getSurface());	
			m_btnSpeed.setVisibility(View.VISIBLE);
		}

		// The track count is cleared until the opened event refreshes it through
		// updateAudioButtons.
		m_nTrackNum = 0;
		m_Player.SetParam(0x11000060, 6, null);
		// 0x11000061: cache directory
		m_Player.SetParam(0x11000061, 0, BaseConfig.g_strRootDir);
		int nPreLoadTime = 1200 * 1000;
		m_Player.SetParam(0x11000341, nPreLoadTime , null );
		
		// A failed Open releases the whole player, so the next open creates a fresh one.
		int nRet = m_Player.Open(strPath, 0);
		if ( nRet != 0 ) {			
			Close();
			return false;
		}
		m_vwMscScr.invalidate();
		// The dialog stays up until onEvent sees the open succeed or fail.
		showWaitDialog(true);
		return true;
	}
	
	private void Close()
	{			
		// Safe to call repeatedly: after the first call the player is null and nothing happens.
		if ( m_Player != null ) {
			m_Player.Stop();
			m_Player.Uninit();
			m_Player = null; 
		}
	}
	// DownLoadFile 
	private boolean DownLoadFile(String strFile,int nType)
	{	
		// The download runs asynchronously and the return value is always true; success or failure
		// is reported later as MSG_DOWNLOADED.
		new DownloadTask(this,m_handlerEvent,nType).execute(strFile);
		return true;
	}
	private boolean ParseRockFile(String strFile,int nType)
	{
		// Per-file state is reset first so a newly loaded file does not inherit the previous
		// file's sections or sizes.
		m_jsnMediaFile = null;
		m_jsnMusicScore= null;
		m_strMP4File   = null;
		m_jsnWebView   = null;
		m_strAbgURL    = null;
		m_nShowVideo   = 1;
		m_nViewHeight  = 0;
		m_nMaxHeight   = 0;
		m_bFirstOpen   = true;
		try (FileInputStream fis = new FileInputStream(strFile)) {
			BufferedReader bufr = new BufferedReader(new InputStreamReader(fis));
			String strLine = null;
			String strName = null;
			String strValue= null;
			String strSect = null;
			int    nPos    = 0;
			int nPicNum    = 0;
			int nTxtNum    = 0;
			JSONObject jsnItem=null;
			m_jsnConfig.clear();
			
			while((strLine = bufr.readLine()) != null) 
			{
				// Lines starting with // and lines of two characters or fewer are skipped, and
				// trailing spaces are trimmed.
				if ( strLine.indexOf("//")== 0 )	 continue;
				int nLen = strLine.length();
				if ( nLen <= 2 )	continue;
				while( nLen > 0 && strLine.charAt( nLen - 1 ) == ' ') {
					strLine = strLine.substring(0,nLen - 1);
					nLen--;
				}
				if ( nLen == 0 )	continue;
				// A header starts a new section object. Picture and Text headers are numbered in
				// file order as Picture0, Picture1 and so on, so repeats are kept. Any other
				// repeated name replaces the earlier section, and a header without "]" throws and
				// fails the parse.
				if ( strLine.substring(0,1).compareTo("[") == 0 ) {
					nPos = strLine.indexOf("]");
					strSect = strLine.substring(1,nPos);
					jsnItem = new JSONObject();
					// 图片和Text有排列次序
					if ( strSect.compareToIgnoreCase("Picture") == 0 ) {
						strSect += nPicNum;  nPicNum++;
					}
					else if ( strSect.compareToIgnoreCase("Text") == 0 ) {
						strSect += nTxtNum; nTxtNum++;
					}

					m_jsnConfig.put(strSect,jsnItem);
					continue;
				}
				// Every line of the MusicScore section also goes to the score view, including its
				// name=value lines.
				if ( strSect.compareToIgnoreCase("MusicScore") == 0 )		m_vwMscScr.addItem(strLine);
				// The split is at the first "=", so "a=b=c" stores name "a" with value "b=c". A
				// line with no "=", or one that starts with it, aborts the parse and no player is
				// opened. A key line before any header throws on the null section name and also
				// returns false.
				nPos = strLine.indexOf("=");
				if ( nPos <= 0 )	return false;
				strName = strLine.substring(0,nPos);
				strValue= strLine.substring(nPos+1,strLine.length());
				jsnItem.put(strName, strValue);	
			}
			// Picture count		
			m_jsnConfig.put("pictureNum",nPicNum);
			m_jsnConfig.put("textNum",nTxtNum);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		m_jsnMediaFile = m_jsnConfig.getJSONObject("MediaFile");	
		if ( m_jsnMediaFile == null )	m_jsnMediaFile = new JSONObject();	// no media: read as an empty section
		m_jsnMusicScore= m_jsnConfig.getJSONObject("MusicScore");
		m_strMP4File   = m_jsnMediaFile.getString("MediaFile");
		m_jsnWebView   = m_jsnConfig.getJSONObject("WebView");
		if ( m_jsnWebView != null )		m_strAbgURL = m_jsnWebView.getString("abgURL");
		
		// getIntValue returns 0 for a missing key, so a file without Video_Show plays in audio
		// mode.
		m_nShowVideo   = m_jsnMediaFile.getIntValue("Video_Show");
		DisplayMetrics dm     = getResources().getDisplayMetrics();
		m_nViewHeight  = m_jsnMediaFile.getIntValue("View_Height");
		// View_Height is read in dp and converted to pixels.
		m_nViewHeight  = dp2px(this,m_nViewHeight);
		m_nMaxHeight   = m_jsnMediaFile.getIntValue("Video_MaxH");
		// Video_MaxH is a percentage of the screen height; for example, 40 on a 2000 px screen
		// gives 800 px.
		m_nMaxHeight   = m_nMaxHeight * dm.heightPixels / 100;
		updateTrackButton();
		// Opening is posted to the handler rather than called directly, so it runs on the main
		// thread.
		m_handlerEvent.sendEmptyMessage(uiHandler.MSG_INIT_PLAYER);
		return true;
	}
	
	private void showWaitDialog(boolean bShow)
	{
		// A single dialog is created once and then shown or hidden; hide keeps it for reuse
		// instead of dismissing it.
		if ( bShow ) {			
			if ( m_dlgWait == null ) {
				m_dlgWait = new ProgressDialog(this);
				m_dlgWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_dlgWait.setMessage("wait...");
				m_dlgWait.setIndeterminate(true);
				m_dlgWait.setCancelable(false);
			}
			m_dlgWait.show();		
		}
		else if ( m_dlgWait != null ) {
			m_dlgWait.hide();		
		}
	}
	private void showVideoPicture(int nPlayPos)
	{
		// The first Picture section whose StartTime–EndTime range contains the position wins, with
		// both ends inclusive. For example, 5000–10000 matches position 7500.
		int nPicNum = m_jsnConfig.getIntValue("pictureNum");
		for ( int i = 0; i < nPicNum; i++ ) {
			String strKey = "Picture"+i;
			JSONObject jsnPic = m_jsnConfig.getJSONObject(strKey);
			int nStartTime = jsnPic.getIntValue("StartTime");
			int nEndTime   = jsnPic.getIntValue("EndTime");
			if ( nPlayPos >= nStartTime && nPlayPos <= nEndTime ) {
				String strPic = jsnPic.getString("PicFile");
				// A download is started only when the picture changes; the picture appears later,
				// when the type-4 download result is decoded.
				if ( m_strPicURL.compareToIgnoreCase(strPic) != 0 ) {	// Need to Download And Show
					// 立即下载并显示
					m_strPicURL = strPic;
					DownLoadFile(m_strPicURL,4);
				}
				return;
			}
		}
		// Must hide the picture
		m_strPicURL = "";
		m_vwPicture.setVisibility(View.INVISIBLE);
	}
	private void showVideoText(int nPlayPos)
	{
		// Works like showVideoPicture, except that a change is detected by comparing the displayed
		// text case-insensitively. Size and hex colour are applied only when the section gives
		// them.
		int nTxtNum = m_jsnConfig.getIntValue("textNum");
		for ( int i = 0; i < nTxtNum; i++ ) {
			String strKey = "Text"+i;
			JSONObject jsnText = m_jsnConfig.getJSONObject(strKey);
			int nStartTime = jsnText.getIntValue("StartTime");
			int nEndTime   = jsnText.getIntValue("EndTime");
			if ( nPlayPos >= nStartTime && nPlayPos <= nEndTime ) {
				String strText = jsnText.getString("Content");
				String strView = m_vwText.getText().toString();
				if ( strText.compareToIgnoreCase(strView) != 0 ) {	// Need to Show
					m_vwText.setText(strText);
					Float fSize = jsnText.getFloat("size");
					if ( fSize != null )	m_vwText.setTextSize(fSize);
					String strColor = jsnText.getString("color");
					if ( strColor != null ) {
						// A "#" is prefixed, so the color value is written without one.
						int nColor = Color.parseColor("#"+strColor);
						m_vwText.setTextColor(nColor);
					}
					updatePicTextPos();
					m_vwText.setVisibility(View.VISIBLE);
				}
				return;
			}
		}
		// Must hide the text
		m_vwText.setVisibility(View.INVISIBLE);
	}
	
	// updatePicTextPos: when nothing matches, the last item's position is used
	private void updatePicTextPos()
	{
		JSONObject jsnItem= null;
		// Left, top, width and height are percentages of the video surface, offset by the
		// surface's own position; for example, left 10 on a 1080 px surface gives 108 px plus the
		// surface's left.
		int nPicNum = m_jsnConfig.getIntValue("pictureNum");
		int nLeft=0,nTop=0,nWidth=0,nHeight=0;
		for ( int i = 0; i < nPicNum; i++ ) {
			String strKey = "Picture"+i;
			jsnItem = m_jsnConfig.getJSONObject(strKey);
			String strPic = jsnItem.getString("PicFile");
			if ( m_strPicURL.compareToIgnoreCase(strPic) == 0 )	break;
		}
		if ( jsnItem != null ) {
			nLeft  = jsnItem.getIntValue("left" );  nLeft   = m_svVideo.getWidth() * nLeft / 100;
			nTop   = jsnItem.getIntValue("top"  );  nTop    = m_svVideo.getHeight() * nTop / 100;
			nLeft  += m_svVideo.getLeft();
			nTop   += m_svVideo.getTop();
			nWidth = jsnItem.getIntValue("width");  nWidth  = m_svVideo.getWidth() * nWidth/ 100;
			nHeight= jsnItem.getIntValue("height"); nHeight = m_svVideo.getHeight() * nHeight / 100;
			RelativeLayout.LayoutParams lpVImage  = (RelativeLayout.LayoutParams)m_vwPicture.getLayoutParams();
			lpVImage.leftMargin = nLeft;
			lpVImage.topMargin  = nTop;
			lpVImage.width = nWidth;
			lpVImage.height= nHeight;
			m_vwPicture.setLayoutParams(lpVImage);
		}
		
		jsnItem = null;
		int nTxtNum = m_jsnConfig.getIntValue("textNum");
		for ( int i = 0; i < nTxtNum; i++ ) {
			String strKey = "Text"+i;
			jsnItem = m_jsnConfig.getJSONObject(strKey);
			String strText  = jsnItem.getString("Content");
			String strView  = m_vwText.getText().toString();
			if ( strText.compareToIgnoreCase(strView) == 0)	break;
		}

		if ( jsnItem != null ) {
			nLeft  = jsnItem.getIntValue("left"); nLeft = m_svVideo.getWidth() * nLeft / 100;
			nTop   = jsnItem.getIntValue("top" ); nTop  = m_svVideo.getHeight() * nTop / 100;
			nLeft  += m_svVideo.getLeft();
			nTop   += m_svVideo.getTop();
			RelativeLayout.LayoutParams lpText  = (RelativeLayout.LayoutParams)m_vwText.getLayoutParams();
			lpText.leftMargin = nLeft;
			lpText.topMargin  = nTop;
			// The text box always spans the whole surface size; only its top-left corner comes
			// from the section.
			lpText.width = m_svVideo.getWidth();
			lpText.height= m_svVideo.getHeight();
			m_vwText.setLayoutParams(lpText);
		}
	}
	// Get audio selection
	private int getTrackIndex(int nID)
	{
		// An unrecognised id falls back to index 0.
		int nIndex = 0;
		if ( nID == R.id.btnTrack1 )	nIndex = 0;
		else if ( nID == R.id.btnTrack2 )	nIndex = 1;
		else if ( nID == R.id.btnTrack3 )	nIndex = 2;
		else if ( nID == R.id.btnTrack4 )	nIndex = 3;
		else if ( nID == R.id.btnTrack5 )	nIndex = 4;
		return nIndex;
	}
	private void updateTrackButton()
	{
		if ( m_jsnMediaFile == null )	return;
		int[]	aButtons0  = { R.drawable.btn_audio_1,R.drawable.btn_audio_2,R.drawable.btn_audio_3,R.drawable.btn_audio_4,R.drawable.btn_audio_5,
				   R.drawable.btn_audio_6,R.drawable.btn_audio_7,R.drawable.btn_audio_8,R.drawable.btn_audio_9,R.drawable.btn_audio_10,
				   R.drawable.btn_audio_11,R.drawable.btn_audio_12,R.drawable.btn_audio_13,R.drawable.btn_audio_14,R.drawable.btn_audio_15,
				   R.drawable.btn_audio_16,R.drawable.btn_audio_17,R.drawable.btn_audio_18,R.drawable.btn_audio_19,R.drawable.btn_audio_20	};
		int[]	aButtons1  = { R.drawable.btn_audio_1s,R.drawable.btn_audio_2s,R.drawable.btn_audio_3s,R.drawable.btn_audio_4s,R.drawable.btn_audio_5s,
				   R.drawable.btn_audio_6s,R.drawable.btn_audio_7s,R.drawable.btn_audio_8s,R.drawable.btn_audio_9s,R.drawable.btn_audio_10s,
				   R.drawable.btn_audio_11s,R.drawable.btn_audio_12s,R.drawable.btn_audio_13s,R.drawable.btn_audio_14s,R.drawable.btn_audio_15s,
				   R.drawable.btn_audio_16s,R.drawable.btn_audio_17s,R.drawable.btn_audio_18s,R.drawable.btn_audio_19s,R.drawable.btn_audio_20s };
		// Btn_Track_N picks drawable 1–20 for button N. A missing key reads as 0, becomes -1 and
		// leaves that button's drawable unchanged.
		int nTrack = m_jsnMediaFile.getIntValue("Btn_Track_1") - 1;
		if ( nTrack >= 0 && nTrack < 20 ) {
			m_nTrackDraw0[0] = aButtons0[nTrack]; m_nTrackDraw1[0] = aButtons1[nTrack];
		}		
		nTrack = m_jsnMediaFile.getIntValue("Btn_Track_2") - 1;
		if ( nTrack >= 0 && nTrack < 20 ) {
			m_nTrackDraw0[1] = aButtons0[nTrack]; m_nTrackDraw1[1] = aButtons1[nTrack];
		}		
		nTrack = m_jsnMediaFile.getIntValue("Btn_Track_3") - 1;
		if ( nTrack >= 0 && nTrack < 20 ) {
			m_nTrackDraw0[2] = aButtons0[nTrack]; m_nTrackDraw1[2] = aButtons1[nTrack];
		}		
		nTrack = m_jsnMediaFile.getIntValue("Btn_Track_4") - 1;
		if ( nTrack >= 0 &&  nTrack < 20 ) {
			m_nTrackDraw0[3] = aButtons0[nTrack]; m_nTrackDraw1[3] = aButtons1[nTrack];
		}		
		nTrack = m_jsnMediaFile.getIntValue("Btn_Track_5") - 1;
		if ( nTrack >= 0 && nTrack < 20 ) {
			m_nTrackDraw0[4] = aButtons0[nTrack]; m_nTrackDraw1[4] = aButtons1[nTrack];
		}	
	}
	private int dp2px(Context context, float dpValue) 
	{
	     final float scale = context.getResources().getDisplayMetrics().density;
	     // Adding 0.5 rounds to the nearest pixel; at density 2.0, 100.3 dp gives 200.6 + 0.5 =
	     // 201.
	     return(int)(dpValue * scale + 0.5f);
	}
	//====================================================
	// Handler for mesage exchange with thread
	class  uiHandler extends Handler 
	{
		/**
		 * Message codes for this handler; download results arrive as MSG_DOWNLOADED.
		 */
		private final static int MSG_SHOW_CONTROLS   = 0x1001;
		private final static int MSG_TIMER_SHOW      = 0x1002;
		private final static int MSG_INIT_PLAYER	 = 0x1003;
		private final static int MSG_MUSICPIC_READY	 = 0x1010;
		private final static int MSG_DOWNLOAD_MUSICPIC = 0x1011;
		private final static int MSG_DOWNLOADED 	 = 0x1020;
		private final static int MSG_CHECK_FIRST	 = 0x1050;
		
		public uiHandler(){
		}
		@Override public void handleMessage(Message msg)
		{
			if ( msg.what == MSG_TIMER_SHOW )
			{
				Date dateNow = new Date(System.currentTimeMillis());
				// Runs every 100 ms. The controls are hidden once 10 whole seconds have passed
				// since the last interaction, and a negative position skips all other updates.
				long nValue = (dateNow.getTime() - m_dateShowTime.getTime())/1000;		
				if ( nValue >= 10 )  hideControls();
				int nPos = 0;
				if ( m_Player != null )		nPos = (int) m_Player.GetPos();
				if ( nPos < 0 )	return;
				// Synchronize scrollbar and audio
				if ( m_bPlaying && m_vwMscScr.getVisibility() == View.VISIBLE ) {					
					m_vwMscScr.setPlayPos(nPos);
					m_vwMscScr.invalidate();
				}	
				showVideoPicture(nPos);
				showVideoText(nPos);
				if ( m_layButtons.getVisibility() == View.VISIBLE ) {
					// For example, position 65000 of 125000 shows "01:05 / 02:05".
					String strPos = String.format("%02d:%02d / %02d:%02d  ",nPos/60000,(nPos%60000)/1000,m_nDuration/60000,(m_nDuration%60000)/1000);
					m_txtPos.setText(strPos);
					if ( m_nDuration > 0 ) {
						// Converts the position to a percentage and clamps it to 2–98; for
						// example, 60000 of 120000 gives 60000 / 1200 = 50.
						nPos = nPos/(m_nDuration/100);
						if ( nPos < 2 )	nPos = 2;
						else if ( nPos > 98 )	nPos = 98;
						m_sbPos.setProgress(nPos);
					}
				}
			}
			else if ( msg.what == MSG_INIT_PLAYER ) {  				
				// Without a media file the controls are hidden and only the web parts are set up.
				if ( m_strMP4File != null )  OpenMediaFile(m_strMP4File);
				else hideControls();
				// Show
				if ( m_nShowVideo <= 0 )	{
					if ( m_strAbgURL != null)	m_webAudio.loadUrl(m_strAbgURL);
					m_webAudio.setVisibility(View.VISIBLE);
				}		
				else m_webAudio.setVisibility(View.INVISIBLE);		
				// The score picture is downloaded as type 3, with m_bWaitPic holding the wait
				// dialog until it arrives.
				if ( m_jsnMusicScore != null )	{
					m_bWaitPic = true;
					String strPic = m_jsnMusicScore.getString("PicFile");
					DownLoadFile(strPic,3);
					m_vwMscScr.setVisibility(View.VISIBLE);
				}
				else	m_vwMscScr.setVisibility(View.INVISIBLE);
				if ( m_jsnWebView != null )	{
					m_webView.loadUrl( m_jsnWebView.getString("webURL") );
					m_webView.setVisibility(View.VISIBLE);
				}
				else  m_webView.setVisibility(View.INVISIBLE);
				// In audio mode with a configured height, the layers are sized to screen width ×
				// View_Height.
				if ( m_nViewHeight  > 0 ) {
					if ( m_nShowVideo <= 0 ) {
						int nViewWidth = m_Context.getResources().getDisplayMetrics().widthPixels;
						UpdateSurfaceViewPos(nViewWidth,m_nViewHeight);
					}
				}
			}
			else if ( msg.what == MSG_SHOW_CONTROLS ) {  		
				showControls();
			}
			else if ( msg.what == MSG_CHECK_FIRST ) {
				// The pause happens only once per parsed file, because m_bFirstOpen is reset only
				// by ParseRockFile.
				if ( m_bFirstOpen )	{
					m_bFirstOpen = false;
					m_Player.Pause();
				}
			}
			else if ( msg.what == MSG_DOWNLOAD_MUSICPIC ) {
				// The URL in msg.obj is fetched as a score picture, type 3.
				String strMscURL = (String)msg.obj;
				DownLoadFile(strMscURL,3);
			}
			else if ( msg.what == MSG_MUSICPIC_READY ) {
				m_bWaitPic = false;
				showWaitDialog(false);
			}
			else if ( msg.what == MSG_DOWNLOADED ) {
				// arg1 is -1 for failure and 2 for success. arg2 is the type given to
				// DownLoadFile: 1 for the config file, 3 for the score picture and 4 for an
				// overlay picture. msg.obj is the path read locally.
				if ( msg.arg1 == -1 )	{
					Toast.makeText(m_Context, "下载文件失败了！", Toast.LENGTH_SHORT).show();	
				}
				// 下载完成
				else if ( msg.arg1 == 2 ) {
					// 通知下载完成
					// RKV 文件下载成功
					if ( msg.arg2 == 1 )		{ 
						ParseRockFile((String)msg.obj,msg.arg2);
					}
					else if ( msg.arg2 == 3 ) {
						// 设置音乐图片
						m_vwMscScr.setJpgFile((String)msg.obj);
						m_bWaitPic = false;	
						showWaitDialog(false);
					}
					else if ( msg.arg2 == 4 ) {
						try {
							String strFile = (String)msg.obj;
							FileInputStream fis = new FileInputStream(strFile);
							// If the file cannot be decoded the overlay stays as it was; an
							// exception is only printed.
							Bitmap  bmp = BitmapFactory.decodeStream(fis);
							fis.close();
							if ( bmp != null ) {
 								m_vwPicture.setImageBitmap(bmp);
								updatePicTextPos();
 								m_vwPicture.setVisibility(View.VISIBLE);
							}
						}
						catch ( Exception e ) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	// Class  MyWebViewClient 
	class MyWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{	
			// URLs that are not http or https go to an external viewer, a failure there is
			// ignored, and the web view never loads them itself.
			if(!url.startsWith("http:") && !url.startsWith("https:")) {
				try{        
	                Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	    			startActivity(intent);
	            }
	            catch(Exception e){
	               //do nothing
	            }
				return true;
			}
			// A URL of the form X.mp4?audio_web=Y plays X.mp4 in audio mode with Y as the
			// background page. nPos + 4 keeps ".mp4", and nPos + 15 skips the 15-character marker.
			int  nPos = url.indexOf(".mp4?audio_web=");
			if ( nPos > 0 ) {
				String strMediaFile = url.substring(0,nPos  + 4);
				m_strAbgURL = url.substring(nPos+15,url.length());
				// Set As audio mode
				m_nShowVideo = 0;
				OpenMediaFile(strMediaFile);
				m_webAudio.loadUrl(m_strAbgURL);
				return true;
			}
			// Now to judge for open file or not
			String strExt = url.substring(url.length()-4); //按最后４个字节来判断是否要打开的文件
			if ( strExt.compareToIgnoreCase(".mp4") == 0 ||
				strExt.compareToIgnoreCase(".mp3") == 0 ) {
				m_nShowVideo = 1;
				OpenMediaFile(url);
			}		
			else	{ 
				if ( strExt.compareToIgnoreCase(".rkv") == 0 )	{
					m_strRkvFile = url;
					DownLoadFile(m_strRkvFile,1);
				}
				else {
					// Any other URL releases the player and is handed back to the calling activity
					// as the NEW_URL extra before finishing.
					Close();
	                Intent intent = new Intent();  
	                intent.putExtra("NEW_URL", url);
	                setResult(RESULT_OK, intent);
	                finish();
				}
			} 
			return true;
		}
		@Override public void onPageFinished(WebView view, String url) {
		}
	}

	class webAudioViewClient extends WebViewClient 
	{
		/**
		 * The audio page view is made visible whenever any of its pages finishes loading.
		 */
		@Override public void onPageFinished(WebView view, String url) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
