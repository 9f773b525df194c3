/*
 * Base class for online card fragments that wraps each loading, empty, failure and no-network view
 * in a shared card container with a title. As a result, a card keeps its frame and white
 * background whatever the request outcome. Subclasses supply the action for a tap on the empty
 * cover and may override the empty and error tip strings. The no-network view is built by the
 * failure path. Theme switching is turned off at creation, and preloading inside a ViewPager is
 * disabled.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;

/**
 * 网络数据卡片页面的基类
 *
 * 包含网络有数据、无网络、无数据等卡片标题背景实现
 */
public abstract class CardsOnlineFragment<T> extends KSingOnlineFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 永久保持白色背景
        this.useChangeTheme(false);
        // This is set together with the theme switch before super.onCreate runs.
        bSpecialLayer = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup listView) {
        // Reuses the base empty view but replaces its tip with the list_empty drawable and the
        // subclass's getEmptyTip text, then forces a white background and vertical centering
        // before wrapping it in the card.
        View emptyView = super.onCreateEmptyView(inflater, listView);
        KwTipView tipView = (KwTipView)emptyView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, getEmptyTip(), -1, -1, -1);
        tipView.setForceWhiteBackground();
        tipView.layoutInCenterVertical();

        return wrapStateView(inflater, listView, emptyView);
    }

    @Override
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup listView) {
        View loadingView = super.onCreateLoadingView(inflater, listView);
        return wrapStateView(inflater, listView, loadingView);
    }

    @Override
    public View onCreateFailureView(LayoutInflater inflater, ViewGroup listView) {
        // The failure card is built from the base empty view, not a separate failure view, and
        // gets getErrorTip text. Configuring the tip after wrapping still works, because emptyView
        // is the same object that was added to the card.
        View emptyView = super.onCreateEmptyView(inflater, listView);
        ViewGroup cardView = wrapStateView(inflater, listView, emptyView);
        KwTipView tipView = (KwTipView)emptyView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, getErrorTip(), -1, -1, -1);
        tipView.layoutInCenterVertical();
        tipView.setForceWhiteBackground();

        return cardView;
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater inflater, ViewGroup listView) {
        // A missing network shows exactly the same card as a failed request.
        return onCreateFailureView(inflater, listView);
    }

    /**
     * Inflates the card container without attaching it, routes taps on its cover to
     * onEmptyCoverClicked, sets the title, and places the state content inside the inner
     * RelativeLayout.
     */
    private ViewGroup wrapStateView(LayoutInflater inflater, ViewGroup listView, View content) {
        ViewGroup cardView = (ViewGroup)inflater.inflate(R.layout.cards_user_common_container, listView, false);
        cardView.findViewById(R.id.cards_empty_cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmptyCoverClicked();
            }
        });
        setCardsTitle(cardView);
        ((RelativeLayout)cardView.findViewById(R.id.cards_width_id)).addView(content);
        return cardView;
    }

    private void setCardsTitle(ViewGroup cardView) {
        TextView tvTitle = (TextView)cardView.findViewById(R.id.first_title);
        // Picture-flow cards get a fixed two-title header. Every other subclass shows mTitleName
        // as it stands when the card is wrapped.
        if(this instanceof CardsPicFlowInfoFragment) {
            TextView secondTitle = (TextView)cardView.findViewById(R.id.second_title);
            tvTitle.setText("图文");
            secondTitle.setVisibility(View.VISIBLE);
            secondTitle.setText("获赞");
        } else {
            tvTitle.setText(mTitleName);
        }
    }

    /** 点击空页面的回调 */
    protected abstract void onEmptyCoverClicked();


    /** 获取空提示的文字 */
    protected int getEmptyTip() {
        return R.string.list_empty;
    }

    /** 获取错误提示文字 */
    protected int getErrorTip() {
        return R.string.cards_error_tip;
    }

    @Override
    protected boolean isPreloadInViewPager() {
        // Opts this card out of the base class's preloading inside a ViewPager.
        return false;
    }
}
