/*
 * Runs in-app payments through Alipay and WeChat and reports the outcome to the rest of the app.
 * startPay downloads an encrypted order and passes it to alipayPay, which runs the Alipay SDK on a
 * worker thread, or to wxPay, which hands it to WxPayRunnable. startOrderPay instead reads a plain
 * JSON reply holding a pay URL and opens it in the Alipay app or in a WeChat web view, and
 * requestWxOrder passes its reply to WxOrderListener. The singleton's progress dialog, current
 * request, payCallback and wxAppId are shared by all these flows. wxAppId must be filled from a
 * server reply before getWxApi first runs. Outcomes of the startPay flows go to KwPayObserver
 * observers through ObserverCenter.
 */
package app.cost.deduct;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.log.AppLogger;
import app.main.vip.charge.PayStepLog;
import app.vip.dialog.PayJumpHelper;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.cipher.CipherUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.show.payxc.AlipayParam;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.KwPayObserver;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one dialog, request and
     * callback.
     */
    private static PayManager instance = null;
    /**
     * At most one dialog is tracked: showProgress replaces a showing one, and dismissProgress
     * cancels it and drops the reference.
     */
    private LoadingDialog progressDialog;
    /**
     * Most recent request started by startPay, startOrderPay or requestWxOrder; cancelHttp only
     * reaches this one.
     */
    private HttpRequest httpTask;
    /**
     * startOrderPay appends the server's responseContent1 to this prefix as-is, without encoding,
     * to build the Alipay launch URI.
     */
    static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=20000067&url=";
    /**
     * startOrderPay checks that this package is installed before sending any Alipay request.
     */
    static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Static, and created once by getWxApi with whatever wxAppId holds at that moment; later
     * changes to wxAppId do not rebuild it.
     */
    private static IWXAPI wxApi;
    /**
     * Written by startOrderPay from responseContent2 for WeChat, and by WxPayRunnable and
     * WxOrderRunnable from the decrypted appId.
     */
    String wxAppId = null;

    public static synchronized PayManager getInstance() {
        if (instance == null)
            instance = new PayManager();
        return instance;
    }

    /**
     * Picks the branch in the startPay and startOrderPay switches and is passed to observers on
     * failure.
     */
    public static enum PayChannel {
        ALIPAY, WEXINPAY
    }

    /**
     * Set by startPay or setPayCallback. onPaySuccess calls onNotifySuccess and then clears it;
     * failures, unknown Alipay statuses and an unsupported WeChat client clear it without calling
     * it.
     */
    WxPayCallback payCallback;

    /**
     * Package-private so WxPayRunnable can report failures; it may run on a worker thread, and
     * PayJumpHelper gets a null result before observers hear of the failed channel.
     */
    final void onPayFail(final PayChannel channel) {
        payCallback = null;
        PayJumpHelper.getInstance().onPayResult(null);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {

            @Override
            public void call() {
                ob.IkwPay_Fail(channel);
            }
        });
    }

    /**
     * The callback fires first and synchronously; PayJumpHelper is then queued through
     * ObserverCenter.post rather than called directly, and observers receive resultData, which is
     * the callbackUrl in the Alipay flow.
     */
    private void onPaySuccess(final PayChannel channel, final String resultData) {
        if (null != payCallback) {
            payCallback.onNotifySuccess();
            payCallback = null;
        }

        ObserverCenter.getInstance().post(new ObserverCenter.Task() {

            @Override
            public void call() {
                PayJumpHelper.getInstance().onPayResult(resultData);
            }
        });

        ObserverCenter.getInstance().dispatchObservers(ObserverType.OBSERVER_KWPAY, new ObserverCenter.ObserverCallback<KwPayObserver>() {

            @Override
            public void call() {
                ob.IKwPay_ClientBuy_Success(resultData);
            }
        });
    }

    /**
     * Example: "resultStatus={9000};memo={};result={}" splits on ';', then "resultStatus={9000}"
     * splits on '=' into two parts, and the key matches ignoring case, so the braces are stripped
     * to give "9000". Pieces without exactly one '=' are skipped; returns null for empty input or
     * when no key matches.
     */
    private String parseResultStatus(String resutl) {
        // e.g. resultStatus={9000};memo={};result={...}

        if (TextUtils.isEmpty(resutl)) {
            return null;
        }
        String[] sps = resutl.split(";");
        if (sps != null && sps.length > 0) {
            for (int i = 0; i < sps.length; i++) {
                if (sps[i] == null)
                    continue;

                String[] spq = sps[i].split("=");
                if (spq != null && spq.length == 2 && !TextUtils.isEmpty(spq[1]) && !TextUtils.isEmpty(spq[0])) {
                    if ("resultStatus".equalsIgnoreCase(spq[0])) {
                        return spq[1].replace("{", "").replace("}", "");
                    }
                }
            }
        }
        return null;
    }

    private void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Also reached through the dialog's cancel listener installed by showProgress.
     */
    public void cancelHttp() {
        if (httpTask != null) {
            httpTask.cancel();
        }
        httpTask = null;
    }

    /**
     * Uses cancel rather than dismiss, so the cancel listener from showProgress runs too and
     * clears httpTask.
     */
    protected final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Everything runs on a NORMAL worker thread because PayTask.pay blocks until the Alipay app
     * returns. callbackUrl is passed on as the success result.
     */
    public void alipayPay(final String data, final String callbackUrl, final String orderid,
            final String extra) {
        final Runnable p = new Runnable() {

            @Override
            public void run() {
                if (MainActivity.getInstance() == null || TextUtils.isEmpty(data)) {
                    // 支付失败
                    onPayFail(PayChannel.ALIPAY);
                    PayStepLog.log(orderid, extra, "payStep7", "result=fail1");
                    return;
                }
                String data2 = null;
                try {
                    // A decrypt exception is swallowed, leaving data2 null and taking the fail2
                    // path.
                    data2 = CipherUtils.decrypt(data, "");
                } catch (Exception e) {
                }

                if (data2 == null) {
                    showToast("");
                    // 支付失败
                    onPayFail(PayChannel.ALIPAY);
                    PayStepLog.log(orderid, extra, "payStep7", "result=fail2");
                    return;
                }

                AlipayParam alipayParam = new AlipayParam();
                Map<String, String> map = JsonUtils.toMap(data2);
                if (map == null) {
                    // 支付失败
                    PayStepLog.log(orderid, extra, "payStep7", "result=fail3");
                    return;
                }
                alipayParam.setReqParas(map.get("reqParas"));
                alipayParam.setResult(map.get("result"));
                alipayParam.setFailReason(map.get("failReason"));
                alipayParam.setCallBackUrl(map.get("callBackUrl"));

                // The server marks a payable order with result "1"; any other value, including a
                // missing key, takes the fail4 branch.
                if ("1".equals(alipayParam.getResult())) {

                    PayStepLog.log(orderid, extra, "payStep7", "result=suc");
                    String reqParas = alipayParam.getReqParas();

                    PayTask task = new PayTask(MainActivity.getInstance());
                    // The second argument asks the SDK to show its own loading UI; the returned
                    // string is parsed by parseResultStatus.
                    String strRet = task.pay(reqParas, true);
                    AppLogger.logToDebugFile("", strRet);

                    String resultstatus = parseResultStatus(strRet);
                    AppLogger.logToDebugFile("", resultstatus);
                    PayStepLog.log(orderid, extra, "payStep8", "resultcode="
                            + resultstatus);
                    // 9000 leads to success with the callbackUrl; 6001, 4000 and 6002 lead to
                    // onPayFail; 8000 returns without notifying anyone or clearing payCallback;
                    // any other or missing status only clears payCallback.
                    if (!TextUtils.isEmpty(resultstatus)) {

                        if ("6001".equals(resultstatus.trim())) {
                            // 支付失败
                            onPayFail(PayChannel.ALIPAY);
                            showToast("");
                        } else if ("4000".equals(resultstatus.trim())) {
                            // 支付失败
                            onPayFail(PayChannel.ALIPAY);
                            showToast("");
                        } else if ("8000".equals(resultstatus.trim())) {
                            // 支付中
                            return;
                        } else if ("6002".equals(resultstatus.trim())) {
                            onPayFail(PayChannel.ALIPAY);
                            showToast("");
                        } else if ("9000".equals(resultstatus.trim())) {
                            showToast("订单支付成功");
                            onPaySuccess(PayChannel.ALIPAY, callbackUrl);
                        } else {
                            payCallback = null;
                        }
                    } else {
                        payCallback = null;
                    }

                } else {
                    showToast("");
                    // 支付失败
                    onPayFail(PayChannel.ALIPAY);
                    PayStepLog.log(orderid, extra, "payStep7", "result=fail4");
                }
            }
        };

        // Queued on a worker, so the HTTP callback that called alipayPay returns at once.
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, p);

    }

    /**
     * Clears the stored order keys first so values from an earlier order do not remain;
     * WxPayCallTask writes them again only after the request is sent.
     */
    public void wxPay(final String data, final String callbackUrl, final String orderid,
            final String extra) {
        ConfigStore.set("", "wxpay_action", "", false);
        ConfigStore.set("", "wxpay_extra", "", false);
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new WxPayRunnable(this, data, orderid,
                extra));

    }

    /**
     * Unlike startOrderPay, the reply body is an encrypted payload that the channel handler
     * decrypts, and failures go through onPayFail so payCallback and observers are told.
     */
    public void startPay(String url, final PayChannel channel, final String callbackUrl,
            WxPayCallback callback, final String orderid, final String extra) {
        payCallback = callback;
        showProgress();
        if (!TextUtils.isEmpty(url)) {
            httpTask = new HttpRequest();
            httpTask.setProxy(Proxy.NO_PROXY);
            httpTask.execute(url, new HttpNotifyListener() {

                @Override
                public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2, byte[] arg3,
                        int arg4) {
                }

                @Override
                public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {
                    PayStepLog.log(orderid, extra, "payStep5", "start");
                }

                @Override
                public void IHttpNotifyFinish(HttpRequest arg0, HttpResult httpResult) {
                    if (httpResult != null && httpResult.isSuccess()) {
                        // Decoded with the platform default charset.
                        String data = new String(httpResult.data);
                        AppLogger.debug("", data);
                        AppLogger.debug("", "callbackUrl=" + callbackUrl);
                        if (!TextUtils.isEmpty(data)) {
                        	PayStepLog.log(orderid, extra, "payStep6", "result=suc");
                        	switch (channel) {
                            case ALIPAY:
                                alipayPay(data, callbackUrl, orderid, extra);
                                break;
                            case WEXINPAY:
                                wxPay(data, callbackUrl, orderid, extra);
                                break;
                            }
                        } else {
                            showToast("");
                            // 支付失败
                            onPayFail(channel);
                            PayStepLog.log(orderid, extra, "payStep6", "result=suc&data=null");
                        }

                    } else {
                        showToast("");
                        // 支付失败
                        onPayFail(channel);
                        PayStepLog.log(orderid, extra, "payStep6", "result=fail");
                    }
                    // alipayPay and wxPay only queue work, so the dialog closes before the payment
                    // app opens.
                    dismissProgress();
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest arg0, HttpResult arg1) {
                    showToast("");
                    // 支付失败
                    onPayFail(channel);
                    dismissProgress();
                    PayStepLog.log(orderid, extra, "payStep5", "result=failnet");
                }
            });
        }
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * wxAppId must already be set, because the instance is built and registered with it only once
     * and then cached in the static field; MainActivity supplies the context.
     */
    public synchronized IWXAPI getWxApi() {
        // check wexin appid.
        if (TextUtils.isEmpty(wxAppId)) {
            BitmapChecker.check(false, "用法有问题，微信支付对应的appid没有值");
        }

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(MainActivity.getInstance(), wxAppId);
            wxApi.registerApp(wxAppId);
        }
        return wxApi;
    }

    public WxPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(WxPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * A dialog that exists but is not showing is reused rather than rebuilt. Touching outside is
     * disabled, so only a cancel such as the back key triggers the listener and aborts the
     * request.
     */
    protected final void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }

        if (progressDialog == null) {
            progressDialog = new LoadingDialog(MainActivity.getInstance());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelHttp();
            }
        });
        progressDialog.setMessage("");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
    /**
     * The reply is plain JSON, not decrypted, and payCallback and observers are never notified;
     * results are only toasted and logged. Returns quietly if there is no MainActivity or
     * collectUrl is empty, after clearing the stored WeChat order keys.
     */
    public void startOrderPay(String collectUrl, final String callbackUrl,final PayChannel channel,final String orderid,final String extra) {
        if (MainActivity.getInstance() == null) {
            return;
        }

        ConfigStore.set("", "wxpay_action", "", false);
        ConfigStore.set("", "wxpay_extra", "", false);
        if (TextUtils.isEmpty(collectUrl)) {
            return;
        }

        String url1 = collectUrl;

        String callbackUrl2 = "";
        if (channel == PayChannel.ALIPAY) {
            boolean hasExtra = false;

            // callback_url is added only when collectUrl already contains '&'; for example
            // "?a=1&b=2" gains "&callback_url=" plus the encoded callbackUrl, while "?a=1" is left
            // unchanged.
            if (collectUrl.lastIndexOf("&") != -1) {
                hasExtra = true;
            }
            if (hasExtra) {
                try {
                    // If encoding fails, callbackUrl2 stays empty and no callback_url parameter is
                    // added.
                    callbackUrl2 = URLEncoder.encode(callbackUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }

            if (!TextUtils.isEmpty(callbackUrl2)) {
                url1 = collectUrl + "&callback_url=" + callbackUrl2;
            }
            
            if(!PackageUtils.isInstalled(App.getInstance().getApplicationContext(), ALIPAY_PACKAGE))
            {
            	ToastUtils.showError("");
            	PayStepLog.log(orderid, extra, "payStep5", "result=fail1");
            	return ;
            }
        }

        if (!TextUtils.isEmpty(url1)) {
            showProgress();
            httpTask = new HttpRequest();
            httpTask.setProxy(Proxy.NO_PROXY);
            httpTask.execute(url1, new HttpNotifyListener() {

                @Override
                public void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2, byte[] arg3,
                        int arg4) {
                }

                @Override
                public void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {
                    PayStepLog.log(orderid, extra, "payStep5", "start");
                }

                @Override
                public void IHttpNotifyFinish(HttpRequest arg0, HttpResult httpResult) {
                    // Dismissed first so that every return below leaves the dialog closed.
                    dismissProgress();
                    
                    if (httpResult == null || !httpResult.isSuccess()) {
                        // 支付失败
                    	ToastUtils.showError("");
                    	PayStepLog.log(orderid, extra, "payStep6", "result=fail3");
                        return;
                    }

                    String mbbDesc = "", payUrl1 = "";
                    int errCode = 0;
                    // Any parse error is swallowed. If responseCode is missing, errCode stays 0;
                    // if desc is missing, mbbDesc stays empty. Either way the check below fails
                    // with fail5.
                    try {
                        String data = new String(httpResult.data);
                        JSONObject s = new JSONObject(data);
                        errCode = s.getInt("responseCode");
                        mbbDesc = s.getString("desc");
                        payUrl1 = s.getString("responseContent1");
                        if (channel == PayChannel.WEXINPAY) {
                            // Must be set before getWxApi runs in the WEXINPAY branch.
                            wxAppId = s.getString("responseContent2");
                        }
                    } catch (Exception e) {
                    }
                    
                    
                    // Requires code 200 and desc equal to "SUCCESS" ignoring case.
                    if (errCode != 200 || mbbDesc == null || !"SUCCESS".equals(mbbDesc.toUpperCase())) {
                        // 支付失败
                        ToastUtils.showError("");
                    	PayStepLog.log(orderid, extra, "payStep6", "result=fail5");
                    	return;
                    }
                    
                    if (TextUtils.isEmpty(payUrl1)) {
                        // 支付失败
                        ToastUtils.showError("");
                        PayStepLog.log(orderid, extra, "payStep6", "result=fail4");
                        return;
                    }
                    
                    PayStepLog.log(orderid, extra, "payStep6", "result=suc");
                    StringBuilder sb = new StringBuilder();
                    switch (channel) {
                    case ALIPAY:
                        PayStepLog.log(orderid, extra, "payStep7", "result=suc");
                        sb.append(ALIPAY_URL_PREFIX).append(payUrl1);
                        Uri uri = Uri.parse(sb.toString());
                        // The intent names no component, so the system resolves the Alipay scheme;
                        // a launch error is caught and shown as a toast.
                        Intent intent = new Intent(null, uri);
                        try {
                            MainActivity.getInstance().startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showError("");
                        }

                        break;
                    case WEXINPAY:
                        // The installed WeChat must report at least this API level. payUrl1
                        // arrives URL-encoded and is decoded before it is placed in the
                        // OpenWebview request.
                        boolean support = getWxApi().getWXAppSupportAPI() >= 570425345;
                        if (support) {
                            OpenWebview.Req req = new OpenWebview.Req();
                            try {
                                req.url = URLDecoder.decode(payUrl1, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                req.url = null;
                            }
                            if (!TextUtils.isEmpty(req.url)) {
                                getWxApi().sendReq(req);
                            }else{
                                ToastUtils.showError("");
                            }
                        // These lines are still inside the supported branch, so the order keys are
                        // stored even when the decoded URL was empty.
                        ConfigStore.set("", "wxpay_action", orderid, false);
                        ConfigStore.set("", "wxpay_extra", extra, false);
                        PayStepLog.log(orderid, extra, "payStep7", "result=suc");
                        } else {
                            PayStepLog.log(orderid, extra, "payStep7", "result=fail1");
                            ToastUtils.showError("");
                        }
                        break;
                    }
                }

                @Override
                public void IHttpNotifyFailed(HttpRequest arg0, HttpResult arg1) {
                    ToastUtils.showError("");
                    dismissProgress();
                    PayStepLog.log(orderid, extra, "payStep5", "result=failnet");
                }
            });
        } else {
            ToastUtils.showError("");
            PayStepLog.log(orderid, extra, "payStep5", "result=fail2");
        }
    
    }

    /**
     * WxOrderListener and WxOrderRunnable decrypt the reply and WxSendTask sends the payment
     * request; this path never touches payCallback or observers.
     */
    public void requestWxOrder(String url, final PayChannel channel, final String orderid,final String extra) {
        ConfigStore.set("", "wxpay_action", "", false);
        ConfigStore.set("", "wxpay_extra", "", false);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showError("");
            PayStepLog.log(orderid, extra, "payStep5", "result=fail2");
            return;
        }
        showProgress();
        httpTask = new HttpRequest();
        httpTask.setProxy(Proxy.NO_PROXY);
        httpTask.execute(url, new WxOrderListener(this, orderid, extra));
    }

}
