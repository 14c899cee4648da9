/*
 * Exercises JHApi's static entry points on a started game against the test server. The tests cover
 * role reporting and the pay screen it feeds, the agreement and privacy links, channel and support
 * queries, lifecycle forwarding with the float window, and the addiction-message request. Results
 * are read from what the server received, the intents the game started, toasts, and log lines
 * under given tags. Some checks rely on state JHApi keeps between calls: Pay uses the last
 * accepted role report, and the float window depends on whether a login happened.
 */
package com.jh.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.welvotec.floating.FloatManager;
import com.welvotec.http.CallBackString;
import com.welvotec.ui.activity.PYWayActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import support.TestSupport;
import zytf.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class JHApiTest {
    private static final String ROLE_REPORT = "/api/v3/union/role-report";
    private SdkServer server;
    private MainActivity game;

    @Before
    public void start() {
        server = TestSupport.server();
        game = TestSupport.startGame();
    }

    @After
    public void stop() {
        TestSupport.stop();
    }

    @Test
    public void userGameInfoReportsTheRoleAndPayCarriesItsZoneAndRole() {
        JHUserInfo role = new JHUserInfo();
        role.zoneid = 7;
        role.roleid = "role-" + System.nanoTime();
        role.rolelevel = 12;
        // The wait ends when a FusionInterface line starts with the role-report text and also
        // contains the success text.
        JHApi.UserGameInfo(game, JHApi.LevelUp, role);
        TestSupport.await("role report answer", () -> ShadowLog.getLogsForTag("FusionInterface").stream()
                .anyMatch(l -> l.msg.startsWith("角色上报") && l.msg.contains("上报成功")));
        // Finds this test's report by its nanoTime-based role id, because the server may hold
        // reports from other tests.
        JSONObject sent = server.received(ROLE_REPORT).stream()
                .filter(j -> role.roleid.equals(j.optString("roleId"))).findFirst().get();
        assertEquals("10001", sent.optString("appId"));
        // Numbers arrive as strings: zone 7 is sent as serverId "7" and level 12 as roleLevel
        // "12".
        assertEquals("7", sent.optString("serverId"));
        assertEquals("12", sent.optString("roleLevel"));
        assertEquals("levelUp", sent.optString("eventType"));

        JHUserInfo other = new JHUserInfo();
        other.roleid = "ignored";
        // "login" is not an accepted type here, so the call is refused with the toast checked
        // below.
        JHApi.UserGameInfo(game, "login", other);
        assertEquals("Type错误", ShadowToast.getTextOfLatestToast());

        PayParams pay = new PayParams();
        pay.setOrderID("cp-1");
        pay.setPrice(600);
        // Pay must start PYWayActivity with the zone and role of the last accepted report, not the
        // refused one.
        JHApi.Pay(game, pay);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PYWayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("serverId"));
        assertEquals(role.roleid, intent.getStringExtra("roleId"));
    }

    @Test
    public void stateOpensTheAgreementOrPrivacyPageAndRejectsOtherTypes() {
        JHApi.State(game, JHApi.USER_AGREEMENT);
        Intent agreement = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals(SdkConfig.USER_AGREEMENT_URL, agreement.getDataString());
        JHApi.State(game, JHApi.PRIVACY_PROTECTION);
        assertEquals(SdkConfig.PRIVACY_URL, shadowOf(game).getNextStartedActivity().getDataString());
        // Any type other than the two constants starts nothing and shows a toast naming the valid
        // constant.
        JHApi.State(game, 3);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("JHApi.USER_AGREEMENT"));
    }

    @Test
    public void channelAndSupportAnswerFromThePayPlugin() {
        assertNull(JHApi.GetChannel());
        assertTrue(JHApi.Support("pay"));
    }

    @Test
    public void lifecycleReachesTheChannelAndTheFloatWindowShowsOnlyOnceLoggedIn() throws Exception {
        // Cleared so that only the eleven calls below appear under the U8SDK-LifeCycle tag, in
        // call order.
        ShadowLog.clear();
        JHApi.onCreate();
        JHApi.onStart();
        JHApi.onResume();
        JHApi.onPause();
        JHApi.onRestart();
        JHApi.onNewIntent(new Intent());
        JHApi.onActivityResult(1, 0, null);
        JHApi.onRequestPermissionResult(1, new String[0], new int[0]);
        JHApi.onBackPressed();
        JHApi.onStop();
        JHApi.onDestroy();
        List<String> calls = new ArrayList<>();
        ShadowLog.getLogsForTag("U8SDK-LifeCycle").forEach(l -> calls.add(l.msg));
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onRestart", "onNewIntent",
                "onActivityResult", "onRequestPermissionResult", "onBackPressed", "onStop", "onDestroy"), calls);

        // Reads FloatManager's private static mFloatView by reflection, so the test can check the
        // view's visibility directly.
        Field field = FloatManager.class.getDeclaredField("mFloatView");
        field.setAccessible(true);
        // Before login, a resume leaves the float view GONE. After a phone login it becomes
        // VISIBLE on resume and GONE again on pause.
        JHApi.onResume();
        View floatView = (View) field.get(null);
        assertEquals(View.GONE, floatView.getVisibility());
        TestSupport.loginByPhone(game, server);
        JHApi.onResume();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        JHApi.onPause();
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void getAddictionMsgPostsOnceAndHandsTheReplyToTheCallback() throws Exception {
        String uid = TestSupport.loginByPhone(game, server);
        List<String> replies = new ArrayList<>();
        // Both outcomes are collected, so the test can require exactly one reply, whether success
        // or failure.
        JHApi.getAddictionMsg(game, "10001", uid, new CallBackString() {
            @Override
            public void onFailure(int code, String message) {
                replies.add("failure " + code);
            }

            @Override
            public void onResponse(String response) {
                replies.add(response);
            }
        });
        TestSupport.await("user info reply", () -> !replies.isEmpty());
        JSONObject content = new JSONObject(replies.get(0)).getJSONObject("content");
        assertEquals(uid, content.getString("uid"));
        assertEquals(0, content.getInt("authState"));
        // The uid comes from a fresh phone login, so counting its /usr/userinfo requests isolates
        // this call from other tests' requests.
        assertEquals(1, server.received("/usr/userinfo").stream()
                .filter(j -> uid.equals(j.optString("uid"))).count());
        assertEquals(1, replies.size());
    }
}
