package com.welvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jh.game.sdk.JHApi;
import com.welvotec.ui.R;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.fragment.LoginFragment;
import com.welvotec.ui.fragment.PhoneLoginFragment;
import com.welvotec.ui.fragment.RegisterFragment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import support.TestSupport;
import zytf.JSBridge;
import zytf.MainActivity;

/** Steps shared by the login tests: the game, the login screen it opens, typing, clicking, toasts. */
abstract class LoginFlow {
    SdkServer server;
    MainActivity game;
    LoginActivity login;

    @Before
    public void startGame() {
        restart();
    }

    /** Ends the session so that no anti-addiction poll outlives the test. */
    @After
    public void endSession() {
        XJHApi.getInstance().LogoutTo();
    }

    /** A new start of the app, as a new process: saved preferences stay, the SDK starts anew. */
    void restart() {
        server = TestSupport.server();
        game = TestSupport.startGame();
    }

    /** Runs a JHApi call on the game and shows the LoginActivity it starts. */
    LoginActivity open(Runnable api) {
        api.run();
        login = TestSupport.next(game, LoginActivity.class);
        TestSupport.await("first screen", () -> screen() != null);
        return login;
    }

    LoginActivity openLogin() {
        return open(() -> JHApi.Login(game));
    }

    Fragment screen() {
        return login.getSupportFragmentManager().findFragmentById(R.id.xjh_activity_login_fl);
    }

    void on(Class<?> type) {
        TestSupport.await(type.getSimpleName(), () -> type.isInstance(screen()) && screen().isResumed());
    }

    <T extends View> T view(int id) {
        return login.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
    }

    /** Waits for a toast with this text, then forgets the toasts so far. */
    static void toast(String text) {
        TestSupport.await("toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    String pref(String key) {
        return game.getSharedPreferences("xjh_account", 0).getString(key, null);
    }

    /** The game's login callback got the server's uid and the user name. */
    void loggedIn(String name) {
        TestSupport.await("login of " + name, () -> JSBridge.isLogin);
        String uid = server.uidOf(name);
        assertEquals(uid, JSBridge.userId);
        assertEquals(name, JSBridge.userKey);
        assertTrue(ConchJNI.sent.toString(),
                ConchJNI.sent.contains("CallBackToJS JSBridge.login {\"uid\":\"" + uid + "\",\"key\":\"" + name + "\"}"));
        assertEquals(uid, XJHApi.getInstance().uid);
    }

    /**
     * Phone screen -> register screen -> account screen with the new account filled in. The
     * stand-in server lives as long as the JVM, so each account gets a name of its own.
     */
    String register(String password) {
        String t = Long.toString(System.nanoTime(), 36);
        String name = "pl" + t.substring(t.length() - 6);
        openLogin();
        on(PhoneLoginFragment.class);
        click(R.id.register);
        on(RegisterFragment.class);
        type(R.id.user, name);
        type(R.id.password, password);
        type(R.id.password_temp, password);
        click(R.id.btn_regist);
        on(LoginFragment.class);
        return name;
    }

    /** Logs in on the phone screen with a new number and the code the server sent. */
    String phoneLogin() {
        String tel = String.format("139%08d", System.nanoTime() % 100000000);
        openLogin();
        on(PhoneLoginFragment.class);
        type(R.id.et_phone, tel);
        click(R.id.bt_code);
        TestSupport.await("code for " + tel, () -> server.codeFor(tel) != null);
        type(R.id.et_code, server.codeFor(tel));
        click(R.id.login);
        loggedIn(tel);
        return tel;
    }

    void agree() {
        ((CheckBox) view(R.id.Rbtn_isAgree)).setChecked(true);
    }

    /** Ticks the agreement and logs in with what the account screen shows. */
    void accountLogin(String name) {
        agree();
        click(R.id.login);
        loggedIn(name);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The "json" argument of the last signed call to this path. */
    JSONObject lastSent(String path) throws Exception {
        List<JSONObject> all = server.received(path);
        return new JSONObject(all.get(all.size() - 1).getString("json"));
    }
}
