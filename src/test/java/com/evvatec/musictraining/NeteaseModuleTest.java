package com.evvatec.musictraining;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evvatec.musictraining.netease.bean.ShareContentBean;
import com.evvatec.musictraining.netease.module.ModuleCode;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeteaseModuleTest {
    private final NeteaseModule module = new NeteaseModule();
    private final List<Object> results = new ArrayList<>();
    private final JSCallback cb = results::add;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String read(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        WXApplication.getInstance().logout();
    }

    @Test
    public void loginNeteaseThenLogoutNetease() {
        module.loginNetease("demo_account", "pass", cb);
        idle();
        assertEquals(Arrays.asList(ModuleCode.CODE_SUCCESS), results);
        assertEquals("demo_account", WXApplication.account);
        assertEquals("demo_account", WXApplication.getInstance().readNeteaseInfo().getAccount());
        module.logoutNetease();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertEquals("", WXApplication.account);
        assertNull(WXApplication.getInstance().readNeteaseInfo());
    }

    @Test
    public void loginNeteaseFailureReportsTheCodeAndLogsOut() {
        module.loginNetease("demo_account", "", cb);
        idle();
        assertEquals(1, results.size());
        assertNotEquals(ModuleCode.CODE_SUCCESS, results.get(0));
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertNull(WXApplication.getInstance().readNeteaseInfo());
    }

    @Test
    public void loginNeteaseWithoutNetworkFails() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        module.loginNetease("demo_account", "pass", cb);
        idle();
        assertEquals(Arrays.asList(ModuleCode.CODE_FAIL), results);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.network_not_available)));
    }

    @Test
    public void showToastShowsContentAndIgnoresEmpty() {
        // Umeng's own SDK may toast at any time here (its init fails), so toasts are looked up by text.
        module.showToast("", 2);
        module.showToast("上课啦", 2);
        assertFalse(ShadowToast.showedToast(""));
        assertTrue(ShadowToast.showedToast("上课啦"));
    }

    @Test
    public void globalTimeZoneSetsTheDefaultEmptyMeansGmt8() {
        module.globalTimeZone("GMT+3");
        assertEquals(3 * 3600_000, TimeZone.getDefault().getRawOffset());
        module.globalTimeZone("");
        assertEquals(8 * 3600_000, TimeZone.getDefault().getRawOffset());
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the JVM's default outlives this test: AppStartTest must see the app set it
    }

    @Test
    public void enterClassroomRefusesUnloggedAndBadJson() {
        module.enterClassroom("{}", cb);
        module.loginNetease("demo_account1", "pass", r -> { });
        idle();
        module.enterClassroom("not json", cb);
        assertEquals(Arrays.asList(ModuleCode.CODE_UNLOGIN, ModuleCode.CODE_FAIL), results);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uploadFileWithoutFilesFails() {
        module.uploadFile("{\"bucket\":\"bk\",\"files\":[],\"filePaths\":[]}", cb);
        assertEquals(Arrays.asList(ModuleCode.CODE_FAIL), results);
    }

    @Test
    public void uploadFilePutsEachFileAtItsOssPath() throws Exception {
        Map<String, String> got = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            got.put(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath(), read(ex.getRequestBody()));
            ex.getResponseHeaders().add("ETag", "\"etag\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String proxyPort = System.getProperty("http.proxyPort", "1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            File dir = RuntimeEnvironment.getApplication().getCacheDir();
            File a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg");
            Files.write(a.toPath(), "AAA".getBytes());
            Files.write(b.toPath(), "BBB".getBytes());
            module.uploadFile("{\"bucket\":\"scores\",\"region\":\"oss-cn-test\",\"accessKeyId\":\"id\",\"accessKeySecret\":\"sk\","
                    + "\"securityToken\":\"st\",\"files\":[\"" + a + "\",\"" + b + "\"],\"filePaths\":[\"score/a.jpg\",\"score/b.jpg\"]}", cb);
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(Arrays.asList(ModuleCode.CODE_SUCCESS), results);
            assertEquals("AAA", got.get("scores.oss-cn-test.aliyuncs.com/score/a.jpg"));
            assertEquals("BBB", got.get("scores.oss-cn-test.aliyuncs.com/score/b.jpg"));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            server.stop(0);
        }
    }

    @Test
    public void openShareStartsTheShareScreenWithTheBean() {
        module.openShare("{\"studentName\":\"小明\"}");
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小明", ((ShareContentBean) intent.getSerializableExtra("shareBean")).getStudentName());
    }

    @Test
    public void versionNameAndCodeComeFromTheManifest() {
        module.getVersionName(cb);
        module.getVersionCode(cb);
        assertEquals(Arrays.asList("1.0.0", 1), results);
    }
}
