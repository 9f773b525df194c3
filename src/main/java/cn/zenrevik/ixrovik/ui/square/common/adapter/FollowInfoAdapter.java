/*
 * RecyclerView adapter that draws each SquareItem with the provider registered for its getType
 * value, covering follow, topic, fan and follow-recommend rows.
 */
package cn.zenrevik.ixrovik.ui.square.common.adapter;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.FanDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.FollowDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.FollowRecommendDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.PersonalTopicDelegate;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

/**
 * @description 关注作者adapter
 */
public class FollowInfoAdapter extends MultipleItemRvAdapter<SquareItem, BaseViewHolder> {
    private PsrcInfo source;


    public FollowInfoAdapter(@Nullable List<SquareItem> list, PsrcInfo source) {
        super(list);
        // Set before finishInitialize, where the library's MultipleItemRvAdapter builds
        // mProviderDelegate and calls registerItemProvider, which reads source.
        this.source = source;
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new FollowDelegate());
        mProviderDelegate.registerProvider(new PersonalTopicDelegate());
        mProviderDelegate.registerProvider(new FanDelegate());
        // Only this provider gets the source info; the others are built without it.
        mProviderDelegate.registerProvider(new FollowRecommendDelegate(source));
    }

    @Override
    protected int getViewType(SquareItem entity) {
        // The item's own type is the view type, so it must equal the type of a registered
        // provider.
        return entity.getType();
    }
}
