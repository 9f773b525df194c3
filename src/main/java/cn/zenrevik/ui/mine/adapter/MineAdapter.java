/*
 * Binds rows of self-created song lists, where a null entry stands for the "create new list" row.
 * For each other row, getView points the shared mHolder field at the row's holder, then a series
 * of private setters fill in the delete icon, title, icon, count, new-program badge and download
 * bar. Those setters read only mHolder, so they are valid only inside getView. The icon comes from
 * a type-specific drawable, the list's picture path, the first song's cover URL, a cached lookup
 * or a background request. The request's result is cached and copied into the song so later binds
 * skip the network.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.mod.ModMgr;

import java.util.HashMap;
import java.util.Map;

public class MineAdapter extends MineListAdapterV3<MusicList> implements
        View.OnClickListener {
    /**
     * Maps a list's show name to its count of local files; setWifiDownBarState reads it, nothing
     * in this class writes it, and a missing name counts as 0.
     */
    public Map<String, Integer> localListFileNum = new HashMap<String, Integer>();
    private IDeleteListCallBack mDeleteListCallBack;
    private LayoutInflater mLayoutInflater;
    /**
     * Holder of the row currently being bound, reassigned on every getView call; async work copies
     * the view it needs before leaving the UI thread.
     */
    private ViewHolder mHolder;
    private boolean isManage = false;
    /**
     * 是否来自专辑详情，判断”新建歌单“文案
     */
    private boolean fromAlbum;
    /**
     * Placeholder options shared by every network image load.
     */
    private ImageOptions2 mDefaultImageConfig;

    public MineAdapter(Activity context) {
        super(context);
        mLayoutInflater = context.getLayoutInflater();
        mDefaultImageConfig = new ImageOptions2.ImageOptionsBuilder().setPlaceholder(R.drawable.default_square).build();
    }

    public static class ViewHolder {
        ViewGroup listItem;
        TextView titleText;
        TextView countText;
        ImageView deleteIcon;
        SimpleDraweeView listIcon;
        ImageView myProgmentHasNew;
        ProgressBar wifiDownloadingBar;
    }

    public interface IDeleteListCallBack {
        void onDeleteList(MusicList musicList);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MusicList musicList = mList.get(position);
        // The "create new list" row is inflated fresh and given no tag, so when it comes back as
        // convertView the tag check below forces a new inflation instead of a bad cast.
        if (musicList == null) {
            View view = mLayoutInflater.inflate(R.layout.list_item_mine, null);
            view.findViewById(R.id.tv_mine_list_count).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_mine_list_icon)).setImageResource(R.drawable.mine_songlist_add);
            if (fromAlbum) {
                ((TextView) view.findViewById(R.id.tv_mine_list_name)).setText("创建为新歌单");
            } else {
                ((TextView) view.findViewById(R.id.tv_mine_list_name)).setText("新建歌单");
            }
            boolean isDefault = false;
            boolean isLastItem = false;
            // Divider flags: position 0 is first and getCount()-1 is last; a one-item list sets
            // both.
            if(position == 0){
                isDefault = true;
            }

            if(position == getCount()-1){
                isLastItem = true;
            }
            UIUtils.dynamicDealDivider(view, isDefault, isLastItem);
            return view;
        }

        // A null tag also means the view came from the add row above, which has no holder.
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.list_item_mine, null);
            initView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // All six setters use mHolder, which is assigned just above for this row.
        setIsManage(musicList);
        setListTitle(musicList);
        setListIcon(musicList);
        setCountText(musicList);
        setMyProgramHasNew(musicList);
        setWifiDownBarState(musicList);
        //设置分割线
        boolean isDefault = false;
        boolean isLastItem = false;
        if(position == 0){
            isDefault = true;
        }

        if(position == getCount()-1){
            isLastItem = true;
        }
        UIUtils.dynamicDealDivider(convertView,isDefault,isLastItem);
        return convertView;
    }

    private void initView(View view) {
        mHolder.listItem = (ViewGroup) view.findViewById(R.id.mine_list_item_layout);
        mHolder.titleText = (TextView) view.findViewById(R.id.tv_mine_list_name);
        mHolder.countText = (TextView) view.findViewById(R.id.tv_mine_list_count);
        mHolder.deleteIcon = (ImageView) view.findViewById(R.id.iv_mine_delete_list_icon);
        mHolder.listIcon = (SimpleDraweeView) view.findViewById(R.id.iv_mine_list_icon);
        mHolder.myProgmentHasNew = (ImageView) view.findViewById(R.id.iv_my_progment_has_new);
        mHolder.wifiDownloadingBar = (ProgressBar) view.findViewById(R.id.list_wifidown_item_downing);
    }

    private void setListTitle(MusicList musicList) {
        if (musicList == null) return;
        // Program lists always show a fixed title instead of the list's own name.
        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            mHolder.titleText.setText("我常听的节目");
        } else {
            mHolder.titleText.setText(musicList.getShowName());
        }
    }

    private void setListIcon(MusicList musicList) {
        if (musicList == null) return;
        String imgRul = musicList.getPicturePath();
        // Built-in list types get fixed drawables first. A picture path is used only for
        // user-created lists, and other types with a path keep whatever icon the view had. With no
        // path, a non-empty list looks up its first song's cover and an empty list gets the
        // default square.
        if (ListType.LIST_MY_FAVORITE == musicList.getType()) {
            mHolder.listIcon.setImageResource(R.drawable.ic_root_favorite);
        } else if (ListType.LIST_DEFAULT == musicList.getType()) {
            mHolder.listIcon.setImageResource(R.drawable.ic_root_list_default);
        } else if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            mHolder.listIcon.setImageResource(R.drawable.my_program_icon);
        } else if (ListType.LIST_PC_DEFAULT == musicList.getType()) {
            mHolder.listIcon.setImageResource(R.drawable.ic_root_pc);
        } else if (!TextUtils.isEmpty(imgRul)) {
            if (ListType.LIST_USER_CREATE == musicList.getType()) {
                ImageLoader.getInstance().loadImageWithConfig(mHolder.listIcon, imgRul, mDefaultImageConfig);
            }
        } else {
            if (!musicList.isEmpty()) {
                getFirstIconFromNet(musicList);
            } else {
                ImageLoader.getInstance().loadResource(mHolder.listIcon, R.drawable.default_square);
            }
        }
    }

    private void setCountText(MusicList musicList) {
        if (musicList == null) return;
        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            // Program lists count programs from the program manager instead of the list's own
            // size.
            int num = ModMgr.getProgramMgr().getMyProgramList().size();
            mHolder.countText.setText(num + "档节目");
            mHolder.countText.setVisibility(View.VISIBLE);
        } else {
            mHolder.countText.setText(musicList.size() + "首");
            mHolder.countText.setVisibility(View.VISIBLE);
        }
    }

    private void setIsManage(MusicList musicList) {
        // In manage mode the icon carries this row's MusicList as tag for onClick; out of manage
        // mode it is only hidden.
        if (isManage) {
            mHolder.deleteIcon.setVisibility(View.VISIBLE);
            mHolder.deleteIcon.setOnClickListener(this);
            mHolder.deleteIcon.setTag(musicList);
        } else {
            mHolder.deleteIcon.setVisibility(View.GONE);
        }
    }

    private void setMyProgramHasNew(MusicList musicList) {
        if (musicList == null) return;
        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            // Only program rows change the badge, whose state comes from a boolean flag in
            // ConfigStore, false by default.
            if (ConfigStore.getBoolean("program", "program_need_show_update", false)) {
                mHolder.myProgmentHasNew.setVisibility(View.VISIBLE);
            } else {
                mHolder.myProgmentHasNew.setVisibility(View.GONE);
            }
        }
    }

    private void setWifiDownBarState(MusicList musicList) {
        if (musicList == null) return;
        //总是数量小于列表尺寸的表示未下载完成
        boolean needShow = true;
        if (musicList.isUseWifiDown()) {
            Integer val = localListFileNum.get(musicList.getShowName());
            int localNum = val == null ? 0 : val.intValue();
            int total = musicList.size();
            needShow = localNum < total;
        }
        if (ModMgr.getWifiDownloadMgr().isListWifiDownloading(musicList) && needShow) {
            mHolder.wifiDownloadingBar.setVisibility(View.VISIBLE);
        } else {
            mHolder.wifiDownloadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_mine_delete_list_icon) {
            // The callback is called without a null check, so setDeleteListCallBack must run
            // before manage mode allows clicks.
            mDeleteListCallBack.onDeleteList((MusicList) v.getTag());
        }
    }

    public void setDeleteListCallBack(IDeleteListCallBack callBack) {
        mDeleteListCallBack = callBack;
    }

    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
    }

    /**
     * Tries three sources in order: the song's stored coverUrl, an unexpired "MINE_CACHE" entry,
     * then a background request. Each success stores the URL in music.coverUrl so the next bind
     * takes the first branch.
     */
    private void getFirstIconFromNet(final MusicList musicList) {
        // Called only for non-empty lists, and a null first song leaves the icon unchanged.
        final Music music = musicList.get(0);
        if (music == null) return;
        // 如果获取到图片的地址，则直接使用
        if (!TextUtils.isEmpty(music.coverUrl)) {
            ImageLoader.getInstance().loadImageWithConfig(mHolder.listIcon, music.coverUrl, mDefaultImageConfig);
            return;
        }

        final String firstMusicUrl = UrlManager.getPicUrlDefault(music.rid, music.name, music.artist, music.album);
        // The cache key is the picture lookup URL, and its value is the image URL returned by an
        // earlier request.
        final String url = CacheManager.getInstance().read("MINE_CACHE", firstMusicUrl);
        if (!TextUtils.isEmpty(url) && !CacheManager.getInstance().isOutOfTime("MINE_CACHE", firstMusicUrl)) {
            ImageLoader.getInstance().loadImageWithConfig(mHolder.listIcon, url, mDefaultImageConfig);
            music.coverUrl = url;
            return;
        }

        // Captured now because mHolder will point at another row by the time the request finishes.
        final SimpleDraweeView imageView = mHolder.listIcon;
        // 开启网络请求以获取最新的url，再使用新的url加载
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setTimeout(15000L);
                final HttpResult finalHttpResult = request.get(firstMusicUrl);
                if (finalHttpResult != null && finalHttpResult.isOk() && finalHttpResult.data != null) {
                    // 内容过大时不做任何处理
                    if (finalHttpResult.data.length > 8192) {
                        return;
                    }
                    // The body itself is the image URL, decoded with the platform default charset.
                    final String realUrl = new String(finalHttpResult.data);
                    // Loading the image, caching and updating the song are handed to
                    // ObserverCenter.asyncRun instead of running on the network thread.
                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            ImageLoader.getInstance().loadImageWithConfig(imageView, realUrl, mDefaultImageConfig);
                            // The raw body is cached under the lookup URL, which is what the cache
                            // read above looks for.
                            CacheManager.getInstance().cache("MINE_CACHE", 3600, 72, firstMusicUrl, finalHttpResult.data);
                            music.coverUrl = realUrl;
                        }
                    });
                    return;
                }
                // A null result, a failed status or a null body all fall back to the default
                // square icon.
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                    @Override
                    public void call() {
                        ImageLoader.getInstance().loadResource(imageView, R.drawable.default_square);
                    }
                });
            }
        });
    }

    /**
     * Only changes the add row's label.
     */
    public void setFromAlbum(boolean mustAdd) {
        this.fromAlbum = mustAdd;
    }

}
