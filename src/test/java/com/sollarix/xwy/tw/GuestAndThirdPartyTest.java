/*
 * Covers guest play, the guest prompt and binding, and Facebook and Google sign-in through the
 * SDK's screens, using LoginTest's helpers and BackendServer to check uids and account state. Each
 * test starts the game with GameHost.startGame, drives the login or bind activity by view id, and
 * waits for the game's SDK events: 1 after a login and 11 after a bind. The counts read before an
 * action make each wait end only on a new event.
 */
package com.sollarix.xwy.tw;

import static com.sollarix.xwy.tw.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.AccessToken;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.widget.GuestBindLayout;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.sdk.widget.LoginLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class GuestAndThirdPartyTest {

    @Before
    public void noSavedAccounts() {
        // Runs LoginTest's reset of the saved accounts; the Facebook token is static, so it is
        // cleared too, or a token set in one test would sign in the next.
        new LoginTest().noSavedAccounts();
        AccessToken.setCurrentAccessToken(null);
    }

    static GuestBindActivity bindScreen(MainActivity game) {
        // SDK command 1007 with an empty argument opens the bind screen; the activity starts
        // asynchronously, so the helper waits for the started intent, after which the bind hint
        // toast is showing.
        game.sdkCommand(1007, "");
        GameHost.waitFor("bind screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(str("a8_bind_email_tips"), GameHost.toast());
        return open(game, GuestBindActivity.class);
    }

    @Test
    public void guestPlayAndPrompt() {
        MainActivity game = GameHost.startGame();
        String uid = login(game, null);
        // Playing without an account must give a uid the server holds as a guest.
        assertTrue(BackendServer.isGuest(uid));
        Dialog d = ShadowDialog.getLatestDialog();
        // A fresh guest gets the GuestPromptDialog; its negative button only closes it.
        assertTrue(d instanceof GuestPromptDialog && d.isShowing());
        d.findViewById(GuestPromptDialog.ID_NEGATIVE).performClick();
        assertFalse(d.isShowing());
        // within 7 days: the saved guest logs in again by itself, without the prompt, each time
        long n = events("1");
        LoginDialogActivity a = null;
        for (int i = 1; i <= 2; i++) {
            a = login(game);
            waitEvent("1", n + i - 1);
            assertEquals(uid, game.getUserId_2());
            assertTrue(a.isFinishing());
            // The latest dialog is still d, so no new prompt came with these logins.
            assertSame(d, ShadowDialog.getLatestDialog());
        }
        // after 7 days the prompt comes back; its positive button opens the bind screen
        DBUtil db = DBUtil.getInstance(RuntimeEnvironment.getApplication());
        UserTO u = db.getUserByUid(uid);
        // Moving the last tip 8 days back passes the 7 days, so the next auto-login shows the
        // prompt again; it is the third login after n, hence n + 2.
        u.setLastTipTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        db.saveUser(u);
        a = login(game);
        waitEvent("1", n + 2);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(GuestPromptDialog.ID_POSITIVE).performClick();
        assertTrue(a.isFinishing() && !d.isShowing());
        GuestBindActivity b = open(a, GuestBindActivity.class);
        // The bind screen gets the guest as a parcelable "user" extra with the same uid.
        assertEquals(uid, ((UserTO) b.getIntent().getParcelableExtra("user")).getUid());
        // binding from the prompt is reported as a bind
        type(b, GuestBindLayout.ID_USER, "ida@mail.example");
        type(b, GuestBindLayout.ID_PWD, "secret9");
        tap(b, GuestBindLayout.ID_BIND);
        // No bind happened earlier in this test, so any event 11 ends the wait.
        waitEvent("11", 0);
        assertEquals(uid, game.getUserId_2());
    }

    @Test
    public void facebookLogin() {
        MainActivity game = GameHost.startGame();
        long n = events("1");
        LoginDialogActivity a = login(game);
        tap(a, LoginLayout.ID_FB);
        ShadowActivity.IntentForResult fb = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled Facebook result sends no login event and keeps the login screen open;
        // waitFor with a condition that already holds idles the main looper once.
        shadowOf(a).receiveResult(fb.intent, Activity.RESULT_CANCELED, null);
        GameHost.waitFor("idle", () -> true);
        assertEquals(n, events("1"));
        assertFalse(a.isFinishing());
        // With a current access token the tap logs in without another result, as the server's uid
        // for third type 2 and user fb-1.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-1", null));
        tap(a, LoginLayout.ID_FB);
        waitEvent("1", n);
        assertEquals(BackendServer.uidOfThird(2, "fb-1"), game.getUserId_2());
        assertTrue(a.isFinishing());
    }

    @Test
    public void googleLogin() {
        MainActivity game = GameHost.startGame();
        long n = events("1");
        LoginDialogActivity a = login(game);
        tap(a, LoginLayout.ID_GP);
        ShadowActivity.IntentForResult gp = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(gp.intent, Activity.RESULT_CANCELED, null);
        // A cancelled Google result shows the login-failed toast.
        assertEquals(str("a8_login_tips_loginfail"), GameHost.toast());
        tap(a, LoginLayout.ID_GP);
        gp = shadowOf(a).getNextStartedActivityForResult();
        // The OK result carries the id, displayName and idToken extras; the uid is the server's
        // for third type 3 and id gp-1.
        shadowOf(a).receiveResult(gp.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "gp-1").putExtra("displayName", "Gil").putExtra("idToken", "gp-token"));
        waitEvent("1", n);
        // Exactly one new login, so the earlier cancel added none.
        assertEquals(n + 1, events("1"));
        assertEquals(BackendServer.uidOfThird(3, "gp-1"), game.getUserId_2());
    }

    @Test
    public void bindGuestByEmail() {
        MainActivity game = GameHost.startGame();
        String uid = login(game, null);
        GuestBindActivity b = bindScreen(game);
        type(b, GuestBindLayout.ID_USER, "hal@mail.example");
        type(b, GuestBindLayout.ID_PWD, "secret8");
        long n = events("11");
        tap(b, GuestBindLayout.ID_BIND);
        waitEvent("11", n);
        // After an email bind the game reports account type 1, and the server's email account has
        // the guest's uid and no longer counts as a guest.
        assertEquals(1, game.getAccountType());
        assertEquals(uid, BackendServer.uidOf("hal@mail.example"));
        assertFalse(BackendServer.isGuest(uid));
        game.sdkCommand(1007, "");
        // Once bound, command 1007 only shows the already-bound toast, which comes asynchronously.
        GameHost.waitFor("toast", () -> str("a8_guest_isbound").equals(GameHost.toast()));
    }

    @Test
    public void bindGuestByFacebook() {
        MainActivity game = GameHost.startGame();
        String uid = login(game, null);
        GuestBindActivity b = bindScreen(game);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-9", null));
        long n = events("11");
        tap(b, GuestBindLayout.ID_FB);
        waitEvent("11", n);
        // A Facebook bind gives account type 2 and ties fb-9 to the guest's uid.
        assertEquals(2, game.getAccountType());
        assertEquals(uid, BackendServer.uidOfThird(2, "fb-9"));
        assertTrue(b.isFinishing());
    }
}
