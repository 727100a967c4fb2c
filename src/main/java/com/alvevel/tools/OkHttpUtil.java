/*
 * Wraps one shared OkHttpClient to post JSON and collect the reply into a map. postJson blocks
 * until the server answers or fails, so on Android it must run off the main thread. The map always
 * holds "result". It holds "encryptKey" only after a 2xx response, and that value is null when the
 * header is missing.
 */
package com.alvevel.tools;

import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步发送JSON请求。RSA加密后的AES密钥放在请求头encryptKey中，服务器的密钥也从同名的响应头取回
 */
public class OkHttpUtil {
    private static final String KEY_HEADER = "encryptKey";
    private static volatile OkHttpUtil instance;
    private OkHttpClient client;

    private OkHttpUtil() {
        // A connection must open within 10 seconds and each read must yield data within 15;
        // exceeding either limit ends up in the IOException branch.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * result：响应内容；没有响应时为toast_network_error的文字，HTTP错误时为toast_server_error的文字
     */
    public Map<String, Object> postJson(String encryptKey, String url, String json) {
        Map<String, Object> map = new HashMap<>();
        Request request = new Request.Builder()
                .url(url)
                .header(KEY_HEADER, encryptKey)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        // The try-with-resources block closes the response and frees the connection, whichever
        // branch runs.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // Reads the whole body into one string, which works because the response is still
                // open inside the try block.
                map.put("result", response.body().string());
                map.put("encryptKey", response.header(KEY_HEADER));
            } else {
                // No "encryptKey" entry is added here or on IOException, so its presence tells a
                // caller that the HTTP status was 2xx.
                map.put("result", MyApplication.getContext().getResources().getString(R.string.toast_server_error));
            }
        } catch (IOException e) {
            LogUtils.e("OkHttpUtil", "请求失败:" + e.getMessage());
            map.put("result", MyApplication.getContext().getResources().getString(R.string.toast_network_error));
        }
        return map;
    }
}
