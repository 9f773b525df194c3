/*
 * Hosts the audiobook home as a Weex page whose load is deferred: loadPageRightNow does nothing
 * and lazyLoadData starts pageInit with mInitBean. The notify methods forward tab clicks and named
 * events to the running Weex instance as global life callbacks.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.tingshuweb.weex.WeexUrls;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

public class TsMainFragmentWeex extends WxLoadFragment {

    public static final int NO_PAGE = -1;

    public static TsMainFragmentWeex newInstance() {
        WxPageInitParaBean init = new WxPageInitParaBean();
        // The two literals differ, so enable is false and the default URL is always chosen.
        boolean enable = "kw_cs".equals("Full");
        if (enable && !ConfigStore.getBoolean("ixrovik_setting", "weex_package", enable)) {
            init.setUrl(WeexUrls.getPackageUrl());
        } else {
            init.setUrl(WeexUrls.getDefaultUrl());
        }
        init.setNavShow(false);

        TsMainFragmentWeex fragment = new TsMainFragmentWeex();
        fragment.setFragType(FragmentControl.FragType.Main_Main_Flag);
        Bundle args = new Bundle();
        args.putString("pSrc", "听书首页");
        args.putInt("pageNum", NO_PAGE);
        args.putSerializable("init", init);
        fragment.setArguments(args);
        return fragment;
    }

    public void notifyTabClick(int position) {
        WxCallBackUtils.globalLifeCallBack(mWXSDKInstance, "tabClick", position);
    }

    public void notifyEvent(String eventName) {
        WxCallBackUtils.globalLifeCallBack(mWXSDKInstance, eventName, null);
    }

    /**
     * Sends tabClick with a null position, unlike notifyTabClick, which sends an index.
     */
    public void notifyTabReset() {
        WxCallBackUtils.globalLifeCallBack(mWXSDKInstance, "tabClick", null);
    }

    /**
     * 不立即加载页面
     */
    @Override
    protected void loadPageRightNow() {

    }

    /**
     * 懒加载
     */
    @Override
    public void lazyLoadData() {
        pageInit(mInitBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bSpecialLayer is cleared before super builds the view, and the title bar is hidden after
        // super has produced it.
        bSpecialLayer = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        return view;
    }
}
