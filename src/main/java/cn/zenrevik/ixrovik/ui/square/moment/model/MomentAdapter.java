/*
 * Routes each SquareItem to a provider by the number its getType returns. It keeps references to
 * the providers that need calls from outside: partial rebinding of likes and votes, banner pausing
 * and exposure reports. Payload binds fall back to a full bind whenever the payload, position or
 * row type does not fit. Visibility changes drive the banner and, on becoming visible, the
 * exposure reports.
 */
package cn.zenrevik.ixrovik.ui.square.moment.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.AttentionItemAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.BannerItemAdapter2;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.HotTopicDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.RecommendProvider;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TextImageProvider;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.UnAttentionDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.VoteDelegate;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

/**
 * Adapter of the square and moment lists: banners, hot topics, moments, votes, recommended and
 * followed authors, each bound by its own provider. Like and vote changes are rebound in place
 * through the payloads "PAY_LOADS_LIKE" and "PAY_LOADS_VOTE".
 */
public class MomentAdapter extends MultipleItemRvAdapter<SquareItem, BaseViewHolder> {
    public static final String PAYLOAD_LIKE = "PAY_LOADS_LIKE";
    public static final String PAYLOAD_VOTE = "PAY_LOADS_VOTE";

    private final PsrcInfo source;
    private BannerItemAdapter2 bannerProvider;
    private HotTopicDelegate hotTopicProvider;
    private TextImageProvider textImageProvider;
    private VoteDelegate voteProvider;
    private RecommendProvider recommendProvider;
    private boolean visible;

    /**
     * source must be set before finishInitialize, since the providers built in
     * registerItemProvider read it.
     */
    public MomentAdapter(@Nullable List<SquareItem> data, PsrcInfo source) {
        super(data);
        this.source = source;
        finishInitialize();
    }

    /**
     * The two follow providers are not kept; only the ones called later are stored in fields.
     */
    @Override
    public void registerItemProvider() {
        bannerProvider = new BannerItemAdapter2(source);
        hotTopicProvider = new HotTopicDelegate(source);
        textImageProvider = new TextImageProvider(source);
        voteProvider = new VoteDelegate(source);
        recommendProvider = new RecommendProvider(source);
        mProviderDelegate.registerProvider(bannerProvider);
        mProviderDelegate.registerProvider(hotTopicProvider);
        mProviderDelegate.registerProvider(textImageProvider);
        mProviderDelegate.registerProvider(voteProvider);
        mProviderDelegate.registerProvider(recommendProvider);
        mProviderDelegate.registerProvider(new AttentionItemAdapter(source));
        mProviderDelegate.registerProvider(new UnAttentionDelegate());
    }

    /**
     * The row's own type is the view type, so each SquareItem type needs a provider registered
     * above with the same type.
     */
    @Override
    protected int getViewType(SquareItem item) {
        return item.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Adapter positions count header views; with one header, position 3 is data index 2.
        int index = position - getHeaderLayoutCount();
        // Empty payloads, header or footer positions, and rows that are not moments get the full
        // bind.
        if (payloads.isEmpty() || index < 0 || index >= getData().size()
                || !(getData().get(index) instanceof MomentItem)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        MomentItem item = (MomentItem) getData().get(index);
        // Only the first payload is read; others queued for the same row are ignored.
        Object payload = payloads.get(0);
        // A payload that does not match the row type, such as a like on a vote row, falls through
        // to the full bind.
        if (PAYLOAD_LIKE.equals(payload) && item.getType() == MomentItem.TYPE_TEXT_IMAGE) {
            textImageProvider.bindLike(holder, item);
        } else if (PAYLOAD_VOTE.equals(payload) && item.getType() == MomentItem.TYPE_VOTE) {
            voteProvider.updateVoteProgress(holder, item, index);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /** Stops the banner while the list is hidden. */
    public void pause() {
        // pause leaves the visible flag set, so a later setVisible(true) restarts the banner
        // without reporting exposure again.
        if (bannerProvider != null) {
            bannerProvider.setPageVisible(false);
        }
    }

    /** Follows the page visibility: the banner scrolls and exposures are reported only while shown. */
    public void setVisible(boolean visible) {
        // Exposure is reported only on a change from hidden to shown, not on repeated true calls.
        boolean becameVisible = visible && !this.visible;
        this.visible = visible;
        if (bannerProvider != null) {
            bannerProvider.setPageVisible(visible);
        }
        if (becameVisible) {
            hotTopicProvider.reportExposure();
            recommendProvider.reportExposure();
        }
    }
}
