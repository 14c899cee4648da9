/*
 * Tests the payment screens started by JSBridge.pay. PYWayActivity asks the server for pay ways
 * and lists them; choosing one submits the order and starts PYActivity on a web pay page.
 * ForQueryPay asks the server for an order's status. Results reach the game as "PayCallBack code
 * order message" log lines under JSBridge.TAG, which payCallBacks collects in order. Each test
 * either gets the SdkServer from TestSupport and logs in by phone, or starts the server itself
 * with a chosen signature or product number; tearDown logs out.
 */
package com.welvotec.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.control.PackageUtils;
import com.jh.game.sdk.ForQueryPay;
import com.jh.game.sdk.JSApi;
import com.jh.game.sdk.SdkConfig;
import com.welvotec.XJHApi;
import com.welvotec.ui.R;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.SdkServer;
import support.TestSupport;
import zytf.JSBridge;
import zytf.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private SdkServer server;
    private MainActivity game;
    private String uid;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        XJHApi.getInstance().LogoutTo();
    }

    private void login() {
        game = TestSupport.startGame();
        uid = TestSupport.loginByPhone(game, server);
    }

    /**
     * fen is the amount in fen (648 shows as 6.48元), and cpOrder becomes the game's order number
     * in the pay request.
     */
    private PYWayActivity payWays(int fen, String cpOrder) {
        JSBridge.pay("{productId:'p1',cpOrderId:'" + cpOrder + "',money:" + fen + ",goods:'60钻石',roleLevel:3,"
                + "roleId:'r1',playerName:'阿明',serverId:'s1',serverName:'一区',userpara:'u-x'}");
        return TestSupport.next(game, PYWayActivity.class);
    }

    private static ViewGroup ways(Activity way) {
        // Pay-way icons are set after the list rows are built, so this waits until both rows exist
        // and both icons are set.
        ViewGroup list = way.findViewById(R.id.activity_user_order_info_channel_list);
        TestSupport.await("pay ways", () -> list.getChildCount() == 2 && icon(list, 0).getBackground() != null
                && icon(list, 1).getBackground() != null);
        return list;
    }

    private static View icon(ViewGroup list, int i) {
        return list.getChildAt(i).findViewById(R.id.activity_user_order_info_channel_item_icon);
    }

    private ActivityController<PYActivity> payPage(String cpOrder) {
        // Choosing the first pay way finishes PYWayActivity. Robolectric only records the started
        // intent, so the pay page is built from it by hand, and the controller is returned so
        // tests can drive its lifecycle.
        PYWayActivity way = payWays(648, cpOrder);
        ways(way).getChildAt(0).performClick();
        TestSupport.await("order", way::isFinishing);
        return Robolectric.buildActivity(PYActivity.class, shadowOf(way).getNextStartedActivity()).setup();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private int count(String path) {
        return server.received(path).size();
    }

    private static JSONObject last(List<JSONObject> got) throws Exception {
        // The server records each request with its body as a string under json, so the last
        // request's body is parsed again.
        return new JSONObject(got.get(got.size() - 1).getString("json"));
    }

    private static List<String> payCallBacks() {
        // Reports to the game are read back from the log lines that begin with PayCallBack, oldest
        // first.
        return ShadowLog.getLogsForTag(JSBridge.TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith("PayCallBack")).collect(Collectors.toList());
    }

    private static void back(Activity a) {
        // Only the key-up of Back is sent, and both pay screens cancel on it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void payIsRefusedBeforeTheInitVerificationSucceeded() {
        // The server is started expecting the signature other-sign, so init verification fails
        // with a toast.
        SdkServer.start(SdkConfig.JHAppId, SdkConfig.JHOpenKey, app().getPackageName(), "other-sign", SdkConfig.JHProductNo);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await("init refused", () -> ShadowToast.showedToast("应用未通过验证"));
        int asked = count("/pay/getAllPayWay.do");

        payWays(600, "cp-init");

        // Pay is refused with the not-initialised toast, and no pay-way request reaches the
        // server.
        assertTrue(ShadowToast.showedToast("支付失败，未进行初始化"));
        assertEquals(asked, count("/pay/getAllPayWay.do"));
    }

    @Test
    public void zeroPriceClosesAndAProductUnknownToTheServerListsNoPayWays() {
        // The server's product number 29999 differs from the SDK's configured one, so the pay-way
        // request names a product the server does not know.
        SdkServer.start(SdkConfig.JHAppId, SdkConfig.JHOpenKey, app().getPackageName(),
                PackageUtils.getSign(app()), "29999");
        game = TestSupport.startGame();
        int asked = count("/pay/getAllPayWay.do");

        // A zero price closes the pay-way screen at once; the count rising by only one shows that
        // only the second call asked the server.
        assertTrue(payWays(0, "cp-zero").isFinishing());
        PYWayActivity way = payWays(648, "cp-unknown");
        TestSupport.await("refusal", () -> ShadowToast.showedToast("获取支付方式失败，请稍后重试，或联系客服"));

        // The server's own reason is toasted along with the generic failure, and the list stays
        // empty.
        assertTrue(ShadowToast.showedToast("商品不存在"));
        assertEquals(asked + 1, count("/pay/getAllPayWay.do"));
        assertEquals(0, ((ViewGroup) way.findViewById(R.id.activity_user_order_info_channel_list)).getChildCount());
    }

    @Test
    public void payListsTheServersPayWaysWithNamesAndIcons() throws Exception {
        login();
        // Icon request counts taken before listing, so each icon is shown to be fetched exactly
        // once.
        int[] icons = {count("/pay/icon/1.png"), count("/pay/icon/2.png")};
        PYWayActivity way = payWays(648, "cp-list");
        ViewGroup list = ways(way);

        assertEquals("60钻石", ((TextView) way.findViewById(R.id.activity_user_order_info_name)).getText().toString());
        // 648 fen shows as 6.48元; the request carries the amount in fen and the SDK's product
        // number.
        assertEquals("6.48元", ((TextView) way.findViewById(R.id.activity_user_order_info_price)).getText().toString());
        JSONObject asked = last(server.received("/pay/getAllPayWay.do"));
        assertEquals(648, asked.getInt("amount"));
        assertEquals(SdkConfig.JHProductNo, asked.getString("productNo"));
        for (int i = 0; i < 2; i++) {
            assertEquals(new String[]{"支付宝", "微信支付"}[i], ((TextView) list.getChildAt(i)
                    .findViewById(R.id.activity_user_order_info_channel_item_name)).getText().toString());
            // Each icon is decoded to a 32-pixel-wide bitmap.
            assertEquals(32, ((BitmapDrawable) icon(list, i).getBackground()).getBitmap().getWidth());
            assertEquals(1, count("/pay/icon/" + (i + 1) + ".png") - icons[i]);
        }
    }

    @Test
    public void choosingAPayWaySubmitsTheOrderAndOpensItsPayPage() throws Exception {
        login();
        PYActivity page = payPage("cp-order").get();

        // The submitted order uses the game's cpOrderId as orderNo, the first pay way's code Z and
        // the uid as userName, and passes userpara through.
        JSONObject order = last(server.received("/pay/order/submit"));
        assertEquals("cp-order", order.getString("orderNo"));
        assertEquals("Z", order.getString("payWay"));
        assertEquals(uid, order.getString("userName"));
        assertEquals(648, order.getInt("amount"));
        assertEquals("u-x", order.getString("userpara"));
        WebView view = page.findViewById(R.id.py);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(url, page.getIntent().getStringExtra("url"));
        // The page gets a JSApi object under the name JSApi, and the HTML it loads from the server
        // shows the order number, the amount in yuan and the chosen way.
        assertTrue(shadowOf(view).getJavascriptInterface("JSApi") instanceof JSApi);
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            assertTrue(html, html.contains("游戏订单号：cp-order") && html.contains("金额：6.48 元") && html.contains("支付宝"));
        }
    }

    @Test
    public void backOnEitherPayScreenReportsACancelledPayment() {
        login();
        PYWayActivity way = payWays(648, "cp-back1");
        // Back on the pay-way screen and back on the pay page each finish the screen and report
        // code 2 with the cancel message for their own order.
        back(way);
        assertTrue(way.isFinishing());
        PYActivity page = payPage("cp-back2").get();
        back(page);

        assertTrue(page.isFinishing());
        assertEquals(List.of("PayCallBack 2 cp-back1 用户取消支付", "PayCallBack 2 cp-back2 用户取消支付"), payCallBacks());
    }

    @Test
    public void leavingForAPayAppReportsAnUnknownResultOnReturn() {
        login();
        ActivityController<PYActivity> page = payPage("cp-app");
        WebView view = page.get().findViewById(R.id.py);

        // An http URL is loaded inside the pay page, while the alipays scheme goes to another app
        // through an ACTION_VIEW intent; both calls return true.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://payment-done.example/?order=cp-app"));
        assertEquals("http://payment-done.example/?order=cp-app", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?x=1"));
        Intent app = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", app.getDataString());
        // Leaving for the app reports nothing; returning to the page through restart and resume
        // finishes it and reports code 3 with the result-unknown message.
        assertTrue(payCallBacks().isEmpty());
        page.pause().stop().restart().resume();

        assertTrue(page.get().isFinishing());
        assertEquals(List.of("PayCallBack 3 cp-app 支付界面已关闭，支付结果未知"), payCallBacks());
    }

    @Test
    public void payStatusQueryReportsUnpaidPaidAndUnknownOrders() throws Exception {
        login();
        payPage("cp-query");

        // Constructing ForQueryPay sends the status query and records the order in its static map;
        // the query carries the order number and the nonce given.
        new ForQueryPay(game, SdkConfig.JHAppId, SdkConfig.JHOpenKey, "cp-query", "n1", "60钻石", "p1");
        assertNotNull(ForQueryPay.map.get("cp-query"));
        TestSupport.await("unpaid", () -> !payCallBacks().isEmpty());
        List<JSONObject> queries = server.received("/api/v3/union/pay-query");
        JSONObject query = queries.get(queries.size() - 1);
        assertEquals("cp-query", query.getString("orders"));
        assertEquals("n1", query.getString("nonceStr"));
        server.markPaid("cp-query");
        new ForQueryPay(game, SdkConfig.JHAppId, SdkConfig.JHOpenKey, "cp-query", "n2", "60钻石", "p1");
        TestSupport.await("paid", () -> payCallBacks().size() == 2);
        new ForQueryPay(game, SdkConfig.JHAppId, SdkConfig.JHOpenKey, "cp-none", "n3", "60钻石", "p1");
        TestSupport.await("unknown", () -> payCallBacks().size() == 3);

        // The unpaid order reports code 1, the paid one code 0 and the unknown order code 3. These
        // reports have an empty order field, hence the double space, and the unknown order also
        // stays in the map.
        assertEquals(List.of("PayCallBack 1  未知", "PayCallBack 0  支付成功", "PayCallBack 3  未知"), payCallBacks());
        assertNotNull(ForQueryPay.map.get("cp-none"));
    }

    @Test
    public void answersThatDoNotParseRefuseThePayWaysAndLeaveTheStatusQueryToItsRetry() throws Exception {
        login();
        // A local server on a free port answers every path with 200 and an HTML body; setting
        // stubs.port to its port sends the SDK's requests there.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        String port = System.getProperty("stubs.port");
        System.setProperty("stubs.port", String.valueOf(broken.getAddress().getPort()));
        try {
            PYWayActivity way = payWays(648, "cp-broken");
            // A body that is not JSON is treated like a refusal: the generic toast appears and the
            // list stays empty.
            TestSupport.await("refusal", () -> ShadowToast.showedToast("获取支付方式失败，请稍后重试，或联系客服"));
            assertEquals(0, ((ViewGroup) way.findViewById(R.id.activity_user_order_info_channel_list)).getChildCount());

            // The query logs the answer it got but sends no PayCallBack and keeps the order in the
            // map.
            int answers = ShadowLog.getLogsForTag("ForQueryPay").size();
            new ForQueryPay(game, SdkConfig.JHAppId, SdkConfig.JHOpenKey, "cp-broken", "n4", "60钻石", "p1");
            TestSupport.await("answer", () -> ShadowLog.getLogsForTag("ForQueryPay").size() > answers);
            assertTrue(payCallBacks().isEmpty());
            assertNotNull(ForQueryPay.map.get("cp-broken"));
        } finally {
            // The port property is shared by every later test, so it is restored and the server
            // stopped even if an assertion fails.
            System.setProperty("stubs.port", port);
            broken.stop(0);
        }
    }
}
