/*
 * Tests MyPictureManager's picture flows and uploads against a game started for each test.
 * genPicture with 1005 starts the camera and with 1006 the gallery. Either result is handed to the
 * crop screen, and the game hears the crop result as an event starting 9;. Uploads send a file
 * written in the cache to BackendServer with a token. They are checked by event 10, by the bytes
 * the server stored, and by a log line under Common.TAG.
 */
package com.belsavio.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sollarix.xwy.tw.GameHost;
import com.sollarix.xwy.tw.MainActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class PhotoTest {
	private final MainActivity game = GameHost.startGame();
	private final ShadowActivity host = shadowOf(game);
	private final MyPictureManager pm = MyPictureManager.getInstance();
	/**
	 * The camera target and the crop output both live in this folder under the game's data path.
	 */
	private final String cache = game.getDataPath() + "cachephoto/";

	/** The crop screen started for the source picture; it answers the game with the given result. */
	private void crop(Uri source, int result, Intent data) {
		// Takes the next started-for-result activity, so it must be called once for each crop the
		// code starts.
		IntentForResult crop = host.getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		assertEquals(source, crop.intent.getData());
		assertEquals(Uri.fromFile(new File(cache + "cropped.jpg")), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		host.receiveResult(crop.intent, result, data);
	}

	@Test
	public void photo() {
		pm.genPicture(1005);
		IntentForResult camera = host.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera's file:// target: Android makes the file and hands the camera its media URI
		Uri photo = Uri.fromFile(new File(cache + "photo.jpg"));
		// The file must already exist before the camera answers.
		assertTrue(new File(photo.getPath()).exists());
		// A cancelled camera result is expected to start no crop.
		host.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(host.getNextStartedActivityForResult());
		// The same request is answered again, now with OK, which starts the crop of photo.jpg.
		host.receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri out = Uri.fromFile(new File(cache + "cropped.jpg"));
		crop(photo, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		assertTrue(GameHost.gotEvent("9;" + out));

		pm.genPicture(1006);
		IntentForResult pick = host.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals("image/*", pick.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		host.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// A crop error carrying an exception extra is reported as 9;Error instead of a URI.
		crop(picked, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("decode")));
		assertTrue(GameHost.gotEvent("9;Error"));
	}

	/** A 1 MB photo under the key's name, as the game's "file:///" URI (relative to "/"). */
	private String photo(String key, byte[] bytes) throws Exception {
		File f = new File(game.getCacheDir(), key + ".jpg");
		new Random(7).nextBytes(bytes);
		Files.write(f.toPath(), bytes);
		return "file:///" + f.getPath().substring(1);
	}

	private static void uploadDone(String key) {
		// Waits for a Common.TAG line that begins with the key, a comma and CRLF. Here it serves
		// as the sign that a cancelled or rejected upload has finished.
		GameHost.waitFor("upload " + key, () -> ShadowLog.getLogsForTag(Common.TAG).stream()
				.anyMatch(i -> i.msg.startsWith(key + ",\r\n")));
	}

	@Test
	public void photoUpload() throws Exception {
		// 1 << 20 is 1 MB; photo() fills this array, so it holds exactly what was uploaded.
		byte[] bytes = new byte[1 << 20];
		pm.uploadPhotoToCloud(photo("u1", bytes), "u1", BackendServer.uploadToken("avatars"));
		// Event 10 marks a finished upload.
		GameHost.waitForEvent("10");
		assertArrayEquals(bytes, BackendServer.uploaded("u1"));
	}

	@Test
	public void uploadFails() throws Exception {
		pm.uploadPhotoToCloud(photo("u2", new byte[1 << 20]), "u2", BackendServer.uploadToken("avatars"));
		// Cancelled straight after starting, so nothing may reach the server.
		pm.cancelUploadPhoto();
		uploadDone("u2");
		// An invalid token must also leave the server without the file and never raise event 10.
		pm.uploadPhotoToCloud(photo("u3", new byte[1 << 20]), "u3", "not-a-token");
		uploadDone("u3");
		assertFalse(GameHost.gotEvent("10"));
		assertNull(BackendServer.uploaded("u2"));
		assertNull(BackendServer.uploaded("u3"));
	}
}
