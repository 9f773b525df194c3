/*
 * Supplies rows for the now-playing list dialog, reading the play control's current list on every
 * call instead of keeping a copy. Normal lists show one row per track, with a play-status
 * animation and highlight on the current track and a delete button. The two radio list names
 * collapse the list into a single row that shows the list itself. Clicking a row plays that track
 * through a flow entry dialog and then closes the dialog. Registering a DataSetObserver also
 * attaches the play-control and list observers, so play events and list updates refresh the rows.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FlowEntryHelper;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.IListObserver;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.ArrayList;
import java.util.List;

public class CurListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    
    /**
     * Chooses between inflating with the Activity context or the Application context, and picks
     * the resource source for row text colours.
     */
    private boolean isSkin;
    
    /**
     * Used to refresh the dialog's title count after a delete and to dismiss the dialog after a
     * row click; may be null.
     */
    public CurListDialog curdialog;
    
    public CurListAdapter(CurListDialog curdialog, boolean isSkin) {
        this.curdialog = curdialog;
        this.isSkin = isSkin;
    }

    @Override
    public int getCount() {
        MusicList curMusicList = UserManager.getPlayControl().getNowPlayingList();
        if (curMusicList != null) {
            // For the two radio list names the adapter reports one row, whatever the list's size.
            if ("电台".equals(curMusicList.getName())
                    || "免流量电台".equals(curMusicList.getName())) {
                return 1;
            } else {
                return curMusicList.size();
            }
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        MusicList curMusicList = UserManager.getPlayControl().getNowPlayingList();
        if (curMusicList != null) {
            if (("电台".equals(curMusicList.getName())
                    || "免流量电台".equals(curMusicList.getName()))
                    && position == 0) {
                // In a radio list, position 0 returns the MusicList itself, so callers must check
                // the item's type.
                return curMusicList;
            } else if (position < curMusicList.size()) {
                return curMusicList.get(position);
            }
        }
        // Returned when there is no current list or the position is past its end.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Object o = getItem(position);
        final Context context = MainActivity.getInstance();
        // When there is no item or no MainActivity, the incoming convertView is returned
        // unchanged.
        if (o != null && context != null) {
            if (v == null) {
                if(isSkin){
                    v = View.inflate(context, R.layout.curlist_music_item, null);                
                } else {
                    v = LayoutInflater.from(App.getInstance()).inflate(R.layout.curlist_music_item, null);                
                }
            }
             
            // The list is read again here, so the cast to Music below depends on the list still
            // being a non-radio one.
            MusicList curMusicList = UserManager.getPlayControl().getNowPlayingList();
            if(curMusicList==null){
                return v;
            }
            if (!"电台".equals(curMusicList.getName())
                    && !"免流量电台".equals(curMusicList.getName())) {
                
                final Music music = (Music) o;
                
                LinearLayout ll_curlist = (LinearLayout) v.findViewById(R.id.ll_curlist);
                
                ImageView inter_cut_flag = (ImageView) v.findViewById(R.id.inter_cut_flag);
                if(music.isInterCut){
                    // The 36 dp right padding leaves room for the inter-cut flag icon at the row's
                    // right edge.
                    ll_curlist.setPadding(0, 0, DensityUtils.dip2px(36f), 0);
                    inter_cut_flag.setVisibility(View.VISIBLE);
                } else {
                    inter_cut_flag.setVisibility(View.GONE);
                    ll_curlist.setPadding(0, 0, 0, 0);
                }
                
                TextView tvname = (TextView) v
                        .findViewById(R.id.curlist_musicinfo);
                TextView tvartist = (TextView) v.findViewById(R.id.curlist_music_artist);
                tvname.setText(music.name);
                tvartist.setText(" - "+music.artist);

                ImageView playstatus = (ImageView) v
                        .findViewById(R.id.curlist_playstatus);
                Music curmusic = UserManager.getPlayControl().getNowPlayingMusic();
                if (curmusic != null
                        && music.getUniqueId() == curmusic.getUniqueId()) {
                    playstatus.setVisibility(View.VISIBLE);
                    ll_curlist.setPadding(0, 0, DensityUtils.dip2px(36f), 0);
                    ControlsHider.getInstance().applySkin(playstatus);
                    // The cast expects the play-status drawable to be an AnimationDrawable; it
                    // runs only while the player is PLAYING.
                    AnimationDrawable anim_ing = (AnimationDrawable) playstatus.getDrawable();
                    if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING)
                        anim_ing.start();
                    else
                        anim_ing.stop();
                    
                    tvname.setTextColor(ControlsHider.getInstance().getHighlightColor());
                    tvartist.setTextColor(ControlsHider.getInstance().getHighlightColor());
                    
                } else {
                    // gone for reuse
                    if(isSkin){
                        // Rows are recycled, so colours and visibility set for the playing row
                        // must be reset on every other row.
                        tvname.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
                        tvartist.setTextColor(App.getInstance().getResources().getColor(R.color.skin_desc_color));
                    } else {
                        tvname.setTextColor(context.getResources().getColor(R.color.skin_title_important_color));
                        tvartist.setTextColor(context.getResources().getColor(R.color.skin_desc_color));
                    }
                    
                    playstatus.setVisibility(View.GONE);
                }
                
                final ImageView del = (ImageView) v
                        .findViewById(R.id.curlist_del);
                del.setVisibility(View.VISIBLE);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        ActivityHelper.hideSoftInput(context);
                        // The item is read again by the captured position at click time, so a
                        // change to the list since binding decides which track is removed.
                        Object obj = getItem(position);
                        if (obj instanceof Music) {
                            Music music = (Music) obj;
                            List<Music> list = new ArrayList<Music>(1);
                            list.add(music);
                            final MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
                            // Lists of the child-teach type refuse deletion silently, without a
                            // toast.
                            if (musicList != null && musicList.getType() == ListType.LIST_CHILD_TEACH) {
                                return;
                            }
                            // The removal goes by position into the temporary play list manager,
                            // not by track identity.
                            TemporaryPlayListManager.getInstance().delSingleMusic(position,musicList.toList());
                            final List<Music> tempList = list;
                            // List observers get the list name with the removed track passed as
                            // the second argument and null as the third; this adapter's own
                            // listObserver refreshes in response.
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_LIST,new ObserverCenter.ObserverCallback<IListObserver>() {
                                @Override
                                public void call() {
                                    ob.IListObserver_updateMusic(musicList.getName(),tempList,null);
                                }
                            });
                            if (curdialog != null) {
                                // getCount() reads the list again, so the title shows the count
                                // after the removal.
                                curdialog.setTitleNumb(getCount());
                            }
                            ToastUtils.show("删除成功");
                        }
                    }
                });
            } else {
                TextView tvname = (TextView) v
                        .findViewById(R.id.curlist_musicinfo);
                // The radio row shows the list's display name and marks it with the radio icon,
                // with the track-only controls hidden.
                tvname.setText(curMusicList.getShowName());
                ControlsHider.getInstance().applySkin(tvname);
                ImageView inter_cut_flag = (ImageView) v.findViewById(R.id.inter_cut_flag);
                ImageView playstatus = (ImageView) v
                        .findViewById(R.id.curlist_playstatus);
                ImageView del = (ImageView) v.findViewById(R.id.curlist_del);
                ImageView radiomark = (ImageView) v
                        .findViewById(R.id.curlist_radiomark);
                ControlsHider.getInstance().applySkin(radiomark);
                radiomark.setVisibility(View.VISIBLE);
                inter_cut_flag.setVisibility(View.GONE);
                playstatus.setVisibility(View.GONE);
                del.setVisibility(View.GONE);
            }
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, final int temppos,
            long rowid) {
        Object o = getItem(temppos);
        if (o == null)
            return;
        Music music = null;
        // Exact class comparisons, so a subclass of Music or MusicList matches neither branch; a
        // radio row only closes the dialog.
        if (o.getClass() == MusicList.class) {
            
        } else if (o.getClass() == Music.class) {
            // Clicking the track that is already playing does nothing but close the dialog.
            if (UserManager.getPlayControl().getNowPlayMusicIndex() != temppos) {
              TemporaryPlayListManager.getInstance().clearInterCutHashCode();
              final MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
              if(musicList != null && temppos < musicList.size() && temppos >= 0){
                  music = musicList.get(temppos);
                  if(music==null){
                      return;
                  }
                  // When offline without a local copy, the method toasts and returns before the
                  // dismiss, so the dialog stays open.
                  if(!NetworkStateUtil.isAvailable() && !ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO)){
                      ToastUtils.show(MainActivity.getInstance().getString(R.string.network_no_available));
                      return;
                  }
                  // Playback starts only from the dialog's connect callback; programme lists first
                  // mark their programme state as changed.
                  FlowEntryHelper.showEntryDialog(UserManager.getPlayControl().getNowPlayingList().get(temppos),
                          new FlowEntryHelper.onClickOpenUnicomFlowListener() {
                        @Override
                        public void onClickConnnet() {
                            if(UserManager.getPlayControl().getNowPlayingList().getType() == ListType.LIST_MY_PROGRAM) {
                                UserManager.getProgramMgr().setProgramStateChange();
                            }
                            UserManager.getPlayControl().play(UserManager.getPlayControl().getNowPlayingList(), temppos);
                        }
                  });
              }
            }
        }

        // Reached after a non-null item in every path except the early returns above.
        if (curdialog != null) {
            curdialog.dismiss();
        }
    }
    
    /**
     * Any list update, for any list name, triggers a full refresh of the rows.
     */
    private ListObserver listObserver = new ListObserver() {
         @Override
        public void IListObserver_updateMusic(String postId, List<Music> member, List<Music> removed) {
            CurListAdapter.this.notifyDataSetChanged();
        }
        
    };
    
    /**
     * Play, pause, continue and real-play events redraw the rows so the play-status animation and
     * highlight follow the player.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play() {
            CurListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            CurListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            CurListAdapter.this.notifyDataSetChanged();
        }
        @Override
        public void IPlayControlObserver_RealPlay() {
            CurListAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Attachment is tied to each DataSetObserver registration, so a detached adapter stops
        // receiving these events.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,playControlObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LIST, listObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Detaches both observers on every unregistration, which pairs each attach made in
        // registerDataSetObserver.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL,playControlObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LIST, listObserver);
    }
    
}
