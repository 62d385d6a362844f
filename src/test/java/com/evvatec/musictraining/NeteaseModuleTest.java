/*
 * Tests the Weex-facing NeteaseModule one call at a time, collecting every JSCallback answer in a
 * list. Login and logout are checked against NIM status and the stored account, then toasts, time
 * zone, the classroom entry guards, sharing and version data. The upload test builds a local HTTPS
 * proxy that is also the storage endpoint. It makes a certificate with keytool, points the JVM's
 * proxy port and trust store at it, and records each uploaded body by host and path.
 */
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
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.internal.tls.OkHostnameVerifier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeteaseModuleTest {
    private final NeteaseModule module = new NeteaseModule();
    private final List<Object> results = new ArrayList<>();
    /**
     * Answers are appended in the order they arrive, so a test can compare the whole list.
     */
    private final JSCallback cb = results::add;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes all of it as UTF-8.
     */
    static String read(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps the account and stored info from carrying over.
        WXApplication.getInstance().logout();
    }

    @Test
    public void loginNeteaseThenLogoutNetease() {
        module.loginNetease("demo_account", "pass", cb);
        idle();
        // Success must be the only answer, and the account must be kept both in
        // WXApplication.account and in the stored info.
        assertEquals(Arrays.asList(ModuleCode.CODE_SUCCESS), results);
        assertEquals("demo_account", WXApplication.account);
        assertEquals("demo_account", WXApplication.getInstance().readNeteaseInfo().getAccount());
        module.logoutNetease();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        // Logout resets the account to the empty string and the stored info to null.
        assertEquals("", WXApplication.account);
        assertNull(WXApplication.getInstance().readNeteaseInfo());
    }

    @Test
    public void loginNeteaseFailureReportsTheCodeAndLogsOut() {
        // An empty password must give exactly one code other than success and leave no login and
        // no stored info.
        module.loginNetease("demo_account", "", cb);
        idle();
        assertEquals(1, results.size());
        assertNotEquals(ModuleCode.CODE_SUCCESS, results.get(0));
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertNull(WXApplication.getInstance().readNeteaseInfo());
    }

    @Test
    public void loginNeteaseWithoutNetworkFails() {
        // A null active network makes the shadow connectivity manager report offline. The module
        // must answer CODE_FAIL without logging in and toast.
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
        // The empty content shown first must not be toasted.
        module.showToast("上课啦", 2);
        assertFalse(ShadowToast.showedToast(""));
        assertTrue(ShadowToast.showedToast("上课啦"));
    }

    @Test
    public void globalTimeZoneSetsTheDefaultEmptyMeansGmt8() {
        // GMT+3 gives a raw offset of 3 * 3600000 ms, and an empty id falls back to eight hours.
        module.globalTimeZone("GMT+3");
        assertEquals(3 * 3600_000, TimeZone.getDefault().getRawOffset());
        module.globalTimeZone("");
        assertEquals(8 * 3600_000, TimeZone.getDefault().getRawOffset());
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the JVM's default outlives this test: AppStartTest must see the app set it
    }

    @Test
    public void enterClassroomRefusesUnloggedAndBadJson() {
        // Before any login the answer is CODE_UNLOGIN. After login, text that is not JSON gives
        // CODE_FAIL, and neither call may start an activity.
        module.enterClassroom("{}", cb);
        // The login's own answer is dropped, so results holds only the two entry answers.
        module.loginNetease("demo_account1", "pass", r -> { });
        idle();
        module.enterClassroom("not json", cb);
        assertEquals(Arrays.asList(ModuleCode.CODE_UNLOGIN, ModuleCode.CODE_FAIL), results);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uploadFileWithoutFilesFails() {
        // Empty file lists must fail at once, before the method returns.
        module.uploadFile("{\"bucket\":\"bk\",\"files\":[],\"filePaths\":[]}", cb);
        assertEquals(Arrays.asList(ModuleCode.CODE_FAIL), results);
    }

    @Test
    public void uploadFilePutsEachFileAtItsOssPathOverTls() throws Exception {
        // A concurrent map, because each proxy connection is served on its own thread.
        Map<String, String> got = new ConcurrentHashMap<>();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // the region's hosts get a certificate that this JVM trusts while the test runs
        File store = new File(dir, "oss.p12");
        // The store is deleted first, because keytool refuses to add an alias that already exists
        // in it.
        store.delete();
        // keytool makes an RSA key pair with a self-signed certificate for the region host and the
        // bucket's host. waitFor blocks until the store is written.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "oss",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-dname", "CN=oss-cn-test.aliyuncs.com",
                "-ext", "SAN=dns:oss-cn-test.aliyuncs.com,dns:scores.oss-cn-test.aliyuncs.com").inheritIO().start().waitFor();
        // The same PKCS12 store is the server's key here and, through the system properties below,
        // the client's trust store.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random: the server side only has to present its key.
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket proxy = tlsProxy(tls, got);
        Map<String, String> saved = new HashMap<>();
        // Keeps the current values, or the empty string when a property is unset, so finally can
        // restore or clear each one.
        for (String key : new String[]{"https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"})
            saved.put(key, System.getProperty(key, ""));
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Kept so finally can put the default verifier back.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE); // Android's default; the JDK's refuses every host
        try {
            File a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg");
            Files.write(a.toPath(), "AAA".getBytes());
            Files.write(b.toPath(), "BBB".getBytes());
            // Two files with known bodies are sent to score/a.jpg and score/b.jpg in bucket scores
            // of region oss-cn-test.
            module.uploadFile("{\"bucket\":\"scores\",\"region\":\"oss-cn-test\",\"accessKeyId\":\"id\",\"accessKeySecret\":\"sk\","
                    + "\"securityToken\":\"st\",\"files\":[\"" + a + "\",\"" + b + "\"],\"filePaths\":[\"score/a.jpg\",\"score/b.jpg\"]}", cb);
            // The answer comes from another thread. The loop waits up to 300 rounds of 50 ms,
            // fifteen seconds, running main-thread work until a result arrives.
            for (int i = 0; i < 300 && results.isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(Arrays.asList(ModuleCode.CODE_SUCCESS), results);
            // serve stores each body under the host followed by the path without its query, so the
            // bucket appears as the first label of the host.
            assertEquals("AAA", got.get("scores.oss-cn-test.aliyuncs.com/score/a.jpg"));
            assertEquals("BBB", got.get("scores.oss-cn-test.aliyuncs.com/score/b.jpg"));
        } finally {
            // Puts each property back, clearing those that were unset, restores the verifier, and
            // closes the proxy, which ends its accept loop.
            saved.forEach((key, value) -> {
                if (value.isEmpty()) System.clearProperty(key); else System.setProperty(key, value);
            });
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            proxy.close();
        }
    }

    /** An HTTPS proxy on this machine that is the server too: it answers each CONNECT, then takes the TLS and HTTP itself. */
    private static ServerSocket tlsProxy(SSLContext tls, Map<String, String> got) throws IOException {
        // Port 0 picks any free port. Binding to loopback keeps the proxy on this machine, with a
        // backlog of 50.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Accepts until close() makes accept throw, and serves each client on its own
                // thread.
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> serve(tls, client, got)).start();
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        return proxy;
    }

    /** Stores each request's body under its host and path and answers 200 with an ETag, as OSS does. */
    private static void serve(SSLContext tls, Socket client, Map<String, String> got) {
        try {
            // The first head is the CONNECT request. It is read and dropped, and the tunnel is
            // confirmed in plain text before TLS begins.
            head(client.getInputStream());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Layers TLS over the connected socket, with autoClose true so closing the TLS socket
            // also closes the plain one.
            SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            socket.setUseClientMode(false);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Keeps serving requests on the same connection until head() returns empty at the end
            // of the stream.
            for (String head; !(head = head(in)).isEmpty(); ) {
                String host = header(head, "Host"), length = header(head, "Content-Length");
                // With no Content-Length the body is taken as empty.
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                in.readFully(body);
                // The key is Host plus the request target with the query cut off, for example
                // scores.oss-cn-test.aliyuncs.com/score/a.jpg.
                got.put(host + head.split(" ")[1].replaceAll("\\?.*", ""), new String(body, StandardCharsets.UTF_8));
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nETag: \"etag\"\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (IOException closed) {
            // the client hung up
        }
    }

    /** A request's head, up to its empty line; empty at the end of the stream. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        // Reads one byte at a time, so nothing past the blank line is consumed and the body stays
        // in the stream for readFully.
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) head.append((char) c);
        return head.toString();
    }

    private static String header(String head, String name) {
        // The name and its colon are matched case-insensitively at the start of a line. The first
        // match wins, its value is trimmed, and null is returned when no line matches.
        for (String line : head.split("\r\n"))
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return line.substring(name.length() + 1).trim();
        return null;
    }

    @Test
    public void openShareStartsTheShareScreenWithTheBean() {
        // The JSON must become the ShareContentBean sent as the shareBean extra of the intent that
        // starts ShareActivity.
        module.openShare("{\"studentName\":\"小明\"}");
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小明", ((ShareContentBean) intent.getSerializableExtra("shareBean")).getStudentName());
    }

    @Test
    public void versionNameAndCodeComeFromTheManifest() {
        module.getVersionName(cb);
        module.getVersionCode(cb);
        // Both answers land in one list in call order: the name as a string, then the code as an
        // Integer.
        assertEquals(Arrays.asList("1.0.0", 1), results);
    }
}
