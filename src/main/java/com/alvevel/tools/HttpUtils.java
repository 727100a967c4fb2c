/*
 * Sends blocking GET and JSON POST requests with OkHttp and returns the response body as a string.
 * Asynchronous variants run the call on a new thread and hand the result to a callback, and a
 * fresh OkHttpClient is built for each request. Failures and empty bodies both come back as an
 * empty string, and non-success status codes still return their body, so the string alone doesn't
 * show whether the call failed.
 */
package com.alvevel.tools;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {
    /**
     * 向指定URL发送GET方法的请求
     *
     * @param url
     *            发送请求的URL
     */
    public static void doGetAsyn(final String url, final CallBack callBack) {
        // Each call starts its own thread and the callback runs on that thread, not the main
        // thread, so UI work in it must be posted back.
        new Thread() {
            @Override
            public void run() {
                String result = doGet(url);
                if (callBack != null) {
                    callBack.onRequestComplete(result);
                }
            }
        }.start();

    }

    public static void doPostAsyn(final String url, final String params, final int flag, final PostCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // flag is passed through unchanged so that one PostCallBack can tell several
                // requests apart.
                String result = doPost(url, params);
                if (callBack != null) {
                    callBack.onRequestData(result, flag);
                }
            }
        }.start();
    }

    private static String doGet(String url) {

        String result = "";

        try {

            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            final Response response = new OkHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (body != null) {
                result = body.string();
            }
            System.out.println(response.code() + ":" + result);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Http Get Exception", e.getMessage());
        }

        return result;
    }

    /**
     * Runs on the calling thread, so on Android it must not be called from the main thread. It
     * sends str as a UTF-8 JSON body and catches only IOException.
     */
    public static String doPost(String url, String str) {

        String result = "";

        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, str);
            final Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            final Response response = new OkHttpClient().newCall(request).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result = responseBody.string();
            }
            System.out.println(response.code() + ":" + result);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("Http Post Exception", e.getMessage());
        }
        return result;
    }

    public interface CallBack {
        void onRequestComplete(String result);
    }

    public interface PostCallBack {
        void onRequestData(String result, int flag);
    }
}
