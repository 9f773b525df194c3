/*
 * Settings screen for local music scanning. It offers a checkbox bound to the static
 * ScanFragment.timeLimit flag and a collapsible list of songs from the "local.delete" list that
 * the user can restore. On creation it first prunes entries whose files no longer exist from both
 * "local.noscan" and "local.delete", then shows the remaining deleted songs or an empty-state
 * text. Each row's add button drops the song from the adapter and inserts it back into "local.all"
 * in the player's current sort order. It also removes the song from the noscan and delete lists
 * and pushes it to the playing list.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanFilterFragment extends BaseFragment {
  private static final String TAG = "ScanFilterFragment";
  private ListView mListView;
  private CheckBox cbxTimelimit;
  private ImageView btnArrow;
  private RelativeLayout rlytMusics;
  private TextView textEmptyView;
  private static final String UNKNOWN_ALBUM = "未知专辑";
  private static final String UNKNOWN_ARTIST = "未知歌手";
  private RelativeLayout filterManageLayout;
  private MusicListAdapter mAdapter;
  private View mView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.scan_filter_setting, container, false);
    mView.setVisibility(View.VISIBLE);
    // The filter section, the list and the music block all start hidden; the arrow button reveals
    // rlytMusics, and the list is shown only when there are deleted songs.
    filterManageLayout = (RelativeLayout) mView.findViewById(R.id.rl_filter_manage);
    filterManageLayout.setVisibility(View.GONE);
    mListView = (ListView) mView.findViewById(R.id.list_musics);
    mListView.setVisibility(View.GONE);
    cbxTimelimit = (CheckBox) mView.findViewById(R.id.cbx_timelimit);
    btnArrow = (ImageView) mView.findViewById(R.id.btn_arrow);
    rlytMusics = (RelativeLayout) mView.findViewById(R.id.rlytMusics);
    rlytMusics.setVisibility(View.GONE);
    textEmptyView = (TextView) mView.findViewById(R.id.text_empty_view);
    KwTitleBar kwTitleBar = (KwTitleBar) mView.findViewById(R.id.rl_setting_header);
    kwTitleBar.setMainTitle(getString(R.string.mine_local_scan_music));
    kwTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
      @Override
      public void onBackStack() {
        FragmentNavigator.getInstance().goBack();
      }
    });
    // The checkbox reads and writes the shared static flag directly, so a change takes effect
    // without any save step.
    cbxTimelimit.setChecked(ScanFragment.timeLimit);
    cbxTimelimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanFragment.timeLimit = isChecked;
      }
    });
    btnArrow.setOnClickListener(mOnClickListener);

    // Pruning runs before the delete list is read, so rows never point at files that are gone.
    checkResFileExist();
    MusicList deleteMusicList = UserManager.getMusicManager().getList("local.delete");
    if (deleteMusicList != null && !deleteMusicList.isEmpty()) {
      // Rows come from toList() of the delete list; the manager's own lists are updated separately
      // through addDeletedMusic when a row is restored.
      mAdapter = new MusicListAdapter(deleteMusicList.toList());
      mListView.setAdapter(mAdapter);
      mListView.setVisibility(View.VISIBLE);
    } else {
      // A null or empty delete list leaves the ListView hidden and shows only the empty text.
      textEmptyView.setVisibility(View.VISIBLE);
    }
    return mView;
  }

  /**
   * Picks the row subtitle. If both fields are unknown it gives "未知", and if only one is unknown
   * it gives the other field. Otherwise it gives "artist - album", or just the artist when the
   * album is empty.
   */
  private String getMusicInfo(Music m) {
    if (UNKNOWN_ALBUM.equals(m.album) && UNKNOWN_ARTIST.equals(m.artist))
      return "未知";
    else if (UNKNOWN_ALBUM.equals(m.album) && !UNKNOWN_ARTIST.equals(m.artist))
      return m.artist;
    else if (!UNKNOWN_ALBUM.equals(m.album) && UNKNOWN_ARTIST.equals(m.artist))
      return m.album;
    else
      return m.artist + (TextUtils.isEmpty(m.album) ? "" : (" - " + m.album));

  }

  /**
   * Inserts into local.all, then re-sorts it with the player's current comparator. It then removes
   * the song from the noscan and delete lists when those lists exist, logging how many entries
   * were removed, and finally hands a one-song list to updatePlayingList.
   */
  private void addDeletedMusic(Music m) {
    UserManager.getMusicManager().insertMusic("local.all", m);
    UserManager.getMusicManager().sortMusic("local.all",
        UserManager.getPlayerManager().getCurrentSortComparator());
    if (UserManager.getMusicManager().getList("local.noscan") != null) {
      AppLogger.logToDebugFile(TAG, "local.noscan" + "列表删除"
          + UserManager.getMusicManager().deleteMusicEx("local.noscan", m) + "首歌曲");
    }
    if (UserManager.getMusicManager().getList("local.delete") != null) {
      AppLogger.logToDebugFile(TAG, "local.delete" + "列表删除"
          + UserManager.getMusicManager().deleteMusicEx("local.delete", m) + "首歌曲");
    }
    ToastUtils.showToast("重新添加歌曲成功");
    List<Music> musics = new ArrayList<Music>();
    musics.add(m);
    UserManager.getPlayerManager().updatePlayingList(musics);
  }

  /**
   * Returns false for a null path as well as for a path with no file on disk.
   */
  private boolean isMusicExist(Music m) {
    if (m.filePath == null) {
      return false;
    }
    File file = new File(m.filePath);
    if (file.exists()) {
      return true;
    } else {
      return false;
    }
  }

  // 清除本地文件已不存在的歌曲
  private void checkResFileExist() {
    MusicList noScanList = UserManager.getMusicManager().getList("local.noscan");
    MusicList deleteList = UserManager.getMusicManager().getList("local.delete");
    if (noScanList != null && noScanList.size() != 0) {
      // Walks backwards so that deleting index i does not shift the indices still to be checked.
      for (int i = noScanList.size() - 1; i >= 0; i--) {
        if (!isMusicExist(noScanList.get(i))) {
          UserManager.getMusicManager().deleteMusic("local.noscan", i);
        }
      }
    }
    if (deleteList != null && deleteList.size() != 0) {
      for (int i = deleteList.size() - 1; i >= 0; i--) {
        if (!isMusicExist(deleteList.get(i))) {
          UserManager.getMusicManager().deleteMusic("local.delete", i);
        }
      }
    }
  }

  private class MusicListAdapter extends BaseAdapter {
    private List<Music> musicList;

    public MusicListAdapter(List<Music> musicList) {
      super();
      this.musicList = musicList;
    }

    @Override
    public int getCount() {
      return musicList.size();
    }

    @Override
    public Object getItem(int position) {
      return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the id, so ids shift when a row above is removed.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      // Inflates a new row when there is nothing to recycle or the recycled view carries no
      // holder; otherwise it reuses the cached views.
      if (convertView == null || convertView.getTag() == null) {
        convertView = View.inflate(MainActivity.getInstance(), R.layout.scan_deleted_list_item, null);
        viewHolder = new ViewHolder();
        viewHolder.tvMusicName = (TextView) convertView.findViewById(R.id.text_name);
        viewHolder.tvMusicDes = (TextView) convertView.findViewById(R.id.text_desc);
        viewHolder.btnAddMusic = (Button) convertView.findViewById(R.id.button_add);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      final Music m = (Music) getItem(position);
      viewHolder.tvMusicName.setText(m.name);
      viewHolder.tvMusicDes.setText(getMusicInfo(m));
      // A new listener is set on every bind, so it captures the song at this position rather than
      // one from a recycled row.
      viewHolder.btnAddMusic.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Updates the shown list and refreshes it before changing the managers, then shows the
          // empty text once the last row is gone.
          musicList.remove(m);
          notifyDataSetChanged();
          addDeletedMusic(m);
          if (musicList.isEmpty()) {
            textEmptyView.setVisibility(View.VISIBLE);
          } else {
            textEmptyView.setVisibility(View.GONE);
          }
        }
      });
      return convertView;
    }
  }

  /**
   * Holds the row's views in the view tag so getView skips repeated findViewById calls.
   */
  private class ViewHolder {
    Button btnAddMusic;
    TextView tvMusicName;
    TextView tvMusicDes;
  }

  /**
   * Toggles the music block and swaps the arrow image: a visible block is hidden and shows the
   * closed icon, otherwise it becomes visible and shows the open icon.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.btn_arrow) {
        if (rlytMusics.getVisibility() == View.VISIBLE) {
          rlytMusics.setVisibility(View.GONE);
          DrawableUtils.setDrawable(btnArrow, R.drawable.group_list_button_close);
        } else {
          rlytMusics.setVisibility(View.VISIBLE);
          DrawableUtils.setDrawable(btnArrow, R.drawable.group_list_button_open);
        }
      }
    }
  };
}
