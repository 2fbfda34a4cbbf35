/*
 * Drives MainActivity through start-up: a start without network, the first unpack of the game
 * data, a new unpack when version.xml differs, SDK init and splash removal, and the memory,
 * battery and pause/resume callbacks. Each test starts games only through start(), and the @After
 * waits for the unpack, so each test begins with the static MainActivity.mCopyFinished cleared by
 * @Before. Results are read from ShadowLog lines, the latest toast or dialog, the files written
 * under the data path, and the messages the game received through GameHost.unity().
 */
package com.sollarix.xwy.tw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsavio.utils.Common;
import com.belsavio.utils.MyPictureManager;
import com.sollarix.sdk.PayConfig;
import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Ordered: the pay centre initialises once per process, so the no-network start goes first. */
@RunWith(GameHost.Runner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {
    /**
     * Counts ShadowLog entries under the tag whose message equals msg exactly, so tests can
     * require a step to have happened once, not merely at all.
     */
    static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.equals(msg)).count();
    }

    /**
     * The first child of the content frame is the view the splash sits in: b_ finds an ImageView
     * at its index 0, and d_ waits for it to have no children after enterUnity.
     */
    static ViewGroup unityView(MainActivity game) {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Reads the file in the platform charset and trims it, so version.xml written as "1\n"
     * compares equal to "1".
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath())).trim();
    }

    ActivityController<MainActivity> host;

    // as the host does, the game in front is paused before another one starts (Common is one for all)
    MainActivity start() {
        if (host != null) host.pause();
        GameHost.media();
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already in front.
        host = Robolectric.buildActivity(MainActivity.class).setup();
        return host.get();
    }

    @Before
    public void notUnpacked() {
        // mCopyFinished is static and a previous test leaves it true; without clearing it the
        // @After wait could end before this test's own unpack has run.
        MainActivity.mCopyFinished = false;
    }

    // every start unpacks on threads sharing MainActivity's statics: let them end before the next test
    @After
    public void unpacked() {
        // The dialog check also covers starts that never showed one, as in c_ when the versions
        // match, since getLatestDialog is null then.
        GameHost.waitFor("the unpack", () -> MainActivity.mCopyFinished
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        // Precondition: the test called start() at least once, or host is still null here.
        host.pause();
    }

    @Test
    public void a_noNetwork() {
        // With no active network the start takes its no-network path: the error toast, an empty
        // session id, and NoAPNType as the game's only message.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity game = start();
        assertEquals(game.getString(R.string.a8_net_error), GameHost.toast());
        assertEquals("", PayConfig.SESSIONID);
        assertTrue(game.checkVersion());
        assertEquals(Arrays.asList("GameApp.OnMessage: NoAPNType"), GameHost.unity());
    }

    @Test
    public void b_gameStartsAndUnpacks() throws Exception {
        MainActivity game = start();
        assertTrue(unityView(game).getChildAt(0) instanceof ImageView);
        // A start reports the TalkingData init and the StartClient event exactly once each.
        assertEquals(1, logged("TalkingData", "init appId=YOUR_TALKINGDATA_APP_ID channelId=YOUR_TALKINGDATA_CHANNEL_ID"));
        assertEquals(1, logged("TalkingData", "onEvent StartClient"));
        // On a first start nothing is unpacked yet, so the copy runs behind a ProgressDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The SDK's init answer comes from another thread; waitFor runs the main looper until its
        // log line shows up once.
        GameHost.waitFor("the SDK's init", () -> logged("GameAdventure", "A8SDK Init\uFF1Acode=0;desc=") == 1);
        // Called here as well as in @After so the unpacked files can be checked below; the second
        // call returns at once.
        unpacked();
        assertTrue(game.checkUpdate());
        assertEquals("1", read(new File(game.getDataPath(), "version.xml")));
        MyPictureManager.getInstance().genPicture(1005);
        assertTrue("the camera's folder", new File(game.getDataPath(), "cachephoto").isDirectory());
    }

    @Test
    public void c_unpackFollowsVersion() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "GameAdventure");
        File version = new File(dir, "version.xml");
        File old = new File(dir, "old.txt");
        dir.mkdirs();
        // Three starts against a prepared files/GameAdventure: "1" matches the packaged version,
        // so nothing is copied and old.txt stays; "0" differs, so the copy runs again, removes
        // old.txt and writes 1; an empty file also makes the copy run again.
        Files.write(version.toPath(), "1\n".getBytes());
        old.createNewFile();
        assertTrue(start().checkUpdate());
        // No progress dialog at all when the versions already match.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(old.exists());

        // The first start set the flag, so it is cleared before each later start or unpacked()
        // would return before that start's copy ends.
        MainActivity.mCopyFinished = false;
        Files.write(version.toPath(), "0\n".getBytes());
        start();
        unpacked();
        assertFalse(old.exists());
        assertEquals("1", read(version));

        MainActivity.mCopyFinished = false;
        Files.write(version.toPath(), "\n".getBytes()); // left so by an interrupted copy
        start();
        unpacked();
        assertEquals("1", read(version));
    }

    @Test
    public void d_splashAndFlags() throws Exception {
        MainActivity game = start();
        assertFalse(game.isSDKFinished());
        game.initSDK();
        // The second call adds no second SDKManager log line, so initSDK only acts once.
        game.initSDK();
        assertTrue(game.isSDKFinished());
        assertEquals(1, logged("GameAdventure", "SDKManager initSDK"));
        // enterUnity runs and is joined on its own thread; the splash is gone only after the main
        // looper runs, hence the wait.
        Thread unity = new Thread(game::enterUnity);
        unity.start();
        unity.join();
        GameHost.waitFor("the splash removed", () -> unityView(game).getChildCount() == 0);
        assertEquals(1, logged("TalkingData", "onEvent SplashFinish"));
        assertTrue(game.checkVersion());
        // Neither the SDK init nor the splash removal sends the game any message.
        assertTrue(GameHost.unity().isEmpty());
    }

    @Test
    public void e_memoryAndLifecycle() {
        MainActivity game = start();
        game.onLowMemory();
        game.onTrimMemory(MainActivity.TRIM_MEMORY_BACKGROUND);
        game.onTrimMemory(MainActivity.TRIM_MEMORY_MODERATE);
        game.onTrimMemory(MainActivity.TRIM_MEMORY_COMPLETE);
        // Three of the four calls reach the game: onLowMemory and two onTrimMemory messages.
        assertEquals(Arrays.asList("GameApp.OnMessage: onLowMemory", "GameApp.OnMessage: onTrimMemory",
                "GameApp.OnMessage: onTrimMemory"), GameHost.unity());

        battery(45);
        // While paused, the level 10 broadcast leaves the stored percent at 0.45; after resume the
        // level 20 broadcast is read as 0.2.
        host.pause();
        battery(10);
        assertEquals(0.45f, Common.getInstance().getBatteryPercent(), 1e-6);
        host.resume();
        battery(20);
        assertEquals(0.2f, Common.getInstance().getBatteryPercent(), 1e-6);
        assertEquals(1, logged("UnityPlayer", "pause"));
        // resume is logged twice: once from setup() and once from host.resume().
        assertEquals(2, logged("UnityPlayer", "resume"));

        // A crop error result is passed on to SDKManager and reported to the game as event 9 with
        // the word Error.
        game.onActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR, new Intent());
        assertEquals(1, logged("GameAdventure", "SDKManager onActivityResult"));
        assertTrue(GameHost.gotEvent("9;Error"));
    }

    /**
     * The scale of 100 turns level 45 into 0.45; idling the main looper lets the registered
     * receivers run before the caller asserts.
     */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
