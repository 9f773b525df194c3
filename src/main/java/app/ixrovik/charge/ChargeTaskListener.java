package app.ixrovik.charge;

/**
 * 收费校验任务监听接口，用于监听一次校验任务的执行结果。
 */
public interface ChargeTaskListener {

    /**
     * 收费校验开始。
     *
     * @param request 收费校验请求
     * @param task    执行校验请求的任务类
     */
    void onStart(ChargeRequest request, ChargeTask task);

    /**
     * 收费校验成功回调。
     *
     * @param request 收费校验请求
     */
    void onSuccess(ChargeRequest request);

    /**
     * 收费校验失败回调。
     *
     * @param request 收费校验请求
     */
    void onFailure(ChargeRequest request);

    /**
     * 收费校验取消回调。
     */
    void onCancel();

}
