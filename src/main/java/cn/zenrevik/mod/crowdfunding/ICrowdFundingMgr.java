/*
 * Declares the contract for a crowdfunding info manager. It holds a CrowdFoundingInfo that can be
 * set directly or requested asynchronously, and it names two error codes and the string keys and
 * key prefixes for dialog bookkeeping. It also defines the statistics action codes that are passed
 * to sendCommonStatic.
 */
package cn.zenrevik.mod.crowdfunding;

import cn.zenrevik.base.bean.CrowdFoundingInfo;

import app.core.mod.manager.UserInfoSource;

public interface ICrowdFundingMgr extends UserInfoSource {

    // 网络请求数据出错
    int ERROR_DOWNLOAD = 2;
    // 数据解析出错
    int ERROR_PARSER = 1;

    // 记录上次弹出对话框
    String LATEST_SHOW_DIALOG = "CROWDFUNDING_LATEST_SHOW_DIALOG";
    // 区域
    String AREA = "CROWDFUNDING_AREA";
    // 弹窗setting prefix
    String SHOW_DIALOG_SETTING_PREFIX = "CROWDFUNDING_SHOW_DIALOG_SETTING_PREFIX";
    // 记录弹出对话框次数 prefix
    String SHOW_TIMES_DIALOG_PREFIX = "CROWDFUNDING_DIALOG_SHOW_TIMES_PREFIX";
    // 弹窗显示 prefix
    String SHOW_DIALOG_PREFIX = "CROWDFUNDING_SHOW_DIALOG_PREFIX";

    void setCrowdFoundingInfo(CrowdFoundingInfo pNetRadioObject);

    /**
     * Has no return value or callback parameter, so a fetched result can only surface through
     * state such as getCrowdFoundingInfo.
     */
    void asyncRequestCrowdFoundingInfo();

    CrowdFoundingInfo getCrowdFoundingInfo();

    /* static */

    // 菜单栏显示
    String STATIC_SHOW_MENU_CROWDFUNDING = "text_ad_2025";
    // 点击菜单栏
    String STATIC_CLICK_MENU_CROWDFUNDING = "text_ad_2026";
    // 悬浮搜索框显示
    String STATIC_SHOW_SEARCH_CROWDFUNDING = "text_ad_2027";
    // 点击悬浮搜索框
    String STATIC_CLICK_SEARCH_CROWDFUNDING = "text_ad_2028";
    // 弹窗显示
    String STATIC_SHOW_DIALOG_CROWDFUNDING = "text_ad_2029";
    // 弹窗点击前往
    String STATIC_CLICK_DIALOG_OK_CROWDFUNDING = "text_ad_2030";
    // 弹窗点击取消
    String STATIC_CLICK_DIALOG_CANCEL_CROWDFUNDING = "text_ad_2031";
    // 弹窗点击不再提示
    String STATIC_CLICK_DIALOG_NO_MORE_CROWDFUNDING = "text_ad_2032";

    /**
     * 推送用户行为统计
     */
    void sendCommonStatic(String action, String emptyValue);
}
