/*
 * Shows a mixed list of BaseQukuItem rows (a song-list title, song lists, a music-list title and
 * music rows) and picks each row's layout from the item's type string. Music rows play a track or
 * open a menu on click; in edit mode they toggle selection instead. The music title row turns edit
 * mode on and off and selects or clears every row. isEditMode, isAllSelectMode, mSelectedMusics
 * and mSelectedPositions are shared by all holders and listeners. Each change to them calls
 * notifyDataSetChanged, so every visible row rebinds from that state. Select-all assumes every row
 * after the music title row is a music row.
 */
package cn.zenrevik.mod.nowplay.similar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PlaySongPsrc;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.nowplay.listener.OnNowPlayPageUIChangeListener;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.OnlineMusicMenuController;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.BehaviorLogger;
import app.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;

public class NowPlaySimilarSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * View types returned by getItemViewType; TYPE_NONE gets an empty placeholder view.
    */
   private static final int TYPE_NONE = 0;
   private static final int TYPE_SONG_LIST = 1;
   private static final int TYPE_MUSIC = 2;
   private static final int TYPE_SONGLIST_TITLE = 3;
   private static final int TYPE_MUSICLIST_TITLE = 4;
   /**
    * Source labels: the first is logged when a song list is opened, the second is attached to
    * music played or opened from a music row.
    */
   private static final String SONGLIST_PSRC = "播放页->相似推荐";
   private static final String MUSICLIST_PSRC = "播放页->相似推荐->热门";
   private Context mContext;
   private List<BaseQukuItem> mData;
   private OnNowPlayPageUIChangeListener mListener;
   /**
    * While true, clicking a music row toggles its selection instead of playing it, and the per-row
    * menu icon is hidden.
    */
   private boolean isEditMode;
   private boolean isAllSelectMode;
   /**
    * Kept in step with mSelectedPositions: a row's Music and its adapter position are added and
    * removed together.
    */
   private List<Music> mSelectedMusics;
   private List<Integer> mSelectedPositions;
   /**
    * bindMusicListTitleView may shorten this field in place.
    */
   private String mAtistName;
   /**
    * Filled only in the constructor, from the music items of the list given there; select-all
    * copies it whole.
    */
   private List<Music> mMusicsData;
   /**
    * Created on first use by showOptMenu and reused after that.
    */
   private MusicOptionHelper mMusicOptionHelper;

   public NowPlaySimilarSongAdapter(Context context, List<BaseQukuItem> list, OnNowPlayPageUIChangeListener listener) {
      this.mContext = context;
      this.mData = list;
      this.mListener = listener;
      this.mSelectedMusics = new ArrayList();
      this.mSelectedPositions = new ArrayList();
      this.mMusicsData = new ArrayList();
      for (BaseQukuItem item : mData) {
         // Only items whose type is "music", in any case, are cast to MusicInfo; the same type
         // string maps to TYPE_MUSIC.
         if ("music".equalsIgnoreCase(item.getQukuItemType())) {
            mMusicsData.add(((MusicInfo) item).getMusic());
         }
      }
   }

   /**
    * Resets edit and selection state without calling notifyDataSetChanged and without touching the
    * items' editor flags.
    */
   public void closeEditMode() {
      isEditMode = false;
      isAllSelectMode = false;
      mSelectedMusics.clear();
      mSelectedPositions.clear();
   }

   /**
    * Holds the music-list title row: its title, the batch-operation text and icon, and the
    * select-all checkbox with its divider.
    */
   private static class MusicListTitleViewHolder extends RecyclerView.ViewHolder {
      private View allelectLayout;
      private View line;
      private ImageView allelectImage;
      private TextView optText;
      private TextView titleText;
      private ImageView optImage;

      public MusicListTitleViewHolder(View itemView) {
         super(itemView);
         allelectLayout = itemView.findViewById(R.id.all_select_layout);
         line = itemView.findViewById(R.id.line);
         allelectImage = itemView.findViewById(R.id.all_select_image);
         optImage = itemView.findViewById(R.id.opt_image);
         optText = itemView.findViewById(R.id.opt_text);
         titleText = itemView.findViewById(androidx.media.R.id.title);
      }
   }

   /**
    * Holds a music row; a click plays or toggles selection, and a long click opens the options
    * menu.
    */
   private class MusicListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      private TextView musicListNameText;
      private TextView musicListDescText;
      private ImageView moreOptImageView;
      private ImageView selectImage;

      public MusicListViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);
         itemView.setOnLongClickListener(this);
         selectImage = itemView.findViewById(R.id.select_image);
         musicListNameText = itemView.findViewById(R.id.musiclist_name);
         musicListDescText = itemView.findViewById(R.id.musiclist_desc);
         moreOptImageView = itemView.findViewById(R.id.music_list_opt_image);
      }

      @Override
      public void onClick(View v) {
         // In edit mode a click only changes selection and never starts playback.
         if (isEditMode) {
            handlerSelected();
            return;
         }
         playMusic();
      }

      /**
       * Toggles this row's selection, using the select image's selected state to know which way to
       * go.
       */
      private void handlerSelected() {
         BaseQukuItem item = mData.get(getLayoutPosition());
         Music music = null;
         // For a non-MusicInfo row, music stays null and that null is what gets added to or
         // removed from mSelectedMusics.
         if (item instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) item;
            music = musicInfo.getMusic();
         }
         if (!selectImage.isSelected()) {
            // The tag is the Integer position set in bindMusicView, so this checks whether the
            // position is already recorded and keeps duplicates out.
            if (!mSelectedPositions.contains(selectImage.getTag())) {
               mSelectedMusics.add(music);
               mSelectedPositions.add(getLayoutPosition());
               selectImage.setSelected(true);
            }
         } else {
            if (mSelectedPositions.contains(selectImage.getTag())) {
               mSelectedMusics.remove(music);
               // Boxing makes List.remove(Object) remove this value; an int argument would remove
               // by index.
               mSelectedPositions.remove(Integer.valueOf(getLayoutPosition()));
               selectImage.setSelected(false);
            }
         }
         // With 5 music items, selecting the fifth one makes the sizes 5 and 5 and turns
         // all-select on; deselecting any one turns it off again.
         isAllSelectMode = mMusicsData.size() == mSelectedPositions.size();
         // A full refresh is needed so the title row redraws its select-all checkbox.
         notifyDataSetChanged();
      }

      private void playMusic() {
         MusicInfo item = (MusicInfo) mData.get(getLayoutPosition());
         Music music = item.getMusic();
         if (music != null && music.noCopyright) {
            UIUtils.showNoCopyrightDialog();
            return;
         }
         String time = item.getAlbumSellTime();
         if (music != null && !TextUtils.isEmpty(time)) {
            UIUtils.showPreSellDialog();
            return;
         }

         if (music == null) {
            return;
         }
         PlaySongPsrc psrc = new PlaySongPsrc();
         psrc.setRid(music.rid);
         // Position and list position of -1 record that the track was not started from an indexed
         // list.
         psrc.setPosition(-1);
         psrc.setListPosition(-1);
         psrc.setSourceName("");

         music.psrc = MUSICLIST_PSRC;
         music.setPlaySongPsrc(psrc);
         // Gets the configured Music, with its source label and PlaySongPsrc, then hands it to
         // MusicChargeManager with flag true.
         MusicChargeManager.getInstance().downloadMusicWithFlag(music, true);

         if (mListener != null) {
            mListener.scrollViewPagerToLysicPage();
         }
      }

      @Override
      public boolean onLongClick(View v) {
         // Long clicks are always consumed; in edit mode they do nothing.
         if (isEditMode) {
            return true;
         }
         showOptMenu(getLayoutPosition());
         return true;
      }
   }

   /**
    * Casts the item at pos to MusicInfo, so pos must point at a music row; pre-sale tracks get a
    * dialog instead of a menu.
    */
   private void showOptMenu(int pos) {
      BaseQukuItem item = mData.get(pos);
      MusicInfo musicInfo = (MusicInfo) item;
      Music music = musicInfo.getMusic();
      String time = musicInfo.getAlbumSellTime();
      if (music != null && !TextUtils.isEmpty(time)) {
         UIUtils.showPreSellDialog();
         return;
      }
      // The first call builds the helper with a controller carrying MUSICLIST_PSRC; later calls
      // only swap in the new Music.
      if (mMusicOptionHelper == null) {
         OnlineExtra extra = OnlineExtra.createOnlineExtra(-1, "", null);
         extra.setPsrc(MUSICLIST_PSRC);
         mMusicOptionHelper = new MusicOptionHelper(music, new OnlineMusicMenuController(false, extra, -1));
      } else {
         mMusicOptionHelper.updateMusicMenuController(music, -1);
      }
      mMusicOptionHelper.showMenu(item,false,true);
   }

   private void bindMusicListTitleView(MusicListTitleViewHolder holder, BaseQukuItem item) {
      if (!TextUtils.isEmpty(mAtistName)) {
         // A 25-character name becomes its first 18 characters plus "...", 21 in all; later binds
         // cut it to the same text again, so repeated binds leave the field unchanged.
         if (mAtistName.length() > 18) {
            mAtistName = mAtistName.substring(0, 18) + "...";
         }
         String titleText = String.format(mContext.getResources().getString(R.string.nowplay_similar_musiclist_title), mAtistName);
         SpannableString styledText = new SpannableString(titleText);
         // Bolds from index 0 for the name's length, which covers the name only if the format
         // string places it first.
         styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, mAtistName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

         holder.titleText.setText(styledText);
      } else {
         // Reached with a null or empty name, so the title is set to that value.
         holder.titleText.setText(mAtistName);
      }
      // The text label and icon swap with isEditMode; the select-all area and divider show only in
      // edit mode.
      holder.optText.setText(isEditMode ? "取消" : "批量操作");
      holder.optImage.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
      holder.allelectLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
      holder.line.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
      holder.allelectImage.setImageResource(isAllSelectMode ? R.drawable.nowplay_similar_checkbox_cheked : R.drawable.nowplay_similar_checkbox_uncheked);
      // Both listeners get this title row's position, the point after which rows are treated as
      // music.
      holder.allelectLayout.setOnClickListener(new OnAllSelectClickListener(holder.getLayoutPosition()));
      holder.optText.setOnClickListener(new OnEditClickListener(holder.getLayoutPosition()));
   }

   /**
    * The select image's selected state comes only from mSelectedPositions, so recycled holders
    * show the right state after notifyDataSetChanged.
    */
   private void bindMusicView(MusicListViewHolder holder, int pos, BaseQukuItem item) {
      if (item instanceof MusicInfo) {
         holder.musicListNameText.setText(item.getName());
         MusicInfo musicInfo = (MusicInfo) item;
         if (!TextUtils.isEmpty(musicInfo.getAlbum())) {
            holder.musicListDescText.setText(musicInfo.getArtist() + " - " + musicInfo.getAlbum());
         } else {
            holder.musicListDescText.setText(musicInfo.getArtist() + " - 未知专辑");
         }
      }
      // Both tags hold the bind position; handlerSelected compares the select image's tag with
      // mSelectedPositions.
      holder.moreOptImageView.setTag(pos);
      holder.moreOptImageView.setOnClickListener(new OnOptClickListener(holder.getLayoutPosition()));
      holder.moreOptImageView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
      holder.selectImage.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
      holder.selectImage.setTag(pos);
      if (mSelectedPositions != null) {
         holder.selectImage.setSelected(mSelectedPositions.contains(pos));
      } else {
         holder.selectImage.setSelected(false);
      }
   }

   private class SongListTitleViewHolder extends RecyclerView.ViewHolder {
      private TextView titleText;

      public SongListTitleViewHolder(View itemView) {
         super(itemView);
         titleText = itemView.findViewById(androidx.media.R.id.title);
      }
   }

   /**
    * Holds a song-list row; a click opens that song list.
    */
   private class SongListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private TextView playListNameText;
      private TextView playListNumbText;
      private SimpleDraweeView playListPic;
      private TextView playListLabel;

      public SongListViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);
         playListNameText = itemView.findViewById(R.id.playlist_name);
         playListNumbText = itemView.findViewById(R.id.playlist_numb);
         playListPic = itemView.findViewById(R.id.playlist_pic);
         playListLabel = itemView.findViewById(R.id.songlist_label);
      }

      @Override
      public void onClick(View v) {
         jumpToSongListFragment();
      }

      private void jumpToSongListFragment() {
         BaseQukuItem item = mData.get(getLayoutPosition());
         if (item != null) {
            if (item instanceof SongListInfo) {
               Fragment currentFragment = FragmentNavigator.getInstance().getCurrentFragment();
               String currentFragTag = currentFragment == null ? "" : currentFragment.getTag();
               // When the current fragment has the "NowPlayFragment" tag, it is popped first so
               // the song list is added in its place.
               if ("NowPlayFragment".equals(currentFragTag)) {
                  FragmentNavigator.getInstance().popFragment();
               }
               SongListInfo songListInfo = (SongListInfo) item;
               LibrarySongListTabFragment fragment=LibrarySongListTabFragment.newInstance(SONGLIST_PSRC,songListInfo);
               FragmentNavigator.getInstance().addFragment(fragment);
               // Records the click with SONGLIST_PSRC, the item's name and its id.
               BehaviorLogger.logBehavior("CLICK", 1, SONGLIST_PSRC + "->" + item.getName(), item.getId(), item.getName(), "");
            }
         }
      }
   }

   @Override
   public int getItemViewType(int position) {
      // Matches the type string ignoring case; any other string becomes TYPE_NONE.
      BaseQukuItem item = mData.get(position);
      String type = item.getQukuItemType();
      if ("TYPE_NOWPLAY_SIMILAR_SONGLIST".equalsIgnoreCase(type)) {
         return TYPE_SONGLIST_TITLE;
      } else if ("TYPE_NOWPLAY_SIMILAR_MUSICLIST".equalsIgnoreCase(type)) {
         return TYPE_MUSICLIST_TITLE;
      } else if ("music".equalsIgnoreCase(type)) {
         return TYPE_MUSIC;
      } else if ("Songlist".equalsIgnoreCase(type)) {
         return TYPE_SONG_LIST;
      }
      return TYPE_NONE;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
         case TYPE_SONG_LIST:
            View songListView = LayoutInflater.from(mContext).inflate(R.layout.nowplay_similarsong_playlist_item, parent, false);
            holder = new SongListViewHolder(songListView);
            break;
         case TYPE_MUSIC:
            View musicListView = LayoutInflater.from(mContext).inflate(R.layout.nowplay_similarsong_musiclist_item, parent, false);
            holder = new MusicListViewHolder(musicListView);
            break;
         case TYPE_SONGLIST_TITLE:
            View songListTitleView = LayoutInflater.from(mContext).inflate(R.layout.nowplay_similarsong_playlist_title_item, parent, false);
            holder = new SongListTitleViewHolder(songListTitleView);
            break;
         case TYPE_MUSICLIST_TITLE:
            View musicListTitleView = LayoutInflater.from(mContext).inflate(R.layout.nowplay_similarsong_musiclist_title_item, parent, false);
            holder = new MusicListTitleViewHolder(musicListTitleView);
            break;
         default:
            // Unknown types get an anonymous holder around a bare View, which onBindViewHolder
            // leaves untouched.
            holder = new RecyclerView.ViewHolder(new View(mContext)) {
            };
            break;
      }
      return holder;
   }

   @Override
   public int getItemCount() {
      return mData.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Dispatch goes by holder class; the TYPE_NONE holder matches none of these branches.
      BaseQukuItem item = mData.get(position);
      if (holder instanceof SongListTitleViewHolder) {
         bindSongListTitleView((SongListTitleViewHolder) holder, item);
      } else if (holder instanceof MusicListTitleViewHolder) {
         bindMusicListTitleView((MusicListTitleViewHolder) holder, item);
      } else if (holder instanceof SongListViewHolder) {
         bindSongListView((SongListViewHolder) holder, item);
      } else if (holder instanceof MusicListViewHolder) {
         bindMusicView((MusicListViewHolder) holder, position, item);
      }
   }

   private void bindSongListTitleView(SongListTitleViewHolder holder, BaseQukuItem item) {
      holder.titleText.setText(R.string.nowplay_similar_playlist_title);
   }

   private void bindSongListView(SongListViewHolder holder, BaseQukuItem item) {
      holder.playListNameText.setText(item.getName());
      if (item instanceof SongListInfo) {
         SongListInfo songListInfo = (SongListInfo) item;
         holder.playListLabel.setText(songListInfo.getLabel());
         // The song count is shown with a fixed suffix.
         holder.playListNumbText.setText(songListInfo.getSongCount() + "首");
      }
      ImageLoader.getInstance().display(holder.playListPic, item.getImageUrl());
   }

   public List<Music> getSelectedMusics() {
      // Returns the internal list itself, so it reflects later selection changes and clearing.
      return mSelectedMusics;
   }

   public void setArtistName(String artistName) {
      mAtistName = artistName;
   }

   private class OnEditClickListener implements View.OnClickListener {
      private int pos;

      public OnEditClickListener(int position) {
         pos = position;
      }

      @Override
      public void onClick(View v) {
         // Each click flips edit mode, then copies the new flag onto every item after the title
         // row.
         isEditMode = !isEditMode;
         int size = mData.size();
         // only the rows after the title row switch edit state
         for (int i = 0; i < size; i++) {
            if (i < pos + 1) {
               continue;
            }
            mData.get(i).setIsEditor(isEditMode);
         }
         // Leaving edit mode drops all selections and clears select-all.
         if (!isEditMode) {
            isAllSelectMode = false;
            mSelectedMusics.clear();
            mSelectedPositions.clear();
         }
         notifyDataSetChanged();
         if (mListener != null) {
            if (isEditMode) {
               mListener.showSimilarBatchOptLayout();
               // Entering edit mode scrolls to the title row when it is not the first row.
               if (pos > 0) {
                  mListener.scrollRecycleViewToPosition(pos);
               }
            } else {
               mListener.showSimilarArtistEntranceLayout();
            }
         }
      }
   }

   private class OnAllSelectClickListener implements View.OnClickListener {
      private int pos;

      public OnAllSelectClickListener(int position) {
         pos = position;
      }

      @Override
      public void onClick(View v) {
         // Flipping select-all first clears both selection lists, so turning it off leaves nothing
         // selected.
         isAllSelectMode = !isAllSelectMode;
         mSelectedMusics.clear();
         mSelectedPositions.clear();
         if (isAllSelectMode) {
            mSelectedMusics.addAll(mMusicsData);
            int size = mData.size();
            // With the title at position 4 and 10 rows, positions 5 through 9 are recorded, while
            // mSelectedMusics gets all of mMusicsData.
            for (int i = pos + 1; i < size; i++) {
               mSelectedPositions.add(i);
            }
         }
         notifyDataSetChanged();
      }
   }

   private class OnOptClickListener implements View.OnClickListener {
      private int pos;

      public OnOptClickListener(int position) {
         pos = position;
      }

      @Override
      public void onClick(View v) {
         // The menu icon is hidden in edit mode; this check also keeps clicks from opening the
         // menu then.
         if (isEditMode) {
            return;
         }
         showOptMenu(pos);
      }
   }
}
