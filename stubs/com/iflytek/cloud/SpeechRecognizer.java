// Stand-in for iFlytek speech's SpeechRecognizer. There is no recognition service here. It records the
// microphone for real (AudioRecord, source MIC, "sample_rate" Hz (default 16000), 16-bit mono) on its own
// thread into the raw PCM file named by the "asr_audio_path" parameter, reporting onBeginOfSpeech once
// and onVolumeChanged (0..30, from each 100 ms chunk's peak) on the main looper. stopListening() closes
// the file, then reports onEndOfSpeech and, as the recognised text, the words that the run handed in
// beforehand with SpeechRecognizer.setWords(...) (each hand-in answers one recognition); with none,
// onError(10118). A microphone that cannot be recorded reports onError(20006). cancel() reports nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    static final String TAG = "SpeechRecognizer";
    private static String[] sWords;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private Session session;

    /** One recording: the state shared between the caller's thread and the recording thread. */
    private static final class Session {
        final RecognizerListener listener;
        volatile boolean stop;
        volatile boolean cancelled;
        volatile boolean failed;
        Thread thread;

        Session(RecognizerListener listener) {
            this.listener = listener;
        }
    }

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** Hands in the words the next recognition returns (a run's or a test's stand-in for speech). */
    public static synchronized void setWords(String... words) {
        sWords = words == null ? null : words.clone();
    }

    private static synchronized String[] takeWords() {
        String[] words = sWords;
        sWords = null;
        return words;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized boolean isListening() {
        return session != null && !session.stop && !session.failed;
    }

    /** Starts recording; 0, or 1 when already listening. */
    public synchronized int startListening(RecognizerListener listener) {
        if (isListening()) {
            return 1;
        }
        int rate = 16000;
        try {
            rate = Integer.parseInt(params.get("sample_rate"));
        } catch (NumberFormatException e) {
            // default rate
        }
        final Session s = new Session(listener);
        final int sampleRate = rate;
        final String path = params.get("asr_audio_path");
        s.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(s, sampleRate, path);
            }
        }, TAG);
        session = s;
        s.thread.start();
        return 0;
    }

    public void stopListening() {
        final Session s = end();
        if (s == null || s.failed) {
            return;
        }
        final String[] words = takeWords();
        main.post(new Runnable() {
            @Override
            public void run() {
                s.listener.onEndOfSpeech();
                if (words == null || words.length == 0) {
                    s.listener.onError(new SpeechError(SpeechError.ERROR_NO_MATCH));
                    return;
                }
                try {
                    JSONArray ws = new JSONArray();
                    for (String w : words) {
                        ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
                    }
                    JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", ws);
                    s.listener.onResult(new RecognizerResult(result.toString()), true);
                } catch (Exception e) {
                    s.listener.onError(new SpeechError(SpeechError.ERROR_NO_MATCH));
                }
            }
        });
    }

    public void cancel() {
        Session s;
        synchronized (this) {
            s = session;
        }
        if (s != null) {
            s.cancelled = true;
        }
        end();
    }

    /** Stops the current recording and waits until its file is closed. */
    private Session end() {
        Session s;
        synchronized (this) {
            s = session;
            session = null;
        }
        if (s != null) {
            s.stop = true;
            try {
                s.thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return s;
    }

    private void report(final Session s, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!s.cancelled) {
                    r.run();
                }
            }
        });
    }

    private void fail(final Session s, String why, Exception e) {
        Log.e(TAG, "recording failed: " + why, e);
        s.failed = true;
        report(s, new Runnable() {
            @Override
            public void run() {
                s.listener.onError(new SpeechError(SpeechError.ERROR_AUDIO_RECORD));
            }
        });
    }

    private void record(final Session s, int rate, String path) {
        AudioRecord recorder = null;
        OutputStream out = null;
        try {
            int chunk = rate / 10 * 2; // 100 ms of 16-bit mono
            int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, chunk * 2));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(s, "AudioRecord not initialised", null);
                return;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                fail(s, "AudioRecord did not start", null);
                return;
            }
            if (path != null) {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
            }
            report(s, new Runnable() {
                @Override
                public void run() {
                    s.listener.onBeginOfSpeech();
                }
            });
            byte[] buf = new byte[chunk];
            long start = System.nanoTime() / 1000000;
            long total = 0;
            while (!s.stop) {
                int n = recorder.read(buf, 0, buf.length);
                if (n < 0) {
                    fail(s, "AudioRecord.read " + n, null);
                    return;
                }
                if (n > 0) {
                    if (out != null) {
                        out.write(buf, 0, n);
                    }
                    total += n;
                    final byte[] data = Arrays.copyOf(buf, n);
                    final int volume = volume(data);
                    report(s, new Runnable() {
                        @Override
                        public void run() {
                            s.listener.onVolumeChanged(volume, data);
                        }
                    });
                }
                // Keep to the sound's own pace (a recorder that answers at once, or with nothing, waits).
                long wait = start + total * 1000 / (rate * 2L) - System.nanoTime() / 1000000;
                Thread.sleep(n == 0 ? 10 : Math.max(0, wait));
            }
        } catch (Exception e) {
            fail(s, e.toString(), e);
        } finally {
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "closing " + path, e);
                }
            }
        }
    }

    /** 0..30 from the chunk's peak amplitude (16-bit little-endian samples). */
    private static int volume(byte[] data) {
        int peak = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
        }
        return (int) Math.round(peak * 30.0 / 32768);
    }
}
