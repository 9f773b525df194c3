/*
 * Turns a flat OnlineList of albums into list rows that hold two albums each, left and right.
 * getCount halves the album count and rounds up. getView maps row n to albums 2n and 2n+1 and
 * hides the right half when album 2n+1 does not exist. Each half shows a cover, name, artist and
 * count label; a click opens a web page when mIsSelf is true and the album's language field is
 * non-empty, and the library album page otherwise. addList appends later pages into the held list,
 * so one adapter grows as paging proceeds.
 */
package cn.zenrevik.ui.vipnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.base.image.options.ImageOptions;

public class VipBuyAlbumListAdapter extends BaseAdapter {

    /**
     * Changed in place by addList, so later pages go into this same object, which may be the list
     * the fragment parsed.
     */
    private OnlineList mAlbumList;
    private Context mContext;
    /**
     * Holder of the row being bound; getView sets it before calling setLeftInfo or setRightInfo,
     * which write through it.
     */
    private ViewHolder viewHolder;
    /**
     * Built once and shared by every cover load.
     */
    private ImageConfig config;
    private boolean mIsSelf;

    /**
     * With no list yet, the incoming list is taken as it is; otherwise only its getOnlineInfos()
     * items are passed to addOnlineInfos.
     */
    public void addList(OnlineList itemList) {
        if (mAlbumList == null) {
            mAlbumList = itemList;
        } else {
            mAlbumList.addOnlineInfos(itemList.getOnlineInfos());
        }
    }

    public VipBuyAlbumListAdapter(Context context, OnlineList list, boolean self) {
        mContext = context;
        mAlbumList = list;
        mIsSelf = self;
        config = ImageOptions.createConfig(3);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 albums give 3 + 1 = 4 rows, 6 give 3, and 0 give 0.
        int size = mAlbumList.size();
        if (size % 2 == 0) {
            return size / 2;
        } else {
            return size / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat album list, not rows; getView passes album indexes.
        if (mAlbumList.getOnlineInfos() != null) {
            return mAlbumList.getOnlineInfos().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Rows are recycled: a new row inflates the layout and stores its holder in the tag, and a
        // reused row takes the holder back from the tag, so binding must reset everything it sets,
        // as the right half's visibility is.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.vip_buy_album_item, null);
            viewHolder = new ViewHolder();
            initView(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        {
            // 左边专辑
            AlbumInfo leftAlbum = (AlbumInfo) getItem(position * 2);
            // The left album always exists, because getCount only counts rows whose first index 2n
            // is below the list size.
            setLeftInfo(leftAlbum);
        }

        {
            // 右边专辑
            // 有 没 ； 所以要先判空 ； 2*position+1 是因为listView 是一条记录2排显示 ，那么position 就获取原来的1/2 了
            int listSize = mAlbumList.size();
            // For example, with 5 albums row 2 needs index 5, and 5 > 5 is false, so the right
            // half is hidden.
            if (listSize > 2 * position + 1) {
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                AlbumInfo rightAlbum = (AlbumInfo) getItem(2 * position + 1);
                setRightInfo(rightAlbum);
            } else {
                // INVISIBLE keeps the right half's space in the row.
                viewHolder.rightLayout.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Must run after viewHolder points at the new holder, because it fills that field.
     */
    private void initView(View view) {
        // 左边专辑
        viewHolder.leftLayout = (RelativeLayout) view.findViewById(R.id.vip_buy_album_left);
        viewHolder.leftCoverImg = (SimpleDraweeView) view.findViewById(R.id.buy_album_cover_left);
        viewHolder.leftAlbumNameTv = (TextView) view.findViewById(R.id.vip_buy_album_name_left);
        viewHolder.leftArtistTv = (TextView) view.findViewById(R.id.workArtist_left);
        viewHolder.leftBoughtCnt = (TextView) view.findViewById(R.id.user_bought_cnt_left);
        // 右边专辑
        viewHolder.rightLayout = (RelativeLayout) view.findViewById(R.id.vip_buy_album_right);
        viewHolder.rightCoverImg = (SimpleDraweeView) view.findViewById(R.id.buy_album_cover_right);
        viewHolder.rightAlbumNameTv = (TextView) view.findViewById(R.id.vip_buy_album_name_right);
        viewHolder.rightArtistTv = (TextView) view.findViewById(R.id.workArtist_right);
        viewHolder.rightBoughtCnt = (TextView) view.findViewById(R.id.user_bought_cnt_right);
    }

    private void setLeftInfo(final AlbumInfo albumInfo) {
        // A non-null remark takes precedence over imageUrl as the cover URL.
        String leftCoverUrl = albumInfo.getRemark() == null ? albumInfo.getImageUrl() : albumInfo.getRemark();
        ImageLoader.getInstance().load(viewHolder.leftCoverImg, leftCoverUrl, config);

        viewHolder.leftAlbumNameTv.setText(albumInfo.getName());
        viewHolder.leftArtistTv.setText(albumInfo.getArtist());
        // The number shown is the album's category value, after a fixed label.
        int boughtCnt = albumInfo.getCategory();
        viewHolder.leftBoughtCnt.setText("铭牌x" + boughtCnt);
        // Each bind sets a new listener for this album, so a recycled row opens the album it
        // currently shows.
        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The web path needs both a non-empty language value, which is handed to
                // JumpToWebFragmentForMain, and mIsSelf; otherwise the library album page opens
                // with the id, name, artist and description.
                if (!TextUtils.isEmpty(albumInfo.getLanguage()) && mIsSelf) {
                    JumperUtils.JumpToWebFragmentForMain(albumInfo.getLanguage(), albumInfo.getName(), "已购买专辑", true);
                } else {
                    JumpUtilsV3.jumpLibraryAlbumFragment(albumInfo.getId(), albumInfo.getName(), albumInfo.getArtist(), albumInfo.getDescription(), "已购买专辑", true, 255);
                }
            }
        });
    }

    /**
     * Mirrors setLeftInfo for the right half's views; the two must stay in step when either
     * changes.
     */
    private void setRightInfo(final AlbumInfo albumInfo) {
        String rightCoverUrl = albumInfo.getRemark() == null ? albumInfo.getImageUrl() : albumInfo.getRemark();
        ImageLoader.getInstance().load(viewHolder.rightCoverImg, rightCoverUrl, config);

        viewHolder.rightAlbumNameTv.setText(albumInfo.getName());
        viewHolder.rightArtistTv.setText(albumInfo.getArtist());
        int boughtCnt = albumInfo.getCategory();
        viewHolder.rightBoughtCnt.setText("铭牌x" + boughtCnt);
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(albumInfo.getLanguage()) && mIsSelf) {
                    JumperUtils.JumpToWebFragmentForMain(albumInfo.getLanguage(), albumInfo.getName(), "已购买专辑", true);
                } else {
                    JumpUtilsV3.jumpLibraryAlbumFragment(albumInfo.getId(), albumInfo.getName(), albumInfo.getArtist(), albumInfo.getDescription(), "已购买专辑", true, 255);
                }
            }
        });
    }

    /**
     * One per inflated row, kept in the row's tag, holding the views of both halves.
     */
    private class ViewHolder {
        public RelativeLayout leftLayout;
        public SimpleDraweeView leftCoverImg;
        public TextView leftAlbumNameTv;
        public TextView leftArtistTv;
        public TextView leftBoughtCnt;

        public RelativeLayout rightLayout;
        public SimpleDraweeView rightCoverImg;
        public TextView rightAlbumNameTv;
        public TextView rightArtistTv;
        public TextView rightBoughtCnt;
    }
}
