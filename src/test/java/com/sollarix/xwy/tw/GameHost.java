package com.sollarix.xwy.tw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** What the tests share: the server stand-in, the game's side of UnitySendMessage, waiting on the main looper. */
public final class GameHost {

    private GameHost() {
    }

    /**
     * Robolectric with the server stand-in up before the application is created (its onCreate reports to
     * the analytics server); the stand-in stays outside the sandbox, so tests and app share one.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            BackendServer.start();
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("standin").build();
        }
    }

    /** Starts the game as the host does: MainActivity created, started and resumed. */
    public static MainActivity startGame() {
        // a device has an ANDROID_ID (Robolectric's is null): the server keeps one guest per device
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        media();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The device's media provider (Robolectric has none), as far as Android calls it when an app that targets
     * an SDK below 30 hands the camera a file:// URI: the scan gives the file a content URI among MediaStore's files.
     */
    public static class MediaProvider extends ContentProvider {
        private int files;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", ++files));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static void media() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper until the condition holds (answers come from worker threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every message the game received, as "GameApp.OnEventFromSdk: 1". */
    public static List<String> unity() {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            got.add(item.msg);
        }
        return got;
    }

    /** Whether the game got SDK event N (with its parameters, if given). */
    public static boolean gotEvent(String event) {
        return unity().contains("GameApp.OnEventFromSdk: " + event);
    }

    public static void waitForEvent(String event) {
        waitFor("event " + event, () -> gotEvent(event));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
