/*
 * Tests email login, its input checks, auto-login of saved accounts, back-cancel, registration and
 * password recovery, and holds the static helpers the other test classes import. Each helper
 * follows one path: an action on an activity starts another, open() checks the recorded intent's
 * class and builds that activity, and results are read from toasts or from counts of the game's
 * SDK events (1 after a login, 3 after a cancel). BackendServer holds the accounts the SDK talks
 * to and DBUtil the accounts saved on the device.
 */
package com.sollarix.xwy.tw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.sollarix.sdk.activity.FindPwdActivity;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.activity.RegisterActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.AutoLoginLayout;
import com.sollarix.sdk.widget.FindPwdLayout;
import com.sollarix.sdk.widget.GuestBindLayout;
import com.sollarix.sdk.widget.LoginLayout;
import com.sollarix.sdk.widget.RegisterLayout;
import com.sollarix.sdk.widget.SdkEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class LoginTest {

    /**
     * Takes the next intent the from activity started, fails unless it targets cls, then builds
     * and sets up that activity with the same intent, so its extras are the ones the SDK sent.
     */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((SdkEditText) a.findViewById(id)).getEditText().setText(text);
    }

    static void tap(Activity a, int id) {
        // performClick returns false when no click listener is set, so the assert also catches
        // taps on views that do nothing.
        assertTrue(a.findViewById(id).performClick());
    }

    static String str(String name) {
        // Reads a string resource by name through the SDK's Util, giving the same text the SDK
        // puts in its toasts.
        return Util.getString(RuntimeEnvironment.getApplication(), name);
    }

    static long events(String n) {
        // Matches whole messages, so counting event "1" never counts "11".
        return GameHost.unity().stream().filter(("GameApp.OnEventFromSdk: " + n)::equals).count();
    }

    static void waitToast(String text) {
        GameHost.waitFor("toast " + text, () -> text.equals(GameHost.toast()));
    }

    static void waitEvent(String n, long before) {
        // Callers take before from events(n) ahead of the action, so only an event that action
        // caused ends the wait.
        GameHost.waitFor("event " + n, () -> events(n) > before);
    }

    /**
     * Depth-first search that checks v before its children and returns the first TextView whose
     * text equals s, or null.
     */
    static View byText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), s);
            if (f != null) return f;
        }
        return null;
    }

    /** A device without saved accounts (atomic: earlier tests' pay-centre threads reach DBUtil too). */
    @Before
    public void noSavedAccounts() {
        // Destroy and re-create happen under one lock, so code that also locks DBUtil.class never
        // sees the instance between the two steps.
        synchronized (DBUtil.class) {
            DBUtil.destroy();
            DBUtil.getInstance(RuntimeEnvironment.getApplication());
        }
    }

    static LoginDialogActivity login(MainActivity game) {
        // Mode 0 makes the game start LoginDialogActivity, which open() then checks and builds.
        game.login(0);
        return open(game, LoginDialogActivity.class);
    }

    /** Logs in through the login form: the account (added to the server) or, for null, as a guest; returns the uid. */
    static String login(MainActivity game, String email) {
        long n = events("1");
        LoginDialogActivity a = login(game);
        // A saved account shows the auto-login panel instead of the form; its switch button brings
        // the form back.
        if (!(a.findViewById(LoginLayout.ID_USER) instanceof SdkEditText)) tap(a, AutoLoginLayout.ID_SWITCH);
        if (email == null) {
            tap(a, LoginLayout.ID_TRY_PLAY);
        } else {
            // The account goes to the server with the fixed password secret1 before it is typed
            // in.
            BackendServer.addAccount(email, "secret1");
            type(a, LoginLayout.ID_USER, email);
            type(a, LoginLayout.ID_PWD, "secret1");
            tap(a, LoginLayout.ID_ENTER);
        }
        // n was read before the dialog opened, so the wait ends on this login, including one made
        // by the panel itself.
        waitEvent("1", n);
        return game.getUserId_2();
    }

    @Test
    public void accountLogin() {
        MainActivity game = GameHost.startGame();
        String uid = login(game, "ann@mail.example");
        assertEquals(BackendServer.uidOf("ann@mail.example"), uid);
        assertTrue(game.isLogin());
        assertEquals(BackendServer.tokenOf(uid), game.getToken());
        // A plain email login gives account type 0 and the token the server issued for the uid.
        assertEquals(0, game.getAccountType());
    }

    @Test
    public void loginInputChecksAndWrongPassword() {
        BackendServer.addAccount("bob@mail.example", "secret2");
        LoginDialogActivity a = login(GameHost.startGame());
        // Each row is email, password and the resource of the expected toast: empty email, an
        // email without a domain suffix, empty password, and a five-character password. These are
        // checked before any request, so each toast is there right after the tap.
        String[][] cases = {{"", "secret2", "a8_login_tips_please_enter_email"},
                {"bob@mail", "secret2", "a8_register_tips_please_enter_correct_email"},
                {"bob@mail.example", "", "a8_register_tips_please_enter_pwd"},
                {"bob@mail.example", "12345", "a8_register_tips_please_enter_correct_pwd"}};
        for (String[] c : cases) {
            type(a, LoginLayout.ID_USER, c[0]);
            type(a, LoginLayout.ID_PWD, c[1]);
            tap(a, LoginLayout.ID_ENTER);
            assertEquals(str(c[2]), GameHost.toast());
        }
        type(a, LoginLayout.ID_PWD, "secret3");
        tap(a, LoginLayout.ID_ENTER);
        waitToast("wrong password");
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(LoginLayout.ID_ENTER));
    }

    /**
     * Saves an account on the device: type is the third type, guest sets the fast flag, and the
     * last login time is now.
     */
    static void save(String uid, String name, String pwd, int type, boolean guest) {
        UserTO u = new UserTO();
        u.setUid(uid);
        u.setUserName(name);
        u.setPassword(pwd);
        u.setThirdType(type);
        u.setFast(guest);
        u.setLastLoginTime(System.currentTimeMillis());
        DBUtil.getInstance(RuntimeEnvironment.getApplication()).saveUser(u);
    }

    @Test
    public void autoLoginOfSavedEmailAccount() {
        String uid = BackendServer.addAccount("cid@mail.example", "secret4");
        save(uid, "cid@mail.example", "secret4", 1, false);
        MainActivity game = GameHost.startGame();
        long n = events("1");
        LoginDialogActivity a = login(game);
        // For a saved account that is not a guest the auto-login panel hides its bind button and
        // logs in by itself.
        assertEquals(View.GONE, a.findViewById(AutoLoginLayout.ID_BIND).getVisibility());
        waitEvent("1", n);
        assertEquals(uid, game.getUserId_2());
        assertTrue(a.isFinishing());
    }

    static void wait4s() {
        // Runs the main looper for 4 s; tests use it to show that a stopped auto-login never
        // fires.
        long end = System.currentTimeMillis() + 4000;
        GameHost.waitFor("4 s", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void autoLoginGuestBindAndSwitchAccount() {
        MainActivity game = GameHost.startGame();
        String uid = login(game, null);
        long n = events("1");
        LoginDialogActivity a = login(game);
        // A guest's panel offers the bind button, which opens the bind screen for that uid.
        tap(a, AutoLoginLayout.ID_BIND);
        GuestBindActivity b = open(a, GuestBindActivity.class);
        assertEquals(uid, ((UserTO) b.getIntent().getParcelableExtra("user")).getUid());
        // the panel's auto-login goes on under the bind screen and is reported as a login
        waitEvent("1", n);
        assertEquals(uid, game.getUserId_2());
        type(b, GuestBindLayout.ID_USER, "joe@mail.example");
        type(b, GuestBindLayout.ID_PWD, "secret9");
        tap(b, GuestBindLayout.ID_BIND);
        waitEvent("11", 0);
        assertEquals(1, game.getAccountType());
        assertEquals(uid, BackendServer.uidOf("joe@mail.example"));
        // "switch account" stops the auto-login
        a = login(game);
        tap(a, AutoLoginLayout.ID_SWITCH);
        assertNotNull(a.findViewById(LoginLayout.ID_ENTER));
        wait4s();
        // Only the auto-login waited for above counts, so after 4 s there are still n + 1 logins
        // and the dialog stays open.
        assertEquals(n + 1, events("1"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void backCancelsLogin() {
        MainActivity game = GameHost.startGame();
        LoginDialogActivity a = login(game);
        a.onBackPressed();
        // Back on the form closes the dialog and sends event 3 once.
        assertTrue(a.isFinishing());
        assertEquals(1, events("3"));
        String uid = BackendServer.addAccount("kim@mail.example", "secret1");
        save(uid, "kim@mail.example", "secret1", 1, false);
        a = login(game);
        // With a saved account back cancels the auto-login panel as well: a second event 3 and, 4
        // s later, still no login.
        a.onBackPressed();
        assertEquals(2, events("3"));
        wait4s();
        assertEquals(0, events("1"));
    }

    @Test
    public void register() {
        BackendServer.addAccount("dan@mail.example", "secret5");
        MainActivity game = GameHost.startGame();
        long n = events("1");
        LoginDialogActivity a = login(game);
        tap(a, LoginLayout.ID_LINK);
        RegisterActivity r = open(a, RegisterActivity.class);
        type(r, RegisterLayout.ID_USER, "dan@mail.example");
        // Registration trace: a five-character password is refused locally; an email the server
        // already has is refused with the server's toast; a new email registers and logs in.
        type(r, RegisterLayout.ID_PWD, "12345");
        tap(r, RegisterLayout.ID_REGISTER);
        assertEquals(str("a8_register_tips_please_enter_correct_pwd"), GameHost.toast());
        type(r, RegisterLayout.ID_PWD, "secret6");
        tap(r, RegisterLayout.ID_REGISTER);
        waitToast("this email is already registered");
        type(r, RegisterLayout.ID_USER, "eve@mail.example");
        tap(r, RegisterLayout.ID_REGISTER);
        waitEvent("1", n);
        assertEquals(BackendServer.uidOf("eve@mail.example"), game.getUserId_2());
        assertTrue(r.isFinishing());
    }

    @Test
    public void findPassword() {
        BackendServer.addAccount("fay@mail.example", "secret7");
        LoginDialogActivity a = login(GameHost.startGame());
        // The password field's right icon opens password recovery; its back link, found by its
        // text, returns to the login screen.
        a.findViewById(LoginLayout.ID_PWD).findViewById(SdkEditText.ID_RIGHT_ICON).performClick();
        FindPwdActivity f = open(a, FindPwdActivity.class);
        byText(f.getWindow().getDecorView(), str("a8_back_login_link_text")).performClick();
        a = open(f, LoginDialogActivity.class);
        a.findViewById(LoginLayout.ID_PWD).findViewById(SdkEditText.ID_RIGHT_ICON).performClick();
        f = open(a, FindPwdActivity.class);
        // An empty email gives the email-hint toast.
        tap(f, FindPwdLayout.ID_NEXT);
        assertEquals(str("a8_login_email_hint"), GameHost.toast());
        // The email field is the first child of the edit container, and its input class must be
        // plain text.
        SdkEditText mail = (SdkEditText) ((ViewGroup) f.findViewById(FindPwdLayout.ID_EDIT)).getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_TEXT, mail.getEditText().getInputType() & InputType.TYPE_MASK_CLASS);
        mail.getEditText().setText("gus@mail.example");
        tap(f, FindPwdLayout.ID_NEXT);
        waitToast("this email is not registered");
        mail.getEditText().setText("fay@mail.example");
        tap(f, FindPwdLayout.ID_NEXT);
        waitToast(str("a8_findpwd_tips_auth_success"));
        // Only the registered address gets a mail, and the login screen it returns to carries the
        // extra code 1.
        assertEquals(List.of("fay@mail.example"), BackendServer.mailsSent());
        assertEquals(1, open(f, LoginDialogActivity.class).getIntent().getIntExtra("code", 0));
    }
}
