/*
 * Robolectric tests of how MainActivityOBB starts, depending on whether the expansion file is
 * present. With no OBB file, creating the activity must hand off to UnityDownloaderActivity and
 * then finish once started and resumed. With an OBB file and a blank version.xml, the activity
 * must instead show a UnityPlayer and a ProgressDialog. It then has to unpack until checkUpdate
 * holds, leaving version 1 in that file.
 */
package com.sollarix.xwy.tw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(GameHost.Runner.class)
public class ObbStartTest {
    @Test
    public void missingObbFetchedThenFinishes() throws Exception {
        // Nothing here mounts storage or creates an OBB file, so create() alone, without start or
        // resume, must already launch the downloader.
        ActivityController<MainActivityOBB> host = Robolectric.buildActivity(MainActivityOBB.class).create();
        Intent fetch = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(UnityDownloaderActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals(MainActivityOBB.class.getName(), fetch.getStringExtra("launcheractivity"));
        // The downloader service's private key field is read by reflection and must hold exactly
        // the string below.
        Field key = UnityDownloaderService.class.getDeclaredField("BASE64_PUBLIC_KEY");
        key.setAccessible(true);
        assertEquals("YOUR_LICENSE_PUBLIC_KEY", key.get(null));
        // The activity does not finish in onCreate; it finishes only after start, resume and the
        // main-looper work that idle() runs.
        assertFalse(host.get().isFinishing());
        host.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void presentObbStartsUnity() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The path is built under mounted external storage as
        // Android/obb/<package>/main.1.<package>.obb, the same version 1 that version.xml must end
        // up holding.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.sollarix.xwy.tw/main.1.com.sollarix.xwy.tw.obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        // version.xml lives in the app's GameAdventure external files directory; a blank version
        // must not pass as current, so the unpack has to run.
        File version = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("GameAdventure"), "version.xml");
        Files.write(version.toPath(), "\n".getBytes()); // left so by an interrupted copy
        // setup() runs create, start and resume; with the OBB present, no other activity may be
        // started.
        MainActivityOBB game = Robolectric.buildActivity(MainActivityOBB.class).setup().get();
        assertNull(shadowOf(game).getNextStartedActivity());
        // The first child of the content view must be the UnityPlayer, whose own first child is an
        // ImageView.
        ViewGroup unity = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(unity instanceof UnityPlayer && unity.getChildAt(0) instanceof ImageView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Polls until checkUpdate reports true and the latest dialog has been dismissed.
        GameHost.waitFor("the unpack", () -> game.checkUpdate() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", new String(Files.readAllBytes(version.toPath())).trim());
    }
}
