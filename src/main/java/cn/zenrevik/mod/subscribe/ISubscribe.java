package cn.zenrevik.mod.subscribe;

import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import cn.zenrevik.ixrovik.bean.BookBean;

import cn.zenrevik.base.log.psrc.PsrcInfo;

/**
 * 处理用户订阅书籍相关的逻辑
 */
public interface ISubscribe {
    int BEHAVIOR_SUBSCRIBE = 1;
    int BEHAVIOR_CANCEL_SUBSCRIBE = 2;

    /**
     * 执行订阅
     *
     * @param book bean
     * @param psrc 请参数
     */
    void subscribe(BookBean book, PsrcInfo psrc);

    /**
     * 取消订阅
     *
     * @param bookIds 书籍 ID
     */
    void cancelSubscribe(long... bookIds);

    /**
     * 检查是否订阅
     *
     * @param bookId 书籍 ID
     * @return true 如果已订阅此书籍
     */
    boolean checkSubscribed(long bookId);

    /**
     * 获取订阅书籍总数
     *
     * @return 订阅书籍总数
     */
    int querySubscribeCount();

    /**
     * 获取订阅列表
     */
    void querySubscribeList();

    /**
     * 查询曲库订阅（专题、专辑等），结果交给 callback
     *
     * @return false 如果请求没有发出
     */
    boolean getSubscribeUpdate(KwJavaScriptInterfaceEx.SubscribeCallback callback);

    /**
     * 添加（act 为 "add"）或取消（act 为 "del"）一个曲库订阅
     *
     * @return false 如果参数不对，请求没有发出
     */
    boolean subscribe(String act, String type, String id, KwJavaScriptInterfaceEx.SubscribeCallback callback);
}
