/*
 * Tests the analytics reporter against the test server. Each test calls Init, submits events, then
 * reads the bodies the server received on /analysis/log and the lines logged under the JHAnalysis
 * tag. Submissions finish asynchronously, so submit waits for a new content-i log line before the
 * test checks anything. Counts are taken before each action and compared as differences, because
 * the server may already hold posts of the same event from earlier tests.
 */
package com.jh.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.jh.analysis.listener.AnalysisListener;
import com.welvotec.utils.FilesMap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.SdkServer;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class JHAnalysisTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SdkServer server;

    @Before
    public void start() {
        server = TestSupport.server();
    }

    /**
     * Keeps, in arrival order, the received /analysis/log bodies whose event field equals the
     * given name.
     */
    private List<JSONObject> posted(String event) {
        List<JSONObject> out = new ArrayList<>();
        server.received("/analysis/log").forEach(j -> {
            if (event.equals(j.optString("event"))) out.add(j);
        });
        return out;
    }

    /**
     * Takes the content-i count before submitting, so the wait only ends on a line written after
     * this submission.
     */
    private void submit(String event) {
        int answers = ShadowLog.getLogsForTag("content-i").size();
        JHAnalysisApi.getInstance().SubmitAction(event);
        TestSupport.await(event + " answer", () -> ShadowLog.getLogsForTag("content-i").size() > answers);
    }

    @Test
    public void submitActionPostsTheEventOnceWithTheConfiguredAppId() {
        int before = posted(JHAnalysisApi.LOGIN_VIEW).size();
        JHAnalysisApi.getInstance().Init(app);
        submit(JHAnalysisApi.LOGIN_VIEW);
        // The repeat is submitted without waiting. The count below expects it not to be posted,
        // and the log check expects a JHAnalysis line ending with the text shown.
        JHAnalysisApi.getInstance().SubmitAction(JHAnalysisApi.LOGIN_VIEW);

        List<JSONObject> posted = posted(JHAnalysisApi.LOGIN_VIEW);
        assertEquals(before + 1, posted.size());
        JSONObject event = posted.get(posted.size() - 1);
        assertEquals("10001", event.optString("appId"));
        assertEquals("zf1", event.optString("simpleCode"));
        assertTrue(event.optString("ext").contains(app.getPackageName()));
        assertTrue(ShadowLog.getLogsForTag("JHAnalysis").stream().anyMatch(l -> l.msg.endsWith("已经上报过")));
    }

    @Test
    public void configWithoutTheAppIdKeyReportsAnEmptyAppId() throws Exception {
        // Asserts that FilesMap.JM returns an empty string for that file before the custom assets
        // are built.
        assertEquals("", FilesMap.JM(app, "u8_developer_config.properties"));
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        // Writes a one-entry APK to a temp file holding only jh_config.properties with a CHANNEL
        // line, so the config that Init reads has no app id key.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/jh_config.properties"));
            zip.write("CHANNEL=zf1".getBytes(StandardCharsets.UTF_8));
        }
        // The wrapped context returns an AssetManager over just that APK, so Init reads these
        // assets in place of the app's own.
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        JHAnalysisApi.getInstance().Init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        submit(JHAnalysisApi.JIANGHU_LOGIN_BEGIN);

        List<JSONObject> posted = posted(JHAnalysisApi.JIANGHU_LOGIN_BEGIN);
        // Reads the last matching post, because earlier tests may have posted the same event.
        assertEquals("", posted.get(posted.size() - 1).optString("appId"));
    }

    @Test
    public void failedReportsAreRetriedAndSuppressedEventsAreNeverSent() {
        String event = JHAnalysisApi.UNION_LOGIN_BEGIN;
        int before = posted(event).size();
        // The first submission goes to a server started with other settings. TestSupport.server is
        // then called before the second one, and the count expects both to be recorded as posts of
        // this event.
        SdkServer.start("another-app", "", "", "", "");
        JHAnalysisApi.getInstance().Init(app);
        submit(event);
        TestSupport.server();
        JHAnalysisApi api = JHAnalysisApi.getInstance();
        api.Init(app);
        submit(event);
        assertEquals(before + 2, posted(event).size());

        // A one-element array lets the anonymous listener increment a counter that the test reads
        // afterwards.
        int[] heard = {0};
        api.setListener(new AnalysisListener() {
            @Override
            public void LoginLoadingStart() {
                heard[0]++;
            }

            @Override
            public void LoginLoadingEnt() {
                heard[0]++;
            }
        });
        // These ten events are submitted without waiting, and only the CP_LOGIN_FINISH submission
        // after them is awaited. The counts then expect exactly one new post and two new
        // JHAnalysis lines, with neither listener method called.
        String[] suppressed = {JHAnalysisApi.ACTIVE, JHAnalysisApi.UPDATE_POP, JHAnalysisApi.UPDATE_DOWNLOAD,
            JHAnalysisApi.UPDATE_DOWNLOAD_FINISH, JHAnalysisApi.UNZIP, JHAnalysisApi.UNZIP_FINISH,
            JHAnalysisApi.HEALTH_NOTICE, JHAnalysisApi.LAUNCH_IMAGE, JHAnalysisApi.GAME_LOADING_BEGIN,
            JHAnalysisApi.GAME_LOADING_FINISH};
        int logged = ShadowLog.getLogsForTag("JHAnalysis").size();
        int posts = server.received("/analysis/log").size();
        for (String s : suppressed) {
            api.SubmitAction(s);
        }
        submit(JHAnalysisApi.CP_LOGIN_FINISH);
        assertEquals(posts + 1, server.received("/analysis/log").size());
        assertEquals(logged + 2, ShadowLog.getLogsForTag("JHAnalysis").size());
        assertEquals(0, heard[0]);
    }
}
