/*
 * Sends app requests through one lazily built OkHttp client with a 10 MB disk cache, and hands the
 * results to HttpResultHandler callbacks on the main thread. get, post and getH5Url copy the
 * caller's params and add api_token when a user is logged in, while the upload methods always send
 * the stored token as a form field. send parses the JSON reply into a Result. deliver routes code
 * 200 to onResult and every other code to onFailure, logging the user out first on
 * CODE_TOKEN_INVALID. download builds a derived client whose interceptor reports read progress.
 */
package com.android.platform.xchuang.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.parser.Result;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 访问服务器的客户端：路径相对于ServerConfig的根地址，登录用户的api_token随参数发送，回调在主线程
 */
public class XchuangHttpClient {

    /**
     * 令牌缺失或无效时服务器的应答码：用户被登出并发出LOGON_FAILURE_EVENT
     */
    public static final int CODE_TOKEN_INVALID = ServerCode.CODE_1001;

    /**
     * The content type for post bodies: params are sent as one JSON object, not as form fields.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Every uploaded file is sent as raw bytes, whatever its real type.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache, stored under cacheDir/http.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * OkHttp runs callbacks on its own background threads, so deliver uses this handler to move
     * handler calls onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /**
     * Built on first use and synchronized, so concurrent first calls share one client and one
     * Cache. Two Cache instances on the same directory would conflict.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(MyApp.getInstance().getCacheDir(), "http"), CACHE_SIZE))
                    .addInterceptor(new CacheInterceptor(CacheType.NETWORK_THEN_CACHE))
                    .build();
        }
        return client;
    }

    public static void get(String path, JsonObject params, HttpResultHandler handler) {
        HttpUrl.Builder url = HttpUrl.get(ServerConfig.getServerUrl(path)).newBuilder();
        // JSON-null values are skipped. Values should be primitives, because getAsString on a JSON
        // object throws. For example, {page:2} from a logged-in user becomes
        // ?page=2&api_token=<token>.
        for (Map.Entry<String, JsonElement> entry : withToken(params).entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                url.addQueryParameter(entry.getKey(), entry.getValue().getAsString());
            }
        }
        send(new Request.Builder().url(url.build()).build(), handler);
    }

    public static void post(String path, JsonObject params, HttpResultHandler handler) {
        // The whole params object, with the token added, becomes the JSON body, so nested values
        // are kept as JSON here, unlike in get.
        RequestBody body = RequestBody.create(JSON, withToken(params).toString());
        send(new Request.Builder().url(ServerConfig.getServerUrl(path)).post(body).build(), handler);
    }

    public static void upload(String path, File file, HttpResultHandler handler) {
        // The token is read straight from UserHelper without checking login, so a logged-out
        // caller sends an empty api_token field.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", UserHelper.getApiToken())
                .addFormDataPart("file", file.getName(), RequestBody.create(FILE, file))
                .build();
        send(new Request.Builder().url(ServerConfig.getServerUrl(path)).post(body).build(), handler);
    }

    /**
     * 文字和多个文件一起上传，每个文件用keys中对应的名字
     */
    public static void uploadMultipart(String path, String content, String[] keys, List<File> files, HttpResultHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_token", UserHelper.getApiToken())
                .addFormDataPart("content", content);
        // files[i] is paired with keys[i]. keys needs at least files.size() entries, otherwise
        // this throws ArrayIndexOutOfBoundsException, and any extra keys are ignored.
        for (int i = 0; i < files.size(); i++) {
            body.addFormDataPart(keys[i], files.get(i).getName(), RequestBody.create(FILE, files.get(i)));
        }
        send(new Request.Builder().url(ServerConfig.getServerUrl(path)).post(body.build()).build(), handler);
    }

    /**
     * 下载文件，读取进度报给listener
     */
    public static void download(String url, Callback callback, final ProgressListener listener) {
        // newBuilder shares the base client's connection pool, dispatcher and cache, and adds a
        // network interceptor for this download only.
        OkHttpClient downloadClient = client().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Progress is counted only as the callback reads the wrapped body, so a
                        // callback that never reads it gets no updates.
                        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
                    }
                })
                .build();
        // url is used as given rather than joined to the server root. The raw Callback runs on an
        // OkHttp thread, not the main thread.
        downloadClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * H5页面的地址：参数和登录用户的user_id、api_token放在查询串中
     */
    public static String getH5Url(String path, JsonObject params) {
        Uri.Builder uri = Uri.parse(ServerConfig.getServerUrl(path)).buildUpon();
        // Starts from the same copied params and token as get, so user_id is added after the
        // token.
        JsonObject query = withToken(params);
        // Always added, and it replaces any user_id in params. A logged-out user appears as
        // user_id=0 with no api_token.
        query.addProperty("user_id", UserHelper.getUserId());
        for (Map.Entry<String, JsonElement> entry : query.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue().getAsString());
            }
        }
        // For example, params {id:5} from logged-in user 7 give
        // <server>/<path>?id=5&api_token=<token>&user_id=7, because JsonObject keeps insertion
        // order.
        return uri.build().toString();
    }

    private static JsonObject withToken(JsonObject params) {
        // Works on a deep copy, so adding the token never changes the caller's object. Null params
        // give an empty object.
        JsonObject copy = params == null ? new JsonObject() : params.deepCopy();
        // The token is attached only while is_login is set; otherwise no api_token key is added
        // unless the caller supplied one.
        if (UserHelper.getIsLogin()) {
            copy.addProperty("api_token", UserHelper.getApiToken());
        }
        return copy;
    }

    private static void send(Request request, final HttpResultHandler handler) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, null, ServerCode.CODE_999, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into memory before the status check, so the response can be
                // closed at once on every path below.
                String body = response.body().string();
                response.close();
                // A non-2xx HTTP status reports the HTTP code itself, for example 500, with the
                // generic network message. result is null, so onResult cannot run.
                if (!response.isSuccessful()) {
                    deliver(handler, null, response.code(), "网络连接失败");
                    return;
                }
                Result result = new Result();
                try {
                    // Expects an object such as {"code":200,"msg":"...","data":{...}}. A missing
                    // or null msg becomes an empty string, a missing or JSON-null data becomes
                    // null, and any other data is kept as its JSON text for the handler to parse.
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    result.setStatusCode(json.get("code").getAsInt());
                    result.setMessage(json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "");
                    JsonElement data = json.get("data");
                    result.setData(data == null || data.isJsonNull() ? null : data.toString());
                } catch (RuntimeException e) {
                    deliver(handler, null, ServerCode.CODE_999, "数据解析错误");
                    return;
                }
                // A parsed reply is delivered even when its code is not 200; deliver decides
                // success by that code.
                deliver(handler, result, result.getStatusCode(), result.getMessage());
            }
        });
    }

    private static void deliver(final HttpResultHandler handler, final Result result, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onResult runs only for a parsed Result whose code is CODE_200. Transport and
                // parse failures pass a null result, so they always reach onFailure.
                if (result != null && code == ServerCode.CODE_200) {
                    handler.onResult(result);
                    return;
                }
                // The logout and LOGON_FAILURE_EVENT happen before onFailure, so the handler
                // already sees the user as logged out.
                if (code == CODE_TOKEN_INVALID) {
                    UserHelper.logout();
                    EventBusHelper.logonFailure();
                }
                handler.onFailure(code, msg);
            }
        });
    }

    /**
     * 读取时报告进度的应答体
     */
    private static class ProgressBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressListener listener;
        /**
         * Created on the first source() call and reused afterwards, so repeated calls read the
         * same stream and keep one running total.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long total = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // -1 marks the end of the stream and adds nothing. For example, reads of
                        // 8192 and 4000 followed by -1 report totals 8192, 12192 and 12192, with
                        // done true only on the last call.
                        total += read != -1 ? read : 0;
                        // contentLength is -1 when the server sends no length, so listeners cannot
                        // rely on a known total.
                        listener.update(total, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
