/*
 * Tests the Weex-hosting screens and the module helpers that rest on them, under Robolectric.
 * Pages are built, the main looper is drained via NeteaseModuleTest.idle, and outcomes are read
 * from dialogs and from the home and upload instances kept in WXApplication. Fired events are
 * checked through the WXSDKInstance log entries they leave. Dialog results gather in a list in
 * call order. The HTTP adapter test runs against a loopback server, then against the same address
 * after it stops.
 */
package com.evvatec.musictraining;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.extend.BingoWXHttpAdapter;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.module.ModuleCode;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.evvatec.musictraining.other.UploadPageActivity;
import com.evvatec.musictraining.other.WXPageActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.evvatec.musictraining.NeteaseModuleTest.idle;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WeexPagesTest {
    /**
     * Callback results in call order, fresh for each test instance.
     */
    private final List<Object> results = new ArrayList<>();

    /** The stand-in instance logs each global event fired at its page. */
    private static boolean fired(WXSDKInstance page, String type, String data) {
        // A line counts only if it starts with this page's id and " callWeex" and holds both type
        // and data; with data "" any line of that type matches, since "data=" is always contained.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXSDKInstance")) {
            if (item.msg.startsWith(page.getInstanceId() + " callWeex") && item.msg.contains("type=" + type)
                    && item.msg.contains("data=" + data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A home page is built first so WXApplication.homeWxsdkInstance refers to a rendered page, and
     * the module is pointed at it.
     */
    private NeteaseModule homeModule() {
        Robolectric.buildActivity(WXPageActivity.class).setup();
        idle();
        NeteaseModule module = new NeteaseModule();
        module.mWXSDKInstance = WXApplication.homeWxsdkInstance;
        return module;
    }

    @Test
    public void homePageRendersTheLaunchUrlGetsTheTokenAndBackSendsGoBack() {
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class).setup().get();
        idle();
        FrameLayout container = page.findViewById(R.id.fl_wx_container);
        // The container's first child is expected to be a TextView showing the launch URL.
        assertEquals(WXApplication.getInstance().getLaunchUrl(), ((TextView) container.getChildAt(0)).getText().toString());
        String token = WXApplication.get(Constant.DEVICE_TOKEN, "");
        assertFalse(token.isEmpty());
        assertTrue(fired(WXApplication.homeWxsdkInstance, ModuleCode.TYPE_DEVICETOKEN, token));
        // Back does not finish the page; it fires a goBack event with empty data.
        page.onBackPressed();
        assertTrue(fired(WXApplication.homeWxsdkInstance, ModuleCode.TYPE_GOBACK, ""));
        assertFalse(page.isFinishing());
    }

    @Test
    public void uploadPageGetsUploadMusicScoreAndClosesWhenAsked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPageActivity.class)
                .putExtra("lessonId", 7).putExtra("method", 2);
        UploadPageActivity page = Robolectric.buildActivity(UploadPageActivity.class, intent).setup().get();
        idle();
        // The lessonId and method extras reach the page as a JSON object in the upload-music-score
        // event.
        assertTrue(fired(WXApplication.uploadWxsdkInstance, ModuleCode.TYPE_UPLOADMUSICSCORE, "{\"lessonId\":7,\"method\":2}"));
        new NeteaseModule().closeUploadMusicActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void uploadAndConfirmDialogChoicesReachTheCallback() {
        // With no page instance set, the callback gets CODE_FAIL, the first expected result.
        new NeteaseModule().showUploadDialog(results::add);
        NeteaseModule module = homeModule();
        module.showUploadDialog(results::add);
        idle();
        // The custom item gives 1 and the confirm dialog's positive button gives 0, completing
        // [CODE_FAIL, 1, 0].
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom).performClick();
        module.showConfirmDialog("确定?", results::add);
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList(ModuleCode.CODE_FAIL, 1, 0), results);
    }

    @Test
    public void progressDialogShowsAndHides() {
        NeteaseModule module = homeModule();
        module.showProgressDialog("上传中", false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        module.disShowProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void httpAdapterFetchesFromLoopbackAndReportsErrors() throws Exception {
        String[] seen = new String[2];
        // Port 0 lets the system pick a free port; the handler records method plus X-Page header,
        // and the body, then replies 201 with "pong".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", ex -> {
            seen[0] = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Page");
            seen[1] = NeteaseModuleTest.read(ex.getRequestBody());
            byte[] out = "pong".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(201, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        WXRequest request = new WXRequest();
        request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        request.method = "post";
        // The paramMap entry is expected to go out as a request header, as seen[0] checks.
        request.paramMap = Collections.singletonMap("X-Page", "home");
        request.body = "ping";
        request.timeoutMs = 5000;
        BlockingQueue<WXResponse> responses = new LinkedBlockingQueue<>();
        BingoWXHttpAdapter adapter = new BingoWXHttpAdapter();
        adapter.sendRequest(request, responses::add);
        // The adapter answers on another thread, so the queue waits up to 10 s; statusCode arrives
        // as a string.
        WXResponse response = responses.poll(10, TimeUnit.SECONDS);
        server.stop(0);
        assertEquals("201", response.statusCode);
        assertEquals("pong", new String(response.originalData, StandardCharsets.UTF_8));
        assertEquals("POST home", seen[0]);
        assertEquals("ping", seen[1]);

        // The server has stopped, so the same request cannot connect and the adapter reports
        // status "-1" with an error message.
        adapter.sendRequest(request, responses::add);
        response = responses.poll(10, TimeUnit.SECONDS);
        assertEquals("-1", response.statusCode);
        assertNotNull(response.errorMsg);
    }
}
