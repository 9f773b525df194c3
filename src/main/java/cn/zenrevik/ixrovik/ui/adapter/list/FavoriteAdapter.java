/*
 * Binds favorite entries into the mine-favorite layout. An extra item button is looked up in
 * onHolderCreated, then tagged with the row position before itemClickListener is attached to it
 * during binding.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.tingshuweb.bean.FavEntity;

public class FavoriteAdapter extends BaseItemAdapter<FavEntity> {

    @Override
    protected void onHolderCreated(View view, ListItemHolder holder) {
        holder.itemButton = view.findViewById(R.id.item_btn);
    }

    @Override
    protected void bindItem(int position, ListItemHolder holder, FavEntity item) {
        BookBean bean = getItem(position);
        ImageLoader.loadFavoriteCover(bean.getImageUrl(), holder.coverImage);
        holder.titleText.setText(bean.title);
        // An empty lastUpdateTime makes the subtitle show the artist line instead.
        if (StringUtils.isEmpty(bean.lastUpdateTime)) {
            holder.subTitleText.setText("播讲：" + bean.artist);
        } else {
            holder.subTitleText.setText("上次更新：" + bean.lastUpdateTime);
        }
        holder.itemButton.setTag(position);
        holder.itemButton.setOnClickListener(itemClickListener);
        // The total adds existing and new episodes; e.g. 40 and 3 give "更新到43集" with a "+3" badge,
        // while 0 new episodes makes the badge INVISIBLE so it keeps its space.
        int latestNum = bean.episodeCount + bean.newEpisodeCount;
        if (latestNum > 0) {
            holder.tagText.setText("更新到" + latestNum + "集");
        }

        if (bean.newEpisodeCount > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText("+" + bean.newEpisodeCount);
        } else {
            holder.countText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_mine_favorite;
    }
}
