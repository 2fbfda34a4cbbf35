/*
 * Tests the CSDK analytics reporting against BackendServer. It covers the init report sent at app
 * start, the forced-update dialog, host choice from the CSDK_DOMAIN meta-data, role reports,
 * custom events and the exit report on the back key. Reports are read from the server per action,
 * and results from GameAdventure log lines. Every test first waits for the app's own init answer.
 * Server settings and meta-data that a test changes are restored in finally blocks.
 */
package com.sollarix.xwy.tw;

import static com.sollarix.xwy.tw.GameHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.a8.csdk.http.A8CSDKGameCenter;
import com.belsavio.utils.Common;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class AnalyticsTest {
    static final String CDN = "csdk-cdn.gamesdk.example", TWIN = "csdk.gamesdk.example",
            TEST4 = "test4.gamesdk.example", HK = "hk.csdk.gamesdk.example";

    static long logged(String prefix) {
        // Prefix match, so CSDK Init also counts the CSDK Init Success and CSDK Init Fail lines.
        return ShadowLog.getLogsForTag("GameAdventure").stream().filter(i -> i.msg.startsWith(prefix)).count();
    }

    /** Runs what sends the report, waits until the server has it, returns its body. */
    static JSONObject report(String action, Runnable send) throws Exception {
        // Reports already held for the action are counted first, so index n is the one this call
        // caused.
        int n = BackendServer.reports(action).size();
        send.run();
        waitFor(action, () -> BackendServer.reports(action).size() > n);
        return new JSONObject(BackendServer.reports(action).get(n));
    }

    /** Runs the app's analytics init again and waits for its answer. */
    static void init() {
        long n = logged("CSDK Init");
        ((A8Application) RuntimeEnvironment.getApplication()).initCSDK();
        // Any new init line, success or failure, ends the wait.
        waitFor("the init answer", () -> logged("CSDK Init") > n);
    }

    @Before
    public void appStarted() {
        waitFor("the app's init answer", () -> logged("CSDK Init") > 0);
    }

    @Test
    public void appStartReportsInitAndForcedUpdateOpensUrl() throws Exception {
        // Index 0 is the report the app sent at start-up.
        JSONObject sent = new JSONObject(BackendServer.reports("onInit").get(0));
        assertEquals("10004", sent.getString("gameId"));
        assertEquals("android_zyfc_hw", sent.getString("channelId"));
        assertEquals("1.0.0", sent.getString("appVersion"));
        // Exactly one success so far: the start-up init.
        assertEquals(1, logged("CSDK Init Success"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        BackendServer.setRequiredVersion("2.0");
        try {
            init();
        } finally {
            // Cleared even if init fails, so later inits are not forced to update.
            BackendServer.setRequiredVersion(null);
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.0 is required (installed: 1.0.0).", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The update URL uses the CDN host on port 8088, with the game id in the path and the
        // required version as a query.
        assertEquals("https://csdk-cdn.gamesdk.example:8088/update/10004?version=2.0", open.getDataString());

        String[] got = {"none"};
        // got starts as none, so a null result proves the callback ran. It is read at once with no
        // wait, so the call must answer synchronously.
        A8CSDKGameCenter.getInstance().onInit(RuntimeEnvironment.getApplication(), "{gameId:'10004',channelId:'android_zyfc_hw'}", r -> got[0] = r);
        assertNull("no ext: init fails at once", got[0]);
    }

    @Test
    public void domainMetaDataPicksHostAndCdnFailsOverToTwin() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        // Each pair is a meta-data value and the host expected to get the report. 0, 1 and 2
        // select hosts, and no value falls back to the CDN. A second 1 with only the twin up
        // checks failover.
        String[][] cases = {{"0", TEST4}, {"1", CDN}, {"2", HK}, {null, CDN}, {"1", TWIN}};
        try {
            for (String[] c : cases) {
                if (c[0] == null) meta.remove("CSDK_DOMAIN");
                else meta.putString("CSDK_DOMAIN", c[0]);
                // only the host under test answers
                for (String h : new String[]{CDN, TWIN, TEST4, HK}) BackendServer.setDown(h, !h.equals(c[1]));
                int n = BackendServer.reports("onInit").size();
                init();
                // c[1] is the failure message; exactly one new onInit report proves the one live
                // host answered.
                assertEquals(c[1], n + 1, BackendServer.reports("onInit").size());
            }
            // Six successes: the start-up init plus one per case.
            assertEquals(1 + cases.length, logged("CSDK Init Success"));
            BackendServer.setDown(TWIN, true);
            // Every host is now down, so this init must log a failure.
            init();
            assertEquals(1, logged("CSDK Init Fail"));
        } finally {
            // Restores the value 1, which the failover case also used.
            meta.putString("CSDK_DOMAIN", "1");
            for (String h : new String[]{CDN, TWIN, TEST4, HK}) BackendServer.setDown(h, false);
        }
    }

    @Test
    public void gameReportsCarryRoleFields() throws Exception {
        MainActivity game = GameHost.startGame();
        // sdkCommand 2 is expected to log in as u16 and send an onLogin report with that uid.
        assertEquals("u16", report("onLogin", () -> game.sdkCommand(2, "u16")).getString("uid"));
        Common.getInstance().setGameRoleInfo("s16|Server 16|r16|Hero16|p1|Mage|12|0");
        // Counted before the commands, so the new enter report is the one at index e.
        int e = BackendServer.reports("onEnterGame").size();
        // sent together, as the game may: the second report must not cancel the first
        JSONObject create = report("onCreateRole", () -> { game.sdkCommand(1001, ""); game.sdkCommand(1004, ""); });
        waitFor("onEnterGame", () -> BackendServer.reports("onEnterGame").size() > e);
        JSONObject enter = new JSONObject(BackendServer.reports("onEnterGame").get(e));
        // Both reports take the uid from the login, and the server and role from setGameRoleInfo.
        for (JSONObject r : new JSONObject[]{enter, create}) {
            assertEquals("u16", r.getString("uid"));
            assertEquals("s16|Server 16|r16|Hero16", String.join("|", r.getString("serverId"),
                    r.getString("serverName"), r.getString("roleId"), r.getString("roleName")));
        }
        // The enter report uses role level 12 from the role info, while the create report carries
        // level 1.
        assertEquals("entergame 12", enter.getString("dataType") + " " + enter.getString("roleLevel"));
        assertEquals("createrole 1", create.getString("dataType") + " " + create.getString("roleLevel"));
    }

    @Test
    public void customEventAndLastEnteredServer() throws Exception {
        A8CSDKGameCenter csdk = A8CSDKGameCenter.getInstance();
        // Entering through the CSDK object directly records s17 as the last server.
        report("onEnterGame", () -> csdk.onEnterGame(
                "{serverId:'s17',serverName:'North',roleId:'r17',roleName:'Ann',roleLevel:'30',ext:''}"));
        // The custom event is expected to add the last entered server id and the game id to its
        // own fields.
        JSONObject ev = report("onCustomEvent", () -> csdk.onCustomEvent("{dataType:'guide',info:'step3',ext:'x'}"));
        assertEquals("guide step3 x s17 10004", String.join(" ", ev.getString("dataType"), ev.getString("info"),
                ev.getString("ext"), ev.getString("serverId"), ev.getString("gameId")));
        String[] got = new String[1];
        // The answer comes through a callback, so the test polls until it is set.
        csdk.getLastGameServerInfo(r -> got[0] = r);
        waitFor("the last server", () -> got[0] != null);
        JSONObject last = new JSONObject(got[0]);
        assertEquals("s17 North r17 Ann 30", String.join(" ", last.getString("serverId"),
                last.getString("serverName"), last.getString("roleId"), last.getString("roleName"), last.getString("roleLevel")));
        assertEquals("1.1.5", csdk.getVersion());
    }

    @Test
    public void backKeyReportsExitAndAsksOnSecondPress() throws Exception {
        MainActivity game = GameHost.startGame();
        String text = game.getString(R.string.ga_sure_exit_app);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int n = BackendServer.reports("onExit").size();
        // A single press must not show the exit question.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(asked(text));
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(asked(text));
        // The exit report may arrive after the dialog, so it is awaited separately.
        waitFor("the exit report", () -> BackendServer.reports("onExit").size() > n);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Thread.sleep(3500); // the 2 s window closes
        // Well past the window, this press counts as a first press again and must not ask.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(asked(text));
    }

    static boolean asked(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into the text null, so a dialog without a message
        // gives false instead of throwing.
        return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
    }
}
