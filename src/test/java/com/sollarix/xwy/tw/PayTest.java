/*
 * Robolectric tests of in-app payment through MainActivity.pay. They run against BackendServer's
 * recorded reports and orders, the purchase database behind DBUtil and the IabHelper store flow.
 * buy drives one purchase from pay() to the store screen, the server order and the store result,
 * then returns the server's tradeNo; stored looks that purchase up in the database. The tests
 * cover a refused and an allowed purchase, a guest sent to bind first, PaymentInfo parceling, and
 * the re-check of stored purchases.
 */
package com.sollarix.xwy.tw;

import static com.sollarix.xwy.tw.LoginTest.login;
import static com.sollarix.xwy.tw.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.googleplay.pay.GPLocalPurchase;
import com.googleplay.pay.IabHelper;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.BackendServer;

@RunWith(GameHost.Runner.class)
public class PayTest {

    /**
     * Payment calls need the billing set-up finished, signalled by PayConfig.INISDK, so each test
     * starts the game through this method.
     */
    static MainActivity game() {
        MainActivity game = startGame();
        waitFor("the billing set-up", () -> PayConfig.INISDK);
        return game;
    }

    /** Pays through the store screen (let through when allow); returns the order's tradeNo. */
    static String buy(MainActivity game, String order, boolean allow) {
        // Counting reports first lets the wait below find this call's report at index reports,
        // even when earlier purchases left some behind.
        int reports = BackendServer.reports("onPay").size();
        game.pay(order, "4.99", "Gems", "gems60");
        Intent[] started = {null};
        waitFor("the store screen", () -> {
            IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
            // Polling consumes each started-for-result intent and keeps only the one with request
            // code 10001; any other intent taken here is dropped.
            if (r != null && r.requestCode == 10001) started[0] = r.intent;
            return started[0] != null;
        });
        Intent store = started[0];
        assertEquals("gems60", store.getStringExtra("sku"));
        waitFor("the pay report", () -> BackendServer.reports("onPay").size() > reports);
        assertTrue(BackendServer.reports("onPay").get(reports).contains("\"orderId\":\"" + order + "\""));
        List<String> orders = BackendServer.orders();
        // The newest server order is taken as this purchase's, so no other order may be created in
        // between.
        String tradeNo = orders.get(orders.size() - 1);
        assertTrue(BackendServer.order(tradeNo).contains("\"gameOrderId\":\"" + order + "\""));
        // The price string "4.99" reaches the server as 499, in hundredths.
        assertTrue(BackendServer.order(tradeNo).contains("\"price\":499"));
        if (allow) IabHelper.allowNextPurchase();
        // The result carries no data Intent, so allowNextPurchase alone decides the outcome: event
        // 5 is awaited after an allowed purchase and 6 after a refused one.
        shadowOf(game).receiveResult(store, Activity.RESULT_OK, null);
        waitForEvent(allow ? "5" : "6");
        return tradeNo;
    }

    static GPLocalPurchase stored(String tradeNo) {
        return DBUtil.getInstance(RuntimeEnvironment.getApplication()).getAllPurchase().stream()
                .filter(p -> p.getSdkOrderId().equals(tradeNo)).findFirst().orElse(null);
    }

    @Test
    public void pay() {
        MainActivity game = game();
        login(game, "payer@example.com");
        String unpaid = buy(game, "G-1", false);
        // The refused purchase must raise no event 5 and leave no row in the purchase database.
        assertFalse(gotEvent("5"));
        assertNull(stored(unpaid));
        String tradeNo = buy(game, "G-2", true);
        // The stored purchase data carries the tradeNo as developerPayload, which ties the
        // database row to the server order.
        assertTrue(stored(tradeNo).getPurchaseData().contains("\"developerPayload\":\"" + tradeNo + "\""));
        waitFor("the consumption", () -> ShadowLog.getLogsForTag("A8_pay").stream()
                .anyMatch(i -> i.msg.contains("Successful consume of sku gems60")));
    }

    @Test
    public void paymentInfoKeepsGameOrderIdThroughParcel() {
        PaymentInfo info = new PaymentInfo();
        info.gameOrderId = "G-5";
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        // The parcel is rewound before reading back, so CREATOR reads from the start.
        p.setDataPosition(0);
        assertEquals("G-5", PaymentInfo.CREATOR.createFromParcel(p).gameOrderId);
    }

    @Test
    public void guestMustBindBeforePaying() {
        MainActivity game = game();
        // With null passed to login, paying is expected to open GuestBindActivity and show the
        // bind-email toast.
        login(game, null);
        int orders = BackendServer.orders().size(), reports = BackendServer.reports("onPay").size();
        game.pay("G-3", "6", "Gems", "gems60");
        waitFor("the bind screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(GuestBindActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(game.getString(R.string.a8_bind_email_tips), toast());
        waitFor("the pay report", () -> BackendServer.reports("onPay").size() > reports);
        // An onPay report still arrives, but the order count is unchanged: no server order is made
        // before binding.
        assertEquals(orders, BackendServer.orders().size());
    }

    @Test
    public void storedPurchasesAreVerified() {
        MainActivity game = game();
        login(game, "verified@example.com");
        String tradeNo = buy(game, "G-4", true);
        GPLocalPurchase forged = stored(tradeNo);
        // A copy of the real purchase is stored again under another sdk order id; its last time is
        // kept to prove the copy is retried later.
        forged.setSdkOrderId("SO-forged");
        long last = forged.getLastTime();
        DBUtil.getInstance(game).insertPurchase(forged);
        // Expected outcome: the real tradeNo is confirmed and its row deleted, while the copy gets
        // a retry count above zero and a later last time but is never confirmed.
        waitFor("the confirmation", () -> BackendServer.isConfirmed(tradeNo));
        waitFor("the refusal", () -> stored("SO-forged").getTimes() > 0);
        waitFor("the deletion", () -> stored(tradeNo) == null);
        assertTrue(stored("SO-forged").getLastTime() > last);
        assertFalse(BackendServer.isConfirmed("SO-forged"));
    }
}
