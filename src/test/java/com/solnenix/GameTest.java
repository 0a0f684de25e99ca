/*
 * Runs the game activity under Robolectric against a local GameServer started once for the class.
 * It covers route loading, app exit, the interstitial ad, the server's order calls and the full
 * pay flow. Tests share static state (OrgConfigPath routes, MyApplication.appInfo and
 * BillingClient.userPays), so each test starts through start() and the paying switch is reset
 * after every test.
 */
package com.solnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.LoadADs;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

import gameserver.GameServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @After
    public void unpaid() {
        // Reset so a test that turns paying on does not make later tests succeed.
        BillingClient.userPays = false;
    }

    /** Launches the activity and waits for its routes. */
    private UnityMainAcitivity start() throws Exception {
        // Cleared so the loop below can tell when the new activity has loaded its routes.
        OrgConfigPath.PayCallback = null;
        UnityMainAcitivity activity = Robolectric.buildActivity(UnityMainAcitivity.class).setup().get();
        // Polls at most 500 times 10 ms, about 5 seconds, and goes on even if the routes never
        // arrive.
        for (int i = 0; i < 500 && OrgConfigPath.PayCallback == null; i++) {
            Thread.sleep(10);
        }
        // Gives the device a fixed ANDROID_ID after startup.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return activity;
    }

    @Test
    public void startLoadsTheRoutesFromTheServer() throws Exception {
        UnityMainAcitivity activity = start();
        assertSame(activity, MyApplication.AppContext);
        assertEquals("https://api.config-host.example/m/get_code", OrgConfigPath.pathGetCode);
        assertEquals("https://api.config-host.example/m/android_google_callback", OrgConfigPath.PayCallback);
    }

    @Test
    public void exitFinishesEveryActivityThenEndsTheProcess() throws Exception {
        // Emptied so that only the two activities started here are tracked.
        MyApplication.allActivities.clear();
        UnityMainAcitivity first = start();
        UnityMainAcitivity second = start();
        final int[] status = {-1};
        // Intercepts System.exit: the code is recorded and an exception keeps the JVM alive, while
        // the empty checkPermission allows everything else, including removing the manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            ((MyApplication) first.getApplication()).exit();
            // Reached only if exit returns without calling System.exit.
            fail("the process should end");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void interstitialAdIsShownOnceLoaded() throws Exception {
        start();
        new LoadADs().showAD();
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper idles, exactly one entry is logged under the InterstitialAd tag.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void serverCallsOfAPurchaseAreCountedPerPlayer() throws Exception {
        start();
        SplashModel model = new SplashModel();
        // Runs the full order flow for two players to show that delivery counts are kept per uid:
        // 0 before the notify and 1 after it.
        for (String uid : new String[] {"player-1", "player-2"}) {
            String code = model.getCode(uid, "7");
            String[] ats = model.getUserATs("7");
            String[] order = model.getGenerateOrder(code, ats[0], "7", ats[1], "6");
            // An order made with "6" comes back with "600", the same amount later sent with the
            // notify.
            assertEquals("600", order[1]);
            assertEquals("0", model.quertOrder(uid, "7"));
            // 1 is the only value GaPlay accepts before consuming a purchase.
            assertEquals(1, model.sendServerNotify(code, ats[0], "7", ats[1], uid, order[0], "GPA.1", 600, ""));
            assertEquals("1", model.quertOrder(uid, "7"));
            // an order is delivered once
            assertEquals(2, model.sendServerNotify(code, ats[0], "7", ats[1], uid, order[0], "GPA.1", 600, ""));
        }
    }

    @Test
    public void refusedOrUnreachableServerGivesNoResult() throws Exception {
        start();
        SplashModel model = new SplashModel();
        // An empty uid or channel gets null, and an unknown code and token get a null order id
        // with a notify result of 2.
        assertNull(model.getCode("", "7"));
        assertNull(model.getUserATs(""));
        assertNull(model.getGenerateOrder("unknown", "unknown", "7", "1", "6")[0]);
        assertEquals(2, model.sendServerNotify("c", "t", "7", "1", "player-1", "unknown", "GPA.1", 600, ""));
        assertNull(model.quertOrder("", "7"));
        // Port 1 has no listener, so an unreachable server also yields null.
        OrgConfigPath.pathGetCode = "http://localhost:1/m/get_code";
        assertNull(model.getCode("player-1", "7"));
    }

    /**
     * Starts activity.pay and returns the code from whichever callback fires, or 0 if neither
     * fires within the wait.
     */
    private int pay(UnityMainAcitivity activity, int flowers) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final int[] code = {0};
        activity.pay(flowers, new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                code[0] = iParameter.code;
                done.countDown();
            }

            @Override
            public void onFailed(IParameter iParameter) {
                code[0] = iParameter.code;
                done.countDown();
            }
        });
        // Idles the main looper between waits of up to 1000 times 10 ms, so callbacks posted to
        // the UI thread can run.
        for (int i = 0; i < 1000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs UI work posted by the callback, such as closing the dialog, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    @Test
    public void payFailsWhileUnpaidAndSucceedsOncePaid() throws Exception {
        UnityMainAcitivity activity = start();
        MyApplication.appInfo.uid = "player-3";
        MyApplication.appInfo.channelId = "7";
        // With paying off, this returns 200001; after paying is turned on, it returns -100001 and
        // the server has counted one delivery for player-3.
        assertEquals(200001, pay(activity, 6));
        BillingClient.userPays = true;
        assertEquals(-100001, pay(activity, 3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", new SplashModel().quertOrder("player-3", "7"));
    }

    @Test
    public void payWithoutAPlayerFailsToOrder() throws Exception {
        UnityMainAcitivity activity = start();
        MyApplication.appInfo.uid = "";
        MyApplication.appInfo.channelId = "7";
        // An empty uid fails while ordering with -10001, and the dialog is closed afterwards.
        assertEquals(-10001, pay(activity, 6));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
