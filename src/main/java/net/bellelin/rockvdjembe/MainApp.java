/*
 * Sets BaseConfig's root directory when the process starts and holds the latest WeChat login
 * result, which MainActivity observes through the read-only getter.
 */
package net.bellelin.rockvdjembe;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.bellelin.rockvdjembe.util.BaseConfig;
import net.bellelin.rockvdjembe.wxapi.WeChatLoginResult;

public class MainApp extends Application {

    private MutableLiveData<WeChatLoginResult> wechatLoginResult = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Downloads and the player's cache go here, before any screen starts.
        BaseConfig.g_strRootDir = getFilesDir().getPath();
    }

    public LiveData<WeChatLoginResult> getWechatLoginResult() {
        return wechatLoginResult;
    }

    public void setWechatLoginResult(WeChatLoginResult result) {
        // setValue must run on the main thread, and it notifies active observers at once.
        wechatLoginResult.setValue(result);
    }
}
