/*
 * A personal-page list tab configured by a type code, used here for the fan list. It supplies the
 * parent TsPersonalTabFragment with a presenter, a FollowInfoAdapter and an empty-list text chosen
 * by that type. Tapping a fan opens that user's personal page, and tapping a topic opens the topic
 * page.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.common.adapter.FollowInfoAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FanData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalTopicData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabContract;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabPresenterImpl;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

public class TsFollowTabFragment extends TsPersonalTabFragment {

    /**
     * Type codes passed to the presenter and used to choose the empty-list text.
     */
    public static final int TYPE_FOLLOW = 1; // 我的关注
    public static final int TYPE_TOPIC = 2; // 我关注的话题
    public static final int TYPE_FAN = 3; // 我的粉丝

    private PsrcInfo psrcInfo;
    private PersonalIdInfo idInfo;
    private int tabType;

    public TsFollowTabFragment(PsrcInfo psrcInfo, int tabType, PersonalIdInfo idInfo) {
        this.psrcInfo = psrcInfo;
        this.idInfo = idInfo;
        this.tabType = tabType;
    }

    @Override
    protected int getEmptyTextRes() {
        // Topic and fan tabs get their own empty text; TYPE_FOLLOW and any other value fall
        // through to the parent's text.
        if (tabType == TYPE_TOPIC) {
            return R.string.topic_empty;
        } else if (tabType == TYPE_FAN) {
            return R.string.fan_empty;
        } else {
            return super.getEmptyTextRes();
        }
    }

    @Override
    PersonalTabContract.PersonalTabPresenter createPresenter() {
        // The presenter receives the same tab type and user ids, so it decides which list is
        // fetched.
        return new PersonalTabPresenterImpl(tabType, idInfo);
    }

    @Override
    protected void adjustTipMargin(int topMarginPx) {
        // The requested margin is ignored; this always passes 110 to the parent, whatever value it
        // is given.
        super.adjustTipMargin(110);
    }

    @Override
    public List<SquareItem> getItems() {
        // Returns null while no adapter exists.
        return adapter != null ? adapter.getData() : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    MultipleItemRvAdapter createAdapter(SquareGroup squareGroup) {
        // The adapter shows the group's items and gets the click listener that opens user or topic
        // pages.
        FollowInfoAdapter followInfoAdapter = new FollowInfoAdapter(squareGroup.getItems(), psrcInfo);
        followInfoAdapter.setOnItemClickListener(new FanTopicClickListener());
        return followInfoAdapter;
    }

    /**
     * These hooks are overridden with empty bodies, so this tab takes no action on them.
     */
    @Override
    public void loadData2() {
        // do none
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onPageReset() {

    }

    private class FanTopicClickListener implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Items are checked by class. FanData opens the user's personal page with the user and
            // artist ids, PersonalTopicData opens its topic page, and any other item is ignored.
            Object itemData = adapter.getData().get(position);
            if (itemData instanceof FanData) {
                FanData fanData = (FanData) itemData;
                PersonalIdInfo idInfo = new PersonalIdInfo();
                idInfo.setToUserId(fanData.getUserId());
                idInfo.setArtistId(fanData.getArtistId());
                LoginHelper.openPersonalPage(psrcInfo, idInfo);
            } else if (itemData instanceof PersonalTopicData) {
                PersonalTopicData topicData = (PersonalTopicData) itemData;
                TopicModel topicModel = new TopicModel();
                topicModel.setTopicId(topicData.getTopicId());
                LoginHelper.openTopicPage(topicModel, psrcInfo);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }
}
