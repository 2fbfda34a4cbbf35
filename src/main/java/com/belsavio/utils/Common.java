/*
 * Holds one shared helper object that links the game's Unity side with Android services and two
 * event-tracking libraries. Init must run first with the activity and a handler, since many
 * instance methods read mActivity, and phoneVibrate and the tracked events post their work to
 * mHandler. onResume and onPause register and drop the battery receiver and forward the lifecycle
 * calls to both libraries. The other methods cover sharing, links, network type, device
 * identifiers, exit confirmation and expansion-file checks. callUnityEvent sends semicolon-joined
 * event strings back to Unity.
 */
package com.belsavio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.iflytek.sunflower.FlowerCollector;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Common 
{
	public static String TAG = "GameAdventure";
	/**
	 * Set by the first exitApp call and cleared by a timer 2000 ms later; while it is set, the
	 * next exitApp call shows the confirm dialog.
	 */
	private boolean m_bWaitConfirmExit = false;
		
	/**
	 * Selectors for getDeviceInfo; DEVICEINFO_IDFA is accepted but yields an empty string.
	 */
	public static final int DEVICEINFO_MAC = 1;
	public static final int DEVICEINFO_SN = 2;
	public static final int DEVICEINFO_IMEI	= 3;
	public static final int DEVICEINFO_IDFA	= 4;
	public static final int DEVICEINFO_NETSTATE	= 5;
	
	// SDK回调事件
	public static final int SDKEVENT_LoginSuccess = 1;
	public static final int SDKEVENT_LoginFailed = 2;
	public static final int SDKEVENT_LoginCancel = 3;
	public static final int SDKEVENT_LoginOut = 4;
	public static final int SDKEVENT_PaySuccess = 5;
	public static final int SDKEVENT_PayFailed = 6;
	public static final int SDKEVENT_PayCancel = 7;
	public static final int SDKEVENT_PayOrderError = 8;
	public static final int SDKEVENT_PhotoCropped = 9;
	public static final int SDKEVENT_PhotoUplaoded = 10;
	public static final int SDKEVENT_BindSuccess = 11;
	public static final int SDKEVENT_TokenInvalid = 12;
	
	// 调用SDK命令
	public static final int SDKCOMMAND_UserCenter = 1;
	public static final int SDKCOMMAND_SetUserID = 2;
	public static final int SDKCOMMAND_OnCustomCmd = 1000;
	public static final int SDKCOMMAND_OnEnterServer = 1001;
	public static final int SDKCOMMAND_OnExitServer = 1002;
	public static final int SDKCOMMAND_OnLevelUp = 1003;
	public static final int SDKCOMMAND_OnCreateRole = 1004;	
	public static final int SDKCOMMAND_UploadPhotoByTake = 1005;
	public static final int SDKCOMMAND_UploadPhotoByPick = 1006;
	public static final int SDKCOMMAND_SetUserBind = 1007;
	
	/**
	 * The eight role fields are filled, in this order, from the pipe-separated string given to
	 * setGameRoleInfo.
	 */
	public String ServerID;// 服务器号	
	public String ServerName;// 服务器名字	
	public String RoleID;// 角色id	
	public String RoleName;// 角色名字	
	public String ProfessionID;//职业id	
	public String ProfessionName;// 职业名字	
	public String RoleLevel;//等级	
	public String RoleCreateTime;
	
	public Activity mActivity;
	public Handler mHandler;
	
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static Common instance = new Common();	

	private Vibrator vibrator = null;	
	private String mVibratorPattern = "";
	
	/**
	 * Starts at 1 (full) and keeps that value until the first battery broadcast arrives after
	 * onResume registers the receiver.
	 */
	private float mBatteryPercent = 1;
	private boolean mReceiverReg = false;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 0);
				// Gives level over scale as a fraction, e.g. level 45 and scale 100 give 0.45; the
				// cast stops this from being integer division, which would give 0.
				mBatteryPercent = level / (float)scale;
			}
		}
	};
	
	public static Common getInstance()
	{
		return instance;
	}

	private Common()
	{
	}
	
	/**
	 * Stores the activity and handler that later calls use, then reads the channel and app ids
	 * from manifest meta-data, keeping "default" and the placeholder id if the package lookup
	 * fails. The tracking account is keyed by the device id. The StartClient event is posted only
	 * after mHandler is set, so it goes through the given handler.
	 */
	public void Init(Activity activity, Handler handler)
	{
		mActivity = activity;
		mHandler = handler;
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		
		String channelid = "default";
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			channelid = appInfo.metaData.getString("TDGA_CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e(Common.TAG, "channelid="+channelid );
		FlowerCollector.setCaptureUncaughtException(true);
		
		String talkingid = "YOUR_TALKINGDATA_APP_ID";
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			talkingid = appInfo.metaData.getString("TDGA_APP_ID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		TalkingDataGA.init(mActivity, talkingid, channelid);
		TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(mActivity));
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
		onTalkingDataEvent("StartClient");
	}
		
	/**
	 * Returns the memory figures of this process only, one per line, or "" if this process is not
	 * in the running list.
	 */
	public String getMemInfo()
	{
		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo) {  
			if (runningAppProcessInfo.pid != android.os.Process.myPid()) {  
			/*
			* Skip any process that isn't this one  //如果这个进程不是当前运行的进程则跳过
			*/ 
			continue;
			}  
			int[] pids = new int[1];  
			pids[0] = runningAppProcessInfo.pid;  
			// Only this pid is passed in, so the single entry at index 0 describes this process.
			android.os.Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);  
			StringBuffer strbuf = new StringBuffer();  
			strbuf.append(" dalvikPrivateDirty:").append(self_mi[0].dalvikPrivateDirty) 
				.append("\n dalvikPss:").append(self_mi[0].dalvikPss) 
				.append("\n dalvikSharedDirty:").append(self_mi[0].dalvikSharedDirty) 
				.append("\n TotalPrivateDirty:").append(self_mi[0].getTotalPrivateDirty())
				.append("\n TotalPss:").append(self_mi[0].getTotalPss())
				.append("\n TotalSharedDirty:").append(self_mi[0].getTotalSharedDirty());
			return strbuf.toString();
		}
		return "";
	}
			
	public String getAlbumPath()
	{
		// Returns the shared DCIM folder on external storage.
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		return directory.getPath();
	}
	
	/**
	 * The pattern is a semicolon list of milliseconds, e.g. "0;200;100;300" becomes
	 * {0,200,100,300}, and it plays once because repeat index -1 means no repeat. Parsing runs on
	 * the handler's thread and reads the field at that time, so the latest pattern wins if two
	 * calls are queued. A non-numeric entry throws NumberFormatException there.
	 */
	public void phoneVibrate(String strPattern)
	{
		Log.d(TAG, "phoneVibrate "+strPattern);
		mVibratorPattern = strPattern;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
					String[] longStr = mVibratorPattern.split(";");
					long[] longs =  new long[longStr.length];
					for(int i  = 0 ; i< longStr.length ; i++)
					{
						longs[i] = Long.parseLong(longStr[i]);
					}
					if(vibrator != null)vibrator.vibrate(longs, -1);
			}
		});
	}
	
	public void saveFileToAlbum(String imgpath)
	{
		// Asks the media scanner to index the file so it shows up in gallery apps; the file itself
		// is neither moved nor copied.
		Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(imgpath);
		Uri uri = Uri.fromFile(f);
		intent.setData(uri);
		mActivity.sendBroadcast(intent);
	}
	
	public void shareMsg(String activityTitle, String msgTitle, String msgText,String imgPath) 
    {  
		  Intent intent = new Intent(Intent.ACTION_SEND);  
		    // With no image the message is plain text. If the path names an existing regular file,
		    // it is shared as image/jpg with the file as the stream. Otherwise no type or stream
		    // is set.
		    if (imgPath == null || imgPath.equals("")) {  
		        intent.setType("text/plain"); // 纯文本  
		    } else {  
		        File f = new File(imgPath);  
		        if (f != null && f.exists() && f.isFile()) {  
		            intent.setType("image/jpg");  
		            Uri u = Uri.fromFile(f);  
		            intent.putExtra(Intent.EXTRA_STREAM, u);  
		        }  
		    }  
		    intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);  
		    intent.putExtra(Intent.EXTRA_TEXT, msgText);  
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		    // The chooser shows activityTitle as its heading.
		    mActivity.startActivity(Intent.createChooser(intent, activityTitle));
    }  
	
	public void openUrl(String url)
	{
		try
		{
			// Failures are only logged, so a malformed or unhandled URL doesn't reach the caller
			// as an exception.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e) 
		{ 
			Log.e(TAG, "openUrl ActivityNotFoundException");
		}
		catch (Exception ex)
		{
			Log.e(TAG, "openUrl"+ex.getMessage());
		}
	}
	
	public void openFacebook(String url)
	{
		Uri uri = Uri.parse(url);
		try
		{  
			ApplicationInfo applicationInfo = mActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);  
			if(applicationInfo.enabled)  
			{
				uri = Uri.parse("fb://facewebmodal/f?href=" + url);
			} 
		}  
		catch (PackageManager.NameNotFoundException e)  
		{  
			Log.e(TAG, "openFacebook not found");
		}  
		
		try
		{
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (ActivityNotFoundException e) 
		{ 
			Log.e(TAG, "openFacebook ActivityNotFoundException");
		}
		catch (Exception ex)
		{
			Log.e(TAG, "openFacebook"+ex.getMessage());
		}
	}
	
	/**
	 * Returns -1 with no active network, 1 for Wi-Fi, 3 for mobile whose extra info equals cmnet
	 * ignoring case, 2 for other mobile, and 4 for any other network type. getDeviceInfo returns
	 * this number as text.
	 */
	public int getAPNType()
	{
		int netType = -1; 
		ConnectivityManager connMgr = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null )
		{ 
			int nType = networkinfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE)
			{ 
				String extraInfo = networkinfo.getExtraInfo();
				if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
				{ 
					netType = 3; 
				} 
				else 
				{
					netType = 2; 
				} 
			} 
			else if (nType == ConnectivityManager.TYPE_WIFI)
			{ 
				netType = 1; 
			}
			else
			{
				netType = 4;
			}
		} 
		return netType; 
	}
	
	public void SMSSend(String number,String content)
	{
		SmsManager sms = SmsManager.getDefault(); 
		// Sends one text message with no sent or delivery callbacks.
		sms.sendTextMessage(number, null, content, null, null);	
	}
	
	public float getBatteryPercent()
	{
		return mBatteryPercent;
	}
	
	/**
	 * Set by onResume and gates the FlowerCollector events in MyEventRunnable; onPause leaves it
	 * set.
	 */
	private boolean mResumed = false;
	public void onResume()
	{
		mResumed = true;
		// The flag stops the receiver from being registered twice across repeated onResume calls,
		// and onPause uses it to unregister only what was registered.
		if( !mReceiverReg )
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			mActivity.registerReceiver(mBroadcastReceiver, filter);
			mReceiverReg = true;
		}
		TalkingDataGA.onResume(mActivity);	
		FlowerCollector.onResume(mActivity);
	}
	
	public void onPause()
	{
		if( mReceiverReg )
		{
			mActivity.unregisterReceiver(mBroadcastReceiver);
			mReceiverReg = false;
		}
		TalkingDataGA.onPause(mActivity);
		FlowerCollector.onPause(mActivity);
	}
		
	/**
	 * Posted to mHandler so both libraries receive the event on the handler's thread rather than
	 * the caller's.
	 */
	class MyEventRunnable implements Runnable
	{
		public String mEventName ="";
		
		public MyEventRunnable(String eventName)
	    {
	        mEventName = eventName;
	    }
	    
	    public void run()
	    {
			TalkingDataGA.onEvent(mEventName);
	        if(mResumed)FlowerCollector.onEvent(Common.this.mActivity, mEventName);
	    }
	}
	
	public void onTalkingDataEvent(String eventName)
	{
		// Falls back to a main-thread handler so events can be posted even before Init has
		// supplied one.
		if( mHandler == null )
			mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new MyEventRunnable(eventName));
	}

	// 充值数据
	public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount)
	{
		// The charge is recorded with the payment type "SDKPay"; onChargeSuccess later completes
		// it by the same orderId.
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, "SDKPay");
	}
	
	public void onChargeSuccess(String orderId)
	{
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
	public void setGameRoleInfo(String info)
	{
		Log.d(TAG, "SetGameRoleInfo " + info);
		// The pipe is escaped because split takes a regex. All eight fields are needed:
		// "7|North|42|Hero|3|Mage|15|0" fills every field. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and this includes trailing empty fields, which split
		// drops.
		String[] strs = info.split("\\|");
		ServerID = strs[0];
		ServerName = strs[1];
		RoleID = strs[2];
		RoleName = strs[3];
		ProfessionID = strs[4];
		ProfessionName = strs[5];
		RoleLevel = strs[6];
		RoleCreateTime = strs[7];
	}
	
	public void exitApp()
	{
		// Double-press exit: a first call only arms the flag for 2000 ms. A second call within
		// that window shows a dialog whose OK button kills the process and whose cancel button
		// just closes it.
		if (!m_bWaitConfirmExit)
		{
			Log.d(TAG, "exitApp first");
			m_bWaitConfirmExit = true;			
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() 
			{
				@Override
				public void run()
				{
					m_bWaitConfirmExit = false;
				}
			}, 2000);
		}
		else
		{
			Log.d(TAG, "exitApp second");
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			// Message and button texts are looked up by resource name at run time, so the strings
			// ga_sure_exit_app, ga_text_ok and ga_text_cancel must exist in the app's resources.
			builder.setMessage(
					mActivity.getText(
							mActivity.getResources()
							.getIdentifier("ga_sure_exit_app", "string", mActivity.getPackageName()))
							.toString())
							.setPositiveButton(
									mActivity.getResources().getIdentifier("ga_text_ok", "string", mActivity.getPackageName())
									,new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											android.os.Process.killProcess(android.os.Process.myPid());
											System.exit(0);
										}
									})
							.setNegativeButton(
									mActivity.getResources().getIdentifier("ga_text_cancel", "string", mActivity.getPackageName())
									,new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											return;
										}
									}).create().show();
		}
	}
	
	/**
	 * Reads the wlan0 address through a shell cat and keeps its first line, trimmed. If that
	 * yields nothing, it reads the eth0 address file, upper-cases it and keeps the first 17
	 * characters, the length of an address such as AA:BB:CC:DD:EE:FF. Errors are printed, and the
	 * result then stays an empty string.
	 */
	public String getMac()
	{
		String str = "";
		String macSerial = "";
		try{
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		if(macSerial == null || "".equals(macSerial))
		{
			try{
				return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}
	
	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}

	/**
	 * Reads 4096-character chunks until read returns -1, appending each one; the reader is left
	 * open for the caller to close.
	 */
	public static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
		
	public String getDeviceInfo(int infotype)
	{
		if(infotype == DEVICEINFO_MAC)
		{
			return getMac();
		}
		else if(infotype == DEVICEINFO_SN)
		{
			final TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null result into the text "null"; both count as absent.
			final String sn = "" + tm.getSimSerialNumber() ;      
	        final String dev = "" + tm.getDeviceId();
	        final String androidId = "" + android.provider.Settings.Secure.getString(mActivity.getContentResolver(),  android.provider.Settings.Secure.ANDROID_ID);
	        // Only when all three identifiers are absent does it fall back to the per-install id
	        // kept in app storage.
	        if(("".equals(sn) || "null".equals(sn)) && ("".equals(dev) || "null".equals(dev))
	        		&& ("".equals(androidId) || "null".equals(androidId)))
	        {
	        	return getgoogleid(mActivity);
	        }else
	        {
		        // The android id's hash fills the high 64 bits. The device id's hash shifted up 32
		        // bits, ORed with the serial's hash, fills the low 64 bits.
		        UUID deviceUuid = new UUID(androidId.hashCode(),((long) dev.hashCode() << 32) | sn.hashCode());
		        return deviceUuid.toString();
	        }
		}
		else if (infotype == DEVICEINFO_IMEI)
		{
			final TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device id comes back as the text "null".
			return  "" + tm.getDeviceId();
		}
		else if (infotype == DEVICEINFO_NETSTATE)
		{
			return  String.valueOf(getAPNType());
		}
		else if (infotype == DEVICEINFO_IDFA)
		{
		}
		return "";
	}
	
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Returns a random UUID written once to the INSTALLATION file in the app's files directory and
     * cached in sID, so it stays the same until the app's data is cleared. Synchronized so two
     * first calls can't both create the file. An I/O failure is rethrown unchecked and leaves sID
     * null, so the next call tries again.
     */
    public synchronized static String getgoogleid(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
    
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
    
	public static boolean checkObbFile(Context context)
	{
		try {
			String packagename = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packagename, 0);
			int versionCode = info.versionCode;
			
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
			{
				// E.g. package com.example.game at version 12 gives
				// <external>/Android/obb/com.example.game/main.12.com.example.game.obb. The method
				// returns false when storage isn't mounted, the file is missing or the lookup
				// fails.
				String path = String.format("%s/Android/obb/%s/main.%d.%s.obb", Environment.getExternalStorageDirectory().getPath(), packagename, versionCode, packagename);
				Log.e(TAG, "Check Obb "+path);
				File file = new File(path);
				if( file.exists() )
					return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkObbFile failed"+e.toString());
			e.printStackTrace();
		}
		return false;
	}
	
	public static void fetchObb(Context context, String googlepublickey)
	{
		try
		{
			Class<?> unityDownloaderService = Class.forName("com.unity3d.plugin.downloader.UnityDownloaderService");
			// The downloader's static key field is overwritten through reflection before its
			// activity starts, so the service uses the key passed in. A missing class or field is
			// only logged, and nothing is launched.
			java.lang.reflect.Field publickey = unityDownloaderService.getDeclaredField("BASE64_PUBLIC_KEY");  
			publickey.setAccessible(true);  
			publickey.set(unityDownloaderService, googlepublickey);  

			Class<?> unityDownloaderActivity = Class.forName("com.unity3d.plugin.downloader.UnityDownloaderActivity");
			Intent intent = new Intent(context, unityDownloaderActivity);
			intent.putExtra("launcheractivity", context.getClass().getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Log.e(TAG, "fetchObb "+context.getClass().getName());
			context.startActivity(intent);
		} catch(Exception e) {
			Log.e(TAG, "fetchObb failed"+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the id and each parameter with semicolons, e.g. callUnityEvent(5, "order1", 3) sends
	 * "5;order1;3" to OnEventFromSdk on the GameApp object. Null elements appear as "null".
	 */
	public void callUnityEvent(int eventid, Object... params)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(eventid);
		if( params != null)
		{
			for( Object v : params)
			{
				sb.append(";");
				sb.append(v);
			}
		}
		UnityPlayer.UnitySendMessage("GameApp", "OnEventFromSdk", sb.toString());
	}
}
