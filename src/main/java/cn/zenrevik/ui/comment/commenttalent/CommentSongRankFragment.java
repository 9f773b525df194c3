/*
 * Shows a paged list of songs ranked for commenting, with play buttons that follow playback.
 * getRequestUrl gives the first page's URL, and onBackgroundParser parses it, turning an empty
 * result into NoDataException. onCreateContentView then builds the list and a header with a random
 * tip. Only when that page holds exactly 30 items does it also build a PagedListLoader for later
 * pages. The first request and the loader share the pageNum counter, so pages go 0, 1, 2 in order.
 * A play-control observer, attached in onCreate and detached in onDestroy, redraws the rows
 * whenever playback state changes.
 */
package cn.zenrevik.ui.comment.commenttalent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.commentUtils.CommentUtils;
import cn.zenrevik.ui.comment.commenttalent.talentadapter.CommentSongRankAdapter;
import cn.zenrevik.ui.comment.commenttalentbean.CommentSongInfo;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.ui.online.list.paging.LoadCallback;
import app.core.ui.online.list.paging.LoadMoreController;
import app.core.ui.online.list.paging.PageRequest;
import app.core.ui.online.list.paging.PagedListLoader;

import java.util.List;
import java.util.Random;

public class CommentSongRankFragment extends KSingOnlineFragment<List<CommentSongInfo>> implements IDragCallBack {
    private ListView mListView;
    /**
     * Index of the next page to request: reset to 0 by getRequestUrl and raised by one each time a
     * URL is built, by both the first load and the paging loader.
     */
    private int pageNum;
    /**
     * Set only in onCreateContentView, so it is null until the first page has loaded and been
     * shown.
     */
    private CommentSongRankAdapter mAdapter;

    /**
     * Every playback callback just redraws the list so each row can show the current play state.
     * The observer is attached in onCreate, before any content view exists, hence each callback
     * returns early while mAdapter is null.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play() {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (mAdapter == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean isFirstItem() {
        // Reports through IDragCallBack whether the list is at its first item, worked out by
        // KwFirstItemUtils from mListView.
        return KwFirstItemUtils.isFirstItem(mListView);
    }

    @Override
    protected String getRequestUrl() {
        // The first request always asks for page 0 and leaves the counter at 1. The paging loader
        // below shares this counter, so it continues with 1, 2, and so on.
        pageNum = 0;
        return CommentUtils.getCommentBillboardUrl(pageNum++, "comment_everyday_song_sheet");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Zero cache minutes; the same getCacheMinutes value is later passed to the loader's
        // PageRequest, so later pages use it too.
        setCacheMinutes(0);
        setOnlyWifiNeedGoSingSong(false);
        // Paired with the detach in onDestroy; removing either one would leave the observer
        // registered or never notified.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View netUnavailableView = OnlineUtils.createTipView(layoutInflater, viewGroup);
        final KwTipView tipView = (KwTipView) netUnavailableView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.search_main_no_net_local_btn);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                // Retries the load with executeInOnCreateView only when the network is up;
                // otherwise it just shows a toast and stays on this view.
                if (!NetworkStateUtil.isAvailable()) {
                    ToastUtils.show(getString(R.string.network_no_available));
                } else {
                    executeInOnCreateView();
                }
            }

            @Override
            public void onBottomButtonClick(View v) {
                JumperUtils.JumpToMine();
            }
        });
        return netUnavailableView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected List<CommentSongInfo> onBackgroundParser(String[] strings) throws Exception {
        // Only the first element of the array is parsed.
        List<CommentSongInfo> songInfoList = CommentUtils.parseCommentSongList(strings[0]);
        // An empty first page is thrown as NoDataException rather than returned as an empty list.
        if (songInfoList.size() == 0) {
            throw new KSingBaseFragment.NoDataException();
        }
        return songInfoList;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, List<CommentSongInfo> commentSongInfos) {
        View content = layoutInflater.inflate(R.layout.online_content_fragment_v3, viewGroup, false);
        mListView = (ListView) content.findViewById(R.id.online_content_listview_v3);
        // The adapter keeps the first page and grows through addList as the loader brings more.
        mAdapter = new CommentSongRankAdapter(getActivity(), commentSongInfos, getPsrc());
        // Only a full first page can have further pages to load
        if (commentSongInfos.size() == 30) {
            // PageRequest gets a size of 30 and the fragment's cache minutes. giveMeRequestUrl
            // ignores its two int arguments and takes the page from pageNum. Example: the first
            // load asked for page 0 and left pageNum at 1, so the loader's first call asks for
            // page 1 and leaves it at 2.
            PagedListLoader<List<CommentSongInfo>> loader = new PagedListLoader<>(mListView, new PageRequest(30, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int i, int j) {
                    return CommentUtils.getCommentBillboardUrl(pageNum++, "comment_everyday_song_sheet");
                }
            });
            loader.load(new LoadCallback<List<CommentSongInfo>>() {
                @Override
                public List<CommentSongInfo> onBackgroundParser(String s) throws Exception {
                    // Later pages are not checked for emptiness, unlike the first page.
                    return CommentUtils.parseCommentSongList(s);
                }

                @Override
                public void onRequestSuccess(List<CommentSongInfo> songInfoList, LoadMoreController loadMoreController) {
                    // Guards a load that completes while mAdapter is null.
                    if (mAdapter != null) {
                        mAdapter.addList(songInfoList);
                        mAdapter.notifyDataSetChanged();
                        // The size of the page just received is handed on to the controller.
                        loadMoreController.setLoadMore(songInfoList.size());
                    }
                }
            });
        }
        // The header is added before setAdapter, since older Android ListView versions refuse
        // addHeaderView after an adapter is set.
        addHeadView();
        mListView.setAdapter(mAdapter);
        return content;
    }

    private void addHeadView() {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.talent_head_view, null);
        TextView headTv = (TextView) headView.findViewById(R.id.talent_head_tv);
        String[] string = new String[]{"评论这里的歌曲才能得到分数哦~！","争当优质乐享人，走心走肾走评论"};
        // Seeded with the current time; nextInt(2) gives 0 or 1, so one of the two tips is picked
        // each time the content view is built.
        Random random = new Random(System.currentTimeMillis());
        headTv.setText(string[random.nextInt(2)]);
        mListView.addHeaderView(headView);
    }

    @Override
    protected String getPsrc() {
        // Source label passed to the adapter in onCreateContentView.
        return "达人榜->推荐歌单";
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
    public static CommentSongRankFragment newInstance() {
        return new CommentSongRankFragment();
    }
}
