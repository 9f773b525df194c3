/*
 * Base fragment for screens pushed through XCFragmentControl. It optionally wraps its swipe-back
 * content in the main_skin layout and records which stack layer type it was shown as. It also
 * turns the platform onResume/onPause callbacks into the subclass hooks Resume and Pause. Resume
 * fires only while this fragment is the top of the control's stack, and bActive keeps Resume and
 * Pause paired so each fires once per visible period. close acts only when this fragment is on
 * top.
 */
package cn.zenrevik.show.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.base.uilib.swipeback.app.SwipeBackFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.uilib.DensityUtils;

public class XCBaseFragment extends SwipeBackFragment {
    static final String Tag = "BaseFragment";
    //判断是否使用mainskin
    protected boolean bSpecialLayer = false;
    /**
     * Defaults to the sub layer; XCFragmentControl.showFragment overwrites it before the fragment
     * is added, and the sub type is what triggers the bottom margin in onViewCreated.
     */
    XCFragmentControl.FragType fType = XCFragmentControl.FragType.Type_Sub_Flag;

    //底栏高度
    final int BOTTOMHEIGHT = 50;
    /**
     * True between a delivered Resume and the next Pause; it stops a second Resume when onResume
     * is called again, for example by XCFragmentControl.popFragment calling top.onResume directly.
     */
    protected boolean bActive = false;


    public XCBaseFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!bSpecialLayer) {
            bSpecialLayer = false;
        }

        // The original content, the first child of the swipe-back layout, is detached and
        // re-parented inside the inflated skin, which then becomes the layout's content;
        // removeView must come before addView because a view can have only one parent.
        if (bSpecialLayer) {
            super.onViewCreated(view, savedInstanceState);
            // 替换背景
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.main_skin, null);

            SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
            ViewGroup.LayoutParams params;
            ViewGroup p = (ViewGroup) swipeBackLayout.getChildAt(0);

            // 原始的背景
            swipeBackLayout.removeView(p);

            contentView.addView(p);
            swipeBackLayout.setContentView(contentView);
            swipeBackLayout.addView(contentView);

            // Sub-layer fragments sit above the bottom bar, so when the parent is a RelativeLayout
            // the original content gets a bottom margin of 50 dp converted to pixels; other layout
            // params are left untouched.
            if (fType == XCFragmentControl.FragType.Type_Sub_Flag) {
                params = p.getLayoutParams();

                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = DensityUtils.dip2px(view.getContext(), BOTTOMHEIGHT);
                }
            }
        }
    }


    public void setFragType(XCFragmentControl.FragType fType) {
        this.fType = fType;
    }

    public XCFragmentControl.FragType getFragType() {
        return fType;
    }

    @Override
    public void close() {
        XCFragmentControl inst = XCFragmentControl.getInstance();

        // Ignored when another fragment is above this one, since closeFragment always pops the top
        // back-stack entry.
        if (inst.getTopFragment() == this) {
            inst.closeFragment();
        }
    }

    /**
     * 设置是否有皮肤
     */
    void setHasSkin(boolean bSpecialLayer) {
        this.bSpecialLayer = bSpecialLayer;
    }


    /**
     * 当fragment层从上到下的方式显现时,切面顶层,独占屏幕时触发
     */
    public void Resume() {
    }

    /**
     * 当fragment层从下到上的方式显现时,切面底层,不可见时触发
     */
    public void Pause() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Final so subclasses react through Resume instead; skinned fragments get swipe-back
     * re-enabled on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (bSpecialLayer) {
            //判断是否是特殊皮肤的页面
            setSwipeBackEnable(true);
        }

        if (!bActive) {
            XCFragmentControl fmctrl = XCFragmentControl.getInstance();

            if (fmctrl.getTopFragment() == this) {
                bActive = true;
                Resume();
            }
        }
    }

    /**
     * Pause fires only if a matching Resume was delivered before.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (bActive) {
            bActive = false;
            Pause();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
