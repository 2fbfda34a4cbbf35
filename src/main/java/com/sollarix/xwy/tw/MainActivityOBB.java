/*
 * Runs a Unity player inside an Android activity and starts it only once an OBB expansion file is
 * present. onCreate sets up Common and SDKManager, then either starts the OBB fetch or calls
 * RealInitUnity; onResume retries that start while no player exists. RealInitUnity shows a splash,
 * picks a data directory and calls processUpdate, which either marks copying as done or starts a
 * copy thread and a dialog thread. Those threads share the static volatile mCopyFinished flag and
 * the byte counter m_nProgress. Lifecycle, input, account and payment calls are forwarded to
 * SDKManager and to the player.
 */
package com.sollarix.xwy.tw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsavio.utils.Common;
import com.belsavio.utils.MyPictureManager;
import com.belsavio.utils.MyVoiceManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class MainActivityOBB extends Activity
{
	public static final String TAG = "GameAdventure";
	
	/**
	 * Set in onCreate; getDataPath and the runnable posted in onResume read it, so both depend on
	 * onCreate having run first.
	 */
	private static Activity mContext = null;
	
	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs on the main
	 * thread.
	 */
	private static Handler mHandler = null;
	
	/**
	 * Per-instance guard so SDKManager.initSDK runs at most once for this activity.
	 */
	boolean sdkInited = false;
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreate start");

		// The window feature is requested before super.onCreate and before any setContentView,
		// which is when the framework still accepts it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	

		getWindow().setFormat(PixelFormat.RGBX_8888);

		CrashReport.initCrashReport(getApplicationContext());
		
	  	// 防止锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		mContext = this;
		mHandler = new Handler();
		
		// Common and SDKManager get the activity and handler before the OBB check, because the
		// lifecycle callbacks call them whether or not Unity has started.
		Common.getInstance ().Init (this, mHandler);
		
		SDKManager.getInstance().init(this, mHandler);
		
		// When the OBB is missing, no player is created here; mUnityPlayer stays null, and
		// onResume then posts a recheck.
		if (!Common.checkObbFile (this)) {
			// OBB不存在时启动下载
			Common.fetchObb(this, "YOUR_LICENSE_PUBLIC_KEY");
		} else {
			RealInitUnity();
		}
	}
	
	/**
	 * The player must exist before showSplash adds a view to it, and m_strDataPath must be set
	 * before the managers and processUpdate, which build file paths from it.
	 */
	private void RealInitUnity () 
	{
	  	// Unity初始化

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	  	// 显示开机画面
	  	showSplash();
	  	
	  	m_strDataPath = getDataPath();
		MyVoiceManager.getInstance().init(this, m_strDataPath);
		MyPictureManager.getInstance().init(m_strDataPath, this);
		processUpdate();
	}
    // 较长时间显示Toast
    public void showToastTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }
	
	public void initSDK ()
	{
		if (!sdkInited) {
			Log.e(TAG, "oninitSDK");

			SDKManager.getInstance().initSDK();
			
			sdkInited = true;
		}
		
	}
	
	public boolean isSDKFinished()
	{
		return sdkInited;
	}
	
	// 检查网络状态，无网络时通知Unity
	public boolean checkVersion(){
		// An APN type of -1 is treated as no network and reported to the GameApp object; the
		// method returns true in every case.
		if ( Common.getInstance().getAPNType() == -1)
		{
			UnityPlayer.UnitySendMessage("GameApp","OnMessage","NoAPNType");
		}
		return true;
	}
	
	// 返回资源是否拷贝完成
	public boolean checkUpdate(){
		// Reads the static flag that processUpdate or the copy thread sets once the assets are
		// ready.
		return mCopyFinished;
	}
	
    // 显示开机画面
	private ImageView		m_imageView = null;
    /**
     * The null check on m_imageView keeps a second call from adding a second splash view.
     */
    public void showSplash ()
    {
      	if( m_imageView == null ) {
    	  	Bitmap image = null;
			AssetManager am = getResources().getAssets();

			InputStream is;
			try {
				is = am.open("safesplash.png");
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// If the asset could not be decoded, no view is added; hideSplash then only reports
			// its event.
			if (image != null) {
				m_imageView = new ImageView(this);
				m_imageView.setImageBitmap(image);
				m_imageView.setBackgroundColor(Color.WHITE);
				m_imageView.setScaleType(ImageView.ScaleType.CENTER);
				mUnityPlayer.addView(m_imageView); 
			}  
      	}
    }
	
    // 隐藏开机画面
    public void hideSplash ()
    {
      	if( m_imageView != null ) {
    	  	mUnityPlayer.removeView(m_imageView);
    	  	m_imageView = null;
      	}
      	// Reported even when no splash view was shown.
      	onTalkingDataEvent("SplashFinish");
    }
	
	public void enterUnity ()
	{

      	// Posting to mHandler lets a caller on any thread have the splash removed on the main
      	// thread.
      	mHandler.post( new Runnable() {
			public void run() {
				hideSplash();
			}
      	});
	}

	public boolean isLogin ()
	{
	  	return SDKManager.getInstance().isLogin();
	}
	
	public void login (int type)
	{
		Log.e(TAG, "startLogin-init");
	  	SDKManager.getInstance().login(type);
	}

	public void logout ()
	{
	  	Log.e(TAG, "logoutAccount");
		SDKManager.getInstance().logout();
	}
	
	public void changeAccount ()
	{
	  	SDKManager.getInstance().changeAccount();
	}

	public String getToken ()
	{
	  	Log.e(TAG, "getToken");
	  	return SDKManager.getInstance().getToken();
	}

	public String getUserId_2 ()
	{
	  	Log.e(TAG, "getUserId");
	  	return SDKManager.getInstance().getUserId();
	}
	
	public int getSubPlatformId ()
	{
		return SDKManager.getInstance().getSubPlatformId();
	}

	public int getPlatformId() {
		return SDKManager.getInstance().getPlatformId();
	}
	
	public void pay (String orderNo, String price, String desc, String extendInfo)
	{
	  	Log.e(TAG, "payment");
		SDKManager.getInstance().pay(orderNo, price, desc, extendInfo);
	}

	public void showToolBar(boolean bShow)
	{
		SDKManager.getInstance().showToolBar(bShow);
	}
	
	public void onTalkingDataEvent (String label)
	{
		Common.getInstance().onTalkingDataEvent(label);
		SDKManager.getInstance().onTalkingDataEvent(label);
	}
	
	public void onLowMemory ()
	{
		super.onLowMemory ();
		if( mUnityPlayer != null ) {
			UnityPlayer.UnitySendMessage("GameApp","OnMessage","onLowMemory");
		}
	}
	
	public void onTrimMemory (int level)
	{
		super.onTrimMemory (level);
		if( mUnityPlayer != null ) {
			// Only trim levels of MODERATE or more are forwarded to Unity.
			if (level >= TRIM_MEMORY_MODERATE) {
				UnityPlayer.UnitySendMessage("GameApp","OnMessage","onTrimMemory");
			}
		}
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event)
	{
        // Once the player exists, every key-up event, Back included, is injected into Unity.
        return mUnityPlayer!=null ?mUnityPlayer.injectEvent(event) : super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown: " + keyCode + event);
		// Back goes only to the SDK, and returning false leaves the event unconsumed and keeps it
		// from being injected into Unity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			SDKManager.getInstance().onKeyBack();
			return false;		
			
		} else 
			return mUnityPlayer!=null ?mUnityPlayer.injectEvent(event) : super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event)
	{

    	return mUnityPlayer!=null ?mUnityPlayer.injectEvent(event) : super.onTouchEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event)
	{

         return mUnityPlayer!=null ?mUnityPlayer.injectEvent(event) : super.onGenericMotionEvent(event);
	}

	protected void onStart() {
		Log.e(TAG, "TSTS onStart");
		super.onStart();
		SDKManager.getInstance().onStart();
	}

	protected void onRestart() {
		Log.e(TAG, "TSTS onRestart");
		super.onRestart();
		SDKManager.getInstance().onRestart();
	}

	protected void onResume() {
		Log.e(TAG, "TSTS onResume");
		super.onResume();
		Common.getInstance().onResume();
		SDKManager.getInstance().onResume();
		// A null player here means onCreate found no OBB; the posted check starts Unity if the
		// file has since appeared, and otherwise finishes the activity.
		if(mUnityPlayer == null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Common.checkObbFile (mContext)) {
						RealInitUnity ();
					} else {
						finish();
					}
				}
			});
		} else {
			if (mUnityPlayer != null)
				mUnityPlayer.resume();
		}
		
		
	}
	
	protected void onPause() {
		Log.e(TAG, "TSTS onPause");
		super.onPause();
		Common.getInstance().onPause();
		SDKManager.getInstance().onPause();
		if (mUnityPlayer != null)
			mUnityPlayer.pause();

	}

	protected void onStop() {
		Log.e(TAG, "TSTS onStop");
		super.onStop();
		SDKManager.getInstance().onStop();
	}

	protected void onDestroy() {
		Log.e(TAG, "TSTS onDestroy");
		super.onDestroy();
		SDKManager.getInstance().onDestroy();
		if (mUnityPlayer != null)
			mUnityPlayer.quit();
	}

	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		SDKManager.getInstance().onNewIntent(newIntent);
	}

	/**
	 * Results are passed to both the SDK and the picture manager, because either may have started
	 * the request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
        MyPictureManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
		if(mUnityPlayer!=null)
			mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mUnityPlayer!=null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		// Only ACTION_MULTIPLE key events go straight to Unity. All others take normal dispatch,
		// which reaches onKeyDown and onKeyUp.
		return mUnityPlayer!=null && event.getAction()==KeyEvent.ACTION_MULTIPLE?mUnityPlayer.injectEvent(event):super.dispatchKeyEvent(event);
	}
	
	/**
	 * Empty until RealInitUnity sets it; when set, it ends with "/", so file names are appended
	 * directly.
	 */
	private String 	m_strDataPath = "";

	private	static Thread	mThreadCopy = null;	// 表示更新资源的线程
	private	static Thread	mThreadDialog = null; // 表示显示进度的线程
	/**
	 * Static and volatile, so a write from the copy thread is seen by the dialog thread and by
	 * checkUpdate, and the value persists across activity instances in the same process.
	 */
	public static volatile boolean mCopyFinished = false;	// 表示资源更新线程是否结束，true为结束
	private static ProgressDialog	mPDialog;		// 滚动条对象
	/**
	 * Total bytes written by CopyAssets; the dialog shows it in KiB.
	 */
	private volatile int m_nProgress = 0;	// 进度值
	/**
	 * Set when copying any single file fails; the copy thread then deletes version.xml.
	 */
	private boolean m_bCopyFailed = false;	// 有文件拷贝失败时为true
	public  String getDataPath(){
    	Log.e("GameAdventure", "getDataPath begin");		
		// External storage is used only when it is mounted and not removable.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable(); 

    	Log.e("GameAdventure", "getDataPath after getExternalStorageState() " + sdCardExist);
		
		String dataPath = "";
		// 优先级：1. 外部存储（SDCARD） 2. 内部私有空间
		if ( sdCardExist ){
        	// getExternalFilesDir returns null when shared storage is unavailable, which skips to
        	// the internal path.
        	File file = mContext.getExternalFilesDir("GameAdventure");
			// file !=null 表示挂载存在
			if (file!=null){
				if (!file.exists()){
					file.mkdirs();
				}
				if (file.exists()) {		        	
		        	Log.e("GameAdventure", "getDataPath sdCardExist");
					dataPath = file.toString() + "/";
					Log.e("GameAdventure", String.format("getDataPath: external dataPath is %s", dataPath)); 
										
					return dataPath;
				}
			}
		}
        
		// Reached when external storage is not usable or its directory could not be created; the
		// internal directory is created later by CopyAssets, not here.
		if ( dataPath.isEmpty() ) {
        	Log.e("GameAdventure", "getDataPath NO sdCardExist");
			dataPath = mContext.getFilesDir().toString() + "/GameAdventure/";
			Log.e("GameAdventure", String.format("getDataPath: internal dataPath is %s", dataPath));
		}
		
		return dataPath;
	}

    // 处理游戏资源的UPDATE
	private void processUpdate(){
        if ( needUnzip() ) {
        	// 需要更新
        	// 显示滚动条
			ProgressInit();
			ProgressRun();
        }else{
        	onTalkingDataEvent("CopyAssetsFinish");
        	// Set directly, with no thread, so checkUpdate returns true at once.
        	mCopyFinished = true;		// 不需要更新无需等待滚动条
        }
	}
	
	/**
	 * Copying is needed when the extracted version.xml is missing, or when the first line of the
	 * bundled resource/version.xml is a larger integer. For example, extracted 3 and bundled 5
	 * means copy. If reading fails, the value stays 0, so a failed bundled read (0 > 3 is false)
	 * means no copy. A first line that is not a number, as an interrupted copy leaves it, means copy.
	 */
	private boolean needUnzip(){
		String szPath = String.format("UpdateActivity needUnzip");
        Log.e(TAG, szPath);		
		
    	boolean need = false;
		int		vlIn = 0;
		int		vlOut = 0;
		
		String filePath = m_strDataPath + "version.xml";               
    	File file = new File(filePath);  
    	if ( !file.exists()) {
    		need = true;
    	} else {
			try {				
				InputStreamReader read = new InputStreamReader(new FileInputStream(file));
				BufferedReader bufReader = new BufferedReader(read);
				String szVersion = bufReader.readLine();
				if ( szVersion!= null ) {
					vlOut = Integer.parseInt(szVersion);
				}
				bufReader.close();
				read.close();
				Log.d(TAG, String.format("Out Version: %d", vlOut));
				
				// The bundled version is read only after the extracted read succeeds; an exception
				// in the first read leaves vlIn at 0.
				InputStream	packIn = getAssets().open("resource/version.xml");
				InputStreamReader read1 = new InputStreamReader(packIn);
				BufferedReader bufReader1 = new BufferedReader(read1);
				szVersion = bufReader1.readLine();
				if ( szVersion!= null ) {
					vlIn = Integer.parseInt(szVersion);
				}
				bufReader1.close();
				packIn.close();
				Log.d(TAG, String.format("In Version: %d", vlIn));
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, String.format("UnsupportedEncodingException %s", e.getMessage()) );
				e.printStackTrace();
			} catch ( FileNotFoundException e) { 
				Log.d(TAG, String.format("FileNotFoundException %s", e.getMessage()) );
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, String.format("IOException %s", e.getMessage()) );
				e.printStackTrace();
			} catch (NumberFormatException e) {
				Log.d(TAG, String.format("NumberFormatException %s", e.getMessage()) );
				need = true;
			}
			
			// Equal versions, for example 5 and 5, mean no copy.
			if ( vlIn > vlOut ) {
				need = true;
			}
    	}
		
    	return need;
	}
	
	private void ProgressInit(){
		// Pending Dialog
		mPDialog = new ProgressDialog(mContext, 0); 
		mPDialog.setCancelable(true);
		// The maximum is compared with the progress in KiB; for example, a resource value of 20480
		// fills the bar once 20 MiB have been copied. The string resources are looked up by name
		// at runtime.
		int displayMax = Integer
				.valueOf(getText(
						getResources().getIdentifier("ga_res_unzip_value",
								"string", getPackageName())).toString());
		mPDialog.setMax(displayMax); 
		mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		CharSequence title = getText(getResources().getIdentifier(
				"ga_res_unzip_title", "string", getPackageName()));
		String content = getText(
				getResources().getIdentifier("ga_res_unzip_content", "string",
						getPackageName())).toString();

		mPDialog.setMessage(content);
		mPDialog.setTitle(title);
		mPDialog.setCancelable(false);
		mPDialog.show(); 
	}
	
	//进度条
	private void ProgressRun() {
		// The copy thread skips clearing and copying if mCopyFinished is already true, and it sets
		// the flag in both cases.
		mThreadCopy = new Thread(){
			
			public void run(){
				if ( !mCopyFinished ) {
					// clear
					deleteFolderFile(m_strDataPath, false);
					// copy assets
					CopyAssets("resource", m_strDataPath);
					// a file that failed to copy: without version.xml the next start copies again
					if (m_bCopyFailed) new File(m_strDataPath + "version.xml").delete();
				} 
				
				onTalkingDataEvent("CopyAssetsFinish");
				mCopyFinished = true;
			}
		};
		mThreadCopy.start();

		// Polls every 100 ms until the copy thread sets mCopyFinished, then closes the dialog.
		mThreadDialog = new Thread() {
			public void run() {
				while (!mCopyFinished) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Bytes are converted to KiB, so 5,242,880 bytes copied shows as 5120.
					mPDialog.setProgress((int) (m_nProgress / 1024.0));
				}
                mPDialog.cancel();
			}
		};
		mThreadDialog.start();

	}
	/**
	 * Deletes depth-first, so a directory's children are gone before the directory is tested; an
	 * empty path does nothing, and exceptions are caught and printed.
	 */
	private void deleteFolderFile(String strPath, boolean isDeleteRoot) {

		if (!strPath.isEmpty()) {
			try {
				File dir = new File(strPath);
				// 遍历删除文件夹下的所有文件(包括子目录)
				if (dir.isDirectory()) {
					File[] files = dir.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				// 删除的是否包含根目录
				if (isDeleteRoot) {
					// 不为目录，直接删除
					if (!dir.isDirectory()) {
						dir.delete();
					} else {
						// 为目录时判断目录是否为空，空则删除
						if (dir.listFiles().length == 0) {
							dir.delete();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Recursively mirrors an asset directory into dataDir. Names containing a dot are copied as
	 * files, and all other names are treated as subdirectories, except the entry "ui" inside
	 * "resource/ui", which is copied as a file.
	 */
	private void CopyAssets(String assetDir, String dataDir) {
		String szPath = String.format("assetDir: %s, dataDir: %s", assetDir, dataDir);
        Log.e(TAG, szPath);		

		String[] fileNames = null;  

		try {  
			// If listing fails, the method returns early and m_bCopyFailed is left unchanged.
			fileNames = getResources().getAssets().list(assetDir);   
		} catch (IOException ex) {  
			ex.printStackTrace();   
			return;
		}  
		// 从assets目录下拷贝文件
		File dir = new File(dataDir);
		if ( !dir.exists() )
			if (!dir.mkdirs())
			{
				szPath = String.format("CopyAssets: fail to makedir for %s", dataDir);
		        Log.e(TAG, szPath);		
			}
		// Each entry is handled on its own, so an I/O error on one file sets m_bCopyFailed and the
		// loop goes on to the next entry.
		for (int i = 0; i < fileNames.length; i++) {   
			try {
				String fileName = fileNames[i];

				// we make sure file name not contains '.' to be a folder.  
				if ( fileName.contains(".") || 
					 (assetDir.equals("resource/ui") && fileName.equals("ui")) 
				) {
					InputStream is = null;
					if (assetDir.length() != 0)   
						is = getAssets().open(assetDir + "/" + fileName); 
					else
						is = getAssets().open(fileName);  

					File file = new File(dir, fileName);  
					// The old file is deleted first because the stream below opens in append mode
					// and would otherwise add to the stale content.
					if( file.exists() && file.isFile() ) {  
						file.delete();  
					}
					OutputStream fos = new FileOutputStream(file, true);  
					byte buffer[] = new byte[1024];   
					int byteCount = 0;   
					while((byteCount = is.read(buffer)) > 0) {   
						fos.write(buffer, 0 , byteCount);  
						m_nProgress += byteCount;
					}   
					is.close();   
					fos.close();   

					Log.d(TAG, "Copy file: " + dataDir + fileName + " OK!");
				} else {   
					if (assetDir.length() == 0) 
						CopyAssets(fileName, dataDir + fileName + "/");
					else  
						CopyAssets(assetDir + "/" + fileName, dataDir + fileName + "/");
				}   
			} catch (FileNotFoundException ex)  {  
				ex.printStackTrace();  
				m_bCopyFailed = true;
			}  
			catch (IOException ex) {   
				ex.printStackTrace();  
				m_bCopyFailed = true;
			}   
		}
	}

	/**
	 * Copies one asset to a full target path; unlike CopyAssets, it neither updates m_nProgress
	 * nor sets m_bCopyFailed.
	 */
	private void CopyAssetsFile(String assetsFile, String toFile) {

		try {
			InputStream is = getAssets().open(assetsFile);
			File file = new File(toFile);  
			if( file.exists() && file.isFile() ) {  
				file.delete();  
			}
			OutputStream fos = new FileOutputStream(file, true);  
			byte buffer[] = new byte[1024];   
			int byteCount = 0;   
			while((byteCount = is.read(buffer)) > 0) {   
				fos.write(buffer, 0 , byteCount);  
			}
			is.close();   
			fos.close();   
		} catch (FileNotFoundException ex)  {  
			ex.printStackTrace();  
		}  
		catch (IOException ex) {   
			ex.printStackTrace();  
		}   
	}

	public void sdkCommand(int commandid, String commandparam)
	{
		SDKManager.getInstance().sdkCommand(commandid, commandparam);
	}
	
	/**
	 * Null until RealInitUnity runs; the null checks throughout send events to the default
	 * Activity handling until then.
	 */
	protected UnityPlayer mUnityPlayer;
}
