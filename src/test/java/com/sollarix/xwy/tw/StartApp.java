package com.sollarix.xwy.tw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp -Drobolectric.logging=stdout): Robolectric, the Android
 * host, brings the server stand-in up, creates the manifest's application and launches MainActivity as the
 * launcher would, then runs its main thread until the SDK has answered and the resources are unpacked.
 * What the game receives is logged under the tag "Unity".
 */
@RunWith(GameHost.Runner.class)
public class StartApp {

    @Test
    public void launch() {
        MainActivity game = GameHost.startGame();
        GameHost.waitFor("the SDK's init result", () -> ShadowLog.getLogsForTag("GameAdventure").stream()
                .anyMatch(item -> item.msg.startsWith("A8SDK Init")));
        GameHost.waitFor("the resource unpack", game::checkUpdate);
    }
}
