package zytf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import com.welvotec.SDKConfig;
import com.welvotec.XJHApi;
import com.welvotec.ui.R;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.SdkServer;
import support.TestSupport;

/**
 * The app's start, as the README's start command runs it: Android creates U8Application, which
 * tells JHApplication through U8SDK, then launches MainActivity, which shows the splash and
 * initialises the SDK against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsShowsSplashAndInitialisesTheSdk() {
        SdkServer server = TestSupport.server();
        MainActivity game = TestSupport.startGame();
        JSBridge.initGame();
        JSBridge.loading(42.9);
        // The condition is already true, so await idles the main looper once and returns at once;
        // this runs the UI work that initGame and loading posted, so the splash text has been
        // updated before it is read.
        TestSupport.await("splash update", () -> true);

        Dialog splash = ShadowDialog.getLatestDialog();
        String percent = ((TextView) splash.findViewById(R.id.tv_percent)).getText().toString();
        System.out.println("U8Application -> JHApplication: " + ShadowLog.getLogsForTag("kk--YouDianApplication").size() + " calls");
        System.out.println("splash showing: " + splash.isShowing() + ", tips: "
                + ((TextView) splash.findViewById(R.id.tv_tips)).getText() + ", percent: " + percent);
        System.out.println("InitCallBack reached: " + !ShadowLog.getLogsForTag(JSBridge.TAG).isEmpty()
                + ", XJHApi.isInit: " + XJHApi.getInstance().isInit);
        System.out.println("server saw: manifest " + server.received("/minifest.json").size()
                + ", init verification " + server.received("/pay/initalVerify.do").size());
        System.out.println("sent to the game's scripts: " + ConchJNI.sent);

        // The two entries are onProxyAttachBaseContext and onProxyCreate, which the application
        // hands on while it starts; no configuration change has happened yet, so no third entry is
        // expected.
        assertEquals(2, ShadowLog.getLogsForTag("kk--YouDianApplication").size());
        assertTrue(splash instanceof SplashDialog && splash.isShowing());
        // loading(42.9) shows "42%", so the fraction is cut off rather than rounded.
        assertEquals("42%", percent);
        assertEquals(game, JSBridge.mMainActivity);
        assertEquals("InitCallBack", ShadowLog.getLogsForTag(JSBridge.TAG).get(0).msg);
        assertTrue(XJHApi.getInstance().isInit);
        assertTrue(SDKConfig.IsLandscape);
        // Init is called again with the appId, openKey and product number it already holds, so
        // only the orientation argument differs and only IsLandscape should change.
        SDKConfig.Init(game, SDKConfig.JHAppId, SDKConfig.JHOpenKey, SDKConfig.JHProductNo, "portrait", "no");
        assertFalse(SDKConfig.IsLandscape);
    }
}
