/*
 * Records speech through the iFlytek recognizer, collects the recognized text, boosts the recorded
 * PCM with TarsosDSP and hands it on for AMR conversion, reporting each stage to the Unity object
 * GameApp as semicolon-separated messages; it also plays audio files with one reused MediaPlayer.
 * The singleton must be set up with init, which creates mHandler; every public action posts its
 * work to that handler, and recognizer callbacks feed back into it. A finished recording flows
 * from onResult to startGainFile, which writes tempgainvoice.pcm, then EVENT_GAIN_OVER starts
 * MyAmrPcmThread, and EVENT_AMR_OVER sends the id and text to Unity. Fields such as mAudioID,
 * mMaxVolume and mAudioResult hold one recording at a time, so a new startVoice overwrites them.
 */
package com.belsavio.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.GainProcessor;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.UniversalAudioInputStream;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyVoiceManager {
	// 设置默认静态变量
	public static String TAG = "GameAdventure"; // LOG
	/**
	 * Message codes that mHandler turns into Unity messages: AMR_OVER sends result code 0 with id
	 * and text, VOICE_ERROR sends 2, VOICE_SHORT sends 3, VOLUME sends an onVoiceVolume message,
	 * and GAIN_OVER starts the AMR conversion.
	 */
	final int EVENT_PLAY_OVER = 256; // 播放结束
	final int EVENT_AMR_OVER = 257; // 录制结束
	final int EVENT_VOICE_ERROR = 258; // 录制出错
	final int EVENT_VOICE_SHORT = 259; // 录制太短
	final int EVENT_VOICE_VOLUME = 260; // 声音音量变化
	final int EVENT_GAIN_OVER = 261; // 增益结束
	private static MyVoiceManager instance = new MyVoiceManager();

	public String mDataPath;
	public Activity mActivity = null;
	private SpeechRecognizer mIat;
	public Handler mHandler = null; // 数据更新

	// 关于录音的定义
	private String mAudioResult;
	private String mAudioID;
	/**
	 * mVolume is the latest reported level; mMaxVolume is the peak of one recording, reset in
	 * startVoice and used by startGainFile to scale quiet recordings.
	 */
	private int mVolume;
	private int mMaxVolume;

	// 关于播放的定义
	private MediaPlayer mPlayer = null;
	private Thread mAmrThread = null;
	private String mPlayID;

	// 声音增益定义
	private AudioDispatcher dispatcher;
	private MyPCMWriter pcmwriter;
	private GainProcessor gain;

	private MyVoiceManager() {
	}

	public static MyVoiceManager getInstance() {
		return instance;
	}
	public void init(Activity activity, String dataPath) {
		mActivity = activity;
		mDataPath = dataPath;
		if (mIat == null){
			SpeechUtility.createUtility(UnityPlayer.currentActivity, "appid=" + "YOUR_APP_ID");
			mIat = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity, mInitListener);
			Log.e(TAG, "TSTS initAudio");
		}
		// Created without a Looper argument, so it binds to the thread calling init; all posts
		// below run there, and init must come before every other call.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String str = "";
				if (msg.what == EVENT_AMR_OVER) {
					Log.d(TAG, "input voice over");
					// Example: id "a1" and text "你好" give onVoiceEvent;0;a1;你好.
					str = "onVoiceEvent;" + 0 + ";" + mAudioID + ";" + mAudioResult;
					UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
				} else if (msg.what == EVENT_VOICE_ERROR) {
					Log.d(TAG, "input voice error 2");
					str = "onVoiceEvent;" + 2 + ";;";
					UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
				} else if (msg.what == EVENT_VOICE_SHORT) {
					Log.d(TAG, "input voice error 1");
					str = "onVoiceEvent;" + 3 + ";;";
					UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
				} else if (msg.what == EVENT_VOICE_VOLUME) {
					str = String.format("onVoiceVolume;%d", mVolume);
					UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
				} else if (msg.what == EVENT_GAIN_OVER) {
					Log.d(TAG, "TSTS EVENT_GAIN_OVER  ");
					// MyAmrPcmThread gets the gained PCM, the .amr path for the current id and
					// mHandler; any earlier conversion thread is interrupted first, so only one
					// runs at a time.
					String audiopath = getAudioGainPath();
					String audioid = mAudioID;
					if (mAmrThread != null) {
						mAmrThread.interrupt();
						mAmrThread = null;
					}
					if (mAmrThread == null) {
						mAmrThread = new MyAmrPcmThread(audiopath, getAmrAudioPath(audioid), mHandler);
						mAmrThread.start();
					}
				}
			}
		};
	}

	/* SpeechRecognizer Start */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				Log.d(TAG, "TSTS SpeechRecognizer init() code = " + code);
			}
		}
	};
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置不获取音频焦点
		mIat.setParameter("request_audio_focus", "false");
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		mIat.setParameter("domain", "iat");

		// lag is fixed, so the else branch always runs: Chinese with the mandarin accent.
		String lag = "mandarin";
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置录音超时时间
		mIat.setParameter("speech_timeout", "30000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1500");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");
		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", "0");
		// 设置编码格式
		mIat.setParameter("text_encoding", "utf-8");
		mIat.setParameter("sample_rate", "8000");
	}
	/**
	 * The recorder writes this file through asr_audio_path and the gain pass reads it and writes
	 * getAudioGainPath; both files are overwritten by each recording.
	 */
	public String getAudioPCMPath() {
		return mDataPath + "voice/"
				+ "tempvoice" + ".pcm";
	}

	public String getAudioGainPath() {
		return mDataPath + "voice/"
				+ "tempgainvoice" + ".pcm";
	}
	public String getAudioPath(String audioid) {
		return mDataPath + "voice/"
				+ audioid + ".pcm";
	}

	public String getAmrAudioPath(String audioid) {
		return mDataPath + "voice/"
				+ audioid + ".amr";
	}

	// 开始录音
	public void startVoice(String audioid) {
		Log.d(TAG, "TSTS startVoice " + audioid);
		mAudioID = audioid;
		mAudioResult = "";
		mVolume = 0;
		mIatResults.clear();
		// State is reset at once, but listening starts on the handler thread; if the recognizer is
		// already listening, nothing more happens.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String voicepath = getAudioPCMPath();

				setParam();
				if (!mIat.isListening()) {
					mIat.setParameter("asr_audio_path", voicepath);
					mMaxVolume = 0;
					int ret = mIat.startListening(mRecognizerListener);
					Log.d(TAG, "TSTS startListening result : " + ret);
					// A nonzero return code means listening did not start, and it is reported to
					// Unity as result code 2.
					if (ret != 0) {
						Message m = Message.obtain(mHandler, EVENT_VOICE_ERROR);
						mHandler.sendMessage(m);
					}
				}
			}
		});
	}

	// 取消录音
	public void cancelVoice() {
		Log.d(TAG, "TSTS cancelVoice ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIat.isListening()) {
					Log.d(TAG, "TSTS mIat.cancel() ");
					mIat.cancel();
				}
			}
		});
	}

	public void finishVoice() {
		Log.d(TAG, "TSTS finishVoice ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIat.isListening()) {
					Log.d(TAG, "TSTS mIat.stopListening() ");
					mIat.stopListening();
				}
			}
		});
	}

	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] arg1) {
			mVolume = volume;
			// Keeps the loudest level seen for the gain step and forwards each level to Unity
			// through mHandler.
			mMaxVolume = Math.max(mVolume, mMaxVolume);
			mHandler.sendEmptyMessage(EVENT_VOICE_VOLUME);
		}
		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (null != results) {
				String text = parseIatResult(results.getResultString());
				String sn = null;
				try {
					JSONObject resultJson = new JSONObject(results.getResultString());
					sn = resultJson.optString("sn");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// If the JSON has no sn, optString gives an empty key, and a parse failure leaves
				// it null; LinkedHashMap accepts both, so such pieces still count.
				mIatResults.put(sn, text);
				Log.d(TAG, "TSTS recognizer result" + text);

				// Only the last piece joins all texts and starts gain processing; the Unity
				// success event comes later, once the AMR step reports back.
				if (isLast) {
					StringBuffer resultBuffer = new StringBuffer();
					for (String key : mIatResults.keySet()) {
						resultBuffer.append(mIatResults.get(key));
					}
					mAudioResult = resultBuffer.toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startGainFile(getAudioPCMPath());
						}
					});
				}
			}
			else {
				Log.d(TAG, "TSTS recognizer result : null");
				mAudioResult = "";
			}
		}
		@Override
		public void onError(SpeechError error) {
			Log.d(TAG, "TSTS onError Code : "	+ error.getErrorCode());
			// These two codes give the same payload as EVENT_VOICE_SHORT (3); every other code
			// gives 2.
			if (error.getErrorCode() == 25120 || error.getErrorCode() == 10118){
				String str = "onVoiceEvent;" + 3 + ";;";
				UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
			} else{
				String str = "onVoiceEvent;" + 2 + ";;";
				UnityPlayer.UnitySendMessage("GameApp", "OnMessage", str);
			}
		}
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	/* SpeechRecognizer End */

	// 关于播放的函数体
	public void playVoice(String audioid) {
		Log.d(TAG, "TSTS playVoice " + audioid);
		mPlayID = audioid;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "TSTS PlayAudio " + mPlayID);
				// The argument is used as the data source as given, not mapped through
				// getAudioPath.
				String audiopath = mPlayID;
				// One player is reused: stop and reset return it to the idle state that
				// setDataSource requires.
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.reset();
				} else {
					mPlayer = new MediaPlayer();
				}
				try {
					mPlayer.setDataSource(audiopath);
					mPlayer.prepare();
					mPlayer.start();
					// The volume is applied to both channels after start, so a later
					// setPlayVoiceVolume call only affects the next playVoice.
					mPlayer.setVolume(mPlayVolume, mPlayVolume);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void stopPlayVoice() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "TSTS stopPlayVoice ");
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.reset();
				}
			}
		});
	}

	private float mPlayVolume = 1.0f;
	public void setPlayVoiceVolume(float val) {

		mPlayVolume=val;
	}

	private float mVoiceGain = 1.0f;
	public void setVoiceGain(float val){
		mVoiceGain = val;
	}

	/**
	 * 解析语音识别结果
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				JSONObject items = words.getJSONObject(i);
				JSONArray words1 = items.getJSONArray("cw");
				JSONObject obj = words1.getJSONObject(0);

				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	private void startGainFile(String voicepath) {
		// Stops any earlier gain pass before starting a new one; if the PCM file is missing,
		// nothing is started.
		if (dispatcher != null) {
			dispatcher.stop();
		}

		File file = new File(voicepath);
		if(file.exists()){
			try{
				InputStream stream = new FileInputStream(file);
				// Boosts quiet recordings toward a peak of 30 but never attenuates, then
				// multiplies by mVoiceGain. Example: a peak of 10 gives 3.0, and a gain of 1.5
				// makes it 4.5; a peak of 60 gives 0.5, which is raised to 1.0.
				float coeff = Math.max(30f / mMaxVolume, 1f);
				coeff *= mVoiceGain;
				gain = new GainProcessor(coeff);
				// create AudioFormat
				TarsosDSPAudioFormat tarsosDSPAudioFormat = new TarsosDSPAudioFormat(8000, 16, 1, true, false);
				// create UniversalAudioInputStream
				UniversalAudioInputStream audioInputStream = new UniversalAudioInputStream(stream, tarsosDSPAudioFormat);
				// create AudioDispatcher
				dispatcher = new AudioDispatcher(audioInputStream, 1024, 512);
				// Frames of 1024 samples with 512 overlap pass through the gain and then the
				// writer, in the order added; the input is read as 8000 Hz, 16-bit, mono, signed,
				// little-endian, matching sample_rate in setParam.
				dispatcher.addAudioProcessor(gain);

				pcmwriter = new MyPCMWriter(dispatcher.getFormat(), getAudioGainPath(), mHandler);
				dispatcher.addAudioProcessor(pcmwriter);
				// Processing runs on its own thread; nothing in this class sends EVENT_GAIN_OVER
				// itself, and the writer is the part holding mHandler.
				new Thread(dispatcher).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
