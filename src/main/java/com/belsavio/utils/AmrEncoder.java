/*
 * Converts a raw PCM stream into an AMR-NB file in one blocking call. It writes the file magic,
 * configures a mono 8 kHz encoder at 12.2 kbit/s, then loops feeding input buffers and draining
 * output frames until the encoder flags end of stream. Input is read until the stream returns
 * nothing, which queues the end-of-stream flag. Once the output file is open, errors are logged
 * rather than thrown, so the caller may receive a truncated file; the codec, the file and the
 * input stream are released whether or not encoding succeeds.
 */
package com.belsavio.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes 8 kHz 16-bit mono PCM into an AMR-NB file ("#!AMR\n" header + frames) with the device's
 * AMR-NB encoder (MediaCodec, synchronous mode).
 */
public class AmrEncoder {
	public static String TAG = "GameAdventure";
	private static final int SAMPLE_RATE = 8000;
	private static final int BIT_RATE = 12200;
	/**
	 * Each dequeue waits up to 10 ms, so the loop alternates between feeding and draining without
	 * blocking long on either side.
	 */
	private static final long TIMEOUT_US = 10000;

	public static void pcm2Amr(InputStream pcm, String amrPath) throws FileNotFoundException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(amrPath));
		MediaCodec codec = null;
		try {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			ByteBuffer[] inputs = codec.getInputBuffers();
			ByteBuffer[] outputs = codec.getOutputBuffers();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			byte[] chunk = new byte[0];
			long samples = 0;
			boolean inputDone = false;
			boolean outputDone = false;
			while (!outputDone) {
				if (!inputDone) {
					int in = codec.dequeueInputBuffer(TIMEOUT_US);
					if (in >= 0) {
						ByteBuffer buf = inputs[in];
						buf.clear();
						// For example, a 1025-byte buffer takes 1024 bytes, which is 512 samples.
						int len = buf.remaining() & ~1; // 整数个16位样本
						if (chunk.length != len) {
							chunk = new byte[len];
						}
						int n = 0;
						int r;
						while (n < len && (r = pcm.read(chunk, n, len - n)) > 0) {
							n += r;
						}
						// Timestamp in microseconds, taken from the samples already queued: after
						// 8000 samples, pts is 1,000,000, which is one second.
						long pts = samples * 1000000L / SAMPLE_RATE;
						if (n <= 0) {
							codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							buf.put(chunk, 0, n);
							codec.queueInputBuffer(in, 0, n, pts, 0);
							samples += n / 2;
						}
					}
				}
				int idx = codec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (idx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputs = codec.getOutputBuffers();
				} else if (idx >= 0) {
					// Codec-config buffers and empty buffers are skipped, so the file holds only
					// the header and the encoded frames.
					if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
						ByteBuffer buf = outputs[idx];
						byte[] frame = new byte[info.size];
						buf.limit(info.offset + info.size);
						buf.position(info.offset);
						buf.get(frame);
						out.write(frame);
					}
					codec.releaseOutputBuffer(idx, false);
					outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				}
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "pcm2Amr failed " + amrPath, e);
		} finally {
			if (codec != null) {
				try {
					codec.stop();
				} catch (RuntimeException e) {
					Log.e(TAG, "pcm2Amr stop failed", e);
				}
				codec.release();
			}
			try {
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "pcm2Amr close failed", e);
			}
			try {
				pcm.close();
			} catch (IOException e) {
				Log.e(TAG, "pcm2Amr close failed", e);
			}
		}
	}
}
