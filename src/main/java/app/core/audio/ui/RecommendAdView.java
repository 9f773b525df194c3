package app.core.audio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.ASMInfoAdEntity;
import cn.zenrevik.mod.mobilead.longaudio.infoflow.InfoFlowMgr;

/**
 * A recommendation ad card for an empty audiobook page (such as an empty download list): the
 * page's card layout with the info-flow ad in it. The card is hidden until an ad is there; with
 * no ad it stays hidden.
 */
public class RecommendAdView {

    /** The card, to be added to the page. */
    public final View view;

    private final FrameLayout adContainer;
    private ASMInfoAdEntity shownAd;
    private boolean adReleased;

    /**
     * The card shows the info-flow placement whatever the page.
     *
     * @param position the page's ad position name ("down" for the download list)
     * @param layoutRes the card's layout
     * @param psrc where the page was opened from
     */
    public RecommendAdView(Context context, String position, int layoutRes, PsrcInfo psrc) {
        FrameLayout card = new FrameLayout(context);
        LayoutInflater.from(context).inflate(layoutRes, card, true);
        adContainer = new FrameLayout(context);
        card.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        card.setVisibility(View.GONE);
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (adReleased) {
                    adReleased = false;
                    refresh();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (shownAd != null) {
                    InfoFlowMgr.getInstance().destroy(shownAd);
                    shownAd = null;
                    adReleased = true;
                }
            }
        });
        view = card;
    }

    /** Asks for an ad again; the card shows when one is bound and hides otherwise. */
    public void refresh() {
        if (shownAd != null) {
            InfoFlowMgr.getInstance().destroy(shownAd);
            shownAd = null;
        }
        shownAd = InfoFlowMgr.getInstance().show(InfoFlowMgr.AMS_INFO_FLOW_AD_ID, 0, 0, adContainer,
                new InfoFlowMgr.OnAdStateListener() {
                    @Override
                    public void onLoad(boolean isSuccess) {
                        view.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onClose() {
                        adContainer.removeAllViews();
                        view.setVisibility(View.GONE);
                    }
                });
    }
}
