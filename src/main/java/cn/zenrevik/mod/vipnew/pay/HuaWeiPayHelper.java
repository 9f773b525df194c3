/*
 * Runs an in-app purchase through Huawei IAP, from a JSON request to delivery by a pay server.
 * getPayMessage turns the JSON into a request and sets the shared isPaying flag. doSupport checks
 * the IAP environment, then buyWithPrice (priceType 0) or buyIntent (priceType 2) creates a
 * purchase intent, and startResolutionForResult opens the login or payment screen; the host
 * activity must pass that screen's result to onResult. On success, onResult checks the signed
 * purchase data against the embedded RSA key, and verifyToken reports it to a pay server on a
 * network thread, with retries; consumables are consumed once the server answers SUCCESS. release
 * resets req, callbackUrl and isPaying so that the next purchase can start.
 */
package cn.zenrevik.mod.vipnew.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.messages.ObserverId;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.core.observers.KwPayEvent;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadPool;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.base.log.StatLogger;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPayHelper {

    /**
     * Request codes passed to startResolutionForResult and matched again in onResult, so the host
     * activity must forward them unchanged. CONTINUE marks a login screen, which is followed by
     * another buy attempt. The other two mark the payment screens of the priced flow and the
     * product-id flow.
     */
    public static final int REQ_CODE_CONTINUE = 2501;
    public static final int REQ_CODE_BUYWITHPRICE = 2502;
    public static final int REQ_CODE_BUYINTENT = 2503;
    private static final String TAG = "huaweipay";
    /**
     * Base64 X.509 RSA public key that doCheck uses to verify the payment data and purchase data
     * signatures returned by IAP.
     */
    private static final String publicKey =
            "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAjXNNs3Tr1bcxMaBOW76DgpLosVCLj2vi6q84dGD6eKzWMia7YFaJFNpei9+b0OwcGcLxfQViJbbYgd0YMTP4+A5wxJppZFJ0/VxsLAx5VYhsHerhEvK1bRFWeQy7Xdy+aKox7mhTasBn425xzicIDjYti3QPugCXoSSNiFoLKncO779Fd8SuJdvSwsoFXEr8h4XOS7xcpI6JiKzFkILtwY7vhbu1bJL+qs+dLOCgzNGEIIBpzF8cLvjBrzgpHk0YBf+aqZIa5sppxSuaDvla0JvL5VDqyoQj0fn1Kpii5sy8I+qxI/HTdt3cJTGPxIZG/xAmC6bqf4mO0KSO54ZYLweUL8lyzfSz6Osv+NL3xCm8iMtFnUntlwonFVoZqVK0Z346Bxo4Z3/Zc1DVc8AXB4riZsGrgG6sBC20UrD8fMsEo7+gijufy0Qpy6GKtzUe7/mTHK/gakFVyAo+Q8Fj8qYHzi4QxkuBzcxgmuftMKi1UWK3oDXu4M7q5DpgV8G9AgMBAAE=";
    /**
     * Static guard that getPayMessage sets and release clears. While it is true, further
     * getPayMessage calls return without doing anything, so only one purchase runs at a time.
     */
    public static boolean isPaying;
    /**
     * Holds the developer payload of the last purchase intent that was created successfully; it is
     * written in the success callbacks of buyWithPrice and buyIntent.
     */
    public static String resumeLogNeedData = "";

    /**
     * The request of the purchase in progress. Its runtime type decides whether buyWithPrice or
     * buyIntent runs after the environment check or a login, and release sets it back to null.
     */
    private IMessageEntity req;
    /**
     * Comes from callback_url in the JSON. onResult passes it on to gotoConsumeOwned and
     * doRefresh, and it is null again after release.
     */
    private String callbackUrl;

    public HuaWeiPayHelper() {
    }

    /**
     * Holder idiom: Inner is loaded on the first call, and class initialisation creates the shared
     * instance exactly once.
     */
    public static HuaWeiPayHelper getInstance() {
        return Inner.helper;
    }

    /**
     * Priced flow. It needs an activity and a req of type PurchaseIntentWithPriceReq; otherwise it
     * calls release without a toast. The payment screen opens only after the returned payment data
     * passes doCheck.
     */
    private void buyWithPrice() {
        log("<step 3>  buyWithPrice begin");
        if (MainActivity.getActivity() != null && req != null) {
            if (!(req instanceof PurchaseIntentWithPriceReq)) {
                release("");
                return;
            }
            Task<PurchaseIntentResult> task = Iap.getIapClient(MainActivity.getActivity())
                    .createPurchaseIntentWithPrice((PurchaseIntentWithPriceReq) req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    try {
                        // Wrapped in try so that a failing cast or getDeveloperPayload call only
                        // skips the stats line and does not stop the signature check below.
                        StatLogger.log("TS_PAY_LOG", "STEP:2|FUNC:GO_TO_HW_PAY|" + ((PurchaseIntentWithPriceReq) req).getDeveloperPayload());
                        resumeLogNeedData = ((PurchaseIntentWithPriceReq) req).getDeveloperPayload();
                    } catch (Exception ignored) {
                    }

                    // The payment data and its signature must verify against publicKey before the
                    // payment screen opens. If the check fails, the purchase ends with a toast.
                    boolean isSinSuccess = HuaWeiPayHelper.doCheck(result.getPaymentData(), result.getPaymentSignature(), publicKey);
                    if (isSinSuccess) {
                        Status status = result.getStatus();
                        log("<step 3>  buyWithPrice end success");
                        startResolutionForResult(status, REQ_CODE_BUYWITHPRICE);
                    } else {
                        log("<step 3>  buyWithPrice end check failed");
                        release("支付失败-> verify signature failed");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatusCode();
                        Status status = apiException.getStatus();
                        // By the log text, 60050 and 60055 need a Huawei login: the login screen
                        // opens with REQ_CODE_CONTINUE, and onResult runs buyWithPrice again with
                        // the same req. 60051 is logged as an owned product. Any other code ends
                        // with a cancel toast.
                        switch (returnCode) {
                            case 60050:
                            case 60055:
                                log("<step 3>  buyWithPrice end go to login");
                                try {
                                    StatLogger.log("TS_PAY_LOG", "STEP:2|FUNC:LOGIN|" + ((PurchaseIntentWithPriceReq) req).getDeveloperPayload());
                                } catch (Exception ignored) {
                                }
                                startResolutionForResult(status, REQ_CODE_CONTINUE);
                                break;
                            case 60051:
                                // Starts an asynchronous sweep of owned consumables without a
                                // callback url, then releases at once. Delivery of the owned item
                                // goes on in the background while the helper is already free.
                                gotoConsumeOwned(0);
                                log("<step 3>  buyWithPrice end ORDER_PRODUCT_OWNED go to consume");
                                release("");
                                break;
                            default:
                                log("<step 3>  buyWithPrice end err");
                                release("取消支付");
                                break;
                        }
                    } else {
                        log("<step 3>  buyWithPrice end err");
                        release("支付异常");
                    }
                }
            });
        } else {
            release("");
            log("<step 3>  buyWithPrice end activity or req is null");
        }
    }

    /**
     * Product-id flow for a PurchaseIntentReq (priceType 2). It differs from buyWithPrice in two
     * ways: no signature check runs before the payment screen, and an owned product opens the
     * subscription management page instead of a consume sweep.
     */
    private void buyIntent() {
        log("<step 3>  buyIntent begin");
        if (MainActivity.getActivity() != null && req != null) {
            if (!(req instanceof PurchaseIntentReq)) {
                release("");
                return;
            }
            Task<PurchaseIntentResult> task = Iap.getIapClient(MainActivity.getActivity())
                    .createPurchaseIntent((PurchaseIntentReq) req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    try {
                        StatLogger.log("TS_PAY_LOG", "STEP:2|FUNC:GO_TO_HW_PAY|" + ((PurchaseIntentReq) req).getDeveloperPayload());
                        resumeLogNeedData = ((PurchaseIntentReq) req).getDeveloperPayload();
                    } catch (Exception ignored) {
                    }
                    log("<step 3>  buyIntent end success");
                    Status status = result.getStatus();
                    startResolutionForResult(status, REQ_CODE_BUYINTENT);
                }
            }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        int returnCode = apiException.getStatusCode();
                        Status status = apiException.getStatus();
                        switch (returnCode) {
                            case 60050:
                            case 60055:
                                log("<step 3>  buyIntent end go to login");
                                startResolutionForResult(status, REQ_CODE_CONTINUE);
                                break;
                            case 60051:
                                if (req instanceof PurchaseIntentReq) {
                                    // The product id of the request is used as the sku, so the
                                    // page opens on the product the user already owns.
                                    showSubscription(((PurchaseIntentReq) req).getProductId());
                                }
                                log("<step 3>  buyIntent end ORDER_PRODUCT_OWNED go to showSubscription");
                                release("");
                                break;
                            default:
                                log("<step 3>  buyIntent end err");
                                release("取消支付");
                                break;
                        }
                    } else {
                        log("<step 3>  buyIntent end err");
                        release("支付异常");
                    }
                }
            });
        } else {
            release("");
            log("<step 3>  buyIntent end activity or req is null");
        }

    }

    public static void showSubscription(String productId) {
        if (MainActivity.getActivity() == null) {
            HuaWeiPayHelper.log("showSubscription, param error");
            return;
        }
        String sku = TextUtils.isEmpty(productId) ? "" : productId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("pay://com.huawei.hwid.external/subscriptions")
                .buildUpon()
                .appendQueryParameter("package", App.getApp().getPackageName())
                .appendQueryParameter("appid", "YOUR_HUAWEI_APP_ID")
                .appendQueryParameter("sku", sku)
                .build();
        intent.setData(uri);
        MainActivity.getActivity().startActivity(intent);
    }

    /**
     * @param type consumable:0 subscription:2
     */
    public static void gotoConsumeOwned(int type) {
        // An empty callback url makes doRefresh return early, so purchases found here do not
        // notify any client callback.
        gotoConsumeOwned(type, "");
    }


    /**
     * Lists owned purchases of the given price type (0 for consumable, 2 for subscription). Each
     * entry whose signature verifies goes to verifyToken with the action "openApp". Entries that
     * fail the check, or that are not valid JSON, are skipped, and a failed query changes no
     * state. Because the work is asynchronous, callers can release right after calling this.
     */
    public static void gotoConsumeOwned(final int type, final String callbackUrl) {
        if (MainActivity.getActivity() == null) {
            return;
        }
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(type);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(MainActivity.getActivity())
                .obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    log("type:" + type + "  gotoConsumeOwned -> size:" + result.getInAppPurchaseDataList().size());
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The data list and the signature list are paired by index, so entry i is
                        // verified with signature i.
                        String inAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        if (!doCheck(inAppPurchaseData, inAppPurchaseDataSignature, publicKey)) {
                            log("type:" + type + "  gotoConsumeOwned -> verify signature failed");
                            continue;
                        }
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            // The action "openApp" reaches the stats line in requestWithRetry,
                            // where it separates these sweeps from a live purchase (empty action).
                            HuaWeiPayHelper.verifyToken(inAppPurchaseDataBean, type, "openApp");
                            if (!TextUtils.isEmpty(callbackUrl)) {
                                // One observer is registered for each verified purchase, and only
                                // when a callback url was given.
                                doRefresh(true, callbackUrl);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Starts the pending intent carried by status on MainActivity; its outcome returns through the
     * activity to onResult with reqCode. isPaying stays true while the screen is open. A null
     * status, no resolution, a missing activity or a SendIntentException each end the purchase
     * with a toast.
     */
    private void startResolutionForResult(Status status, int reqCode) {
        if (status == null) {
            release("支付异常->status is null");
            return;
        }
        if (status.hasResolution()) {
            try {
                if (MainActivity.getActivity() == null) {
                    release("支付异常");
                } else {
                    status.startResolutionForResult(MainActivity.getActivity(), reqCode);
                }
            } catch (IntentSender.SendIntentException exp) {
                release("支付异常->IntentSender.SendIntentException");
            }
        } else {
            release("支付异常->intent is null");
        }
    }

    /**
     * @param content    content
     * @param signature  content sign
     * @param base64PubK base64 public key
     * @return boolean
     */
    private static boolean doCheck(String content, String signature, String base64PubK) {
        if (content == null) {
            return false;
        }
        if (signature == null) {
            return false;
        }
        if (base64PubK == null) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] decodedKey = Base64.decode(base64PubK, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature signatureAlg = Signature.getInstance("SHA256WithRSA");
            signatureAlg.initVerify(pubKey);

            // The signature covers the exact UTF-8 bytes of the string as IAP returned it, so
            // content must be passed as received and not parsed and re-serialised.
            signatureAlg.update(content.getBytes("UTF-8"));

            boolean bverify = signatureAlg.verify(Base64.decode(signature, Base64.DEFAULT));
            return bverify;
        } catch (RuntimeException e) {
            // Unchecked failures, such as IllegalArgumentException from malformed Base64, go to
            // the caller instead of reading as false.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Entry point for a purchase request. Example: {"priceType":0,...} builds a
     * PurchaseIntentWithPriceReq from currency, amount, productName and the other fields;
     * {"priceType":2} builds a PurchaseIntentReq from productId and developerParam. A missing
     * priceType defaults to -1 and ends with the server-error toast. isPaying is set before this
     * check, so that release clears it.
     */
    public void getPayMessage(JSONObject jObj) {
        if (isPaying) {
            return;
        }
        isPaying = true;
        // optString returns "" for a missing key, so without callback_url the later doRefresh
        // calls do nothing.
        callbackUrl = jObj.optString("callback_url");
        int type = jObj.optInt("priceType", -1);
        if (type == 0) {
            req = new PurchaseIntentWithPriceReq();
            ((PurchaseIntentWithPriceReq) req).setCurrency(jObj.optString("currency"));
            ((PurchaseIntentWithPriceReq) req).setDeveloperPayload(jObj.optString("developerParam"));
            ((PurchaseIntentWithPriceReq) req).setSdkChannel(jObj.optString("channel"));
            ((PurchaseIntentWithPriceReq) req).setProductName(jObj.optString("productName"));
            ((PurchaseIntentWithPriceReq) req).setAmount(jObj.optString("amount"));

            ((PurchaseIntentWithPriceReq) req).setProductId(jObj.optString("productId"));
            ((PurchaseIntentWithPriceReq) req).setServiceCatalog(jObj.optString("serviceCatalog"));
            ((PurchaseIntentWithPriceReq) req).setCountry(jObj.optString("country"));
            ((PurchaseIntentWithPriceReq) req).setPriceType(type);
        } else if (type == 2) {
            // The subscription-style request carries only the payload, the price type and the
            // product id. Its price comes from the product configured in IAP.
            req = new PurchaseIntentReq();
            ((PurchaseIntentReq) req).setDeveloperPayload(jObj.optString("developerParam"));
            ((PurchaseIntentReq) req).setPriceType(type);
            ((PurchaseIntentReq) req).setProductId(jObj.optString("productId"));
        } else {
            log("wrong param ! type:" + type);
            release("支付服务暂不可用，请稍后再次尝试或联系客服（server err）");
            return;
        }

        log("pay---------->uid:" + ChapterDataManager.getUserManager().getCurrentUserId());
        log("pay type:" + type);
        log("<step 1>  getPayMessage" + jObj);

        // Read again here so that doSupport's asynchronous listeners can tag their stats lines
        // with the same payload.
        String developerParam = jObj.optString("developerParam");
        StatLogger.log("TS_PAY_LOG", "STEP:0|FUNC:H5_INVOKE|" + developerParam);

        doSupport(developerParam);
    }

    /**
     * Asks IAP whether the environment is ready. On success the runtime type of req picks the buy
     * step. Failure code 60050 opens the login screen with REQ_CODE_CONTINUE, 60054 ends with the
     * not-supported toast, and a non-IAP exception ends with the error toast.
     */
    public void doSupport(final String developerParam) {
        log("<step 2>  doSupport begin");
        if (MainActivity.getActivity() == null) {
            release("");
            log("<step 2>  doSupport end -> activity is null");
            return;
        }

        Task<IsEnvReadyResult> task = Iap.getIapClient(MainActivity.getActivity()).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                StatLogger.log("TS_PAY_LOG", "STEP:1|FUNC:DO_SUPPORT_SUC|" + developerParam);
                log("<step 2>  doSupport end -> success");
                // req is read when the callback runs, not when the check started, so a release in
                // between leads to the param err branch.
                if (req instanceof PurchaseIntentWithPriceReq) {
                    buyWithPrice();
                } else if (req instanceof PurchaseIntentReq) {
                    buyIntent();
                } else {
                    log("param err");
                    release("支付服务暂不可用，请稍后再次尝试或联系客服（param err）");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        StatLogger.log("TS_PAY_LOG", "STEP:1|FUNC:DO_SUPPORT_GO_LOGIN|" + developerParam);
                        log("<step 2>  doSupport end -> continue go to login huawei");
                        startResolutionForResult(status, REQ_CODE_CONTINUE);
                    } else if (status.getStatusCode() == 60054) {
                        log("<step 2>  doSupport end -> failed not support");
                        release("暂不支持华为支付");
                    }
                } else {
                    log("<step 2>  doSupport end -> failed err");
                    release("支付异常");
                }
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult with the codes it received. Any
     * result other than RESULT_OK sweeps owned consumables, with the pending callback url, and
     * owned subscriptions, then releases. The sweeps must run before release, because release
     * nulls callbackUrl; gotoConsumeOwned keeps its own copy as an argument.
     */
    public void onResult(int reqCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            gotoConsumeOwned(0, callbackUrl);
            gotoConsumeOwned(2);
            release("");
            return;
        }
        switch (reqCode) {
            case REQ_CODE_CONTINUE:
                if (data != null) {
                    // A missing returnCode defaults to 1 and counts as a cancelled login. Only 0
                    // re-enters the buy step, with the same req.
                    int returnCode = data.getIntExtra("returnCode", 1);
                    if (returnCode == 0) {
                        log("<step 2>  login huawei success");
                        if (req instanceof PurchaseIntentWithPriceReq) {
                            buyWithPrice();
                        } else if (req instanceof PurchaseIntentReq) {
                            buyIntent();
                        } else {
                            log("param err");
                            release("支付服务暂不可用，请稍后再次尝试或联系客服（param err）");
                        }
                    } else {
                        release("取消支付");
                        log("<step 2>  cancel login");
                    }
                } else {
                    release("支付异常-> data is null");
                    log("<step 2>  login err");
                }
                break;
            case REQ_CODE_BUYWITHPRICE:
            case REQ_CODE_BUYINTENT:
                try {
                    // The stats line is written only when req casts to PurchaseIntentWithPriceReq.
                    // Any exception from the cast or the call is swallowed, so the handling below
                    // still runs.
                    StatLogger.log("TS_PAY_LOG", "STEP:4|FUNC:PAY_ON_RESULT" + ((PurchaseIntentWithPriceReq) req).getDeveloperPayload());
                } catch (Exception ignored) {
                }
                if (data == null || MainActivity.getActivity() == null) {
                    release("支付异常-> data is null");
                    log("<step 3>  pay err");
                    break;
                }
                // IAP parses the payment screen's result intent. A null result, like a missing
                // intent or activity, ends the purchase with a failure toast.
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(MainActivity.getActivity()).parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo == null) {
                    log("<step 3>  pay err");
                    release("支付失败");
                    break;
                }
                // 0 is a finished payment, -1 is logged as a failure, 60051 as an owned product,
                // and 60000 as a cancel, per the comment below. Any other code ends with the
                // generic failure toast.
                switch (purchaseResultInfo.getReturnCode()) {
                    case 60000:
                        // 用户取消支付
                        gotoConsumeOwned(0, callbackUrl);
                        gotoConsumeOwned(2);
                        log("<step 3>  pay cancel");
                        release("取消华为支付");
                        break;
                    case -1:
                        log("<step 3>  pay failed");
                        release("支付失败");
                        break;
                    case 60051:
                        log("<step 3>  pay owned");
                        // Only the product-id flow opens the subscription page. Any failure while
                        // parsing the purchase data is ignored, and the owned-product toast is
                        // shown either way.
                        if (reqCode == REQ_CODE_BUYINTENT) {
                            try {
                                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                                InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                                HuaWeiPayHelper.showSubscription(inAppPurchaseDataBean.getProductId());
                            } catch (Exception ignored) {
                            }

                        }
                        release("支付失败: 已拥有该商品");
                        break;
                    case 0:
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                        // The purchase data is trusted only after its signature verifies; a
                        // mismatch ends the purchase without contacting the pay server.
                        if (!doCheck(inAppPurchaseData, inAppPurchaseDataSignature, publicKey)) {
                            log("<step 3>  pay check failed");
                            release("支付失败-> verify signature failed");
                            break;
                        }
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            log("<step 3>  pay success");
                            // The price type is taken from the request code: BUYINTENT becomes 2
                            // and BUYWITHPRICE becomes 0. Type 0 later makes requestWithRetry
                            // consume the purchase after the server confirms it.
                            if (reqCode == REQ_CODE_BUYINTENT) {
                                verifyToken(inAppPurchaseDataBean, 2, "");
                            } else {
                                verifyToken(inAppPurchaseDataBean, 0, "");
                            }

                            // verifyToken is asynchronous, so the callback observer is registered
                            // and the success toast shown before the pay server answers. doRefresh
                            // has to run before release nulls callbackUrl.
                            doRefresh(true, callbackUrl);
                            release("支付成功");
                        } catch (JSONException e) {
                            log("<step 3>  pay err");
                            release("支付失败");
                        }
                        break;
                    default:
                        log("<step 3>  pay err");
                        release("支付失败");
                        break;
                }
                break;
            default:
                release("");
                break;
        }
    }

    /**
     * An empty url returns at once, and refreshArea is not read. Otherwise it adds an observer
     * under OBSERVER_KWPAY that passes the url to IKwPay_ClientBuy_Success on the KwPayEvent
     * observers.
     */
    private static void doRefresh(boolean refreshArea, final String finalCallbackUrl) {
        if (TextUtils.isEmpty(finalCallbackUrl)) {
            return;
        }
        log("callbackUrl: " + finalCallbackUrl);
        EventDispatcher.getInstance().addObserver(ObserverId.OBSERVER_KWPAY, new EventDispatcher.ObserverCallback<KwPayEvent>() {
            @Override
            public void call() {
                ob.IKwPay_ClientBuy_Success(finalCallbackUrl);
            }
        });
    }


    /**
     * Reports a verified purchase to the pay server. A subscription (type 2) with no logged-in
     * user, whose current id is 0, returns before any request. The other values come from the
     * developer payload map; a parse failure leaves them empty, and the request is still sent. The
     * URL is sent from a NET pool thread with three attempts.
     */
    private static void verifyToken(final InAppPurchaseData inAppPurchaseDataBean,
                                    final int type, String action) {
        log("<step 4>  verifyToken begin");
        if (type == 2 && ChapterDataManager.getUserManager().getCurrentUserId() == 0) {
            return;
        }

        String sessionId = "";
        String customerId = "";
        String userId = "";
        String service = "";
        String payType = "";
        BigDecimal cash = null;
        try {
            // The payload keys are PT (pay type), SV (service), CI (customer id), UI (user id) and
            // SI (session id). A missing key gives null, which StringBuilder appends as the text
            // "null".
            HashMap<String, String> userInfo = parseDeveloperPayload(inAppPurchaseDataBean.getDeveloperPayload());
            payType = userInfo.get("PT");
            service = userInfo.get("SV");
            customerId = userInfo.get("CI");
            userId = userInfo.get("UI");
            sessionId = userInfo.get("SI");
            try {
                // The price is in hundredths and is divided by 100 to two places, rounding down.
                // For example, "1999" becomes 19.99 and "5" becomes 0.05. A price that does not
                // parse leaves cash null.
                cash = new BigDecimal(inAppPurchaseDataBean.getPrice()).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN);
            } catch (Exception e) {
                log("price err");
            }
        } catch (Exception e) {
            log("parseDeveloperPayload err");
        }
        // For subscriptions the user id is the currently logged-in one; for consumables it is the
        // UI value carried in the payload.
        String finalUserId = type == 2 ? ChapterDataManager.getUserManager().getCurrentUserId() + "" : userId;
        UserInfo userInfo = ChapterDataManager.getUserManager().getUserInfo();
        String userName = "";
        if (userInfo != null) {
            userName = userInfo.getUserName();
        }
        final String finalUserName = userName;
        final String finalPayType = payType;
        final String finalService = service;
        final String finalAction = action;
        final StringBuilder sb = new StringBuilder();
        sb.append("https://pay.musicapp.example/pay/dopay?");
        // A null cash is sent as 0, and the same amount is sent in both the cash and kwb
        // parameters.
        sb.append("cash=").append(cash == null ? 0 : cash.toString());
        sb.append("&kwb=").append(cash == null ? 0 : cash.toString());
        sb.append("&customerid=").append(customerId);
        sb.append("&transaction_id=").append(inAppPurchaseDataBean.getOrderID());
        sb.append("&sessionId=").append(sessionId);
        sb.append("&userName=").append(finalUserName);
        sb.append("&userId=").append(finalUserId);
        sb.append("&receipt-data=").append(inAppPurchaseDataBean.getPurchaseToken());
        sb.append("&payType=").append(finalPayType);
        sb.append("&service=").append(finalService);
        sb.append("&type=an");
        sb.append("&subscriptionId=").append(inAppPurchaseDataBean.getSubscriptionId());
        sb.append("&productId=").append(inAppPurchaseDataBean.getProductId());
        // the url carries the session id and purchase token, so it is not logged
        log("<step 4>  verifyToken url built");
        // The HTTP calls run on the NET thread pool, so this method returns at once and callers go
        // on to release before any server reply.
        ThreadPool.execute(ThreadPool.ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                try {
                    requestWithRetry(sb.toString(), finalAction, type, inAppPurchaseDataBean, 3);
                } catch (Exception e) {
                    // An exception thrown by the request, including one from HttpRequest.execute,
                    // is only logged through the dispatcher; nothing retries it or reports it to
                    // the user.
                    EventDispatcher.getInstance().post(new EventDispatcher.TaskCallback() {
                        @Override
                        public void call() {
                            log("<step 4>  verifyToken failed request err");

                        }
                    });
                }
            }
        });

    }

    /**
     * Splits a payload of the form "K:V|K:V" into a map. For example, "PT:1|SV:vip" gives {PT=1,
     * SV=vip}. A piece without a colon is skipped through the caught index error. A value
     * containing further colons keeps only its first part, a duplicate key keeps the last value,
     * and a null payload gives an empty map.
     */
    @NonNull
    private static HashMap<String, String> parseDeveloperPayload(String developerPayload) {
        HashMap<String, String> map = new HashMap<>();
        if (developerPayload != null) {
            String[] inFosArr = developerPayload.split("\\|");
            for (String inFoStr : inFosArr) {
                String[] infoArr = inFoStr.split(":");
                try {
                    map.put(infoArr[0], infoArr[1]);
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }

    /**
     * Consumes the purchase by its token. It is called only after the pay server answers SUCCESS
     * for a type-0 purchase, so that the consumable can be bought again. A missing activity only
     * logs, while a failed or throwing consume shows a toast.
     */
    private static void consume(InAppPurchaseData inAppPurchaseDataBean) {
        log("<step 5>  consume begin");
        if (MainActivity.getActivity() == null) {
            log("<step 5>  consume end activity is null");
            return;
        }
        try {
            ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
            String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
            Task<ConsumeOwnedPurchaseResult> task =
                    Iap.getIapClient(MainActivity.getActivity()).consumeOwnedPurchase(consumeOwnedPurchaseReq);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    // Consume success
                    log("<step 5>  consume end success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    log("<step 5>  consume end failed");
                    ToastUtils.show("consume failed");
                }
            });
        } catch (Exception e) {
            log("<step 5>  consume end err");
            ToastUtils.show("consume err");
        }


    }

    /**
     * Shows msg as a toast unless it is empty; an empty string ends the purchase silently. It then
     * clears req, isPaying and callbackUrl, and gotoConsumeOwned(0, callbackUrl) must be called
     * before it, as onResult does.
     */
    private void release(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        req = null;
        isPaying = false;
        callbackUrl = null;
    }


    private static void log(String log) {
        AppLogger.log(TAG, log);
    }

    /**
     * Recursive retry. Each response that is not a success calls again at once, with no delay and
     * with retry one lower. From verifyToken's 3 the attempts run 3, 2, 1; at 0 it logs and gives
     * up. A successful response whose body is exactly "SUCCESS" counts as verified; any other body
     * is only logged and not retried.
     */
    private static void requestWithRetry(String url, String action, final int type, final InAppPurchaseData inAppPurchaseDataBean, int retry) {
        if (retry <= 0) {
            EventDispatcher.getInstance().post(new EventDispatcher.TaskCallback() {
                @Override
                public void call() {
                    log("<step 4>  verifyToken failed request err");

                }
            });
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        // Each attempt waits up to 15000 ms, so three failing attempts can hold the NET thread for
        // about 45 seconds.
        httpRequest.setTimeout(15000L);
        final HttpResponse response = httpRequest.execute(url);
        try {
            // Records the HTTP status, the action ("openApp" from a sweep, empty from a live
            // purchase) and the payload. Any exception here is swallowed, so the result handling
            // below still runs.
            StatLogger.log("TS_PAY_LOG", "STEP:5|FUNC:ON_HTTP_RET|" + "HTTP_RET:" + response.statusCode + "|PAT:" + action + "|" + inAppPurchaseDataBean.getDeveloperPayload());
        } catch (Exception ignored) {
        }
        if (response.isSuccess()) {
            final String content = response.getContent();
            EventDispatcher.getInstance().post(new EventDispatcher.TaskCallback() {
                @Override
                public void call() {
                    if ("SUCCESS".equals(content)) {
                        log("<step 4>  verifyToken success");
                        if (type == 0) {
                            // Only consumables (type 0) are consumed; subscriptions stay owned
                            // after the server confirms them.
                            consume(inAppPurchaseDataBean);
                        }
                    } else {
                        log("<step 4>  verifyToken failed " + content);
                    }
                }
            });
        } else {
            requestWithRetry(url, action, type, inAppPurchaseDataBean, retry - 1);
        }
    }


    /**
     * Lazy holder for the shared instance that getInstance returns.
     */
    private static class Inner {
        private static final HuaWeiPayHelper helper = new HuaWeiPayHelper();
    }
}
