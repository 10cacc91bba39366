/*
 * Downloads a file from a URL into a local folder that mirrors the URL's path under
 * BaseConfig.g_strRootDir, and reports on it through a Handler. doInBackground works out the
 * target path from the URL. If the file is already there, it reports the download as finished at
 * once. Otherwise it starts an OkHttpUtils GET, and DownLoadFileCallBack posts the start,
 * progress, error and finish messages. The task's own result is always an empty string, so
 * completion is known only through the handler.
 */
package net.bellelin.rockvdjembe.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "DownloadTask";

    private Handler m_hHandler = null;
    private Context m_Context;
    /**
     * Passed unchanged as arg2 of every message, so the receiver can tell which download a message
     * belongs to.
     */
    private int m_nType = 0;

    public DownloadTask(Context context, Handler hHandler, int nType) {

        m_Context = context;
        m_hHandler = hHandler;
        m_nType = nType;
    }

    @Override
    protected void onPreExecute() {
    }

    // Messages use what = 4128; arg1: 0 = started, 1 = progress, 2 = finished, -1 = error
    @Override
    protected String doInBackground(String... params) {

        String strResult = "";

        int nPos;
        String strFile = params[0];
        nPos = strFile.lastIndexOf('/');
        String strSave = strFile.substring(nPos, strFile.length());

        // Searching from index 12 skips the scheme and the start of the host; in the example the
        // slash at index 12 gives strDir = root + "/x/y". With a host shorter than five characters
        // the search starts past the host and picks a later slash.
        int nPos2 = strFile.indexOf('/', 12);
        String strDir = BaseConfig.g_strRootDir + strFile.substring(nPos2, nPos);

        String strPath = strDir + strSave;
        File filExist = new File(strPath);
        // An existing file is reported as finished with its path, and no start or progress
        // messages are sent.
        if (filExist.exists()) {
            if (m_hHandler != null) {
                Message msg = m_hHandler.obtainMessage(4128, 2, m_nType, strPath);
                m_hHandler.sendMessage(msg);
            }
        } else {
            // The request is queued asynchronously, so doInBackground returns before the download
            // ends.
            OkHttpUtils.get()
                    .url(params[0]) // 下载地址 params[0]
                    .id(100)
                    .tag(m_Context)// 网络请求识别码
                    .build()
                    .execute(new DownLoadFileCallBack(strDir, strSave));

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return strResult;
    }

    @Override
    protected void onPostExecute(String result) {
    }

    public class DownLoadFileCallBack extends FileCallBack {
        String fileSavepath = "";
        String filename = "";

        public DownLoadFileCallBack(String destFileDir, String destFileName) {
            // The download is written beside the file and takes its name only once whole, so a
            // file found at the final path is never a partial one.
            super(destFileDir, destFileName + ".part");
            fileSavepath = destFileDir;
            filename = destFileName;
        }

        @Override
        public void onBefore(Request request, int id) {
            if (m_hHandler != null) {
                Message msg = m_hHandler.obtainMessage(4128, 0, m_nType, null);
                m_hHandler.sendMessage(msg);
            }
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.w(TAG, "{inProgress}progress=" + progress);
            // Progress goes out as a non-negative boxed Float in obj.
            progress = Math.abs(progress);
            if (m_hHandler != null) {
                Message msg = m_hHandler.obtainMessage(4128, 1, m_nType, progress);
                m_hHandler.sendMessage(msg);
            }
        }


        @Override
        public void onError(Call call, Exception e, int id) {
            if (m_hHandler != null) {
                Message msg = m_hHandler.obtainMessage(4128, -1, m_nType, null);
                m_hHandler.sendMessage(msg);
            }
        }

        @Override
        public void onResponse(File file, int id) {
            Log.e(TAG, "onResponse :" + file.getAbsolutePath());
            // filename begins with a slash, so plain concatenation gives the same path that
            // doInBackground checks for.
            File filDone = new File(fileSavepath + filename);
            file.renameTo(filDone);
            if (m_hHandler != null) {
                Message msg = m_hHandler.obtainMessage(4128, 2, m_nType, filDone.getPath());
                m_hHandler.sendMessage(msg);
            }
        }
    }
}
