/*
 * Tests XchuangHttpClient against an OkHttp MockWebServer whose root URL is put in the system
 * property keyed by ServerConfig, with user 7 logged in so that requests carry its token. Each
 * handler adds one entry to results: the parsed data when onSuccess runs on the main looper, or
 * "code:message" from onFailure. waitUntil pumps the main looper until the expected number of
 * entries has arrived. One test builds a bare OkHttpClient to bound CacheInterceptor's attempts,
 * and one calls ApiServer to check the invalid-token path and the EventBus event it posts.
 */
package com.android.platform.xchuang.net;

import android.os.Looper;

import apiserver.ApiServer;

import com.android.platform.xchuang.Model.ColumnListModel;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XchuangHttpClientTest {

    private final MockWebServer server = new MockWebServer();
    private final List<Object> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The trailing slash is removed from the mock URL, so paths that begin with "/" can be
        // appended without doubling it.
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, server.url("/").toString().replaceAll("/$", ""));
        UserHelper.setUserInfo(7, "nick", "a.png", "token-7", 10, "2000-01-01", "P7", 1, false, 1.5f, "13800000000");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Clearing the property after each test keeps the next test in this JVM from seeing a root
        // that points at a server that has been shut down.
        System.clearProperty(ServerConfig.SERVER_ROOT_KEY);
    }

    private TypeModelHttpHandler<ColumnListModel> columns() {
        return new TypeModelHttpHandler<ColumnListModel>() {
            @Override
            public void onSuccess(ColumnListModel data) {
                // A success delivered off the main thread is recorded as a marker string, so the
                // cast in the success test fails instead of passing.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off main thread");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                results.add(errorCode + ":" + errorMsg);
            }
        };
    }

    @Test
    public void successReachesOnSuccessOnMainThreadWithTheUsersToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"column\":[{\"id\":3,\"name\":\"视频\",\"type\":2}]}}"));
        JsonObject params = new JsonObject();
        params.addProperty("page", 2);
        // page=2 is passed in a JsonObject, and the assertions below find it as a query parameter
        // of the GET, next to the user's api_token.
        XchuangHttpClient.get("/article/column", params, columns());
        waitUntil(() -> !results.isEmpty());

        ColumnListModel data = (ColumnListModel) results.get(0);
        assertEquals("视频", data.getColumnModelList().get(0).getName());
        RecordedRequest request = server.takeRequest();
        assertEquals("/article/column", request.getRequestUrl().encodedPath());
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals("token-7", request.getRequestUrl().queryParameter("api_token"));
    }

    @Test
    public void otherCodesRefusedConnectionsAndUnreadableBodiesReachOnFailure() throws Exception {
        // Two responses are queued for the first two posts, and the third post goes out after
        // shutdown. Code 203 passes through with the server's message. The HTML body cannot be
        // parsed, so it becomes CODE_999 with the parse-error text. The refused connection becomes
        // 504.
        server.enqueue(new MockResponse().setBody("{\"code\":203,\"msg\":\"手机号已注册\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("<html>oops</html>"));
        XchuangHttpClient.post("/login/register", new JsonObject(), columns());
        waitUntil(() -> results.size() == 1);
        XchuangHttpClient.post("/login/register", null, columns());
        waitUntil(() -> results.size() == 2);
        // Shutting the server down before the third call turns that call into a connection failure
        // instead of a third queued reply.
        server.shutdown();
        XchuangHttpClient.post("/login/register", null, columns());
        waitUntil(() -> results.size() == 3);

        assertEquals("203:手机号已注册", results.get(0));
        assertEquals(ServerCode.CODE_999 + ":数据解析错误", results.get(1));
        assertEquals("504:网络连接失败", results.get(2));
    }

    @Test
    public void aCallThatKeepsThrowingFailsAfterTheCacheAttempt() {
        AtomicInteger attempts = new AtomicInteger();
        // CacheInterceptor is added first, so the inner interceptor sees every attempt it makes.
        // With NETWORK_THEN_CACHE and a network step that always throws, exactly two attempts are
        // expected: the network try and the cache try. The second IOException then reaches the
        // caller.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CacheInterceptor(CacheType.NETWORK_THEN_CACHE))
                .addInterceptor(chain -> {
                    assertTrue("tried again without end", attempts.incrementAndGet() <= 2);
                    throw new IOException("Canceled");
                }).build();
        IOException e = assertThrows(IOException.class,
                () -> client.newCall(new Request.Builder().url(server.url("/")).build()).execute());
        assertEquals("Canceled", e.getMessage());
        assertEquals(2, attempts.get());
    }

    @Test
    public void invalidTokenLogsOutAndPostsLogonFailure() {
        EventBus.getDefault().register(this);
        try {
            // the stand-in server knows no user with token-7
            ApiServer.start();
            // The token error in the reply makes the client log the user out and post a MsgEvent,
            // which onEvent records while this instance is registered.
            XchuangHttpClient.post("/mine", null, columns());
            waitUntil(() -> !results.isEmpty());
        } finally {
            // Unregistering in finally keeps this test instance off the default EventBus even when
            // the wait times out.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(XchuangHttpClient.CODE_TOKEN_INVALID + ":登录已失效，请重新登录", results.get(0));
        assertFalse(UserHelper.getIsLogin());
        // Exactly one event is expected, so a single invalid-token reply posts the logout event
        // once.
        assertEquals(1, events.size());
        assertEquals(MsgEvent.LOGON_FAILURE_EVENT, events.get(0));
    }

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event.getType());
    }
}
