/*
 * Loads and shows recommendations related to one track: a playlist-and-song list with an optional
 * zone entry. onCreateView attaches the fragment and a playback observer to ObserverCenter, sets
 * the initial view state, and may start loading. loadData fetches JSON on a network thread, and
 * parseJson turns it into sections. The outcome comes back through ObserverCenter.asyncNotify to
 * the fragment's own SimilarSongObserver methods, which switch between the list, loading, empty
 * and tip views. fromPsrc, musicRID and musicName are read when the view is created, so they must
 * be set before then; onDestroy detaches both observers.
 */
package cn.zenrevik.ui.nowplay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import core.message.observer.interfaces.SimilarSongObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongFragment extends BaseFragment implements SimilarSongObserver, KwTipView.OnButtonClickListener
{
    /**
     * Prefix of the source path handed to the adapter; getCurrentPsrc reads it together with
     * musicRID and musicName.
     */
    public String fromPsrc;
    private static final String SIMILAR_PSRC = "相似歌曲->";
    /**
     * CMD, PLNUM and MUSICNUM are passed unchanged, in that order, as the request arguments to
     * UrlManager.getRcmPlaylistCmdUrl after musicRID.
     */
    private static final String CMD = "rcm_sim_pl";
    private static final int PLNUM = 3;
    private static final int MUSICNUM = 10;
    private ListView mListView;
    private MultiTypeAdapterV3 mAdapter;
    /**
     * Track id used both in the request URL and in the psrc string, so a change after onCreateView
     * affects only later loads, not the adapter's psrc.
     */
    public String musicRID;
    public String musicName;
    private View mLoadingView;
    private View mNoSimilarSongView;
    private KwTipView mKwTipView;

    /**
     * Only the constant names are used, as marker strings returned by jsonHttpGet in place of a
     * response body; loadData compares the result against them with equals.
     */
    private enum errorCode
    {
        NET_NO,
        NET_ERROR,
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Attaching here lets asyncNotify reach this fragment's search callbacks and the playback
        // observer; onDestroy detaches both with the same types.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SIMILARSONG, this);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        View view = inflater.inflate(R.layout.similar_song, container, false);

        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        titleBar.setMainTitle("相似推荐").setBackListener(new cn.zenrevik.ui.common.KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        mNoSimilarSongView = view.findViewById(R.id.no_similar_view);
        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        mLoadingView = view.findViewById(R.id.ktv_choose_loading);
        // The null check guards only the progress bar setup; the drawable is applied as an
        // indeterminate spinner.
        if (mLoadingView != null)
        {
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.ktv_progressbar_loading);
            Drawable d = App.getInstance().getResources().getDrawable(R.drawable.loading);
            bar.setIndeterminateDrawable(d);
            bar.setIndeterminate(true);
        }
        mListView = (ListView) view.findViewById(R.id.list_music);
        MultiTypeClickListenerV3 multiTypeClickListenerV3 = new MultiTypeClickListenerV3();
        // The extra uses id -1 and an empty string with the SIMILARSONG type; its psrc is fixed
        // here from the current fields, so later field changes do not reach the adapter.
        OnlineExtra onlineExtra = OnlineExtra.createOnlineExtra(-1L, "", OnlineType.SIMILARSONG);
        onlineExtra.setTitle("相似推荐");
        onlineExtra.setPsrc(getCurrentPsrc());
        mAdapter = new MultiTypeAdapterV3(this.getActivity(), onlineExtra, multiTypeClickListenerV3);
        mListView.setAdapter(mAdapter);
        // Sets the first visible state (tip, loading or hidden list) before any request, so the
        // screen is correct even when no load starts below.
        initViewVisibility();
        // A load starts only when the network is available and the only-wifi check is false;
        // otherwise the tip state set by initViewVisibility stays until a tip button is pressed.
        if (NetworkStateUtil.isAvailable())
        {
            if (!NetworkStateUtil.isOnlyWifiConnect())
            {
                loadData(this);
            }

        }
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SIMILARSONG, this);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 82 is the Android menu key code; returning true consumes it, so the menu key does
        // nothing on this screen while other keys go to the base class.
        if (keyCode == 82)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Redraws all rows whenever playback starts, resumes or pauses, so the adapter can rebuild
     * rows from the current player state.
     */
    protected PlayControlObserver playControlObserver =
        new PlayControlObserver()
        {
            @Override
            public void IPlayControlObserver_Play()
            {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void IPlayControlObserver_Continue()
            {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void IPlayControlObserver_Pause()
            {
                mAdapter.notifyDataSetChanged();
            }
        };

    private String getCurrentPsrc()
    {
        // For example, fromPsrc "A", musicRID "7" and musicName "Song" give "A相似歌曲->7->Song"; a
        // null field appears as the text "null".
        String psrc = this.fromPsrc + SIMILAR_PSRC + musicRID + "->" + musicName;
        return psrc;
    }

    /**
     * Called through asyncNotify with the parsed root; an empty root hides the list and shows the
     * no-result view, otherwise the adapter's data is replaced and redrawn.
     */
    @Override
    public void ISimilarSongObserver_searchSuccess(OnlineRootInfo rootInfo)
    {
        //无结果
        if (rootInfo.isEmpty())
        {
            mListView.setVisibility(View.GONE);
            mNoSimilarSongView.setVisibility(View.VISIBLE);
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mAdapter.resetRootInfo(rootInfo);
            mAdapter.notifyDataSetChanged();

        }
        // Both outcomes end the loading state, so the tip and spinner are hidden either way.
        mKwTipView.hideTip();
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void ISimilarSongObserver_searchFailedNetError()
    {
        if (mKwTipView != null)
        {
            // A net error shows a retry button only; -1 leaves the other tip slots unset, and the
            // top button leads to onTopButtonClick, which reloads.
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mNoSimilarSongView.setVisibility(View.GONE);
    }

    @Override
    public void IsimilarSongObserver_searchFailedNoNet()
    {
        // The no-network tip offers the network settings text on top and the local-jump text at
        // the bottom, handled by the two button callbacks.
        mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mNoSimilarSongView.setVisibility(View.GONE);
    }

    /**
     * The no-result view is not changed here, so it keeps whatever visibility it had before the
     * reload.
     */
    private void showLoadingView()
    {
        mKwTipView.hideTip();
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three states: in only-wifi mode, a tip with a settings button; with no
     * network, the no-network tip; otherwise the loading spinner. The list and no-result view are
     * hidden in all three.
     */
    private void initViewVisibility()
    {
        boolean onlyWifi = NetworkStateUtil.isOnlyWifiConnect();
        if (onlyWifi)
        {
            if (mKwTipView != null)
            {
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setTopButtonText(R.string.set_net_connection);

                // This replaces the listener set in onCreateView. In only-wifi mode the top button
                // opens the wifi-limit dialog instead of reloading directly, and the bottom button
                // does nothing.
                mKwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

                    @Override
                    public void onTopButtonClick(View v)
                    {
                        UIUtils.showWifiLimitDialog(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {

                            @Override
                            public void WifiLimitDialogListener_OnClick(int dialogResult)
                            {
                                // A dialog result of 0 starts loading, 1 jumps to the mine page,
                                // and any other value is ignored.
                                switch (dialogResult)
                                {
                                    case 0:
                                        loadData(SimilarSongFragment.this);
                                        break;
                                    case 1:
                                        JumperUtils.JumpToMine();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onBottomButtonClick(View v) {
                    }

                });
            }
            mLoadingView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mNoSimilarSongView.setVisibility(View.GONE);
        }
        else
        {
            boolean networkConnected = NetworkStateUtil.isAvailable();
            if (!networkConnected)
            {
                if (mKwTipView != null)
                {
                    mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.jump_to_local);
                }
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mNoSimilarSongView.setVisibility(View.GONE);
            }
            else
            {
                mKwTipView.hideTip();
                mLoadingView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoSimilarSongView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the spinner on the calling thread, then fetches on a NET task and maps the result to
     * exactly one callback on the given observer. Every caller in this class passes the fragment
     * itself.
     */
    private void loadData(final SimilarSongObserver observer)
    {
        showLoadingView();
        final String url = UrlManager.getRcmPlaylistCmdUrl(CMD, musicRID, PLNUM, MUSICNUM);
        // 加载数据
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // Holds either one of the errorCode names or the raw response body; a marker name
                // is checked before any parsing.
                String result = jsonHttpGet(url);
                if (result.equals(errorCode.NET_NO.name())) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG,
                                    new ObserverCenter.ObserverCallback<MainPageObserver>() {
                                        @Override
                                        public void call() {
                                                    observer.IsimilarSongObserver_searchFailedNoNet();

                                            }
                                        }
                    );
                } else if (result.equals(errorCode.NET_ERROR.name())) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG,
                                    new ObserverCenter.ObserverCallback<MainPageObserver>() {
                                        @Override
                                        public void call() {
                                                    observer.ISimilarSongObserver_searchFailedNetError();
                                            }

                                        }
                    );
                } else {
                    // A null return means parseJson has already queued the failure callback
                    // itself, so no further notification is sent here.
                    final OnlineRootInfo rootInfo = parseJson(result, observer);
                    if (null != rootInfo)
                    {
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG,
                                        new ObserverCenter.ObserverCallback<MainPageObserver>() {
                                            @Override
                                            public void call() {
                                                        observer.ISimilarSongObserver_searchSuccess(rootInfo);

                                                }

                                            }
                        );
                    }
                }
            }

        }
        );
    }

    /**
     * Uses a 10000 ms timeout. A null or non-OK result yields NET_NO, and an OK result with null
     * content yields NET_ERROR; otherwise the bytes of result.data are decoded with the platform
     * default charset.
     */
    private String jsonHttpGet( final String url ) {
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000L);
        HttpResult result = request.get(url);
        if (result != null && result.isOk()) {
            if (result.getContent() != null) {
                return new String(result.data);
            } else {
                return errorCode.NET_ERROR.name();
            }
        } else {
            return errorCode.NET_NO.name();
        }
    }

    /**
     * Bottom tip button in the default listener: jumps to the mine page, as offered by the
     * no-network tip.
     */
    @Override
    public void onBottomButtonClick(View v)
    {
        JumperUtils.JumpToMine();
    }

    /**
     * Top tip button in the default listener: retries the whole load, spinner included.
     */
    @Override
    public void onTopButtonClick(View v)
    {
        loadData(this);
    }

    @Override
    public void Resume()
    {
        super.Resume();
    }

    /**
     * Runs on the network thread. Empty input, or any exception while parsing, queues
     * searchFailedNetError and returns null. Sections are added in the order zone, playlists,
     * songs, and each only when present or non-empty, so a root can be empty and then shows the
     * no-result view.
     */
    private OnlineRootInfo parseJson(final String jsonString, final SimilarSongObserver observer) {
        if (TextUtils.isEmpty(jsonString)) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG,
                            new ObserverCenter.ObserverCallback<MainPageObserver>() {
                                @Override
                                public void call() {
                                            observer.ISimilarSongObserver_searchFailedNetError();
                                    }
                                });
            return null;
        }
        try {
            OnlineRootInfo rootInfo = new OnlineRootInfo();
            JSONObject jb = new JSONObject(jsonString);
            /*****专区****************************/
            String zoneInfo = jb.optString("zone");
            // The "zone" field is optional (optString gives "" when missing); when present, its
            // string form is parsed again as an object. All five of its fields are required, so a
            // missing one fails the whole parse.
            if (!TextUtils.isEmpty(zoneInfo)) {
                JSONObject zone = new JSONObject(zoneInfo);
                OnlineList onlineList = new OnlineList();
                onlineList.setLabel("专区");
                TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
                templateAreaInfo.setId(zone.getString("sourceid"));
                templateAreaInfo.setName(zone.getString("name"));
                templateAreaInfo.setImageUrl(zone.getString("pic"));
                templateAreaInfo.setDescription(zone.getString("disname"));
                templateAreaInfo.setDigest(zone.getString("digest"));
                onlineList.add(templateAreaInfo);
                rootInfo.addSection(onlineList);
            }
            /*****歌单****************************/
            JSONArray playlist = jb.getJSONArray("playlist");
            if (playlist.length() > 0) {
                final OnlineList list = new OnlineList();
                list.setLabel("相似歌单");
                for (int i = 0; i < playlist.length(); i++) {
                    // Every playlist field is read with getString, so one entry lacking any of
                    // them discards the whole response.
                    JSONObject o = playlist.getJSONObject(i);
                    SongListInfo songlistinfo = new SongListInfo();
                    songlistinfo.setId(o.getString("sourceid"));
                    songlistinfo.setName(o.getString("name"));
                    songlistinfo.setImageUrl(o.getString("pic"));
                    songlistinfo.setDisname(o.getString("disname"));
                    songlistinfo.setInfo(o.getString("info"));
                    songlistinfo.setDigest(o.getString("digest"));
                    songlistinfo.setExtend(o.getString("extend"));
                    songlistinfo.setIsNew(o.getString("isnew"));

                    list.add(songlistinfo);
                }
                rootInfo.addSection(list);
            }
            /*****歌曲****************************/
            JSONArray array = jb.getJSONArray("music");
            if (array.length() > 0) {
                final BaseOnlineSection onlineList = new OnlineMusic();
                // getResources needs the fragment to be attached; if it is detached when parsing
                // finishes, the call throws and the catch reports a net error.
                onlineList.setLabel(getResources().getString(R.string.song_list_title_text));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setRid(o.getInt("musicrid"));
                    musicInfo.setName(o.getString("name"));
                    musicInfo.setArtist(o.getString("artist"));
                    musicInfo.setAlbum(o.getString("album"));
                    // kmark and minfo are optional and become empty strings when missing; minfo is
                    // set again later with the same value.
                    musicInfo.setKmark(o.optString("kmark"));
                    musicInfo.setMinfo(o.optString("minfo"));
                    int online = o.getInt("online");
                    // pay is optional: a missing value gives 0, and the long is cast to int.
                    musicInfo.setChargeType((int) o.optLong("pay"));
                    // A track is disabled unless online equals 1; for example, online 0 or 2 sets
                    // disabled to true.
                    musicInfo.setDisable(online == 1 ? false : true);
                    musicInfo.setDuration(o.getInt("duration"));
                    // The same "formats" string is used for both the audio format and the MV
                    // quality.
                    musicInfo.setFormat(o.getString("formats"));
                    musicInfo.setMvQuality(o.getString("formats"));
                    musicInfo.setHasMv(String.valueOf(o.getInt("hasmv")));
                    musicInfo.setMinfo(o.optString("minfo"));

                    String copyright = String.valueOf(o.getInt("copyright"));
                    musicInfo.setShowtype(copyright);
                    onlineList.add(musicInfo);
                }
                rootInfo.addSection(onlineList);
            }
            return rootInfo;
        } catch (Exception e) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SIMILARSONG,
                            new ObserverCenter.ObserverCallback<MainPageObserver>() {
                                @Override
                                public void call() {
                                            observer.ISimilarSongObserver_searchFailedNetError();
                                    }
                                });
            return null;
        }
    }

}
