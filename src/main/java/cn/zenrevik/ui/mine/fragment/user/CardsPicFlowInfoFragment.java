/*
 * Shows a user's picture-flow posts as a card. It requests the owner's list, parses it into a
 * PicFlowRoot kept in mData, and renders a post count, a like count and the item list. A
 * picture-flow observer is attached in onCreate and detached in onDestroy. When the owner
 * publishes, deletes or likes a post, it patches the shown list and counters in place, or
 * schedules a delayed pullToRefresh when the local list cannot be patched. setCurrentUserInfo must
 * be called before the card loads, since the URL, the observer and the detail jump all read
 * mCurrentUserInfo.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.base.PicFlowObserverBase;
import cn.zenrevik.core.observers.IPicFlowObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.UrlBuilder;
import cn.zenrevik.mod.picflow.PicFlowJsonParser;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.picflow.adapter.KWBaseAdapter;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 卡片上用户的单曲图贴信息
 *
 */
public class CardsPicFlowInfoFragment extends CardsOnlineFragment<PicFlowRoot> {
    /**
     * Holds the last parsed result. The code uses its offset field as the post count and its
     * pageNo field as the like count, and the observer adjusts both.
     */
    private PicFlowRoot mData;
    private ListView lvItems;
    private CardPicFlowInfoAdapter mAdapter;
    private UserInfo mCurrentUserInfo;
    /**
     * These counter views are captured in onCreateContentView and stay null until content has been
     * shown, hence the null checks in the observer.
     */
    private TextView tvPicFlowCount;
    private TextView tvPicFlowLikeCount;

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.mCurrentUserInfo = userInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disEnableKSingDecode();
        // 不缓存
        setCacheMinutes(0);

        // Paired with the detach in onDestroy, so that events stop reaching this fragment once it
        // is destroyed.
        ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_PICFLOW, picFlowObserver);
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_PICFLOW, picFlowObserver);
        super.onDestroy();
    }

    @Override
    protected void onEmptyCoverClicked() {
        jump2PicFlowInfoDetail();
    }

    private IPicFlowObserver picFlowObserver = new PicFlowObserverBase(){
        @Override
        public void onPostPicToFlowSuccess(PicFlowInfo info) {

        }

        @Override
        public void onPostPicToFlowError(int errorCode) {

        }

        @Override
        public void onLoadMusicPicFlowListSuccess(PicFlowRoot data) {

        }

        @Override
        public void onLoadMusicPicFlowListError(int errorCode) {

        }

        @Override
        public void onAddPublishingItem(PicFlowInfo info) {
            // Only posts by the card's owner are handled. The string userId is parsed to compare
            // it with the numeric uid.
            if(Integer.parseInt(info.userId) == mCurrentUserInfo.getUid()){
                // With no list shown yet there is nothing to patch, so the whole card is reloaded
                // after a 1000 ms delay instead.
                if(mAdapter == null || mAdapter.getCount() == 0) {
                    ObserverManager.getInstance().runDelayed(1000, new ObserverManager.ObserverTask() {
                        @Override
                        public void call() {
                            CardsPicFlowInfoFragment.this.pullToRefresh(false, false);
                        }
                    });
                    return;
                }

                // Otherwise the new post is prepended and the count grows by one; for example, a
                // count of 4 becomes 5.
                mAdapter.getItems().add(0, info);
                mAdapter.notifyDataSetChanged();
                mData.offset += 1;
                if(tvPicFlowCount != null) {
                    tvPicFlowCount.setText(Integer.toString(mData.offset));
                }
            }
        }

        @Override
        public void onUpdatePublishItem(PicFlowInfo item) {

        }

        @Override
        public void onPublishingItemFaild(PicFlowInfo item, int reason) {

        }

        @Override
        public void onDeleteSuccess(String musicPicItemId) {
            if(mAdapter == null || mAdapter.getCount() == 0){
                return;
            }
            List<PicFlowInfo> allItems = mAdapter.getItems();
            for(int i  = 0;i < allItems.size();i++){
                PicFlowInfo item = allItems.get(i);
                if(item.id.equals(musicPicItemId)){
                    //找到删除对象
                    allItems.remove(item);
                    // Removing a post lowers the count by one and the likes by that post's
                    // likeCount. For example, pageNo 10 with a post holding 4 likes becomes 6.
                    mData.offset -= 1;
                    mData.pageNo -= item.likeCount;
                    // The local patch is abandoned when no posts remain, or when fewer than three
                    // are left shown while the count is still at least three. For example, offset
                    // 5 with 3 shown becomes offset 4 with 2 shown, so the card reloads after 1000
                    // ms. Offset 3 with 3 shown becomes 2 and 2 and is patched locally.
                    if(mData.offset == 0 || (allItems.size() < 3 && mData.offset >= 3)){
                        //本地刷新不了
                        ObserverManager.getInstance().runDelayed(1000, new ObserverManager.ObserverTask() {
                            @Override
                            public void call() {
                                CardsPicFlowInfoFragment.this.pullToRefresh(false,false);
                            }
                        });
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    if(tvPicFlowCount != null) {
                        tvPicFlowCount.setText(Integer.toString(mData.offset));
                    }
                    if(tvPicFlowLikeCount != null) {
                        tvPicFlowLikeCount.setText(Integer.toString(mData.pageNo));
                    }
                    // Returning right after the removal means the loop never continues over the
                    // shortened list.
                    return;
                }
            }
        }

        @Override
        public void onDeleteError(int errorCode) {

        }

        @Override
        public void onLikeSuccess(String musicPicItemId, boolean bIsFavorite) {
            if(mAdapter == null || mAdapter.getCount() == 0) return;
            if(mData == null) return;
            List<PicFlowInfo> allItems = mAdapter.getItems();
            for(int i  = 0;i < allItems.size();i++){
                PicFlowInfo item = allItems.get(i);
                if(item.id.equals(musicPicItemId)){
                    // Only the matching item's flag and the like total change, by one in the
                    // reported direction. No notifyDataSetChanged is issued, so only the counter
                    // text is redrawn.
                    item.isLiked = bIsFavorite;
                    if (bIsFavorite) {
                        mData.pageNo = mData.pageNo + 1;
                    } else {
                        mData.pageNo = mData.pageNo - 1;
                    }
                    if(tvPicFlowLikeCount != null) {
                        tvPicFlowLikeCount.setText(Integer.toString(mData.pageNo));
                    }
                    return;
                }
            }
        }

        @Override
        public void onLikeError(int errorCode) {

        }

        @Override
        public void onLocalAlbumLoaded(List<String> allPicPathes) {

        }

        @Override
        public void onReportSuccess(String msg) {

        }

        @Override
        public void onReportError(int error) {

        }
    };

    @Override
    protected String getRequestUrl() {
        // The viewer's uid, or -1 when no user info is available, is sent alongside the owner's
        // uid taken from mCurrentUserInfo.
        UserInfo userInfo = AppCoreManager.getUserInfoMgr().getUserInfo();
        int userId = userInfo != null ? userInfo.getUid() : -1;
        String picFlowUrl = UrlBuilder.getUserPicFlowListUrl(mCurrentUserInfo.getUid(), 1, 0, userId, 0L);

        Logger.e("PicFlow", "CardPicFlowUrl:" + picFlowUrl);
        return picFlowUrl;
    }

    @Override
    protected PicFlowRoot onBackgroundParser(String[] strings) throws Exception {
        // Runs off the UI thread and stores the parse result in mData as a side effect; the
        // observer later edits that object. A null root, a null list or an empty list becomes
        // EmptyResultException instead of a result.
        mData = PicFlowJsonParser.parserListByMusic(strings[0]);
        if(mData == null || mData.getInfos() == null || mData.getInfos().size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        return mData;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, PicFlowRoot picFlowRoot) {
        // Builds the two-column header from the parsed root. The subtitle views are kept in fields
        // so the observer can update them later.
        View contentView = inflater.inflate(R.layout.cards_user_listview_fragment, viewGroup, false);
        TextView tvTitle = (TextView)contentView.findViewById(R.id.first_title);
        tvTitle.setText("图贴");
        tvPicFlowCount = (TextView)contentView.findViewById(R.id.first_subtitle);
        tvPicFlowCount.setVisibility(View.VISIBLE);
        tvPicFlowCount.setText(Integer.toString(picFlowRoot.offset));

        TextView secondTitle = (TextView)contentView.findViewById(R.id.second_title);
        secondTitle.setVisibility(View.VISIBLE);
        secondTitle.setText("获赞");
        tvPicFlowLikeCount = (TextView)contentView.findViewById(R.id.second_subtitle);
        tvPicFlowLikeCount.setVisibility(View.VISIBLE);
        tvPicFlowLikeCount.setText(Integer.toString(picFlowRoot.pageNo));

        contentView.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardsPicFlowInfoFragment.this.jump2PicFlowInfoDetail();
            }
        });
        lvItems = (ListView)contentView.findViewById(R.id.cards_user_listview);
        lvItems.setDividerHeight(DensityUtils.dip2px(getActivity(), 3.0F));
        List<PicFlowInfo> items = picFlowRoot.getInfos();
        // The adapter is built on the parsed root's info list. Tapping the cover overlay opens the
        // detail page, as a tap on the empty-state cover does.
        mAdapter = new CardPicFlowInfoAdapter(getActivity(), items);
        lvItems.setAdapter(mAdapter);
        return contentView;
    }

    @Override
    protected int getErrorTip() {
        return super.getErrorTip();
    }

    /**
     * 去往卡片图贴详情页
     */
    private void jump2PicFlowInfoDetail() {
        String uname = this.mCurrentUserInfo.getNickName();
        // TextUtils.isEmpty treats both a null and an empty nickname as missing, and the code then
        // falls back to the account name.
        if(TextUtils.isEmpty(uname)) {
            uname = mCurrentUserInfo.getUserName();
        }
        JumperUtils.jumpToPicFlowInfoDetail(getActivity(), mCurrentUserInfo.getUid(), uname, mCurrentUserInfo.getHeadPic());
    }

    @Override
    protected int getEmptyTip() {
        return R.string.pifflow_cards_null;
    }

    private class CardPicFlowInfoAdapter extends KWBaseAdapter<PicFlowInfo> {

        public CardPicFlowInfoAdapter(Context context, List<PicFlowInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when one is given. Every shown field is rebound below, so
            // data from a previous item is overwritten.
            if(view == null) {
                view  = LayoutInflater.from(getContext()).inflate(R.layout.cards_pic_flow_info_item, viewGroup, false);
            }

            PicFlowInfo item = getItem(i);
            SimpleDraweeView ivPic = (SimpleDraweeView)view.findViewById(R.id.ivCardsPicFlowInfoImage);
            ImageLoader.getInstance().load(ivPic, item.picUrl);
            TextView content = (TextView)view.findViewById(R.id.tvCardsPicFlowInfoContent);
            // The caption view's visibility is set in both branches, because a recycled row may
            // still carry the other state.
            if(TextUtils.isEmpty(item.content)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(item.content);
            }
            return view;
        }
    }
}
