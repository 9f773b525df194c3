/*
 * Shows the weekly ranking of comment talents as a paged list. getRequestUrl gives the first
 * page's URL, and onBackgroundParser parses it, throwing NoDataException when it is empty.
 * onCreateContentView builds the list and a header with one of two random tips. Only when the
 * first page holds exactly 30 entries does it also build a PagedListLoader for later pages. That
 * loader and getRequestUrl share the pageNum counter, so pages are requested as 0, 1, 2 in order.
 * It registers no play-control or comment observers.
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
import cn.zenrevik.ui.comment.commenttalent.talentadapter.CommentTalentRankAdapter;
import cn.zenrevik.ui.comment.commenttalentbean.CommentTalentInfo;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.ui.online.list.paging.LoadCallback;
import app.core.ui.online.list.paging.LoadMoreController;
import app.core.ui.online.list.paging.PageRequest;
import app.core.ui.online.list.paging.PagedListLoader;

import java.util.List;
import java.util.Random;

public class CommentTalentRankFragment extends KSingOnlineFragment<List<CommentTalentInfo>> implements IDragCallBack {

    private ListView mListView;
    /**
     * Next page to request; reset to 0 by getRequestUrl and raised after each URL is built, by
     * both the first load and the paging loader.
     */
    private int pageNum;
    /**
     * Created only in onCreateContentView; the loader's success callback checks it for null.
     */
    private CommentTalentRankAdapter mAdapter;

    @Override
    public boolean isFirstItem() {
        // Used through IDragCallBack: KwFirstItemUtils decides from mListView whether the list is
        // at its first item.
        return KwFirstItemUtils.isFirstItem(mListView);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected String getRequestUrl() {
        // The first request always uses page 0 and leaves the counter at 1. The paging loader
        // below shares pageNum and continues from 1.
        pageNum = 0;
        return CommentUtils.getCommentBillboardUrl(pageNum++, "comment_talent_charts");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Zero cache minutes; getCacheMinutes is read again when the loader's PageRequest is
        // built, so later pages use the same value.
        setCacheMinutes(0);
        setOnlyWifiNeedGoSingSong(false);
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View netUnavailableView = OnlineUtils.createTipView(layoutInflater, viewGroup);
        final KwTipView tipView = (KwTipView) netUnavailableView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, R.string.search_main_no_net_local_btn);
        tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View v) {
                // Reloads through executeInOnCreateView only if the network is available;
                // otherwise shows a toast and keeps this view.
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
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    protected List<CommentTalentInfo> onBackgroundParser(String[] strings) throws Exception {
        // Parses only the first element of the array.
        List<CommentTalentInfo> talentInfoList = CommentUtils.parseCommentTalentInfo(strings[0]);
        // An empty first page becomes NoDataException instead of an empty list.
        if (talentInfoList.size() == 0) {
            throw new KSingBaseFragment.NoDataException();
        }
        return talentInfoList;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, List<CommentTalentInfo> commentTalentInfos) {
        View content = layoutInflater.inflate(R.layout.online_content_fragment_v3, viewGroup, false);
        mListView = (ListView) content.findViewById(R.id.online_content_listview_v3);
        // Unlike the other two tabs, this adapter gets no source label.
        mAdapter = new CommentTalentRankAdapter(getActivity(), commentTalentInfos);
        // Only a full first page can have further pages to load
        if (commentTalentInfos.size() == 30) {
            // PageRequest is given 30 and the current cache minutes. giveMeRequestUrl ignores its
            // int arguments and uses pageNum. Example: after the first load pageNum is 1, so the
            // loader asks for page 1, then 2.
            PagedListLoader<List<CommentTalentInfo>> loader = new PagedListLoader<>(mListView, new PageRequest(30, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int i, int j) {
                    return CommentUtils.getCommentBillboardUrl(pageNum++, "comment_talent_charts");
                }
            });
            loader.load(new LoadCallback<List<CommentTalentInfo>>() {
                @Override
                public List<CommentTalentInfo> onBackgroundParser(String s) throws Exception {
                    // Later pages are not checked for emptiness here.
                    List<CommentTalentInfo> talent = CommentUtils.parseCommentTalentInfo(s);
                    return talent;
                }

                @Override
                public void onRequestSuccess(List<CommentTalentInfo> talentInfos, LoadMoreController loadMoreController) {
                    if (mAdapter != null) {
                        mAdapter.addList(talentInfos);
                        mAdapter.notifyDataSetChanged();
                        // Passes the size of the page just received to the controller.
                        loadMoreController.setLoadMore(talentInfos.size());
                    }
                }
            });
        }
        // Runs before setAdapter, because older ListView versions reject addHeaderView once an
        // adapter is set.
        addHeadView();
        mListView.setAdapter(mAdapter);
        return content;
    }

    private void addHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.talent_head_view, null);
        TextView headTv = (TextView) headView.findViewById(R.id.talent_head_tv);
        String[] string = new String[]{"达人有很多很多奖励哦~！","每周五更新榜单~敬请期待！"};
        // Time-seeded; nextInt(2) yields 0 or 1, choosing one of the two tips each time the
        // content view is built.
        Random random = new Random(System.currentTimeMillis());
        headTv.setText(string[random.nextInt(2)]);
        mListView.addHeaderView(headView);
    }

    public static CommentTalentRankFragment newInstance() {
        return new CommentTalentRankFragment();
    }
}
