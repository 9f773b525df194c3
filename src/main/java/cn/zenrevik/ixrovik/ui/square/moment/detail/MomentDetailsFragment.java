/*
 * Shows one moment as a header above its paged comment list and offers sharing and a more-actions
 * dialog. A MomentDetailPresenter is created and registered in onCreate and released in onDestroy.
 * requestData asks it for the moment and loads the comments, and onMomentLoaded stores the loaded
 * moment both here and in the presenter. The header is built only when the adapter is created
 * after the moment is known; refreshHeader and updateHeaderCount later rebind it, and
 * subscribeMoment broadcasts its comment count through ObserverCenter.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.base.PagingCommentListFragment;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TextImageProvider;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.VoteDelegate;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.Share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import lib.core.service.observer.MomentObserver;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailsFragment extends PagingCommentListFragment implements
        MomentDetailContract.MomentDetailView,
        View.OnClickListener {

    private MomentDetailPresenter presenter;
    private MomentItem moment;
    private BaseQuickAdapter adapter;
    //头部相关
    private int headerMode;
    private View headerView;
    private BaseViewHolder headerHolder;
    /**
     * Provider that matches the header layout; it stays null when no header was added, which
     * refreshHeader checks.
     */
    private com.chad.library.adapter.base.provider.BaseItemProvider<SquareItem, BaseViewHolder> headerAdapter;
    //分享参数
    private PsrcInfo dataSource;
    private View emoticonInput;//输入框

    /**
     * Uses header mode -1.
     */
    public static MomentDetailsFragment newInstance(CommentModel params) {
        return newInstance(params, -1);
    }

    /**
     * Joins the params' source info with the moment's type tag before storing the params under
     * "comment_params_key". headerMode is set directly on the instance, not in the arguments, and
     * is passed to every header bind.
     */
    public static MomentDetailsFragment newInstance(CommentModel params, int headerMode) {
        MomentDetailsFragment fragment = new MomentDetailsFragment();
        Bundle bundle = new Bundle();
        params.setPsrc(PsrcUtils.join(PsrcUtils.join(params.getPsrcInfo(), DTypeConstant.forMoment(params.getId())), ""));
        bundle.putSerializable("comment_params_key", params);
        fragment.setArguments(bundle);
        fragment.headerMode = headerMode;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Attaches and registers the presenter as soon as the fragment is created; onDestroy
     * unregisters and detaches it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataSource = commentParams.getPsrcInfo();

        //创建mvp层
        presenter = new MomentDetailPresenter(commentParams);
        presenter.attachView(this);
        presenter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unRegister();
        presenter.detachView();
    }

    /**
     * The header is attached while the adapter is being made, so a moment must already be loaded
     * at this point for a header to appear.
     */
    @Override
    protected BaseQuickAdapter createAdapter(List<com.chad.library.adapter.base.entity.MultiItemEntity> data) {
        adapter = super.createAdapter(data);
        //头部
        addHeader(adapter);
        return adapter;
    }

    //添加头部
    private void addHeader(BaseQuickAdapter adapter) {
        // Skips when no moment is known yet or a header already exists, so at most one header is
        // added. Type 1003 gets the text-and-image layout; every other type gets the vote layout,
        // with an 8dp bottom margin.
        if (moment == null) {
            return;
        }
        if (adapter.getHeaderLayoutCount() > 0) {
            return;
        }
        if (moment.getType() == 1003) {
            headerView = getLayoutInflater().inflate(R.layout.item_square_text_image, null);
        } else {
            headerView = getLayoutInflater().inflate(R.layout.item_square_vote, null);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(8.0F);
        headerView.setLayoutParams(params);
        headerHolder = new BaseViewHolder(headerView);

        createHeaderAdapter();

        adapter.addHeaderView(headerView);
    }

    /**
     * Chooses the provider with the same type test used for the layout, so the provider matches
     * the inflated view, then binds the moment right away.
     */
    private void createHeaderAdapter() {
        if (moment.getType() == 1003) {
            headerAdapter = new TextImageProvider(dataSource);
            //简洁模式
            ((TextImageProvider) headerAdapter).setSimpleMode(true);
        } else {
            headerAdapter = new VoteDelegate(dataSource);
            //投票展开模式
            ((VoteDelegate) headerAdapter).setVoteExpanded(true);
        }
        //加载数据
        headerAdapter.convert(headerHolder, moment, headerMode);
    }

    /**
     * Every data request reloads the moment itself as well as its comments.
     */
    @Override
    protected void requestData() {
        super.requestData();
        //更新
        presenter.loadMoment(commentParams.getId());
        loadComments();
    }

    /**
     * Only comment rows open the comment detail; taps on any other row are ignored.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof CommentInfo) {
            LoginHelper.openCommentDetail(commentParams, (CommentInfo) item);
        }
    }

    /**
     * Keeps the moment for the header, share and more actions, and hands it to the presenter; this
     * does not build or refresh the header.
     */
    @Override
    public void onMomentLoaded(MomentItem moment) {
        this.moment = moment;
        //保存动态
        presenter.setMoment(moment);
    }

    @Override
    public void retryLoad() {
        //重新加载
        presenter.reload();
    }

    /**
     * The comment list was empty: clears it and shows the in-list empty tip.
     */
    @Override
    public void onLoadEmpty() {
        //评论为空
        setCommentList(new ArrayList<>());
        //展示空白页面
        showEmptyView();
    }

    /**
     * The moment itself is missing: hides the content, the list and the input box, and shows a
     * full-page tip with no top margin. initView must have run first, because that is where
     * emoticonInput is set.
     */
    @Override
    public void showEmpty() {
        emptyTipView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        //展示空白界面
        emoticonInput.setVisibility(View.GONE);//隐藏输入框
        //空页面
        emptyTipView.showTip(R.drawable.list_empty, R.string.square_moment_detail_empty, -1, -1, -1);
        emptyTipView.setTopTextTipColor(R.color.black40);
        ViewGroup.MarginLayoutParams diffParams = (ViewGroup.MarginLayoutParams) emptyTipView.getLayoutParams();
        diffParams.topMargin = DensityUtils.dip2px(0.0F);
    }

    /**
     * Does nothing until the adapter exists. setHeaderAndEmpty(true) keeps the moment header
     * visible together with the empty tip, which has a 64dp margin above and below.
     */
    private void showEmptyView() {
        //评论为空，展示空白背景
        if (adapter != null) {
            //有头部时也展示空视图
            adapter.setHeaderAndEmpty(true);
            //展示空白页面
            KwTipView tipView = (KwTipView) LayoutInflater.from(getContext()).inflate(R.layout.layout_tips, listView, false);
            tipView.showListTip(R.drawable.list_empty, R.string.evaluate_list_empty, -1);
            tipView.setTopTextTipColor(R.color.black40);
            ViewGroup.MarginLayoutParams diffParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            diffParams.topMargin = DensityUtils.dip2px(64.0F);
            diffParams.bottomMargin = DensityUtils.dip2px(64.0F);
            tipView.setLayoutParams(diffParams);
            adapter.setEmptyView(tipView);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        //分享按钮
        titleBar.setRightIcon(R.drawable.icon_album_share_black);
        titleBar.setExtendIcon(R.drawable.icon_moment_more);
        // Share and more both wait for the moment to load; taps before then are ignored.
        titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (moment == null) {
                    return;
                }
                share();
            }
        });
        //更多
        titleBar.setExtendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moment == null) {
                    return;
                }
                MomentMoreDialog dialog = new MomentMoreDialog(getContext(), moment, dataSource);
                dialog.show();
            }
        });
        //表情键盘
        emoticonInput = view.findViewById(R.id.emoticon_input_normal);
    }

    /**
     * A moment with status 0 is not shared and a toast is shown instead; a null content is shared
     * with an empty title.
     */
    private void share() {
        if (moment.getStatus() == 0) {
            ToastUtils.showToast("审核中暂不能分享，稍后再试试~");
            return;
        }
        String title = moment.getContent() == null ? "" : moment.getContent();
        Share.shareMsgInfo(
                moment.getId(),
                10003,
                "来自声播社区的动态",
                title,
                "http://img1.example/share/img/share_ts.png", new OnShareEventListener() {
                    @Override
                    public void onFinish(int channel) {
                        //埋点上报
                        int shareType;
                        // Maps the share channel to the reported share type: channels 1 and 2 keep
                        // their values, 3 becomes 5, 5 becomes 3 and 6 becomes 4. Any other
                        // channel gives -1 and nothing is reported. For example, finishing on
                        // channel 5 reports type 3, with the source module and source taken from
                        // dataSource.
                        switch (channel) {
                            case 1:
                                shareType = 1;
                                break;
                            case 2:
                                shareType = 2;
                                break;
                            case 3:
                                shareType = 5;
                                break;
                            case 5:
                                shareType = 3;
                                break;
                            case 6:
                                shareType = 4;
                                break;
                            default:
                                shareType = -1;
                                break;
                        }
                        if (shareType != -1) {
                            StatReporter.report(new StatReporter.Builder("NTS_SHARE")
                                    .setTargetId(moment.getId())
                                    .setShareType(shareType)
                                    .setPage(81)
                                    .setPsrcModule(PsrcUtils.toStatInfo(dataSource).getModule())
                                    .setPsrcSource(PsrcUtils.toStatInfo(dataSource).getSource()));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only a vote header has progress to update; a text-and-image header, or no header, is left
     * unchanged.
     */
    @Override
    public void updateHeaderCount() {
        if (headerAdapter instanceof VoteDelegate) {
            ((VoteDelegate) headerAdapter).updateVoteProgress(
                    headerHolder, moment, headerMode);
        }
    }

    /**
     * Rebinds the whole header from the current moment; does nothing when no header was built.
     */
    @Override
    public void refreshHeader() {
        if (headerAdapter == null) {
            return;
        }
        headerAdapter.convert(headerHolder, moment, headerMode);
    }

    /**
     * Sends this moment to every registered MomentObserver as a comment-count change.
     * MomentPresenter responds by adding one to the matching row's count, so this should be sent
     * once per new comment.
     */
    @Override
    public void subscribeMoment() {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_MOMENT, new ObserverCenter.ObserverCallback<MomentObserver>() {
            @Override
            public void call() {
                ob.onCommentCountChanged(moment);
            }
        });
    }
}
