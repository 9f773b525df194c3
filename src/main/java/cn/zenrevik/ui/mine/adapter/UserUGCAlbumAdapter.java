/*
 * Binds a list of items, each cast to AlbumInfo, to rows of an album list. getView inflates a new
 * row or reuses a recycled one and points the shared viewHolder field at that row's views.
 * onTextChange, onImageChange and onDivideChange then write through that field, so they must run
 * only after getView has set it. The constructor keeps the caller's list itself, so addItem and
 * addAll change that list, and neither method notifies the adapter.
 */
package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.user.social.TimeFormatter;

import java.util.List;

public class UserUGCAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaseQukuItem> albumInfos;
	/**
	 * Points at the row most recently bound by getView; each helper method writes into whichever
	 * row this holds.
	 */
	private ViewHolder viewHolder;

	public UserUGCAlbumAdapter(Context mContext, List<BaseQukuItem> infos) {
		this.mContext = mContext;
		albumInfos = infos;
	}

	@Override
	public int getCount() {
	    // A null list counts as empty, so no rows are shown.
	    if(albumInfos != null){
            return albumInfos.size();
        }else {
            return 0;
        }
	}

	@Override
	public Object getItem(int index) {
	    if(albumInfos != null){
            return albumInfos.get(index);
        }
		return null;
	}

	@Override
	public long getItemId(int index) {
		// The position serves as the id, so ids shift whenever addItem inserts at the front.
		return index;
	}

	private void onTextChange(int index) {
	    // Each item is cast to AlbumInfo; a null entry returns early without touching the row.
	    AlbumInfo info = (AlbumInfo) albumInfos.get(index);
        if(info == null){
            return;
        }
        viewHolder.tvName.setText(info.getName());

        // Without an update time the subtitle ends after the count: artist "A" with 12 tracks
        // gives "A | 12首 ". With an update time, the formatted time follows another separator.
        if (info.getUpdateTime() == null) {
            viewHolder.tvSubTitle.setText(info.getArtist() + " | " + info.getTrackCount() + "首 ");
        } else {
            viewHolder.tvSubTitle.setText(info.getArtist() + " | " + info.getTrackCount() + "首 | "
                    + TimeFormatter.formatTime(new DateFormatter(info.getUpdateTime()).getTime(), true));
        }
        // Rank 3 uses normal colors and hides the status label. Any other rank greys out the name
        // and subtitle and shows a status: "not passed" for 2 and "under review" for every other
        // value.
        if (info.getRank() == 3) {
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.skin_desc_color));
            viewHolder.tvName.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
        } else {
            viewHolder.tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.skin_disable_color));
            viewHolder.tvName.setTextColor(App.getInstance().getResources().getColor(R.color.skin_disable_color));
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            if (info.getRank() == 2) {
                viewHolder.tvStatus.setText(mContext.getResources().getText(R.string.ugc_not_pass));

            } else {
                viewHolder.tvStatus.setText(mContext.getResources().getText(R.string.ugc_under_review));
            }
        }
	}

	/**
	 * 设置item的图片
	 */
	private void onImageChange(int index) {
	    AlbumInfo info = (AlbumInfo) albumInfos.get(index);
	    if(info == null){
	        return;
        }
       // Only a value starting with "http", which also matches "https", is loaded as the image;
       // anything else, including null, falls back to the cover.
       if(info.getImageUrl() != null && info.getImageUrl().startsWith("http")){
           ImageLoader.getInstance().displayImage(viewHolder.imgPic, info.getImageUrl());
       }else{
           ImageLoader.getInstance().displayImage(viewHolder.imgPic, info.getCover());
       }

	}

	/**
	 * 设置最后一个分割线是否可见
	 */
	private void onDivideChange(int index) {
		// With 5 items, index 4 hides its divider and indices 0 to 3 show it. Both branches set
		// visibility because a recycled row keeps the state of its previous position.
		if (index == getCount() - 1) {
			viewHolder.divideLine.setVisibility(View.GONE);
		} else {
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The holder is stored as the row's tag, so a recycled row skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ugc_albumlist_item, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.ugc_album_title);
			viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.ugc_album_desc);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.ugc_album_status);
			viewHolder.imgPic = (SimpleDraweeView) convertView.findViewById(R.id.list_img);
			viewHolder.divideLine = convertView.findViewById(R.id.list_adapter_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three helpers run on every bind, so a recycled row is fully rewritten for its new
		// position.
		onTextChange(index);
		onImageChange(index);
		onDivideChange(index);

		return convertView;
	}

	private class ViewHolder {
		public TextView tvName;
		public TextView tvSubTitle;
		public TextView tvStatus;
		public SimpleDraweeView imgPic;
		public View divideLine;
	}

	public void addItem(BaseQukuItem albumInfo) {
		if (albumInfos != null) {
			// New items go to index 0; a null list makes this a no-op.
			albumInfos.add(0, albumInfo);
		}

	}

	public void addAll(List<BaseQukuItem> infos) {
		if (infos != null) {
			albumInfos.addAll(infos);
		}

	}


}
