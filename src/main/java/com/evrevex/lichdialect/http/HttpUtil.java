/*
 * Builds and sends one form or multipart POST with OkHttp on a new background thread, then hands
 * the response text to a Listener on the host activity's UI thread. Callers chain setLoading, url
 * and add on one instance, then end with post for a form body or upload for a file. The chain
 * fills the url, parameter map and file fields, and the worker thread reads them later, so they
 * must be set before post or upload is called. A non-2xx status or any thrown exception ends in
 * fail; otherwise success receives the body text.
 */
package com.evrevex.lichdialect.http;

import com.evrevex.lichdialect.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private BaseActivity ctx;
    /**
     * Defaults to true, so post shows the activity's loading indicator unless setLoading(false)
     * was chained first; upload never reads this flag.
     */
    private boolean loading = true;
    private OkHttpClient client = new OkHttpClient();
    private String url;
    /**
     * Form fields used by both post and upload; adding the same key twice keeps only the last
     * value.
     */
    private HashMap<String, String> params = new HashMap<>();
    private Listener mListener;
    /**
     * Only one file is held, and a second add with a File replaces the first; upload names the
     * part uploadFile whatever key was passed.
     */
    private File file;

    /**
     * Both methods are called through runOnUiThread, so implementations may update views directly.
     */
    public interface Listener {
        public void success(String result);
        public void fail();
    }

    public HttpUtil(BaseActivity ctx) {
        this.ctx = ctx;
    }

    public HttpUtil setLoading(boolean loading) {
        this.loading = loading;
        return this;
    }

    public HttpUtil url(String url) {
        this.url = url;
        return this;
    }

    public HttpUtil add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpUtil add(String key, File file) {
        this.file = file;
        return this;
    }

    public void post(Listener mListener) {
        this.mListener = mListener;

        if (loading) {
            ctx.showLoading();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each params entry becomes one URL-encoded form field; with no entries the body
                // is empty but is still sent as a POST.
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.add(param.getKey(), param.getValue());
                }
                RequestBody body = builder.build();
                try {
                    Request req = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    // execute blocks this worker thread until the server answers or the call
                    // fails, which is why the whole exchange runs off the UI thread.
                    Response response = client.newCall(req).execute();
                    // The body is read before the status check, so on a 404 the text is read and
                    // dropped, and an IOException carrying HTTP 404 sends control to the catch.
                    final String result = response.body().string() + "";
                    // an error page is a failure, not an answer
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The indicator is hidden before success runs, even when
                            // setLoading(false) meant it was never shown.
                            ctx.hideLoading();
                            mListener.success(result);
                        }
                    });
                } catch (Exception e) {
                    // A url OkHttp cannot parse, a network failure and a non-2xx status all end
                    // here, and fail receives no detail about which one happened.
                    ctx.hideLoading();
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.fail();
                        }
                    });
                }
            }
        }).start();
    }


    public void upload(Listener mListener) {
        // With no file, or a file that is not on disk, upload returns at once and neither callback
        // is ever called.
        if (file == null || !file.exists()) {
            return;
        }
        this.mListener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaType MEDIA_TYPE_OCTET = MediaType.parse("application/octet-stream");
                RequestBody requestBody = RequestBody.create(file, MEDIA_TYPE_OCTET);
                // The file goes out as an octet-stream part named uploadFile, with its own name as
                // the filename, followed by one text part for each params entry.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("uploadFile", file.getName(), requestBody);
                for (Map.Entry<String, String> param : params.entrySet()){
                    builder.addFormDataPart(param.getKey(), param.getValue());
                }
                RequestBody body = builder.build();
                try {
                    Request req = new Request.Builder()
                            .header("Authorization", "Client-ID " + UUID.randomUUID())
                            .url(url)
                            .post(body)
                            .build();
                    Response response = client.newCall(req).execute();
                    final String result = response.body().string() + "";
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Unlike post, upload never shows or hides a loading indicator.
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.success(result);
                        }
                    });
                } catch (Exception e) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.fail();
                        }
                    });
                }
            }
        }).start();
    }
}
