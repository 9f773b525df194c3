/*
 * Shows subscribed albums as a three-column grid inside one list row. On a fresh holder, convert
 * creates the grid manager, the spacing decoration and the SubscribeGridAdapter; on a reused
 * holder it only swaps the list. A tap on a grid cell builds an Album that holds only the album id
 * and opens it with the source path given to the constructor.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeGridData;
import cn.zenrevik.ui.cdmusic.ThirdGridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 *
 * 精品订阅holder
 */

public class SubscribeGridDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {
    private PsrcInfo statParam;

    public SubscribeGridDelegate(PsrcInfo s1) {
        statParam = s1;
    }

    @Override
    public int layout() {
        return R.layout.item_square_grid_scribe;
    }

    @Override
    public int viewType() {
        return 1010;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        SubscribeGridData  grid= (SubscribeGridData) data;
        SubscribeGridAdapter adapter = (SubscribeGridAdapter) recyclerView.getAdapter();
        // The decoration is added only here, together with the adapter; addItemDecoration appends,
        // so adding it on every rebind would stack extra spacing on the same RecyclerView.
        if (adapter == null) {
            GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new ThirdGridItemDecoration(10, 15));
            adapter = new SubscribeGridAdapter(grid.getSubscribeDataArrayList());
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(grid.getSubscribeDataArrayList());
        }

        // The listener is replaced on each bind, and the position it receives indexes the inner
        // adapter's data, not the outer list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View view, int position) {

                Object object = adp.getData().get(position);
                // Entries that are not SubscribeData are ignored.
                if (object instanceof SubscribeData) {
                    SubscribeData subscribeData= (SubscribeData) object;
                    // Only the id is set; the jump gets 0 as its second argument, along with the
                    // constructor's path.
                    Album album=new Album();
                    album.setId(subscribeData.getAlbumId());

                    LoginHelper.jumpToAlbum(album,0,statParam);
                }

            }
        });


    }

    private static class SubscribeGridAdapter  extends BaseQuickAdapter<SquareItem, BaseViewHolder> {


        /**
         * Each grid adapter builds its own options, with an 8 dp corner radius and the default
         * album drawable for both loading and failure.
         */
        private ImageOptions2 imageOptions= new ImageOptions2.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(8.0F)).setPlaceholderImage(R.drawable.icon_default_album).setFailureImage(R.drawable.icon_default_album).build();


        SubscribeGridAdapter(@Nullable List<SquareItem> data) {
            super(R.layout.item_square_sub_grid, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final SquareItem data) {
            // Every entry of the grid list must be SubscribeData, or this cast throws
            // ClassCastException.
            SubscribeData squareGridData=   (SubscribeData) data;
            SimpleDraweeView view = holder.getView(R.id.iv_head);
            ImageLoader.getInstance().load(view, squareGridData.getAlbumImg(),imageOptions);

            holder.setText(R.id.tv_des,  squareGridData.getAlbumName());


        }

    }

}
