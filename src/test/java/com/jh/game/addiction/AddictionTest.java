/*
 * Drives AddictionApi from a started game against the test server, checking what it sends to the
 * check-addiction endpoint and which screens it opens. Polling tests use a uid with a nanoTime
 * suffix, so only this test's polls are counted. They detect the end of polling by the count
 * staying unchanged for over a second. The last test checks both no-real-name prompts, and that
 * the real-name button finishes the prompt and opens the login screen.
 */
package com.jh.game.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.welvotec.ui.R;
import com.welvotec.ui.activity.LoginActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;
import support.TestSupport;
import zytf.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AddictionTest {
    private SdkServer server;
    private MainActivity game;
    /**
     * Volatile, so the test thread's write is visible to whichever thread later calls the supplier
     * given to CheckOnline.
     */
    private volatile boolean adult;

    @Before
    public void start() {
        server = TestSupport.server();
        game = TestSupport.startGame();
    }

    @After
    public void stop() {
        TestSupport.stop();
    }

    private List<JSONObject> polls(String uid) {
        return server.received("/api/v3/union/check-addiction").stream()
                .filter(j -> uid.equals(j.optString("uid"))).collect(Collectors.toList());
    }

    /**
     * Waits for at least three polls, so repeated polling is established before the test changes
     * anything.
     */
    private void startPolling(String uid) {
        server.setLimits(3600000L, 3600000L, 100L);
        AddictionApi.getInstance().CheckOnline(game, "10001", uid, () -> adult);
        TestSupport.await("polling at the server's interval", () -> polls(uid).size() >= 3);
    }

    private void awaitNoMorePolls(String uid) {
        // seen[0] holds the last poll count and seen[1] the time it last changed; starting at -1
        // forces the first check to record. E.g. a count of 5 first seen at t and still 5 at t+1.2
        // s ends the wait.
        long[] seen = {-1, 0};
        TestSupport.await("polling to stop", () -> {
            long now = System.currentTimeMillis();
            if (polls(uid).size() != seen[0]) {
                seen[0] = polls(uid).size();
                seen[1] = now;
            }
            return now - seen[1] > 1000;
        });
    }

    @Test
    public void checkOnlineShowsTheServersTipOnTheAntiAddictionScreen() throws Exception {
        String uid = "minor-" + System.nanoTime();
        server.setLimits(3600000L, 0L, 100L);
        // The supplier returns false, so the poll reports isAdult 0, which the last assertion
        // checks.
        AddictionApi.getInstance().CheckOnline(game, "10001", uid, () -> false);
        // The tip screen is started from the game as an activity, so the wait is for any next
        // started activity.
        TestSupport.await("tip screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        AntiAddictionActivity tip = TestSupport.next(game, AntiAddictionActivity.class);
        assertEquals("您今日游戏时间已达上限，请注意休息",
                ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        JSONObject poll = polls(uid).get(0);
        assertEquals("10001", poll.getString("appID"));
        assertEquals("zf1", poll.getString("simpleCode"));
        assertEquals(0, new JSONObject(poll.getString("json")).getInt("isAdult"));
    }

    @Test
    public void pollingGoesOnForAMinorAndStopsWhenTheServerSwitchesItOff() throws Exception {
        String uid = "grows-up-" + System.nanoTime();
        startPolling(uid);
        // Flipping the supplier makes later polls send isAdult 1. The test then expects polling to
        // stop, with the last poll carrying that 1.
        adult = true;
        awaitNoMorePolls(uid);
        List<JSONObject> polls = polls(uid);
        assertEquals(1, new JSONObject(polls.get(polls.size() - 1).getString("json")).getInt("isAdult"));
    }

    @Test
    public void closeOnlineStopsPolling() {
        String uid = "closed-" + System.nanoTime();
        startPolling(uid);
        AddictionApi.getInstance().CloseOnline();
        awaitNoMorePolls(uid);
    }

    @Test
    public void noRealNamePromptOffersLoginAgainUnlessItIsTheExitOnlyPrompt() {
        AddictionApi.getInstance().NoRealNameExit(game);
        NoRealNameActivity exitOnly = TestSupport.next(game, NoRealNameActivity.class);
        // The exit-only prompt hides the real-name button entirely, as GONE.
        assertEquals(View.GONE, exitOnly.findViewById(R.id.bt_real_name).getVisibility());

        AddictionApi.getInstance().NoRealName(game);
        NoRealNameActivity prompt = TestSupport.next(game, NoRealNameActivity.class);
        View realName = prompt.findViewById(R.id.bt_real_name);
        assertEquals(View.VISIBLE, realName.getVisibility());
        // The click must finish the prompt and start the login screen from the game, which the
        // next call then requires.
        realName.performClick();
        assertTrue(prompt.isFinishing());
        TestSupport.next(game, LoginActivity.class);
    }
}
