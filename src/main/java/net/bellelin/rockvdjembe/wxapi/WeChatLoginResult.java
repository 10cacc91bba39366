package net.bellelin.rockvdjembe.wxapi;

/**
 * What WeChat answered to a login request: errCode 0 carries the auth code.
 */
public class WeChatLoginResult {

    /**
     * Both fields are copied from SendAuth.Resp unchecked.
     */
    public int errCode;
    public String code;

    public WeChatLoginResult(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }
}
