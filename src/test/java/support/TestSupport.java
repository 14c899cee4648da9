package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jh.control.PackageUtils;
import com.jh.game.sdk.JHApi;
import com.welvotec.Request;
import com.welvotec.XJHApi;
import com.welvotec.floating.FloatManager;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.utils.FilesMap;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import layaair.game.browser.ConchJNI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.SdkServer;
import zytf.JSBridge;
import zytf.MainActivity;

/**
 * Shared steps of the tests: the stand-in server registered with the app's own config, fresh SDK
 * singletons (Robolectric keeps statics between tests), waiting for answers, and the game start.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static SdkServer server() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> config = FilesMap.StringToMap(FilesMap.JM(app, "jh_config.properties"), "\n", "=");
        reset();
        SdkServer server = SdkServer.start(config.get("JHAppId"), config.get("JHOpenKey"), app.getPackageName(),
                PackageUtils.getSign(app), config.get("JHProductNo"));
        server.setIdentitySwitch(0);
        server.setLimits(3600000L, 5400000L, 60000L);
        return server;
    }

    /** Drops the SDK's singletons that keep a session, as a new process would. */
    private static void reset() {
        Request.getInstance().StopCheck();
        FloatManager.destroyFloat();
        clear(XJHApi.class, "api");
        clear(Request.class, "request");
        clear(com.jh.game.sdk.FusionSDK.class, "instance");
        clear(com.jh.game.addiction.AddictionApi.class, "Instance");
        clear(com.jh.analysis.JHAnalysisApi.class, "api");
        JSBridge.isLogin = false;
        JSBridge.Init = false;
        JSBridge.userId = "";
        JSBridge.userKey = "";
        ConchJNI.sent.clear();
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the game as Android would and waits for the SDK's init verification. */
    public static MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("init verification", () -> XJHApi.getInstance().isInit);
        return game;
    }

    /** Builds and shows the next activity that the given one started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Stops what a test left running: the polling loops and the float window of its game. */
    public static void stop() {
        Request.getInstance().StopCheck();
        com.jh.game.addiction.AddictionApi.getInstance().CloseOnline();
        FloatManager.destroyFloat();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a player in by phone on the SDK's login screen, as a player would; returns the uid. */
    public static String loginByPhone(Activity game, SdkServer server) {
        JHApi.Login(game);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        LoginActivity login = screen.get();
        String tel = "139" + (10000000 + System.nanoTime() / 1000 % 90000000);
        await("phone login screen", () -> view(login, "et_phone") != null);
        ((TextView) view(login, "et_phone")).setText(tel);
        view(login, "bt_code").performClick();
        await("verification code", () -> server.codeFor(tel) != null);
        ((TextView) view(login, "et_code")).setText(server.codeFor(tel));
        view(login, "login").performClick();
        await("phone login", () -> XJHApi.getInstance().uid != null && login.isFinishing());
        screen.pause().stop().destroy();
        return XJHApi.getInstance().uid;
    }

    public static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }
}
