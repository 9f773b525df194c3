/*
 * Binds upload items, each cast to MusicInfo, to rows showing the title, artist, album, upload
 * time, review status, a playing marker and an options button. getView reuses or inflates a row
 * and sets the shared viewHolder field. It then calls onTextChange, onDivideChange and
 * setPlaytingState, which all write through that field. On approved rows, a click on the options
 * button reads the row index from the button's tag and opens a menu through one MusicOptionHelper,
 * which is created on the first click and reused afterwards.
 */
package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.UGCMusicMenuController;
import cn.zenrevik.ui.mine.utils.MineUtility;

import app.user.social.TimeFormatter;

import java.util.List;

public class UserUGCMusicAdapter extends BaseAdapter {
	private Context context;
	private List<BaseQukuItem> musics;
	/**
	 * Holds the views of the row most recently bound in getView; the helpers write only into that
	 * row.
	 */
	ViewHolder viewHolder;
    private MusicOptionHelper mMusicOptionHelper;

	public UserUGCMusicAdapter(Context context, List<BaseQukuItem> infos) {
		this.context = context;
		musics = infos;
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	private void onTextChange(int index) {
		// Each item is cast to MusicInfo; a null entry returns before any view is changed.
		MusicInfo info = (MusicInfo) musics.get(index);
		if (info == null) {
			return;
		}
		viewHolder.tvName.setText(info.getName());
		viewHolder.tvSubTitle.setText(info.getArtist() + "-" + info.getAlbum() + " | "
				+ TimeFormatter.formatTime(new DateFormatter(info.getUptime()).getTime(), true));
		// Upload status 3 uses normal colors, hides the status label and shows the options button.
		// Other statuses grey out the text, hide the button and show "not passed" for 2 or "under
		// review" for 1.
		if (info.getUploadStatus() == 3) {
			viewHolder.tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.skin_desc_color));
			viewHolder.tvName.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
			viewHolder.tvStatus.setVisibility(View.GONE);
			viewHolder.imgOpt.setVisibility(View.VISIBLE);
			// The index is stored on the button, so the click handler reads the position the
			// button was last bound to, not a value captured when the recycled row was first
			// built.
			viewHolder.imgOpt.setTag(index);
			viewHolder.imgOpt.setOnClickListener(new SimpleOnClickListener(500L) {
				@Override
				public void onSimpleClick(View v) {
					 Integer mIndex = (Integer) v.getTag();
		                showMenu(v, mIndex);
				}
			});
		} else {
			viewHolder.tvSubTitle.setTextColor(App.getInstance().getResources().getColor(R.color.skin_disable_color));
			viewHolder.tvName.setTextColor(App.getInstance().getResources().getColor(R.color.skin_disable_color));
			viewHolder.imgOpt.setVisibility(View.GONE);
			viewHolder.tvStatus.setVisibility(View.VISIBLE);
			if (info.getUploadStatus() == 2) {
				viewHolder.tvStatus.setText(context.getResources().getText(R.string.ugc_not_pass));
			} else if (info.getUploadStatus() == 1) {
				viewHolder.tvStatus.setText(context.getResources().getText(R.string.ugc_under_review));
			}
		}

	}
	
	/**
	 * The marker is shown only when this item's Music is the one now playing. INVISIBLE keeps the
	 * row's layout from shifting. Items with no Music return early.
	 */
	private void setPlaytingState(int pos) {
		Music music = ((MusicInfo)getItem(pos)).getMusic();
        if (music == null) {
            return;
        }
        if(MineUtility.isNowPlayingSong(music)){
        	viewHolder.playState.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.playState.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * 设置最后一个分割线是否可见
	 */
	private void onDivideChange(int index) {
		// With 5 items, only index 4 hides its divider; the other branch restores it on recycled
		// rows.
		if (index == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.ugc_musiclist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.ugc_music_title);
			viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.ugc_music_sub_title);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.ugc_music_status);
			viewHolder.imgOpt = (ImageView) convertView.findViewById(R.id.ugc_music_opt_image);
			viewHolder.divider = convertView.findViewById(R.id.ugc_music_item_divide);
			viewHolder.playState = convertView.findViewById(R.id.list_music_playing_state);
			convertView.setTag(viewHolder);
		}

		// These helpers need viewHolder to point at this row, which the branch above guarantees.
		onTextChange(index);
		onDivideChange(index);
		setPlaytingState(index);
		return convertView;
	}

	/**
	 * 
	 * 具体的歌曲信息
	 */
	private class ViewHolder {
		public TextView tvName;
		public TextView tvSubTitle;
		public TextView tvStatus;
		public View divider;
		public View playState;
		public ImageView imgOpt;
	}
	
	/**
	 * Inserts at the top; a null list makes this a no-op.
	 */
	public void addItem(BaseQukuItem musicInfo) {
        if (musics != null) {
            musics.add(0, musicInfo);
       }
        
    }

	public void addAll(List<BaseQukuItem> infos) {
		if (infos != null) {
			musics.addAll(infos);
		}
	}
	
	/**
	 * Returns the live list, so any change a caller makes shows up in the adapter after a refresh.
	 */
	public List<BaseQukuItem> getList() {
		return musics;
	}
	

	/**
	 * The first call builds the helper with a UGCMusicMenuController. Later calls pass the new
	 * Music and -1 to updateMusicMenuController instead of building another helper. Items with no
	 * Music open nothing.
	 */
	public void showMenu(View view, Integer index) {
		   Music mMusic = ((MusicInfo)getItem(index)).getMusic();
	        if (mMusic == null) {
	            return;
	        }
	        if (mMusicOptionHelper == null) {
	            mMusicOptionHelper = new MusicOptionHelper(mMusic,
	                    new UGCMusicMenuController());
	        } else {
	            mMusicOptionHelper.updateMusicMenuController(mMusic,
	                    -1);
	        }
	        mMusicOptionHelper.showMenu(null, false);
	    }


}
