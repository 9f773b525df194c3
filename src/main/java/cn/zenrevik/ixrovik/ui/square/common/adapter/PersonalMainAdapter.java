/*
 * RecyclerView adapter for an author's home page. Each SquareItem is drawn by the provider whose
 * type equals its getType value. Seven providers cover text-image, subscription grid, vote,
 * production, album, title and comment rows.
 */
package cn.zenrevik.ixrovik.ui.square.common.adapter;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.AlbumItemAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.CommentItemAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.ProductionAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.SubscribeGridDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TextImageProvider;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TitleAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.VoteDelegate;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

/**
 * @description 作者主页adapter
 */
public class PersonalMainAdapter extends MultipleItemRvAdapter<SquareItem, BaseViewHolder> {
    private PsrcInfo source;


    public PersonalMainAdapter(@Nullable List<SquareItem> list, PsrcInfo source) {
        super(list);
        // Must be set before finishInitialize, since in that library it calls
        // registerItemProvider, which passes source to three providers.
        this.source = source;
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        TextImageProvider provider = new TextImageProvider(source);
        // Simple mode is turned on for this page's text-image rows before the provider is
        // registered.
        provider.setSimpleMode(true);
        mProviderDelegate.registerProvider(provider);
        mProviderDelegate.registerProvider(new SubscribeGridDelegate(source));
        mProviderDelegate.registerProvider(new VoteDelegate(source));
        mProviderDelegate.registerProvider(new ProductionAdapter());
        mProviderDelegate.registerProvider(new AlbumItemAdapter());
        mProviderDelegate.registerProvider(new TitleAdapter());
        mProviderDelegate.registerProvider(new CommentItemAdapter());

    }

    @Override
    protected int getViewType(SquareItem entity) {
        // There is no mapping table, so a new item type needs a provider registered above with the
        // same type.
        return entity.getType();
    }
}
