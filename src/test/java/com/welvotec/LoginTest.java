/*
 * Drives the SDK's login screens under Robolectric against the SdkServer that LoginFlow provides.
 * Each test types into fields and clicks buttons, then checks the toasts, the requests the server
 * received, the saved preferences and the JSBridge login state. Most tests begin with register or
 * phoneLogin and use helpers inherited from LoginFlow such as type, click, toast and lastSent.
 * Some tests change shared static state first, such as SDKConfig.JHOpenKey or the server's
 * identity switch and limits. The flows covered are phone-code login, quick and normal
 * registration, account login, password reset, auto-login after a restart, logout, exit, the
 * real-name forms and the anti-addiction poll.
 */
package com.welvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.game.sdk.JHApi;
import com.jh.game.sdk.SdkConfig;
import com.welvotec.ui.R;
import com.welvotec.ui.activity.DialogActivity;
import com.welvotec.ui.fragment.ExitFragment;
import com.welvotec.ui.fragment.LoadingFragment;
import com.welvotec.ui.fragment.LoginFragment;
import com.welvotec.ui.fragment.PasswordFragment;
import com.welvotec.ui.fragment.PhoneLoginFragment;
import com.welvotec.ui.fragment.RealNameFragment;
import com.welvotec.ui.fragment.RegisterFragment;

import java.util.List;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestSupport;
import zytf.JSBridge;

/**
 * Login, logout, exit, the real-name form and the anti-addiction check, each started from JHApi on the
 * game and answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginFlow {
    /**
     * Eleven-digit number used as the login phone; after a phone login the preferences must also
     * hold it as the account name.
     */
    static final String TEL = "13800138000";

    @Test
    public void phoneLoginSendsCodeCountsDownAndLogsIn() throws Exception {
        openLogin();
        on(PhoneLoginFragment.class);
        EditText phone = view(R.id.et_phone);
        // The left compound drawable's right bound must fit inside the extra left padding it adds,
        // so the typed number starts after the icon rather than under it.
        assertTrue(phone.getCompoundPaddingLeft() - phone.getPaddingLeft() >= phone.getCompoundDrawables()[0].getBounds().right);
        // Refusals are checked in turn: no number, then a 7-digit number that fails the format
        // check, then login with a number but no code.
        click(R.id.bt_code);
        toast("请输入手机号码");
        type(R.id.et_phone, "1380013");
        click(R.id.bt_code);
        toast("手机号码格式错误");
        type(R.id.et_phone, TEL);
        click(R.id.login);
        toast("请输入手机号码和验证码");
        click(R.id.bt_code);
        Button code = view(R.id.bt_code);
        // Sending a code disables the button and shows a countdown; the wait ends once the label
        // reads the 59-second text, so the test does not sit through the whole countdown.
        TestSupport.await("countdown", () -> "59秒后可再发送".equals(code.getText().toString()));
        assertFalse(code.isEnabled());
        // The phone-login request carries codeType 4, while the password reset test expects 1.
        assertEquals(4, lastSent("/common/sendVerifyCode.do").getInt("codeType"));

        // Picks a code that always differs from the one the server issued: if the real code is
        // 000000 the test types 111111, otherwise it types 000000.
        type(R.id.et_code, "000000".equals(server.codeFor(TEL)) ? "111111" : "000000");
        click(R.id.login);
        toast("验证码错误");
        // A wrong code leaves the login activity open for another try.
        assertFalse(login.isFinishing());

        type(R.id.et_code, server.codeFor(TEL));
        click(R.id.login);
        loggedIn(TEL);
        toast("登陆成功");
        assertTrue(login.isFinishing());
        // After a phone login, both the current-account key and the 0-suffixed key hold the phone
        // number.
        assertEquals(TEL, pref("LoginAccount"));
        assertEquals(TEL, pref("LoginAccount0"));
    }

    @Test
    public void quickRegisterSavesTheNewAccountAndLogsIn() {
        openLogin();
        on(PhoneLoginFragment.class);
        // Quick register fills the account screen with a generated name of jh plus six digits and
        // saves it as the current account before any login.
        click(R.id.quick_register);
        on(LoginFragment.class);
        String name = text(R.id.username);
        assertTrue(name, name.matches("jh\\d{6}"));
        assertEquals(name, pref("LoginAccount"));
        // The password field holds 32 characters, the length of the hex MD5 strings that other
        // tests compare this field with.
        assertEquals(32, text(R.id.password).length());
        accountLogin(name);
    }

    @Test
    public void registerChecksTheFieldsAndSavesTheAccount() throws Exception {
        // register returns the new account name; the saved preferences and the regist.do request
        // all carry md5 of the password rather than the typed text.
        String name = register("secret1");
        assertEquals(name, pref("LoginAccount"));
        assertEquals(md5("secret1"), pref("LoginPassword"));
        assertEquals(name, pref("LoginAccount0"));
        assertEquals(md5("secret1"), pref("LoginPassword0"));
        assertEquals(name, text(R.id.username));
        assertEquals(md5("secret1"), lastSent("/usr/regist.do").getString("passwd"));

        // Back on the register form, each attempt corrects only the field that caused the previous
        // refusal. The toasts therefore prove the checks run in this order: empty fields, account
        // under six characters, password under six, mismatched confirmation, existing account.
        agree();
        click(R.id.register);
        on(RegisterFragment.class);
        click(R.id.btn_regist);
        toast("请输入账号和密码");
        type(R.id.user, "abc");
        type(R.id.password, "secret1");
        type(R.id.password_temp, "secret1");
        click(R.id.btn_regist);
        toast("请输入大于等于6位的账号");
        type(R.id.user, name + "x");
        type(R.id.password, "abc");
        click(R.id.btn_regist);
        toast("请输入大于等于6位的密码");
        type(R.id.password, "secret2");
        click(R.id.btn_regist);
        toast("两次输入的密码不一致");
        type(R.id.user, name);
        type(R.id.password, "secret1");
        click(R.id.btn_regist);
        toast("账号已存在");
        assertTrue(screen() instanceof RegisterFragment);
        // None of the refused attempts created the name+x account on the server.
        assertNull(server.uidOf(name + "x"));
    }

    @Test
    public void accountLoginSendsTheMd5OfThePasswordAndUsesTheSavedList() throws Exception {
        String name = register("secret1");
        // Login before agreeing to the terms is refused with the agreement toast and leaves
        // JSBridge logged out.
        click(R.id.login);
        toast("请您详细阅读并同意《用户协议》和《隐私协议》");
        assertFalse(JSBridge.isLogin);
        agree();
        type(R.id.username, "");
        type(R.id.password, "");
        // The saved-accounts dropdown lists exactly the one registered account; choosing it fills
        // in the name and the stored MD5, not the plain password.
        click(R.id.recoreded_username);
        LinearLayout list = view(R.id.ll_user_list);
        assertEquals(View.VISIBLE, view(R.id.ll_users_show).getVisibility());
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(name, text(R.id.username));
        assertEquals(md5("secret1"), text(R.id.password));
        // Retyping the plain password still sends its MD5 to login.do, so the password is hashed
        // before it is sent.
        type(R.id.password, "secret1");
        click(R.id.login);
        loggedIn(name);
        assertEquals(md5("secret1"), lastSent("/usr/login.do").getString("passwd"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountScreenShowsEachRefusal() {
        String name = register("secret1");
        agree();
        type(R.id.password, "");
        click(R.id.login);
        toast("请输入账号和密码");
        type(R.id.username, "pl1");
        type(R.id.password, "secret1");
        click(R.id.login);
        toast("请输入大于等于6位的账号");
        type(R.id.username, name);
        type(R.id.password, "short");
        click(R.id.login);
        toast("请输入大于等于6位的密码");
        type(R.id.password, "wrong-pass");
        click(R.id.login);
        toast("密码错误");
        type(R.id.username, "nobody9");
        click(R.id.login);
        toast("账号不存在");
        // JHOpenKey is a static field shared by all tests, so the finally block restores it even
        // if the toast check fails. While the wrong key is set, the server refuses the signature
        // of an otherwise valid login.
        String key = SDKConfig.JHOpenKey;
        SDKConfig.JHOpenKey = "not-the-key";
        try {
            type(R.id.username, name);
            type(R.id.password, "secret1");
            click(R.id.login);
            toast("签名错误");
        } finally {
            SDKConfig.JHOpenKey = key;
        }
        assertFalse(JSBridge.isLogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheAgreementPages() {
        register("secret1");
        click(R.id.tv_content1);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SdkConfig.USER_AGREEMENT_URL, page.getDataString());
        click(R.id.tv_content2);
        assertEquals(SdkConfig.PRIVACY_URL, shadowOf(login).getNextStartedActivity().getDataString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        // phoneLogin creates a phone account; logging out afterwards brings up the account screen.
        String tel = phoneLogin();
        open(() -> JHApi.Logout(game));
        on(LoginFragment.class);
        agree();
        click(R.id.retrieve_password);
        on(PasswordFragment.class);
        // Asking for a code with an empty phone field is refused with a toast.
        click(R.id.btn_code);
        toast("请输入您的手机号码");
        type(R.id.phone, tel);
        click(R.id.btn_code);
        // Waits until the server has issued a code for the number and the code button is disabled.
        TestSupport.await("code", () -> server.codeFor(tel) != null && !view(R.id.btn_code).isEnabled());
        assertEquals(1, lastSent("/common/sendVerifyCode.do").getInt("codeType"));
        type(R.id.verifyCode, "000000".equals(server.codeFor(tel)) ? "111111" : "000000");
        // A wrong code is already entered, yet the 4-character password is reported first, so the
        // length check runs before the code is verified.
        type(R.id.password, "pass");
        type(R.id.password_temp, "pass");
        click(R.id.btn_confirm);
        toast("请输入大于等于6位的密码");
        type(R.id.password, "newpass1");
        type(R.id.password_temp, "newpass1");
        click(R.id.btn_confirm);
        toast("验证码错误");
        type(R.id.verifyCode, server.codeFor(tel));
        click(R.id.btn_confirm);
        // A successful reset returns to the account screen with the number and md5(newpass1)
        // filled in and saved, and that password then logs in.
        on(LoginFragment.class);
        assertEquals(tel, text(R.id.username));
        assertEquals(md5("newpass1"), text(R.id.password));
        assertEquals(md5("newpass1"), pref("LoginPassword0"));
        accountLogin(tel);
        assertEquals(md5("newpass1"), lastSent("/usr/login.do").getString("passwd"));
    }

    /**
     * An 18-character ID number accepted by the real-name forms; the 14-digit value used in the
     * optional-form test is refused for its format.
     */
    static final String ID_NO = "110101199001011234";

    /** Restarts the app with the saved account and asks for login: the loading screen shows it. */
    long savedAccountAfterRestart(String name) {
        // Restarting reloads XJHApi, whose Account must come back from the saved preferences
        // before login is requested.
        restart();
        TestSupport.await("saved account", () -> name.equals(XJHApi.getInstance().Account));
        // The time is taken just before login is requested, so the caller can measure the delay
        // before auto-login.
        long asked = System.currentTimeMillis();
        openLogin();
        on(LoadingFragment.class);
        assertEquals(name, text(R.id.tv_user));
        return asked;
    }

    @Test
    public void autoLoginWithTheSavedAccountAfterTwoSeconds() throws Exception {
        String name = register("secret1");
        long asked = savedAccountAfterRestart(name);
        loggedIn(name);
        // The loading screen holds for at least two seconds before the saved account is logged in.
        assertTrue(System.currentTimeMillis() - asked >= 2000);
        toast("登陆成功");
        assertTrue(login.isFinishing());
        assertEquals(md5("secret1"), lastSent("/usr/login.do").getString("passwd"));
    }

    @Test
    public void switchAccountStopsTheAutoLogin() {
        String name = register("secret1");
        savedAccountAfterRestart(name);
        click(R.id.bt_switch_account);
        on(LoginFragment.class);
        // Waiting 2.5 s, half a second past the auto-login delay, shows the switch cancelled it:
        // no login.do request mentions the name, and the account screen stays.
        long end = System.currentTimeMillis() + 2500;
        TestSupport.await("2.5 s", () -> System.currentTimeMillis() > end);
        assertFalse(JSBridge.isLogin);
        assertTrue(server.received("/usr/login.do").stream().noneMatch(p -> p.optString("json").contains(name)));
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void refusedAutoLoginShowsTheAccountScreen() throws Exception {
        // Saves an account the server never registered straight into the xjh_account preferences.
        // The auto-login after restart is then refused with the unknown-account toast and falls
        // back to the account screen.
        game.getSharedPreferences("xjh_account", 0).edit().putString("LoginAccount", "ghost01")
                .putString("LoginPassword", md5("secret1")).commit();
        savedAccountAfterRestart("ghost01");
        toast("账号不存在");
        on(LoginFragment.class);
        assertFalse(JSBridge.isLogin);
    }

    @Test
    public void logoutShowsTheLoginScreenAgainAndTellsTheGame() {
        // Logging out with no account yet shows the phone screen; after an account login, logging
        // out shows the account screen.
        open(() -> JHApi.Logout(game));
        on(PhoneLoginFragment.class);
        accountLogin(register("secret1"));
        open(() -> JHApi.Logout(game));
        on(LoginFragment.class);
        // Logout clears the login flag, sets userId to the empty string, drops XJHApi's uid and
        // sends the game's switch-account script as the last ConchJNI message.
        assertFalse(JSBridge.isLogin);
        assertEquals("", JSBridge.userId);
        assertNull(XJHApi.getInstance().uid);
        assertEquals("RunJS window.switchAccount=true;window.gameSwicthAccount.call();",
                ConchJNI.sent.get(ConchJNI.sent.size() - 1));
    }

    @Test
    public void exitCancelClosesTheScreenAndConfirmEndsTheGameWithIt() {
        // The cancel button closes only the login activity; the exit button then finishes the game
        // as well.
        open(() -> JHApi.Exit(game));
        on(ExitFragment.class);
        click(R.id.bt_finish);
        assertTrue(login.isFinishing());
        assertFalse(game.isFinishing());
        open(() -> JHApi.Exit(game));
        on(ExitFragment.class);
        click(R.id.bt_exit);
        assertTrue(game.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void identitySwitchOneOpensTheOptionalRealNameForm() throws Exception {
        // With identity switch 1 the form offers a verify-later button. It is then tried empty,
        // with a 14-digit ID that is refused, and with a valid ID that is accepted.
        server.setIdentitySwitch(1);
        String name = register("secret1");
        accountLogin(name);
        on(RealNameFragment.class);
        assertEquals("稍后认证", text(R.id.btn_exit));
        click(R.id.btn_binding);
        toast("请输入您的姓名和身份证号码");
        type(R.id.real_name, "张三");
        type(R.id.realname_number, "11010119900101");
        click(R.id.btn_binding);
        toast("身份证号码格式错误");
        type(R.id.realname_number, ID_NO);
        click(R.id.btn_binding);
        TestSupport.await("form closed", () -> login.isFinishing());
        // The submitted identity carries the server's uid for the account that just logged in.
        assertEquals(server.uidOf(name), lastSent("/user/identity/submit.do").getString("uid"));
    }

    @Test
    public void identitySwitchTwoOpensTheMandatoryRealNameForm() {
        // With switch 2 the form's way out is an exit-game button, and the login activity stays
        // open.
        server.setIdentitySwitch(2);
        phoneLogin();
        on(RealNameFragment.class);
        assertEquals("退出游戏", text(R.id.btn_exit));
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestOverTheLimitIsSentOfflineAndCanRealName() {
        // Limits of zero put the guest over the limit at once, so the anti-addiction poll starts a
        // DialogActivity from the game.
        server.setLimits(0, 0, 500);
        String tel = phoneLogin();
        TestSupport.await("offline dialog", () -> shadowOf(game).peekNextStartedActivity() != null);
        DialogActivity dialog = TestSupport.next(game, DialogActivity.class);
        List<JSONObject> polls = server.received("/usr/checkAddiction.do");
        // The last poll carried the uid of the phone account that just logged in.
        assertEquals(server.uidOf(tel), polls.get(polls.size() - 1).optString("uid"));
        assertEquals("游客体验时间已结束，请完成实名认证", ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        View realName = dialog.findViewById(R.id.bt_name);
        assertEquals(View.VISIBLE, realName.getVisibility());
        // The dialog's real-name button closes it and opens LoginActivity on the mandatory form,
        // which accepts a valid name and ID and then closes.
        realName.performClick();
        assertTrue(dialog.isFinishing());
        login = TestSupport.next(dialog, com.welvotec.ui.activity.LoginActivity.class);
        on(RealNameFragment.class);
        assertEquals("退出游戏", text(R.id.btn_exit));
        type(R.id.real_name, "张三");
        type(R.id.realname_number, ID_NO);
        click(R.id.btn_binding);
        TestSupport.await("form closed", () -> login.isFinishing());
    }

    @Test
    public void guestUnderTheLimitGetsATipAtEachPoll() {
        // Limits of 3600000 keep the guest under them, so each poll only shows the guest-mode tip
        // and starts no activity.
        server.setLimits(3600000L, 3600000L, 500);
        String uid = server.uidOf(phoneLogin());
        toast("您当前为游客模式，请尽快完成实名认证");
        // Waits for a second poll for this uid, then checks that the tip appeared again.
        TestSupport.await("second poll", () -> server.received("/usr/checkAddiction.do").stream()
                .filter(p -> uid.equals(p.optString("uid"))).count() >= 2);
        toast("您当前为游客模式，请尽快完成实名认证");
        assertNull(shadowOf(game).peekNextStartedActivity());

        // After StopCheck the poll count is taken and must not grow over the next 1.5 s.
        Request.getInstance().StopCheck();
        TestSupport.await("last poll", () -> true);
        long polls = server.received("/usr/checkAddiction.do").size();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(polls, server.received("/usr/checkAddiction.do").size());
    }
}
