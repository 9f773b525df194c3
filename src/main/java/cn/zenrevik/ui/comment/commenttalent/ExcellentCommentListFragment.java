/*
 * Shows this week's excellent comments as a paged list whose rows follow both like changes and
 * playback. getRequestUrl gives the first page's URL, and onBackgroundParser parses it, throwing
 * NoDataException when it is empty. onCreateContentView builds the list and a header with one
 * fixed tip. Only when the first page holds exactly 30 items does it also build a PagedListLoader
 * for later pages. The loader and getRequestUrl share the pageNum counter, so pages are 0, 1, 2 in
 * order. Two observers, attached in onCreate and detached in onDestroy, push like results and
 * playback changes into the adapter.
 */
package cn.zenrevik.ui.comment.commenttalent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.commentUtils.CommentUtils;
import cn.zenrevik.ui.comment.commenttalent.talentadapter.TalentExcellentCommentAdapter;
import cn.zenrevik.ui.comment.commenttalentbean.ExcellentCommentInfo;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.core.ui.online.list.paging.LoadCallback;
import app.core.ui.online.list.paging.LoadMoreController;
import app.core.ui.online.list.paging.PageRequest;
import app.core.ui.online.list.paging.PagedListLoader;

import java.util.List;

public class ExcellentCommentListFragment extends KSingOnlineFragment<List<ExcellentCommentInfo>> implements IDragCallBack {

    private ListView mListView;

    /**
     * Created in onCreateContentView; both observers and the loader callback check it for null.
     */
    private TalentExcellentCommentAdapter mAdapter;
    /**
     * Next page to request, shared by getRequestUrl, which resets it to 0, and the paging loader;
     * each URL built raises it by one.
     */
    private int pageNum;

    /**
     * On a successful like it forwards the comment id, the new like state and the count change to
     * the adapter so the matching row can update. A like error changes nothing in the list.
     */
    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {
        @Override
        public void onLikeClickSuccess(long id, int commentDiff, boolean isLike) {
            if (mAdapter == null) {
                return;
            }
            mAdapter.changeCommentLike(id, isLike, commentDiff);
        }

        @Override
        public void onLikeClickError(long id, int commentDiff, String msg) {

        }
    };

    /**
     * Each playback callback redraws the whole list; callbacks before the content view exists are
     * skipped through the null check.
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
        // IDragCallBack check, worked out by KwFirstItemUtils from mListView.
        return KwFirstItemUtils.isFirstItem(mListView);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected String getRequestUrl() {
        // The first request always uses page 0 and leaves the counter at 1. The loader below
        // continues with 1, 2, and so on from the same counter.
        pageNum = 0;
        return CommentUtils.getCommentBillboardUrl(pageNum++, "tswk_excellent_comment");
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Zero cache minutes, which the paging loader later reads back through getCacheMinutes.
        setCacheMinutes(0);
        setOnlyWifiNeedGoSingSong(false);
        // Both attaches here are matched by detaches in onDestroy; the two lists must stay in
        // step.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    protected List<ExcellentCommentInfo> onBackgroundParser(String[] strings) throws Exception {
        // Parses only the first element of the array.
        List<ExcellentCommentInfo> talentInfoList = CommentUtils.parseExcellentCommentInfo(strings[0]);
        // An empty first page is thrown as NoDataException rather than shown as an empty list.
        if (talentInfoList.size() == 0) {
            throw new KSingBaseFragment.NoDataException();
        }
        return talentInfoList;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, List<ExcellentCommentInfo> commentSongInfos) {
        View content = layoutInflater.inflate(R.layout.online_content_fragment_v3, viewGroup, false);
        mListView = (ListView) content.findViewById(R.id.online_content_listview_v3);
        // Takes getPsrc from the base class, since this fragment does not override it.
        mAdapter = new TalentExcellentCommentAdapter(getActivity(), commentSongInfos, getPsrc());
        // Only a full first page can have further pages to load
        if (commentSongInfos.size() == 30) {
            // Size 30 and the current cache minutes go into PageRequest. giveMeRequestUrl ignores
            // both int arguments and uses pageNum. Example: the first load leaves pageNum at 1, so
            // the next requests are pages 1, 2 and so on.
            PagedListLoader<List<ExcellentCommentInfo>> loader = new PagedListLoader<>(mListView, new PageRequest(30, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int i, int j) {
                    return CommentUtils.getCommentBillboardUrl(pageNum++, "tswk_excellent_comment");
                }
            });
            loader.load(new LoadCallback<List<ExcellentCommentInfo>>() {
                @Override
                public List<ExcellentCommentInfo> onBackgroundParser(String s) throws Exception {
                    // Later pages are returned even when empty, unlike the first page.
                    return CommentUtils.parseExcellentCommentInfo(s);
                }

                @Override
                public void onRequestSuccess(List<ExcellentCommentInfo> commentInfos, LoadMoreController loadMoreController) {
                    if (mAdapter != null) {
                        mAdapter.addList(commentInfos);
                        mAdapter.notifyDataSetChanged();
                        // Hands the received page's size to the controller.
                        loadMoreController.setLoadMore(commentInfos.size());
                    }
                }
            });
        }
        // Must run before setAdapter, since older ListView versions reject addHeaderView after an
        // adapter is set.
        addHeadView();
        mListView.setAdapter(mAdapter);
        return content;
    }

    private void addHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.talent_head_view, null);
        TextView headTv = (TextView) headView.findViewById(R.id.talent_head_tv);
        // A single fixed tip, unlike the random pick in the other two tabs.
        headTv.setText("评论获赞越多分数越高哦！");
        mListView.addHeaderView(headView);
    }

    public static ExcellentCommentListFragment newInstance() {
        return new ExcellentCommentListFragment();
    }
}
