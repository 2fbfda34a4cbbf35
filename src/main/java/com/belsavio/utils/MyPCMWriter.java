/*
 * AudioProcessor sink that turns each event's float samples into 16-bit little-endian PCM in a
 * file. When processing ends, it closes the file once and posts EVENT_GAIN_OVER to the handler. If
 * the file cannot be opened, process does nothing and no message is ever sent.
 */
package com.belsavio.utils;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;

/**
 * Writes the processed (gained) samples of an AudioDispatcher as 16-bit little-endian signed PCM,
 * then sends EVENT_GAIN_OVER to the handler when processing finishes.
 */
public class MyPCMWriter implements AudioProcessor {
	public static String TAG = "GameAdventure";
	final int EVENT_GAIN_OVER = 261; // 增益结束

	private TarsosDSPAudioFormat mFormat;
	private Handler mHandler;
	private OutputStream mOut;

	public MyPCMWriter(TarsosDSPAudioFormat format, String path, Handler handler) {
		mFormat = format;
		mHandler = handler;
		try {
			mOut = new BufferedOutputStream(new FileOutputStream(path));
		} catch (IOException e) {
			Log.e(TAG, "MyPCMWriter open failed " + path, e);
		}
	}

	@Override
	public boolean process(AudioEvent audioEvent) {
		if (mOut == null) {
			return true;
		}
		float[] buffer = audioEvent.getFloatBuffer();
		// 重叠部分已在上一帧写过, 只写新的样本
		int start = audioEvent.getOverlap();
		byte[] bytes = new byte[(buffer.length - start) * 2];
		for (int i = start, j = 0; i < buffer.length; i++, j += 2) {
			// Scale, round and clamp: 0.5 becomes 16384 (bytes 0x00, 0x40), while 1.2 gives 39320
			// and is clipped to 32767.
			int v = Math.round(buffer[i] * 32767f);
			v = Math.max(-32768, Math.min(32767, v));
			bytes[j] = (byte) v;
			bytes[j + 1] = (byte) (v >> 8);
		}
		try {
			mOut.write(bytes);
		} catch (IOException e) {
			Log.e(TAG, "MyPCMWriter write failed", e);
		}
		return true;
	}

	@Override
	public void processingFinished() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				Log.e(TAG, "MyPCMWriter close failed", e);
			}
			// Clearing the stream makes later process calls return early instead of writing to a
			// closed stream.
			mOut = null;
			// 只通知一次: 已结束的dispatcher再次stop()时不重复发送
			Log.d(TAG, "MyPCMWriter finished " + mFormat);
			mHandler.sendEmptyMessage(EVENT_GAIN_OVER);
		}
	}
}
