/*
 * Unity host activity that shows a splash image, picks a data directory and sets up the Common,
 * SDK, voice and picture managers. On first run, or when the packaged version is newer, it copies
 * the bundled "resource" assets into that directory on a background thread while a second thread
 * updates a progress dialog. Unity calls public methods such as checkUpdate, enterUnity, login and
 * pay, and most SDK-facing ones and the lifecycle callbacks forward to the SDKManager singleton.
 * In onCreate, mContext must be set before getDataPath, mHandler before the managers receive it,
 * and m_strDataPath before processUpdate reads it.
 */
package com.sollarix.xwy.tw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.belsavio.utils.Common;
import com.belsavio.utils.MyPictureManager;
import com.belsavio.utils.MyVoiceManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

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

public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "GameAdventure";
	
	/**
	 * Set once initSDK has passed the call to SDKManager. It does not tell whether the SDK
	 * finished initializing.
	 */
	boolean sdkInited = false;
	private String m_strDataPath = "";
	private static ProgressDialog mPDialog;
	private static Thread mThreadCopy;
	private static Thread mThreadDialog;
	private static Activity mContext = null;
	/**
	 * Static and volatile because the copy thread writes it while the dialog thread and
	 * checkUpdate read it. It becomes true on both the no-copy and the copy path. Once it is true,
	 * a later ProgressRun in the same process skips the copy.
	 */
	public static volatile boolean mCopyFinished = false;
    /**
     * Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
     */
    private static Handler mHandler = null;			//主线程Handler,用于投递任务
    
    //启动图
	private ImageView m_imageView = null;
	/**
	 * Bytes copied so far across all files. The copy thread adds to it and the dialog thread reads
	 * it, showing it in units of 1024.
	 */
	private volatile int m_nProgress = 0;
	/**
	 * CopyAssets sets this for any file that throws while opening or copying. Nothing resets it.
	 */
	private boolean m_bCopyFailed = false;	// 有文件拷贝失败时为true
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG,"onCreate start");
		super.onCreate(savedInstanceState);
		//bugly sdk 接入
		CrashReport.initCrashReport(getApplicationContext());
		// Keep screen on
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContext = this;
	    //显示启动图
		showSplash();

		//获取数据目录
		m_strDataPath = getDataPath();

		//创建Handler
		mHandler = new Handler();
		//初始化Common
		Common.getInstance().Init(this,mHandler);
		//初始化SDK
		SDKManager.getInstance().init(this,mHandler);
		
		//初始化语音管理器
		MyVoiceManager.getInstance().init(this,m_strDataPath);
		//初始化图片管理器
		MyPictureManager.getInstance().init(m_strDataPath,this);

		//处理更新数据
		processUpdate();
	}
	
	public void showToastTips(String tips) {
		Toast toast = Toast.makeText(this, tips, Toast.LENGTH_LONG);
		toast.show();
	}
	
    /**
     * The sdkInited guard means repeated calls reach SDKManager.initSDK only once per activity
     * instance.
     */
    public void initSDK(){
    	if(!sdkInited)
    	{
			Log.e(TAG,"oninitSDK");
	    	SDKManager.getInstance().initSDK();
	    	sdkInited = true;
    	}
    }
    
    public boolean isSDKFinished()
    {
    	return sdkInited;
    }
    /**
     * Returns true in every case. Its only effect is to send "NoAPNType" to Unity's GameApp object
     * when Common reports an APN type of -1.
     */
    public boolean checkVersion(){
    	if(Common.getInstance().getAPNType() == -1){
			UnityPlayer.UnitySendMessage("GameApp","OnMessage", "NoAPNType");
		}
    	return true;
    }

    /**
     * Callers poll this to learn whether the asset copy step has ended. It is also true when no
     * copy was needed.
     */
    public boolean checkUpdate(){
    	return mCopyFinished;
    }
    
    public void showSplash()
    {
		// Decodes safesplash.png from assets and lays it, centered on white, over the Unity view.
		// If the asset is missing or fails to decode, no view is added and m_imageView stays null,
		// so a later call tries again.
		if(m_imageView == null)
		{
			Bitmap image = null;
			AssetManager am = getResources().getAssets();
			try
			{
				InputStream is=am.open("safesplash.png");
				
				image = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			
			if(image != null)
			{
				m_imageView = new ImageView(this);
				m_imageView.setImageBitmap(image);				
				m_imageView.setBackgroundColor(Color.WHITE);
				m_imageView.setScaleType(ScaleType.CENTER);
				mUnityPlayer.addView(m_imageView);
			}
		}
    }
    
    public void hideSplash()
    {
    	// The "SplashFinish" event below is sent even when no splash view was there to remove.
    	if(m_imageView != null)
    	{
            this.mUnityPlayer.removeView(m_imageView);
            m_imageView = null;
    	}
		onTalkingDataEvent("SplashFinish");
	}
    
    public void enterUnity()
	{
    	// Posting through mHandler removes the view on the UI thread, whatever thread calls
    	// enterUnity.
    	mHandler.post(new Runnable() {
			@Override
			public void run() {

				  hideSplash();
			}
		});

	}
	
	public boolean isLogin(){
		return SDKManager.getInstance().isLogin();
	}
	
	public void login(final int loginNet){
		Log.e(TAG, "startLogin-init");
    	SDKManager.getInstance().login(loginNet);
	}
	
	public void logout(){
		Log.e(TAG, "logoutAccount");
    	SDKManager.getInstance().logout();
	}
	
	public void changeAccount() {
		SDKManager.getInstance().changeAccount();		
	}
	
	public String getToken() {
		Log.e(TAG, "getToken");
    	return SDKManager.getInstance().getToken();
	}
	
	public String getUserId_2() {
		Log.e(TAG, "getUserId");
    	return SDKManager.getInstance().getUserId();
	}
	
	public int getAccountType() {
    	return SDKManager.getInstance().getAccountType();
	}
		
	public int getSubPlatformId() {
    	return SDKManager.getInstance().getSubPlatformId();
	}
	
	public int getPlatformId() {
    	return SDKManager.getInstance().getPlatformId();
	}
	
	public void pay(final String orderNo, final String price,
			final String desc, final String extendInfo) {
		Log.e(TAG, "payment");
    	SDKManager.getInstance().pay(orderNo, price, desc, extendInfo);
	}
	
	public void showToolBar(boolean bShow) {
    	SDKManager.getInstance().showToolBar(bShow);
	}
	
	public void onTalkingDataEvent(String eventName){
		// The same event name goes to both Common and SDKManager.
		Common.getInstance().onTalkingDataEvent(eventName);
    	SDKManager.getInstance().onTalkingDataEvent(eventName);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		UnityPlayer.UnitySendMessage("GameApp","OnMessage", "onLowMemory");
	}
	
	@Override
	public void onTrimMemory(int level){
		super.onTrimMemory(level);
		// Only levels at or above TRIM_MEMORY_MODERATE, such as TRIM_MEMORY_COMPLETE, are passed
		// on to Unity. Lower levels reach only the parent.
		if(level >= TRIM_MEMORY_MODERATE){
			UnityPlayer.UnitySendMessage("GameApp","OnMessage", "onTrimMemory");
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		
		Log.e(TAG, "onKeyDown: " + keyCode + event);
        // The back key goes to SDKManager alone, not to the parent, and the method then returns
        // false. Other keys use the parent's handling and result.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	SDKManager.getInstance().onKeyBack();
        }else{
        	bRet = super.onKeyDown(keyCode, event);
        }
		
		return bRet;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.getInstance().onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.getInstance().onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Common.getInstance().onResume();
		SDKManager.getInstance().onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Common.getInstance().onPause();
		SDKManager.getInstance().onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SDKManager.getInstance().onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManager.getInstance().onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is handed only to SDKManager.
		SDKManager.getInstance().onNewIntent(intent);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result goes to both SDKManager and MyPictureManager.
    	SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    	MyPictureManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public String getDataPath()
    {
    	Log.e(TAG,"getDataPath begin");
    	String dataPath;
    	// External storage is used only when it is mounted and not removable, and when the app's
    	// external "GameAdventure" directory exists or can be created. Otherwise the path falls
    	// back to internal files, and that folder is not created here. Both results end in "/"
    	// because callers append names such as "version.xml" directly.
    	boolean sdCardExist = Environment.getExternalStorageState()   
                                .equals(android.os.Environment.MEDIA_MOUNTED) && !Environment.isExternalStorageRemovable();

    	Log.e(TAG,"getDataPath after getExternalStorageState() "+sdCardExist);
    	
        if(sdCardExist){
        	File file = mContext.getExternalFilesDir("GameAdventure");
        	if(file!= null)
        	{
        		//如果文件夹不存在，则创建
        		if(!file.exists()){ 
        			file.mkdirs(); 
        		}
        		
        		if (file.exists())
        		{
        			Log.e(TAG,"getDataPath sdCardExist");
        			dataPath = file.toString()+"/" ;
        			Log.e(TAG, String.format("getDataPath: external dataPath is %s", dataPath));
        			return dataPath;        					
        		}
        	}
        }
        
		Log.e(TAG,"getDataPath NO sdCardExist");
    	dataPath = mContext.getFilesDir().toString()+ "/GameAdventure/";
    	Log.e(TAG, String.format("getDataPath: internal dataPath is %s", dataPath));
    	return dataPath;
    }

    //处理更新
    private void processUpdate()
    {
    	// When a copy is needed, the dialog is built, both threads start and this returns at once.
    	// Otherwise the "CopyAssetsFinish" event is sent and mCopyFinished is set right away.
    	if(needUnzip())
    	{
			ProgressInit();
			ProgressRun();
		}
    	else
    	{   
			onTalkingDataEvent("CopyAssetsFinish");
    		mCopyFinished = true;
    	}
	}
    
    //检查版本文件是否要更新
    private boolean needUnzip()
    {
    	Log.e(TAG,String.format("UpdateActivity needUnzip"));
		//读取当前版本信息
    	String filePath = m_strDataPath + "version.xml";
        File f = new File(filePath);
	
	    // A missing version.xml in the data directory, as on first run, means the full asset copy
	    // is needed.
	    if(!f.exists())
	    {
	    	return true;
	    }
	
		// Only the first line of each file is parsed as an int. An empty file or a failed read
		// leaves that version at 0. A copy happens only when the packaged version is greater:
		// inVersion 12 against outVersion 11 copies, while 11 against 11 does not. If the packaged
		// file can't be read, inVersion stays 0 and nothing is copied. A first line that is not a
		// number, as an interrupted copy leaves it, means a full copy.
		int outVersion = 0;
		int inVersion = 0;
		
		try {  
			InputStreamReader read = new InputStreamReader(new FileInputStream(f));
			BufferedReader bufReader = new BufferedReader(read);
			String lineTxt = bufReader.readLine();
			if(lineTxt != null)
			{
				outVersion = Integer.parseInt(lineTxt);
			}
			bufReader.close();
			read.close();
			
			Log.d(TAG, String.format("Out Version: %d", outVersion));
			
	 		// This is the same file that CopyAssets later writes into the data directory as
	 		// version.xml, so after a successful copy both versions match.
	 		InputStream packIn = this.getAssets().open("resource/version.xml");
	 	    InputStreamReader read1 = new InputStreamReader(packIn);
	 	    BufferedReader bufReader1 = new BufferedReader(read1);
	 	    lineTxt = bufReader1.readLine();
	 	    if(lineTxt != null)
	 	    {
	 	    	inVersion = Integer.parseInt(lineTxt);
	 	    }
	 	    bufReader1.close();
	 	    packIn.close();
	 	    
		    Log.d(TAG, String.format("In Version: %d", inVersion));
		    
	    } catch (UnsupportedEncodingException e) {
	    	Log.d(TAG, String.format("UnsupportedEncodingException %s", e.getMessage()));
	    	e.printStackTrace();  
	    } catch (FileNotFoundException e) {
	    	Log.d(TAG, String.format("FileNotFoundException %s", e.getMessage()));
	    	e.printStackTrace();  
	    } catch (IOException e) {
	    	Log.d(TAG, String.format("IOException %s", e.getMessage()));
	    	e.printStackTrace();
	    } catch (NumberFormatException e) {
	    	Log.d(TAG, String.format("NumberFormatException %s", e.getMessage()));
	    	return true;
	    }
		
		if(inVersion <= outVersion)
		{
			return false;
		}
		return true;

	}
    
    //进度旋转窗口的初始化
	private void ProgressInit()			
    {
	    //初始化进度条对话框
		mPDialog = new ProgressDialog(mContext,0);
		//设置在进度条是否可以按退回键取消
		mPDialog.setCancelable(true);
		// The maximum is the string resource ga_res_unzip_value parsed as an integer, so it must
		// hold a whole number. It is measured in units of 1024 bytes: 51200 matches 52,428,800
		// bytes of assets. Resources are found by name, and a name that is not found gives id 0,
		// for which getText throws.
		int id = getResources().getIdentifier("ga_res_unzip_value", "string", getPackageName());
		int maxvalue = Integer.valueOf(getText(id).toString()).intValue();
		//设置进度条最大值
		mPDialog.setMax(maxvalue);
		//水平样式
		mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);																		
		//设置显示信息
		id = getResources().getIdentifier("ga_res_unzip_title", "string", getPackageName());
		CharSequence strTitle = getText(id);
		id = getResources().getIdentifier("ga_res_unzip_content", "string", getPackageName());
		CharSequence strMessage = getText(id);
		mPDialog.setMessage(strMessage.toString());
		mPDialog.setTitle(strTitle);
		//设置对话框是否可以取消
		mPDialog.setCancelable(false);
		mPDialog.show();
	}
	
	//进度旋转窗口的具体操作
	private void ProgressRun()			
	{		
		// Empties the data directory while keeping the directory itself, then copies "resource"
		// into it. mCopyFinished is set even if individual files fail to copy; version.xml is then
		// removed, so the next start copies again.
		mThreadCopy = new Thread()
		{			
			public void run()
			{
				// Skips the delete and the copy when an earlier run in this process already
				// finished.
				if(!mCopyFinished)
				{
			    	//首先要清空目录
			    	deleteFolderFile(m_strDataPath, false);
			    	// Copies the whole "resource" asset tree into the data path, so
			    	// "resource/version.xml" ends up there as version.xml. Emptying the directory
			    	// first means files no longer in the package don't survive an update.
			    	CopyAssets("resource", m_strDataPath);
			    	if(m_bCopyFailed)
			    	{
			    		new File(m_strDataPath + "version.xml").delete();
			    	}
				}
				
				onTalkingDataEvent("CopyAssetsFinish");
				mCopyFinished = true;
				}			
			};
			mThreadCopy.start();
			
			mThreadDialog = new Thread()			
			{
				public void run()			
				{
					// Polls every 100 ms until the copy thread sets mCopyFinished, then cancels
					// the dialog.
					while(!mCopyFinished)
					{
						try 
						{
							Thread.sleep(100);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						// Progress is shown in units of 1024 bytes: 307,200 bytes copied gives
						// 300.
						mPDialog.setProgress((int)(m_nProgress/1024.0));
					}
										
					mPDialog.cancel();	
				};
			};			
			
			mThreadDialog.start();
			
		}
	
	//清空文件夹
	private void deleteFolderFile(String filePath, boolean deleteThisPath) {
	    // An empty path does nothing. Children are always removed with deleteThisPath true, so
	    // files are deleted and each subdirectory is removed once it is empty. The top path is
	    // kept when deleteThisPath is false. Exceptions are caught and logged, which ends that
	    // call.
	    if (!filePath.isEmpty()) {
	        try {
	        File file = new File(filePath);
	        if (file.isDirectory()) {
	            File files[] = file.listFiles();
	            for (int i = 0; i < files.length; i++) {
	                this.deleteFolderFile(files[i].getAbsolutePath(), true);
	                }
	            }
	        if (deleteThisPath) {
	            if (!file.isDirectory()) {
	                file.delete();
	            } else {
	                if (file.listFiles().length == 0) {
	                    file.delete();
	                }
	            }
	        }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	//拷贝资源
	private void CopyAssets(String assetDir, String dataDir) {
		//拷贝资源文件到dataDir中，参数都是目录名称
        Log.e(TAG,String.format("assetDir: %s, dataDir: %s",assetDir,dataDir));
        
        String[] files;  
        try {  
            files = this.getResources().getAssets().list(assetDir);
        } catch (IOException ex) {  
            ex.printStackTrace();  
            // A failure to list assetDir returns without setting m_bCopyFailed.
            return;  
        }  
 
        File dataPath = new File(dataDir);
        if(!dataPath.exists())
        {
        	// A failed mkdirs is only logged. Opening files in that directory below then throws,
        	// and each such file is counted as a copy failure.
        	if(!dataPath.mkdirs())
        	{
                Log.e(TAG,String.format("CopyAssets: fail to makedir for %s",dataDir));	
        	}
        }
 
        for(int i = 0; i < files.length; i++) {  
        
        	try{  
                String fileName = files[i];  
                // An entry counts as a file when its name contains a dot, plus the single case
                // "ui" under "resource/ui". Anything else is treated as a directory and copied
                // recursively into dataDir + name + "/". For example, "resource/ui/ui" is copied
                // as a file, while "resource/sound" goes into dataDir + "sound/".
                if (fileName.contains(".")||(assetDir.equals("resource/ui") && fileName.equals("ui"))) { 
					InputStream in;
                	// An empty assetDir means the asset root, so no separator is added.
                	if (0 != assetDir.length()) {
                		in = getAssets().open(assetDir+"/"+fileName);
                	}
                	else{
                		in = getAssets().open(fileName);
                	}

                	File outFile = new File(dataPath,fileName);
                   
                    // The old file is deleted first, so opening in append mode starts from an
                    // empty file.
                    if(outFile.exists() && outFile.isFile())
                    {
                    	outFile.delete();
                    }
					OutputStream out = new FileOutputStream(outFile,true);
                    byte[] buf = new byte[1024];  
                    int len;  
                    while((len=in.read(buf)) > 0)
                    {  
                        out.write(buf,0,len);
			            // Every byte written adds to the shared count that the dialog thread
			            // reads.
			            m_nProgress += len;
                    }
                    in.close();  
                    out.close();  
                    Log.d(TAG,"Copy file: "+dataDir+ fileName + " OK!");  

                } else {  
                    if (0 == assetDir.length()) {
                		CopyAssets(fileName, dataDir+fileName+"/");
                	}
                	else{
                		CopyAssets(assetDir+"/"+fileName, dataDir+fileName+"/");
                	}
                }  
        
        } catch (FileNotFoundException ex) {  
                ex.printStackTrace();  
                // A failure marks m_bCopyFailed and the loop goes on with the next entry.
                m_bCopyFailed = true;
            } catch (IOException ex) {  
                ex.printStackTrace();  
                m_bCopyFailed = true;
            }  
        }  
    }
 
	
	/**
	 * Copies one asset to a full file path, replacing any existing file. Unlike CopyAssets, it
	 * neither counts progress nor sets m_bCopyFailed.
	 */
	private void CopyAssetsFile(String assetsFile, String toFile) {
		try{  
            InputStream in = this.getAssets().open(assetsFile);
            File outFile = new File(toFile);
            if (outFile.exists() && outFile.isFile()) {
                outFile.delete();
			}
            OutputStream out = new FileOutputStream(outFile, true);  
            byte[] buf = new byte[1024];  
            int len;  
            while((len=in.read(buf)) > 0) { 
                out.write(buf,0,len);  
            }
            in.close();  
            out.close(); 
       } catch (FileNotFoundException ex) {  
                ex.printStackTrace();  
       } catch (IOException ex) {  
                ex.printStackTrace();  
       } 
	}
	
	public void sdkCommand(int commandid, String commandparam){
	   // Passes the numeric command and its string parameter unchanged to SDKManager.
	   SDKManager.getInstance().sdkCommand(commandid,commandparam);
	}
}
