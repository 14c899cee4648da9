/*
 * Tests the floating icon and the user-centre window it opens. The icon appears on resume only
 * after a phone login and docks to the nearer screen edge after a drag; a tap starts
 * FloatingActivity on a URL the SdkServer checks. Page calls go through the JsBridge object
 * registered on the window's WebView. Replies come back as JsBridge.onCallback scripts evaluated
 * in the page, and the tests read them from the shadow WebView. A window-state listener registered
 * in setUp records each open and close into heard; tearDown logs out and destroys the float window
 * because the icon is held in a static field of FloatManager.
 */
package com.welvotec.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jh.game.sdk.JHApi;
import com.jh.game.sdk.SdkConfig;
import com.welvotec.XJHApi;
import com.welvotec.floating.ui.activity.FloatingActivity;
import com.welvotec.jsbridge.JsBridge;
import com.welvotec.jsbridge.MarshallableString;
import com.welvotec.jsbridge.ServerCallback;
import com.welvotec.ui.activity.LoginActivity;
import com.welvotec.ui.R;
import com.welvotec.utils.MD5Utils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.SdkServer;
import support.TestSupport;
import zytf.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatingTest {
    /**
     * Window-state events in the order the listener received them; tests compare this list against
     * exact lists.
     */
    private final List<String> heard = new ArrayList<>();
    private SdkServer server;
    private MainActivity game;
    private String uid;
    private FloatView icon;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The listener is registered before the game starts, so every window opened during the
        // test is recorded.
        FloatingAPI.FloatingInit(new FloatingListener.WindowState() {
            public void open() {
                heard.add("open");
            }

            public void close() {
                heard.add("close");
            }
        });
        game = TestSupport.startGame();
    }

    @After
    public void tearDown() {
        XJHApi.getInstance().LogoutTo();
        XJHApi.getInstance().DestroyFloatWindow();
    }

    private static FloatView floatView() throws Exception {
        // mFloatView is a private static field, read by reflection with a null receiver; it holds
        // the icon even while the icon is hidden.
        Field f = FloatManager.class.getDeclaredField("mFloatView");
        f.setAccessible(true);
        return (FloatView) f.get(null);
    }

    private FloatView shownIcon() throws Exception {
        // onResume only shows the icon once a login has happened, so login comes first; the icon
        // is kept in the field for tests that tap it again later.
        uid = TestSupport.loginByPhone(game, server);
        JHApi.onResume();
        return icon = floatView();
    }

    private static void touch(View v, int action, int x, int y, int rawX, int rawY) {
        long t = SystemClock.uptimeMillis();
        // obtain sets both raw and local coordinates to the raw values, then setLocation moves
        // only the local ones. The view therefore sees x,y inside itself and rawX,rawY on screen.
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
        TestSupport.await("touch", () -> true);
    }

    private static int x(FloatView icon, int rawX) {
        // A drag: down at 10,10 inside the icon, then a move and release at rawX,300 on screen.
        // Returns the window x the icon settled at after release.
        touch(icon.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
        touch(icon.getChildAt(0), MotionEvent.ACTION_MOVE, 20, 20, rawX, 300);
        touch(icon.getChildAt(0), MotionEvent.ACTION_UP, 20, 20, rawX, 300);
        return ((WindowManager.LayoutParams) icon.getLayoutParams()).x;
    }

    private Intent tap(FloatView icon) {
        // A tap with no movement between down and up; peek leaves the started intent in place, so
        // window can still take it with TestSupport.next.
        touch(icon.getChildAt(0), MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
        touch(icon.getChildAt(0), MotionEvent.ACTION_UP, 10, 10, 10, 10);
        return shadowOf(game).peekNextStartedActivity();
    }

    private FloatingActivity window() throws Exception {
        tap(shownIcon());
        return TestSupport.next(game, FloatingActivity.class);
    }

    private static JsBridge bridge(FloatingActivity window) {
        return (JsBridge) shadowOf((WebView) window.findViewById(R.id.web)).getJavascriptInterface("JsBridge");
    }

    private static String script(FloatingActivity window) {
        // Replies to page calls are evaluated as JavaScript, so the last evaluated script is the
        // latest reply.
        return shadowOf((WebView) window.findViewById(R.id.web)).getLastEvaluatedJavascript();
    }

    private static int get(String url) throws Exception {
        return ((HttpURLConnection) new URI(url).toURL().openConnection()).getResponseCode();
    }

    @Test
    public void floatIconShowsOnResumeOnlyAfterALogin() throws Exception {
        JHApi.onResume();
        // Before any login the icon exists but stays GONE after onResume.
        assertEquals(View.GONE, floatView().getVisibility());

        FloatView icon = shownIcon();

        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.isAttachedToWindow());
        ImageView logo = icon.findViewById(R.id.float_view_icon_imageView);
        assertEquals(R.drawable.xjh_app, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingDocksTheIconToTheNearerEdgeWithoutOpeningTheWindow() throws Exception {
        FloatView icon = shownIcon();
        int width = game.getResources().getDisplayMetrics().widthPixels;

        // The finger is 10 px into the icon, so rawX width/2+10 puts its left side at width/2 and
        // it docks right (x = width); one pixel less docks it left (x = 0). The expected y of 290
        // is likewise the release rawY of 300 minus that 10 px.
        assertEquals(width, x(icon, width / 2 + 10));
        assertEquals(290, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
        assertEquals(0, x(icon, width / 2 + 9));
        // A drag is not treated as a tap, so no window is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void clickOnTheIconOpensTheUserCentreOnItsSignedUrl() throws Exception {
        Intent open = tap(shownIcon());

        assertEquals(FloatingActivity.class.getName(), open.getComponent().getClassName());
        // The intent names the portrait layout and the close animation, and the open animation is
        // set on the game as the pending transition.
        assertEquals("xjh_floating_activity_p", open.getStringExtra("Direction"));
        assertEquals(R.anim.xjh_floating_portrait_activity_close, open.getIntExtra("CloseDirectionAnim", 0));
        assertEquals(R.anim.xjh_floating_portrait_activity_open, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        String url = open.getStringExtra("url");
        // The URL carries the app ID, code, platform and uid followed by ext, and never the open
        // key; ext is JSON holding the package name.
        assertTrue(url, url.startsWith("https://user-center.gamevendor.example/dist/index?appID=10001&simpleCode=zf1&platform=android&uid=" + uid + "&ext="));
        assertFalse(url, url.contains("openKey") || url.contains(SdkConfig.JHOpenKey));
        assertEquals(game.getPackageName(), new JSONObject(Uri.parse(url).getQueryParameter("ext")).getString("packageName"));
        // The server accepts the URL as issued but answers 403 when the uid is changed by
        // prefixing a 1, so the rest of the URL is bound to that uid.
        assertEquals(200, get(url));
        assertEquals(403, get(url.replace("&uid=" + uid + "&", "&uid=1" + uid + "&")));
    }

    @Test
    public void pageCallsReachTheListenersTheSdkSetsAndTheRepliesRunInThePage() throws Exception {
        FloatingActivity window = window();
        JsBridge bridge = bridge(window);

        // The window loads exactly the URL passed in the intent.
        assertEquals(window.getIntent().getStringExtra("url"), shadowOf((WebView) window.findViewById(R.id.web)).getLastLoadedUrl());
        // Each invoke passes a handler name, JSON params and a callback id; the reply script
        // echoes the id with success or failure and a quoted value.
        bridge.invoke("modifyPhone", "{\"phone\":\"13700000001\"}", 1);
        TestSupport.await("reply", () -> script(window) != null);
        assertEquals("JsBridge.onCallback(1,\"success\",\"13700000001\")", script(window));
        // The http handler sends a POST to the server and returns its JSON body unquoted; the
        // regex strips the onCallback wrapper so the body can be parsed.
        bridge.invoke("http", "{\"method\":\"post\",\"url\":\"https://user-center.gamevendor.example/usr/userinfo\",\"params\":{\"uid\":\"" + uid + "\"}}", 2);
        TestSupport.await("post reply", () -> script(window).startsWith("JsBridge.onCallback(2,"));
        JSONObject info = new JSONObject(script(window).replaceAll("^JsBridge.onCallback\\(2,\"success\",(.*)\\)$", "$1"));
        assertEquals(uid, info.getJSONObject("content").getString("uid"));
        // A GET that the server answers with 404 comes back as a failure carrying the HTTP status.
        bridge.invoke("http", "{\"method\":\"get\",\"url\":\"https://user-center.gamevendor.example/usr/none\",\"params\":{\"uid\":\"" + uid + "\"}}", 3);
        TestSupport.await("get reply", () -> script(window).startsWith("JsBridge.onCallback(3,"));
        assertEquals("JsBridge.onCallback(3,\"failure\",\"HTTP 404\")", script(window));
        bridge.invoke("automaticLoginControl", "{}", 4);
        TestSupport.await("auto reply", () -> script(window).startsWith("JsBridge.onCallback(4,"));

        assertEquals("JsBridge.onCallback(4,\"success\",\"\")", script(window));
        // None of these calls close the window, so only the open event was heard.
        assertEquals(List.of("open"), heard);
        assertFalse(window.isFinishing());
    }

    @Test
    public void closeFinishesTheWindowAndSwitchAccountLogsOutToTheLoginScreen() throws Exception {
        FloatingActivity window = window();
        // close finishes the window with the close animation from the intent and fires the close
        // event.
        bridge(window).invoke("close", "", 5);
        TestSupport.await("close", window::isFinishing);
        assertEquals(R.anim.xjh_floating_portrait_activity_close, shadowOf(window).getPendingTransitionExitAnimationResourceId());
        assertEquals(List.of("open", "close"), heard);

        // The icon kept by shownIcon opens a second window.
        tap(icon);
        FloatingActivity again = TestSupport.next(game, FloatingActivity.class);
        // switchAccount closes the window, logs out, tells the game through ConchJNI and starts
        // LoginActivity on its login fragment.
        bridge(again).invoke("switchAccount", "", 6);
        TestSupport.await("switch", again::isFinishing);
        assertEquals(List.of("open", "close", "open", "close"), heard);
        assertNull(XJHApi.getInstance().uid);
        assertEquals("RunJS window.switchAccount=true;window.gameSwicthAccount.call();", ConchJNI.sent.get(ConchJNI.sent.size() - 1));
        assertEquals(LoginActivity.LoginTag, TestSupport.next(game, LoginActivity.class).getIntent().getStringExtra("Fragment"));
    }

    @Test
    public void bridgeIgnoresUnknownHandlersAndReadsBadParamsAsEmpty() throws Exception {
        FloatingActivity window = window();
        // An unknown handler only logs "no handler nope". Params that are not JSON are read as
        // empty, so modifyPhone replies success with an empty value.
        bridge(window).invoke("nope", "{}", 6);
        bridge(window).invoke("modifyPhone", "not json", 7);
        TestSupport.await("reply", () -> script(window) != null);

        // The reply seen after both calls belongs to call 7, not to the unknown call 6.
        assertEquals("JsBridge.onCallback(7,\"success\",\"\")", script(window));
        // Reply values are quoted as JSON strings: the newline becomes \n, and the apostrophe is
        // left as it is.
        new ServerCallback(bridge(window), 8).invoke("failure", new MarshallableString("can't\nreach"));
        TestSupport.await("quoted reply", () -> script(window).startsWith("JsBridge.onCallback(8,"));
        assertEquals("JsBridge.onCallback(8,\"failure\",\"can't\\nreach\")", script(window));
        assertTrue(ShadowLog.getLogsForTag(JsBridge.NAME).stream().anyMatch(l -> l.msg.equals("no handler nope")));
        assertEquals(List.of("open"), heard);
    }

    @Test
    public void getmapSignsTheSortedPairsFollowedByTheToken() {
        // getmap sorts the keys, joins the pairs with &, appends &token and hashes the result; for
        // this map the hashed text is appID=10001&t=9&uid=7&T0k. An empty map hashes the token
        // alone, with no leading &.
        HashMap<String, String> map = new HashMap<>(Map.of("uid", "7", "t", "9", "appID", "10001"));

        assertEquals(MD5Utils.md5("appID=10001&t=9&uid=7&T0k"), Utils.getmap(map, "T0k"));
        assertEquals(MD5Utils.md5("T0k"), Utils.getmap(new HashMap<>(), "T0k"));
    }
}
