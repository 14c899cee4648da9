package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jh.game.sdk.JHApi;

import com.jh.control.PackageUtils;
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
        return SdkServer.start(config.get("JHAppId"), config.get("JHOpenKey"), app.getPackageName(),
                PackageUtils.getSign(app), config.get("JHProductNo"));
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

    /**
     * Logs in through the phone login screen with the code the server sent, and returns the uid.
     * The finished screen is destroyed as Android would, which ends its code countdown.
     */
    public static String loginByPhone(Activity game, SdkServer server) {
        String tel = "13900000042";
        JHApi.Login(game);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        LoginActivity login = screen.get();
        await("phone login screen", () -> view(login, "bt_code") != null);
        ((TextView) view(login, "et_phone")).setText(tel);
        view(login, "bt_code").performClick();
        await("verification code", () -> !view(login, "bt_code").isEnabled());
        ((TextView) view(login, "et_code")).setText(server.codeFor(tel));
        view(login, "login").performClick();
        await("phone login", login::isFinishing);
        screen.pause().stop().destroy();
        return XJHApi.getInstance().uid;
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }
}
