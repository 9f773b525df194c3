/*
 * Builds the VIP centre as a Weex-loaded page. newInstance fills a WxPageInitParaBean with the
 * page from ApiPages.getVipPage and the native nav bar hidden. It stores that bean, a pSrc string
 * and pageNum in the arguments Bundle under fixed keys. Swipe-back is turned off.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import app.core.tingshu.api.ApiPages;
import cn.zenrevik.base.log.psrc.PsrcInfo;

//VIP中心
public class TsVipWeexFragment extends WxLoadFragment {


    /**
     * Written into the arguments under the key "pageNum".
     */
    private static final int pageNum = 2;


    public static TsVipWeexFragment newInstance(PsrcInfo psrcInfo) {
        WxPageInitParaBean init = new WxPageInitParaBean();
        init.setPage(ApiPages.getVipPage());
        init.setNavShow(false);


        TsVipWeexFragment fragment = new TsVipWeexFragment();
        fragment.psrcInfo=psrcInfo;
        Bundle bundle = new Bundle();
        bundle.putString("pSrc", "");
        bundle.putInt("pageNum", pageNum);
        bundle.putSerializable("init", init);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
