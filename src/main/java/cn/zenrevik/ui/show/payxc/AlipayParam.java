package cn.zenrevik.ui.show.payxc;

/**
 * The answer of the pay server for an Alipay order: the order text to hand to Alipay, whether
 * the order was made ("1"), why not, and where Alipay reports back.
 */
public class AlipayParam {

    private String reqParas;
    private String result;
    private String failReason;
    private String callBackUrl;

    public String getReqParas() {
        return reqParas;
    }

    public void setReqParas(String reqParas) {
        this.reqParas = reqParas;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
