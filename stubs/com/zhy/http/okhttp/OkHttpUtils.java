/*
 * Replacement for the okhttputils library (com.zhy.http.okhttp), which no registry here serves:
 * only what DownloadTask calls, OkHttpUtils.get().url(u).id(n).tag(o).build().execute(callback),
 * handed on to okhttp3, which does the request.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private int id;
        private Object tag;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder id(int id) {
            this.id = id;
            return this;
        }

        public GetBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).tag(tag).build(), id);
        }
    }

    public static class RequestCall {
        private final Request request;
        private final int id;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        // Enqueues the GET: onBefore now, then progress and onResponse with the saved file, or
        // onError; onAfter last.
        public void execute(final FileCallBack callback) {
            callback.onBefore(request, id);
            // Every callback after onBefore runs on OkHttp's dispatcher thread, whereas
            // okhttputils posts onResponse, onError, inProgress and onAfter to the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + request.url());
                        }
                        callback.onResponse(save(response, callback), id);
                    } catch (IOException e) {
                        callback.onError(call, e, id);
                    } finally {
                        response.close();
                        callback.onAfter(id);
                    }
                }
            });
        }

        private File save(Response response, FileCallBack callback) throws IOException {
            File dir = new File(callback.destFileDir);
            dir.mkdirs();
            File file = new File(callback.destFileDir + callback.destFileName);
            long total = response.body().contentLength();
            long sum = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sum += len;
                    callback.inProgress(sum * 1.0f / total, total, id);
                }
            } catch (IOException e) {
                // A partial file is not kept.
                file.delete();
                throw e;
            }
            return file;
        }
    }
}
