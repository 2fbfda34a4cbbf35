/*
 * Robolectric tests for the device helpers on Common. Each test starts the game, sets up shadowed
 * system services, calls Common and checks what it read or what Android was asked to do. Device
 * ids, network type, album path, vibration and role parsing are checked in one pass. Analytics
 * calls are checked through logcat lines. Sharing, links, media scan and SMS are checked through
 * the intents, broadcasts and SMS calls that the shadows record. The main looper is drained where
 * Common posts work to it.
 */
package com.belsavio.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.sollarix.xwy.tw.GameHost;
import com.sollarix.xwy.tw.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;

@RunWith(GameHost.Runner.class)
public class DeviceTest {
	/**
	 * Field initialisers run in order, so the game is started before Common.getInstance is read,
	 * for every test method.
	 */
	private final MainActivity game = GameHost.startGame();
	private final Common c = Common.getInstance();

	/**
	 * Runs everything queued on the main looper, so posted work has taken effect before the
	 * asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when any line logged under the tag equals msg exactly; a prefix does not match.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.equals(msg));
	}

	@Test
	public void deviceInfo() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals("356938035643809", c.getDeviceInfo(Common.DEVICEINFO_IMEI));
		// The serial is expected as a UUID. Its high half is the ANDROID_ID string's hashCode. Its
		// low half is the device id hash shifted left 32 bits and ORed with the SIM serial hash.
		assertEquals(new UUID("a1b2c3d4e5f60718".hashCode(), ((long) "356938035643809".hashCode() << 32)
				| "89860012345678901234".hashCode()).toString(), c.getDeviceInfo(Common.DEVICEINFO_SN));
		assertTrue(c.getDeviceInfo(Common.DEVICEINFO_MAC).matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));

		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		// No active network is expected to give -1.
		cm.setActiveNetworkInfo(null);
		assertEquals(-1, c.getAPNType());
		// Pairs of network type and expected code: Wi-Fi 1, mobile 2 or 3, Ethernet 4. The
		// netstate info string is the same code as text.
		int[][] types = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 2},
				{ConnectivityManager.TYPE_MOBILE, 3}, {ConnectivityManager.TYPE_ETHERNET, 4}};
		for (int[] t : types) {
			NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, t[0], 0, true,
					NetworkInfo.State.CONNECTED);
			// Only the extra info tells the two mobile cases apart: CMNET is expected to give 3,
			// the other value 2.
			shadowOf(ni).setExtraInfo(t[1] == 3 ? "CMNET" : "3gnet");
			cm.setActiveNetworkInfo(ni);
			assertEquals(t[1], c.getAPNType());
			assertEquals("" + t[1], c.getDeviceInfo(Common.DEVICEINFO_NETSTATE));
		}

		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), c.getAlbumPath());

		// Semicolon-separated milliseconds become the vibration pattern as given, and a repeat of
		// -1 means it plays once.
		c.phoneVibrate("0;200;100;200");
		idle();
		Vibrator vib = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] {0, 200, 100, 200}, shadowOf(vib).getPattern());
		assertEquals(-1, shadowOf(vib).getRepeat());

		// Eight pipe-separated fields fill the public role fields in this order, with the level
		// kept as the string 30.
		c.setGameRoleInfo("1|S1|1001|Hero|2|Mage|30|t0");
		assertArrayEquals(new String[] {"1", "S1", "1001", "Hero", "2", "Mage", "30", "t0"}, new String[] {c.ServerID,
				c.ServerName, c.RoleID, c.RoleName, c.ProfessionID, c.ProfessionName, c.RoleLevel, c.RoleCreateTime});
	}

	@Test
	public void events() {
		// One game event is expected to be logged under both analytics tags with the same text.
		game.onTalkingDataEvent("Level5");
		c.onChargeRequest("o1", "iap1", 0.99, "USD", 60);
		c.onChargeSuccess("o1");
		idle();
		assertTrue(logged("TalkingData", "onEvent Level5"));
		assertTrue(logged("FlowerCollector", "onEvent Level5"));
		// The virtual amount 60 is expected printed as 60.0, and the payment type is fixed to
		// SDKPay.
		assertTrue(logged("TalkingData", "onChargeRequest orderId=o1 iapId=iap1 currencyAmount=0.99 currencyType=USD"
				+ " virtualCurrencyAmount=60.0 paymentType=SDKPay"));
		assertTrue(logged("TalkingData", "onChargeSuccess orderId=o1"));
	}

	@Test
	public void share() throws Exception {
		File img = new File(game.getCacheDir(), "s.jpg");
		assertTrue(img.createNewFile());
		c.shareMsg("Share", "Subj", "Text", img.getPath());
		// The share goes out as a chooser whose EXTRA_INTENT is the actual SEND intent.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		assertEquals(Uri.fromFile(img), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Subj", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
		// An empty image path gives a plain-text share with no stream attached.
		c.shareMsg("Share", "Subj", "Text", "");
		send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		c.openUrl("https://game.example/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://game.example/news", view.getDataString());
		// With no Facebook app installed, the web address is opened as it is.
		c.openFacebook("https://www.facebook.com/game");
		assertEquals("https://www.facebook.com/game", shadowOf(game).getNextStartedActivity().getDataString());
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(fb);
		c.openFacebook("https://www.facebook.com/game");
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/game",
				shadowOf(game).getNextStartedActivity().getDataString());

		// Saving to the album is checked only by the media-scanner broadcast for the file's URI.
		c.saveFileToAlbum(img.getPath());
		List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
				&& Uri.fromFile(img).equals(i.getData())));

		// Read back through the default SmsManager's shadow, which records the last text sent.
		c.SMSSend("10086", "hello");
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
