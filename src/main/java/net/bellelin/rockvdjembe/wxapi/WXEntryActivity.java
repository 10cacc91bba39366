package net.bellelin.rockvdjembe.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.bellelin.rockvdjembe.MainActivity;
import net.bellelin.rockvdjembe.MainApp;

/**
 * WeChat starts this activity with its answer to a request; a login answer goes to MainApp, whose
 * observer in MainActivity hands the code to the engine.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must use the same app id that the request was sent under.
        wxAPI = WXAPIFactory.createWXAPI(this, MainActivity.APP_ID);
        // An intent that is no answer from WeChat gets no callback: nothing is left to wait for.
        if (!wxAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not served; closing keeps this invisible activity from staying
        // on top.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers are passed on, and a failed one is passed on too, with its errCode as
        // it came. Any other answer just closes.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            ((MainApp) getApplication()).setWechatLoginResult(new WeChatLoginResult(authResp.errCode, authResp.code));
        }
        finish();
    }
}
