/*
 * Creates the Weex-rendered "mine" page of the listening app. newInstance puts the page from
 * TingshuUrls, with the navigation bar hidden, into the init bean, and passes it to WxLoadFragment
 * as arguments together with the page number. Swipe-back is turned off for this tab.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;
import lib.main.tingshu.url.TingshuUrls;

/**
 * "Mine" tab of the listening app (tab 3 of the main screen), rendered by Weex.
 */
public class TsMineFrgWeex extends WxLoadFragment {

    /**
     * Passed as the pageNum argument.
     */
    private static final int pageNum = 3;

    public static TsMineFrgWeex newInstance(PsrcInfo psrcInfo) {
        WxPageInitParaBean init = new WxPageInitParaBean();
        // The page location comes from TingshuUrls, and the Weex navigation bar is hidden.
        init.setPage(TingshuUrls.getMinePage());
        init.setNavShow(false);

        TsMineFrgWeex fragment = new TsMineFrgWeex();
        // The source info is set on the inherited field directly; the pSrc argument below carries
        // an empty string.
        fragment.psrcInfo = psrcInfo;
        Bundle bundle = new Bundle();
        bundle.putString("pSrc", "");
        bundle.putInt("pageNum", pageNum);
        bundle.putSerializable("init", init);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isNeedSwipeBack() {
        // Swipe-back is off for this page.
        return false;
    }
}
