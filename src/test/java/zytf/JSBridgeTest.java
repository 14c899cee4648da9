package zytf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jh.game.sdk.FusionSDK;
import com.jh.game.sdk.JHPay;
import com.jh.game.sdk.JHSplash;
import com.jh.game.sdk.JHUser;
import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.fusion.SDK;
import com.welvotec.XJHApi;
import com.welvotec.ui.R;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.activity.PYWayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import layaair.game.browser.ConchJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.RewardVideoAd;
import stubs.SdkServer;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * This is the exact line that ConchJNI records, including its "RunJS " prefix. Logout and
     * switch-account must both send this same line.
     */
    private static final String SWITCH_ACCOUNT = "RunJS window.switchAccount=true;window.gameSwicthAccount.call();";
    private SdkServer server;
    /**
     * Only set by tests that call startGame; started() reads it, so tests that never set it must
     * not call started().
     */
    private MainActivity game;

    @Before
    public void start() {
        server = TestSupport.server();
    }

    @After
    public void stop() {
        TestSupport.stop();
    }

    /**
     * Each call takes the next started intent off the game's shadow, so a second call sees the
     * next activity. If nothing was started, the intent is null and getComponent throws before the
     * assertion runs.
     */
    private Intent started(Class<?> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splashShowsWhatTheScriptsSet() {
        game = TestSupport.startGame();
        Dialog splash = ShadowDialog.getLatestDialog();
        JSBridge.showTips("正在下载资源");
        JSBridge.setFontColor("#FF112233");
        JSBridge.bgColor("#FF445566");
        JSBridge.loading(57.9);
        JSBridge.showTextInfo(false);
        // The splash setters post their work to the main looper, so nothing shows on the dialog
        // until it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = splash.findViewById(R.id.tv_tips);
        TextView percent = splash.findViewById(R.id.tv_percent);
        assertEquals("正在下载资源", tips.getText().toString());
        // 0xFF112233 is the int that the ARGB string "#FF112233" parses to.
        assertEquals(0xFF112233, percent.getCurrentTextColor());
        assertEquals(0xFF445566, ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        assertEquals("57%", percent.getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_text_info).getVisibility());

        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
        JSBridge.setFontColor("blue-ish");
        // An unparseable colour throws only when the posted task runs, not when setFontColor is
        // called, which is why assertThrows wraps the looper idle. The task still runs even though
        // the splash has already been hidden.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void visibilityReachesScriptsAfterInitGameAndPauseResumeOnceLoggedIn() {
        // The controller is kept, instead of using startGame, so that the test can drive pause and
        // resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await("init verification", () -> XJHApi.getInstance().isInit);
        controller.pause().resume();
        // Before initGame, pause and resume send nothing to the scripts.
        assertEquals(0, ConchJNI.sent.size());

        JSBridge.initGame();
        controller.pause().resume();
        assertEquals(Arrays.asList("RunJS JavaCallback.onVisChange(false)", "RunJS JavaCallback.onVisChange(true)"),
                ConchJNI.sent);

        TestSupport.loginByPhone(controller.get(), server);
        // Logging in adds its own lines, so they are cleared here to leave only what one
        // pause/resume sends. Once logged in, each visibility change is followed by pauseGame or
        // resumeGame.
        ConchJNI.sent.clear();
        controller.pause().resume();
        assertEquals(Arrays.asList("RunJS JavaCallback.onVisChange(false)", "RunJS window.pauseGame.call();",
                "RunJS JavaCallback.onVisChange(true)", "RunJS window.resumeGame.call();"), ConchJNI.sent);
    }

    @Test
    public void loginOpensTheSdkLogin() {
        game = TestSupport.startGame();
        JSBridge.login();
        assertEquals(LoginActivity.PhoneLoginTag, started(LoginActivity.class).getStringExtra("Fragment"));
    }

    @Test
    public void logoutAndSwitchAccountOpenLoginAndTellTheScripts() {
        game = TestSupport.startGame();
        TestSupport.loginByPhone(game, server);
        ConchJNI.sent.clear();
        JSBridge.onLogout();
        // Logout opens the login screen on its general fragment, whereas login() opens the phone
        // fragment.
        assertEquals(LoginActivity.LoginTag, started(LoginActivity.class).getStringExtra("Fragment"));
        assertFalse(JSBridge.isLogin);
        assertEquals("", JSBridge.userId);
        assertEquals(Arrays.asList(SWITCH_ACCOUNT), ConchJNI.sent);

        JSBridge.onSwitchAccount();
        started(LoginActivity.class);
        assertTrue(JSBridge.isSwitchAccount);
        // The second call appends a second copy of the same line, so the list grows to two
        // entries.
        assertEquals(Arrays.asList(SWITCH_ACCOUNT, SWITCH_ACCOUNT), ConchJNI.sent);
    }

    @Test
    public void confirmedExitClosesTheGame() {
        game = TestSupport.startGame();
        JSBridge.onExit();
        LoginActivity exit = TestSupport.next(game, LoginActivity.class);
        // The exit button is looked up until it is found, because it may not exist as soon as the
        // activity is set up.
        TestSupport.await("exit screen", () -> TestSupport.view(exit, "bt_exit") != null);
        TestSupport.view(exit, "bt_exit").performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void payStartsThePayFlowAndAJsonMissingAKeyPaysNothing() {
        game = TestSupport.startGame();
        String json = "{\"productId\":\"p6\",\"cpOrderId\":\"cp-42\",\"money\":600,\"goods\":\"60钻石\",\"roleLevel\":3,"
                + "\"roleId\":\"r1\",\"playerName\":\"侠客\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"userpara\":\"x\"}";
        JSBridge.pay(json);
        // The JSON keys map onto the pay intent's extras: cpOrderId becomes orderId, money becomes
        // the int price, goods becomes orderName and userpara becomes Extension.
        Intent pay = started(PYWayActivity.class);
        assertEquals("cp-42", pay.getStringExtra("orderId"));
        assertEquals(600, pay.getIntExtra("price", 0));
        assertEquals("60钻石", pay.getStringExtra("orderName"));
        assertEquals("x", pay.getStringExtra("Extension"));

        JSBridge.pay(json.replace("\"goods\"", "\"good\""));
        // With the "goods" key renamed, pay starts no activity at all. assertNull is used here
        // because started() would throw on the null intent.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void smallCallsDoWhatTheirCodeSays() {
        game = TestSupport.startGame();
        JSBridge.startCsc("{\"serverName\":\"一区\",\"playerName\":\"侠客\"}");
        JSBridge.startCsc("{\"serverName\":\"一区\"}");
        JSBridge.copy("ABC123");
        JSBridge.switchAccount();
        // startCsc without a playerName sends nothing, so only the first call is recorded.
        // switchAccount sends only the gameSwicthAccount call, without the
        // window.switchAccount=true prefix that onLogout sends.
        assertEquals(Arrays.asList("CallBackToJS JSBridge.startCsc {\"serverName\":\"一区\",\"playerName\":\"侠客\"}",
                "copy ABC123", "RunJS window.gameSwicthAccount.call();"), ConchJNI.sent);

        JSBridge.showPrivacy();
        assertEquals(SdkConfig.PRIVACY_URL, shadowOf(game).getNextStartedActivity().getDataString());
        Locale.setDefault(Locale.TAIWAN);
        // Locale.TAIWAN has language zh and country TW, joined here with "|".
        assertEquals("zh|TW", JSBridge.getLanguage());
        JSBridge.levelUp("{\"roleLevel\":9}");
        // reduce((a, b) -> b) picks the last entry logged under JSBridge.TAG.
        assertEquals("Submit", ShadowLog.getLogsForTag(JSBridge.TAG).stream().reduce((a, b) -> b).get().msg);
    }

    @Test
    public void adsLoadEachNewIdOnceAndTheGameHearsNoAdWasShown() throws Exception {
        game = TestSupport.startGame();
        JSBridge.notifyPreloadAd("m1");
        JSBridge.notifyPreloadAd("m1");
        JSBridge.notifyPreloadAd("m2");
        Field ad = MainActivity.class.getDeclaredField("rewardVideoAd");
        ad.setAccessible(true);
        // The ad object is a private field, so reflection is used to read its load list; the
        // second "m1" was not loaded again.
        assertEquals(Arrays.asList("m1", "m2"), ((RewardVideoAd) ad.get(game)).loaded);
        JSBridge.showAd("c1");
        // The stub ad always answers that it was not rewarded, and JSBridge passes that false back
        // to the scripts.
        assertEquals(Arrays.asList("CallBackToJS JSBridge.showAd false"), ConchJNI.sent);
    }

    @Test
    public void applicationFillsTheSdkSlotsAndHandsItsCallsToJHApplication() {
        // No activity is started in this test: Robolectric has already created the application,
        // which fills these slots.
        assertTrue(SDK.Get().pay instanceof JHPay && SDK.Get().user instanceof JHUser);
        assertTrue(SDK.Get().splash instanceof JHSplash && SDK.Get().iActivityCallback instanceof FusionSDK);
        Application app = RuntimeEnvironment.getApplication();
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("kk--YouDianApplication").forEach(l -> calls.add(l.msg));
        // The third entry comes only from the onConfigurationChanged call just above.
        assertEquals(Arrays.asList("onProxyAttachBaseContext", "onProxyCreate", "onProxyConfigurationChanged"), calls);
    }

    @Test
    public void fileProviderGivesContentUrisForItsDeclaredPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String authority = "com.welvotec.ui.fileprovider";
        File file = new File(app.getFilesDir(), "shots/a.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        Uri uri = FileProvider.getUriForFile(app, authority, file);
        // A file under getFilesDir() maps to the "files" path segment, followed by its relative
        // path.
        assertEquals("content://" + authority + "/files/shots/a.png", uri.toString());
        // The provider has to be registered before the content resolver can open the URI.
        Robolectric.setupContentProvider(LayaFileProvider.class);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
        assertThrows(IllegalArgumentException.class,
                () -> FileProvider.getUriForFile(app, authority, new File("/etc/hosts")));
    }
}
