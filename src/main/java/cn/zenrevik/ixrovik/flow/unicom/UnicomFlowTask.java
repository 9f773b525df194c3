/*
 * Sends the carrier free-data requests and applies their results to the shared UnicomFlow state.
 * Each public fetch method builds a GET URL through appendGetUrl and queues a Task at NET priority
 * on TaskRunner. Task.call performs the request and parses the body by request type. On SUCCESS,
 * dynamicSetProxy updates UnicomFlow, saves preferences and starts or stops the proxy. It then
 * logs by result code and notifies playlist observers. Shared state is the cached common query
 * string, the static isCheck flag and the isGetAgents and notCheckAnyMore flags of
 * UnicomFlowCheckServer; postFlowFeedBack instead posts directly and only logs the reply.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.flow.Flow;
import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlow.UnicomFlowEntrance;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowCode;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.ixrovik.observer.BaseTask;
import cn.zenrevik.ixrovik.observer.ObserverCallback;
import cn.zenrevik.ixrovik.observer.ObserverEvent;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.ixrovik.playlist.PlaylistController;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.DateHelper;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;
import cn.zenrevik.ixrovik.util.TaskPriority;
import cn.zenrevik.ixrovik.util.TaskRunner;

import java.net.Proxy;
import java.util.UUID;

public class UnicomFlowTask
{

    /**
     * Request type names, used as the URL path segment before "?". appendGetUrl and Task.call
     * compare TYPE_GET_AGENTS by reference, so callers must pass these constants themselves rather
     * than equal strings built elsewhere.
     */
    public static final String TYPE_GET_AGENTS = "tsgetagents";

    public static final String TYPE_SUB_PRODUCT = "subproduct";

    public static final String TYPE_PRE_SUB_PRODUCT = "presubproductnew";

    public static final String TYPE_UNSUB_PRODUCT = "unsubproduct";

    public static final String TYPE_UNPRE_SUB_PRODUCT = "unpresubproductnew";

    public static final String TYPE_GET_VERIFY_CODE = "getverifycode";

    public static final String TYPE_FEED_BACK = "feedback";

    public static final String TYPE_ACTIVATE = "activate";

    public static final String TYPE_QUERY_SUB_STAT = "querysubstat";

    private static final String TAG = "UnicomFlow";

    public static void fetchGetAgents(UnicomFlowEntrance entrance){
        // The phone number comes from stored preferences and may be empty; appendGetUrl still
        // builds the URL for this type. The unikey is a random UUID with its hyphens removed,
        // giving 32 hex characters.
        String url = appendGetUrl(TYPE_GET_AGENTS,
                UnicomFlowUtils.loadPhoneNumberByPrefence(), null, -1, UUID
                        .randomUUID().toString().replace("-", ""));
        // The Task gets a null phone number, so a success here takes the phone number from the
        // parsed result instead.
        TaskRunner.execute(TaskPriority.NET, new Task(url, TYPE_GET_AGENTS,
                null, entrance));
    }

    public static void fetchSubProduct(String phoneNumber, String verifyCode,
            UnicomFlowEntrance entrance){
        // An empty phone number makes appendGetUrl return null. The Task then reports FAIL with
        // "request url is empty" and makes no network call.
        String url = appendGetUrl(TYPE_SUB_PRODUCT, phoneNumber, verifyCode,
                -1, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url, TYPE_SUB_PRODUCT,
                phoneNumber, entrance));
    }

    public static void fetchUnPresubProduct(String phoneNumber,
            String verifyCode, UnicomFlowEntrance entrance){
        // Same request as the two-argument overload below, except that this one also sends the
        // verification code.
        String url = appendGetUrl(TYPE_UNPRE_SUB_PRODUCT, phoneNumber,
                verifyCode, -1, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url,
                TYPE_UNPRE_SUB_PRODUCT, phoneNumber, entrance));
    }

    public static void fetchUnsubProduct(String phoneNumber,
            String verifyCode, UnicomFlowEntrance entrance){
        String url = appendGetUrl(TYPE_UNSUB_PRODUCT, phoneNumber, verifyCode,
                -1, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url, TYPE_UNSUB_PRODUCT,
                phoneNumber, entrance));
    }

    /**
     * 请求预订产品接口
     *
     * @param phoneNumber
     * @param verifyCode
     * @param entrance
     */
    public static void fetchPreSubProduct(String phoneNumber,
            String verifyCode, UnicomFlowEntrance entrance){
        // Passing "0" as the verify code makes appendGetUrl send modifyphone=0; any other value,
        // null included, sends 1.
        String url = appendGetUrl(TYPE_PRE_SUB_PRODUCT, phoneNumber,
                verifyCode, -1, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url,
                TYPE_PRE_SUB_PRODUCT, phoneNumber, entrance));
    }

    /**
     * 取消预订产品接口，验证码为空
     *
     * @param phoneNumber
     * @param entrance
     */
    public static void fetchUnPresubProduct(String phoneNumber,
            UnicomFlowEntrance entrance){
        // With no verify code, no verifycode parameter is added, but modifyphone is still not sent
        // because that only applies to subscribe types.
        String url = appendGetUrl(TYPE_UNPRE_SUB_PRODUCT, phoneNumber, null,
                -1, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url,
                TYPE_UNPRE_SUB_PRODUCT, phoneNumber, entrance));
    }

    /**
     * 请求流量激活状态
     *
     * @param phoneNumber
     * @param verifyCode
     * @param entrance
     */
    public static void flowActivite(String phoneNumber, String verifyCode,
            UnicomFlowEntrance entrance){
        // On success, the state reported by the server decides whether preferences are saved and
        // the proxy started.
        String url = appendGetUrl(TYPE_ACTIVATE, phoneNumber, verifyCode, -1,
                null);
        TaskRunner.execute(TaskPriority.NET, new Task(url, TYPE_ACTIVATE,
                phoneNumber, entrance));
    }

    /**
     * 获取验证码
     *
     * @param phoneNumber
     * @param verifyType
     *            验证码类型
     * @param entrance
     */
    public static void fetchVerifyCode(String phoneNumber, int verifyType,
            UnicomFlowEntrance entrance, Flow flow){

        // verifyType selects the path in appendType. For example, 3 gives "sendmsg?verifytype=1&"
        // with no extra parameter. 2 gives "sendmsg?verifytype=2&" and also appends
        // "&verifytype=2". -1 gives "getverifycode?".
        String url = appendGetUrl(TYPE_GET_VERIFY_CODE, phoneNumber, null,
                verifyType, null);
        TaskRunner.execute(TaskPriority.NET, new Task(url,
                TYPE_GET_VERIFY_CODE, phoneNumber, entrance));
    }

    /**
     * 提交免流反馈
     *
     * @param phoneNum
     * @param feedBackStr
     */
    public static void postFlowFeedBack(final String phoneNum,
            final String feedBackStr){
        // The whole request runs on the NET task queue, so callers return at once and get no
        // result back.
        TaskRunner.execute(TaskPriority.NET, new BaseTask()
        {
            @Override
            public void call(){
                // An empty phone number or empty text drops the feedback silently, without
                // logging.
                if (TextUtils.isEmpty(phoneNum)
                        || TextUtils.isEmpty(feedBackStr)) {
                    return;
                }

                // This URL has only the path, the common parameters and the phone number; none of
                // the device, agent, network or netstatus parameters that appendGetUrl adds.
                StringBuilder url = new StringBuilder(FlowUtils.FLOW_URL);
                // verifyType 0 matches no sendmsg case, so the path is simply "feedback?".
                appendType(url, "feedback", 0);
                url.append(createCommonParams().toString());
                appendPhoneNum(url, phoneNum);
                // The body is the user's text followed by the device model, OS release and install
                // source in parentheses. It is encoded with String.getBytes, which uses the
                // platform default charset.
                StringBuilder body = new StringBuilder(feedBackStr).append(
                        "(手机型号:").append(Build.MODEL).append(",系统版本:").append(
                        Build.VERSION.RELEASE).append(",安装源:").append(
                        AppConfig.INSTALL_SOURCE).append(")");
                HttpClient request = new HttpClient();
                HttpResponse response = request.post(url.toString(), body
                        .toString().getBytes());
                String respStr = "postFlowFeedBack：";
                // The reply is only logged; a null or failed response writes an error log line.
                if (response != null && response.isSuccess()) {
                    respStr += response.getContent();
                    LogUtil.info(TAG, respStr);
                } else {
                    LogUtil.error(TAG, "postFlowFeedBack error");
                }
            }
        });
    }

    /**
     * 获取url
     *
     * @param type
     *            请求类型
     * @param phoneNum
     *            手机号
     * @param verifyCode
     *            验证码
     * @param verifyType
     *            验证码类型，-1 表示不附加
     * @param unikey
     *            唯一标识符
     * @return 返回url，手机号为空且不是获取agents请求时返回null
     */
    private static String appendGetUrl(String type, String phoneNum,
            String verifyCode, int verifyType, String unikey){

        // Stays null unless a phone number is given or the type is get-agents. Task.call turns
        // that null into a FAIL result.
        String url = null;
        if (!TextUtils.isEmpty(phoneNum) || type == TYPE_GET_AGENTS) {
            StringBuilder baseUrl = new StringBuilder();
            baseUrl.append(FlowUtils.FLOW_URL);
            appendType(baseUrl, type, verifyType);
            baseUrl.append(UnicomFlowTask.createCommonParams().toString());
            // 设备型号存在多种字符
            baseUrl.append("&device=").append(FlowUtils.replaceInvalidSymbol(Build.MODEL));
            // The agent address is sent as host:port, taken from FlowUtils at the moment the URL
            // is built.
            baseUrl.append("&agentip=").append(FlowUtils.agentIp).append(":")
                    .append(FlowUtils.agentPort);
            baseUrl.append("&network=").append(FlowUtils.getNetworkTypeName());
            // For get-agents with an empty stored number, this still appends "&phonenum=" with no
            // value; only null skips it.
            if (phoneNum != null) {
                appendPhoneNum(baseUrl, phoneNum);
            }

            if (verifyCode != null) {
                appendVerifyCode(baseUrl, verifyCode);
            }
            // For verifyType 3, appendType already wrote verifytype=1 into the path, so no second
            // value is added; -1 means none.
            if (verifyType != -1 && verifyType != 3){
                appendVerifyType(baseUrl, verifyType);
            }
            if (unikey != null){
                appendUnikey(baseUrl, unikey);
            }

            // The IMSI is attached only when it is exactly 15 characters long. This applies to
            // get-agents and to the two subscribe types below.
            String imsi = FlowUtils.getSubscriberId();
            if (TYPE_GET_AGENTS.equals(type) && !TextUtils.isEmpty(imsi)
                    && imsi.length() == 15) {
                appendImsi(baseUrl, imsi);
            }

            if (TYPE_SUB_PRODUCT.equals(type)
                    || TYPE_PRE_SUB_PRODUCT.equals(type)) {
                // modifyphone is "0" only when the verify code is exactly "0"; a null code or a
                // real code both give "1".
                if ("0".equals(verifyCode)) {
                    appendModifyPhone(baseUrl, "0");
                } else {
                    appendModifyPhone(baseUrl, "1");
                }
                if (!TextUtils.isEmpty(imsi) && imsi.length() == 15) {
                    appendImsi(baseUrl, imsi);
                }
            }
            // The network status is read now and always ends the query string.
            appendNetState(baseUrl);
            url = baseUrl.toString();
        }
        return url;

    }

    /**
     * Example: ("getverifycode", 3) gives "sendmsg?verifytype=1&". Any type with 2 or 4 gives
     * verifytype 2 or 3 on sendmsg. Otherwise the result is "type?", e.g. "activate?" for -1.
     */
    static StringBuilder appendType(StringBuilder paramStringBuilder,
            String paramString, int paramInt){
        if (paramString.equals("getverifycode") && paramInt == 3) {
            return paramStringBuilder.append("sendmsg?verifytype=1&");
        } else {
            if (paramInt == 2) {
                return paramStringBuilder.append("sendmsg?verifytype=2&");
            }
            if (paramInt == 4) {
                return paramStringBuilder.append("sendmsg?verifytype=3&");
            }
        }
        return paramStringBuilder.append(paramString + "?");
    }

    private static StringBuilder appendVerifyCode(
            StringBuilder paramStringBuilder, String paramString){
        // This and the other appenders add values exactly as given, each with a leading "&", so
        // they must follow text that already has a "?" in it.
        return paramStringBuilder.append("&verifycode=" + paramString);
    }

    private static StringBuilder appendVerifyType(
            StringBuilder paramStringBuilder, int paramInt){
        return paramStringBuilder.append("&verifytype=" + paramInt);
    }

    static StringBuilder appendPhoneNum(StringBuilder paramStringBuilder,
            String paramString){
        return paramStringBuilder.append("&phonenum=" + paramString);
    }

    private static StringBuilder appendNetState(
            StringBuilder paramStringBuilder){
        return paramStringBuilder.append("&netstatus="
                + FlowUtils.getNetStatus());
    }

    private static StringBuilder appendUnikey(StringBuilder paramStringBuilder,
            String paramString){
        return paramStringBuilder.append("&unikey=").append(paramString);
    }

    private static StringBuilder appendImsi(StringBuilder paramStringBuilder,
            String paramString){
        return paramStringBuilder.append("&imsi=").append(paramString);
    }

    private static StringBuilder appendModifyPhone(
            StringBuilder paramStringBuilder, String paramString){
        return paramStringBuilder.append("&modifyphone=").append(paramString);
    }
    /**
     * Cached text of the common parameters, filled on the first createCommonParams call. Later
     * changes to provider type, device ID, version or install source are not picked up afterwards.
     */
    static String sCmnParams = null;
    
    /**
     * Synchronized so that the first build and the cache write happen once. Each call returns a
     * new StringBuilder, so callers can append to it without changing the cache.
     */
    public synchronized static StringBuilder createCommonParams()
    {
        StringBuilder url = new StringBuilder();
        
        if(sCmnParams == null){
        	url.append("productType=").append("audiobooks");
            url.append("&providerType=").append(FlowUtils.getProviderType());

            url.append("&user=").append(AppConfig.DEVICE_ID);
            url.append("&prod=").append(AppConfig.VERSION_NAME);
            url.append("&corp=kuwo");
            url.append("&source=").append(AppConfig.INSTALL_SOURCE);
            url.append("&p2p=1");
            
            sCmnParams = url.toString();
        } else {
        	url.append(sCmnParams);
        }
        

        return url;
    }

    /**
     * One network request per instance. The URL, type, phone number and entrance are fixed in the
     * constructor and read in call.
     */
    static class Task extends BaseTask
    {
        private UnicomFlowEntrance mEntrance;

        private String mPhoneNum;

        private String mUrl;

        private String mType;

        /**
         * Shared by all tasks and threads. It is reset to false whenever a get-agents request
         * succeeds.
         */
        static volatile boolean isCheck = false;

        Task(String url, String type, String phoneNum,
                UnicomFlowEntrance entrance){
            this.mUrl = url;
            this.mType = type;
            this.mPhoneNum = phoneNum;
            this.mEntrance = entrance;
        }

        @Override
        public void call(){
            LogUtil.info(TAG, mUrl);
            UnicomFlowResult result;
            // With no URL, the result is a FAIL with a reason. Logging and the playlist notice
            // still run below.
            if (TextUtils.isEmpty(mUrl)) {
                result = new UnicomFlowResult();
                result.setUnicomFlowCode(UnicomFlowCode.FAIL);
                result.setReason("request url is empty");
            } else {
                HttpClient request = new HttpClient();
                // When UnicomFlowCheckServer has flagged a get-agents check, this request connects
                // directly instead of through any proxy.
                if (mType == TYPE_GET_AGENTS && UnicomFlowCheckServer.isGetAgents) {
                    request.setProxy(Proxy.NO_PROXY);
                }

                HttpResponse response = request.get(mUrl);

                if (response != null && response.isSuccess()) {

                    // The parser receives the type so it can read the fields specific to that
                    // request.
                    result = new UnicomFlowParser().parse(mType, response
                            .getContent());

                } else {
                    result = new UnicomFlowResult();
                    result.setUnicomFlowCode(UnicomFlowCode.SERVER_NOT_RESPONSE);

                    // A failed get-agents check clears both check-server flags, so a later request
                    // is treated as a normal one.
                    if (mType == TYPE_GET_AGENTS
                            && UnicomFlowCheckServer.isGetAgents) {
                        UnicomFlowCheckServer.isGetAgents = false;
                        UnicomFlowCheckServer.notCheckAnyMore = false;
                    }
                }
            }
            // Only SUCCESS changes flow state. FAIL and SERVER_NOT_RESPONSE leave UnicomFlow and
            // the proxy as they were.
            if (result.getUnicomFlowCode() == UnicomFlowCode.SUCCESS) {
                dynamicSetProxy(mType, mPhoneNum, result);
                if (TYPE_GET_AGENTS.equals(mType)) {
                    isCheck = false;
                }
            }
            sendServiceLevelLog(mType, mEntrance, result);
            // Playlist observers get update(128) after every request, whatever its outcome.
            ObserverManager.getInstance().notifyObservers(
                    ObserverEvent.OBSERVER_PLAYLIST, new ObserverCallback()
                    {
                        @Override
                        public void call(){
                            ((PlaylistController) ob).update(128);
                        }
                    });

        }

        private void checkAndShowUnicomFlowDialog(UnicomFlowResult result, Flow flow){
            if (TYPE_GET_AGENTS.equals(mType)) {
                if (result.isUnicomFlowFailure() && !isCheck) {
                    isCheck = true;
                    return;
                }
                if (!isCheck) {
                    ObserverManager.getInstance().postDelayed(60 * 1000,
                            new BaseTask()
                            {
                                @Override
                                public void call(){
                                    isCheck = true;
                                }
                            });
                }
            }
        }

        /**
         * 发送服务层日志
         *
         * @param responseType
         * @param entrance
         * @param result
         */
        private void sendServiceLevelLog(String responseType,
                UnicomFlowEntrance entrance, UnicomFlowResult result){
            // SERVER_NOT_RESPONSE and any other code fall to default and produce no service log.
            switch (result.getUnicomFlowCode()) {
                case SUCCESS:
                    sendSuccessServiceLevelLog(responseType, entrance);
                    break;
                case FAIL:
                    sendFailServiceLevelLog(responseType, entrance, result);
                    break;
                default:
                    break;
            }
        }

        private void sendSuccessServiceLevelLog(String responsetype,
                UnicomFlowEntrance entrance){
        }

        private void sendSuccessServiceLevelLogFrom(boolean isType,
                UnicomFlowEntrance entrance){
        }

        private void sendFailServiceLevelLog(String type,
                UnicomFlowEntrance entrance, UnicomFlowResult result){
        }

        /**
         * 根据返回不同结果做相应处理
         *
         * @param type
         * @param phoneNum
         * @param result
         */
        private void dynamicSetProxy(String type, String phoneNum,
                UnicomFlowResult result){
            // Runs only after a successful response and branches on the request type. Each branch
            // writes to the single UnicomFlow held by FlowManager.
            System.out.println("dynamicSetProxy ...");
            UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
            if (TYPE_GET_AGENTS.equals(type)) {
	            // Clears the check flag first, then copies the phone number, state and presubstat
	            // from the server result.
	            UnicomFlowCheckServer.isGetAgents = false;
                unicomFlow.setSuccess(true);
                unicomFlow.setPhoneNumber(result.getPhoneNum());
                unicomFlow.setUnicomFlowState(result.getUnicomFlowState());
                unicomFlow.setPresubstat(result.getPresubstat());
                String pref_userstate = UnicomFlowUtils.loadUserStateByPrefence();
                // A not-subscribed user with no stored user state stops the proxy. With stored
                // state, the result is marked as a failure and the bottom data ad is hidden.
                if (unicomFlow.getUnicomFlowState() == UnicomFlowState.NOT_SUB_USER) {
                    if (TextUtils.isEmpty(pref_userstate)) {
                        UnicomFlowUtils.stopUnicomFlowProxy();
                    } else {
                        result.setUnicomFlowFailure(true);
                        UnicomFlowUtils.setDisplayBottomFlowAd(false);
                        String date = new DateHelper().getFormattedDate();
                        if (!TextUtils.isEmpty(date)
                                && !date.endsWith("01")) {
                        }
                    }
                } else {
                    // Any other state starts the proxy, but only on a mobile network. The
                    // preferences are saved below in either case.
                    if (FlowUtils.isMobileNetwork()) {
                        UnicomFlowUtils.startUnicomFlowProxy(result);
                    }
                }
                UnicomFlowUtils.saveFlowPrefence(result, result.getPhoneNum());
            } else if (TYPE_SUB_PRODUCT.equals(type)) {
                unicomFlow.setPhoneNumber(phoneNum);
                unicomFlow.setUnicomFlowState(UnicomFlowState.SUB_USER);
                // Stores the current formatted date under "SubData" when a subscription succeeds.
                LongPrefsStore.save("SubData", new DateHelper()
                        .getFormattedDate());
                UnicomFlowUtils.saveFlowPrefence(result, phoneNum);
                if (FlowUtils.isMobileNetwork()) {
                    UnicomFlowUtils.startUnicomFlowProxy(result);
                }

            } else if (TYPE_UNSUB_PRODUCT.equals(type)) {
                unicomFlow.setUnicomFlowState(UnicomFlowState.UNSUB_USER);
                // The preferences are saved with a null phone number. On a mobile network, the
                // proxy is restarted from the stored preferences rather than from this result.
                UnicomFlowUtils.saveFlowPrefence(result, null);
                if (FlowUtils.isMobileNetwork()) {
                    UnicomFlowUtils.startUnicomFlowProxyByPrefence();
                }
            } else if (TYPE_PRE_SUB_PRODUCT.equals(type)) {
                unicomFlow.setPhoneNumber(phoneNum);
                unicomFlow.setUnicomFlowState(UnicomFlowState.PRE_SUB_USER);
                // A pre-subscription sets presubstat to "1" locally instead of reading it from the
                // result.
                unicomFlow.setPresubstat("1");
                UnicomFlowUtils.saveFlowPrefence(result, phoneNum);
                if (FlowUtils.isMobileNetwork()) {
                    UnicomFlowUtils.startUnicomFlowProxy(result);
                }
            } else if (TYPE_UNPRE_SUB_PRODUCT.equals(type)) {
                UnicomFlowUtils.setDisplayBottomFlowAd(false);
                unicomFlow.setUnicomFlowState(UnicomFlowState.NOT_SUB_USER);
                UnicomFlowUtils.saveFlowPrefence(result, null);
                // The proxy is stopped whatever the network type, unlike the start branches, which
                // check for a mobile network.
                UnicomFlowUtils.stopUnicomFlowProxy();
            } else if (TYPE_ACTIVATE.equals(type)) {
                unicomFlow.setPhoneNumber(phoneNum);
                unicomFlow.setUnicomFlowState(result.getUnicomFlowState());
                // Only the pre-subscribed, subscribed and unsubscribed states save preferences and
                // may start the proxy. Other states only update the in-memory flow.
                if (result.getUnicomFlowState() == UnicomFlowState.PRE_SUB_USER
                        || result.getUnicomFlowState() == UnicomFlowState.SUB_USER
                        || result.getUnicomFlowState() == UnicomFlowState.UNSUB_USER) {
                    UnicomFlowUtils.saveFlowPrefence(result, phoneNum);
                    if (FlowUtils.isMobileNetwork()) {
                        UnicomFlowUtils.startUnicomFlowProxy(result);
                    }

                }
            }
        }
    }

}
