/*
 * Tests account actions through the running game: logging out, and sharing or inviting through
 * A8SDK's FBShare and FBInvite, whose requests are read back from the FacebookShare log tag.
 * Logout is checked through the toast, the saved user, BackendServer's token store and isLogin.
 * The photo share fetches its image from a local HTTP server, so the download path is exercised.
 */
package com.sollarix.xwy.tw;

import static com.sollarix.xwy.tw.GameHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class AccountTest {

    @Test
    public void logoutClearsTheSavedUser() {
        MainActivity game = startGame();
        // LoginTest.login signs this address in and returns the user id the server issued.
        String uid = LoginTest.login(game, "leaver@example.com");
        assertNotNull(BackendServer.tokenOf(uid));
        game.logout();
        waitForEvent("4");
        assertEquals(game.getString(R.string.a8_logout_succ), toast());
        assertNull(Util.getUserTO(game));
        assertNull(BackendServer.tokenOf(uid));
        assertFalse(game.isLogin());
        // A second logout with nobody signed in only shows the not-signed toast.
        game.logout();
        assertEquals(game.getString(R.string.a8_not_signed), toast());
    }

    static List<String> shares() {
        // Log messages in the order they were written, so the indexes follow the order of the
        // share calls.
        return ShadowLog.getLogsForTag("FacebookShare").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void facebookShareAndInvite() throws Exception {
        MainActivity game = startGame();
        A8SDK sdk = A8SDK.getInstance(game);
        sdk.FBShare(game, 1, "https://game.example/s", "Join me");
        assertEquals("share link https://game.example/s quote Join me", shares().get(0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG, so a logged size of 4x3 shows the picture was downloaded and decoded.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 asks for any free loopback port, read back with getAddress when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/p.png", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        http.start();
        try {
            sdk.FBShare(game, 2, "http://localhost:" + http.getAddress().getPort() + "/p.png", "");
            // The photo share completes later, so the test waits for its log line instead of
            // reading index 1.
            waitFor("the photo share", () -> shares().contains("share photos 1 4x3"));
        } finally {
            http.stop(0);
        }
        sdk.FBInvite(game, "https://game.example/app", "https://game.example/i.png");
        // Index 2: the invite is the third share logged, after the link and the photo.
        assertEquals("invite link https://game.example/app image https://game.example/i.png", shares().get(2));
    }
}
