/*
 * Replacement for okhttputils' FileCallBack (see OkHttpUtils): where a download is saved, and
 * what the caller is told as it goes.
 */
package com.zhy.http.okhttp.callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public abstract class FileCallBack {

    public final String destFileDir;
    public final String destFileName;   // starts with '/'

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void inProgress(float progress, long total, int id);

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File file, int id);
}
