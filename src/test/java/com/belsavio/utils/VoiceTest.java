/*
 * Tests MyVoiceManager recording and playback with Robolectric shadows for the microphone, the
 * AMR-NB encoder, speech recognition and MediaPlayer. Recording is driven by startVoice and
 * finishVoice. It is checked through the messages the game sends to Unity, then through the PCM,
 * gained PCM and AMR files the manager writes. Playback is checked through the shadow of the
 * MediaPlayer the manager creates.
 */
package com.belsavio.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.sollarix.xwy.tw.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(GameHost.Runner.class)
public class VoiceTest {
	private final MyVoiceManager v = init();

	/**
	 * Runs as a field initialiser, so each test has a started game before the manager singleton is
	 * read.
	 */
	private static MyVoiceManager init() {
		GameHost.startGame();
		return MyVoiceManager.getInstance();
	}

	/** The microphone hears samples of this value (or fails with -1). */
	private static void mic(short sample) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				// Writes the sample little-endian into each whole pair of bytes; an odd last byte
				// is left as it was.
				for (int i = off; i + 1 < off + len; i += 2) {
					b[i] = (byte) sample;
					b[i + 1] = (byte) (sample >> 8);
				}
				// Any negative sample, not just -1, makes every read return -1.
				return sample < 0 ? -1 : len;
			}
		});
	}

	private static void waitMsg(String msg, int times) {
		// Counts Unity messages exactly equal to GameApp.OnMessage: plus msg, and waits until
		// there are at least times of them.
		GameHost.waitFor(msg, () -> GameHost.unity().stream().filter(("GameApp.OnMessage: " + msg)::equals).count() >= times);
	}

	private static ShortBuffer samples(String path) throws Exception {
		// Files are read as 16-bit little-endian samples, matching how mic() writes them.
		return ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
	}

	@Test
	public void voiceMessage() throws Exception {
		// a stand-in AMR-NB encoder: one 32-byte frame per input buffer
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB, new ShadowMediaCodec.CodecConfig(320, 32,
				(in, out) -> out.put((byte) 0x3c).put(new byte[31])));
		mic((short) 2000);
		v.setVoiceGain(0.5f);
		long start = System.nanoTime();
		v.startVoice("m1");
		// Three volume reports of level 2 show the microphone is being read.
		waitMsg("onVoiceVolume;2", 3);
		GameHost.waitFor("2 s of speech", () -> System.nanoTime() - start > 2000000000L);
		// The recognised words are joined with no separator in the event: 你好 and 世界 give 你好世界.
		SpeechRecognizer.setWords("你好", "世界");
		// Speech length is taken just before finishVoice. For 2100 ms it predicts 16800 samples,
		// with 2400 (0.3 s) allowed either way.
		long ms = (System.nanoTime() - start) / 1000000;
		v.finishVoice();
		waitMsg("onVoiceEvent;0;m1;你好世界", 1);
		ShortBuffer rec = samples(v.getAudioPCMPath()), gain = samples(v.getAudioGainPath());
		// 8000 samples a second: the recording lasts as long as the speech, give or take 0.3 s
		assertEquals(ms * 8, rec.remaining(), 2400);
		// The gained file may run longer than the raw one but not shorter.
		assertTrue(gain.remaining() >= rec.remaining());
		// peak volume 2 of 30: coefficient max(30 / 2, 1) * 0.5
		for (int i = 0; i < rec.remaining(); i++) {
			assertEquals(2000, rec.get(i));
			// 7.5 times 2000 is 15000, with one unit of rounding allowed.
			assertEquals(15000, gain.get(i), 1);
		}
		byte[] amr = Files.readAllBytes(Paths.get(v.getAmrAudioPath("m1")));
		// The AMR file must start with the 6-byte #!AMR header and have at least one byte after
		// it.
		assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
		assertTrue(amr.length > 6);
	}

	@Test
	public void voiceErrors() {
		mic((short) 1000);
		// Finishing right after the first volume report is expected to give code 3 with an empty
		// id and text.
		v.startVoice("m2");
		waitMsg("onVoiceVolume;1", 1);
		v.finishVoice();
		waitMsg("onVoiceEvent;3;;", 1);
		mic((short) -1);
		// With a failing microphone, code 2 arrives without finishVoice being called.
		v.startVoice("m3");
		waitMsg("onVoiceEvent;2;;", 1);
	}

	@Test
	public void playback() {
		String path = v.getAmrAudioPath("p1");
		// Registers a 3000 ms media entry for the path so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the player the manager creates, so its shadow can be inspected.
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		// Volume is set before playing and must reach both channels.
		v.setPlayVoiceVolume(0.3f);
		v.playVoice(path);
		// Drains the main looper so work posted there has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer sp = shadowOf(player[0]);
		assertEquals(DataSource.toDataSource(path), sp.getDataSource());
		assertTrue(player[0].isPlaying());
		assertEquals(0.3f, sp.getLeftVolume(), 0);
		assertEquals(0.3f, sp.getRightVolume(), 0);
		v.stopPlayVoice();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sp.isReallyPlaying());
		// Stopping must leave the player in the IDLE state, not just paused.
		assertEquals(ShadowMediaPlayer.State.IDLE, sp.getState());
	}
}
