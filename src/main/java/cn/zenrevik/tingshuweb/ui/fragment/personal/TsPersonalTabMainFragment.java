/*
 * Concrete personal-center tab that shows one kind of content, chosen by tabType, through a
 * PersonalMainAdapter. Tab type 1 gets extra behaviour. When it belongs to the current user, it
 * loads the privacy switches that decide which sections appear. It also reports each section title
 * once, when that title becomes the topmost visible row. Item clicks build the models that detail
 * screens need and pass them to LoginHelper along with psrcInfo, and taps on a section's ll_goto
 * control make the parent center fragment switch tabs.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.data.common.comment.input.CommentInput;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentModel;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.common.adapter.PersonalMainAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.adapter.TitleAdapter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.AlbumData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.CommentInfoData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.TitleData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalCenterTabPresenter;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalTabContract;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TsPersonalTabMainFragment extends TsPersonalTabFragment {
    /**
     * Decides which tab events reload. Type 1 reloads on show, tab refresh and self refresh; 3
     * only on tab refresh; 4 only on show; 5 only on self refresh.
     */
    private int tabType;
    private PersonalIdInfo idInfo;
    private PersonalCenterHeader header;
    private PsrcInfo psrcInfo;
    /**
     * Records, per title type, whether its exposure has been reported. It is created only on tab
     * type 1 and stays null elsewhere, which makes reportTitleExposure return early.
     */
    private HashMap<Integer, Boolean> reportedTitles;
    private TsPersonalCenterFragment centerFragment;
    private MediaType statsReporter;

    public TsPersonalTabMainFragment(PsrcInfo sourceInfo, PersonalCenterHeader header, int tabType, PersonalIdInfo idInfo, TsPersonalCenterFragment centerFragment, MediaType stats) {
        psrcInfo = sourceInfo;
        this.header = header;
        this.tabType = tabType;
        this.idInfo = idInfo;
        this.centerFragment = centerFragment;
        statsReporter = stats;

        // just loading personal privacy settings when entering user-self fragment..
        int myuid = UserManager.getUserInfoMgr().getCurrentUserId();
        long uid = header.getUserId();
        if (tabType == 1 && myuid != 0 && myuid == uid) {
            PersonalPrivacySettings.getInstance().fetchSettings(new PersonalPrivacySettings.SettingsCallback() {
                @Override
                public void onSettingsReady() {
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
            // Only in this case does the statistics path gain an extra segment, which every later
            // click and report from this tab carries.
            psrcInfo = PsrcUtils.append(psrcInfo, "");
        }
    }



    @Override
    PersonalTabContract.PersonalTabPresenter createPresenter() {
        // The presenter receives the tab type, whether the header marks the profile as the user's
        // own, and the ids to load for.
        return new PersonalCenterTabPresenter(tabType, header.isIsSelf(), idInfo);
    }

    @Override
    public void onShowTab() {
        if (tabType == 1) {
            loadData();
        }

        if (tabType == 4 ) {
            loadData();
        }

    }

    @Override
    protected void adjustTipMargin(int margin) {
        LinearLayout linearLayout = (LinearLayout) tipView.findViewById(R.id.root_ll);
        linearLayout.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) ((ImageView) tipView
                .findViewById(R.id.image_tip)).getLayoutParams();
        imageParams.topMargin = DensityUtils.dip2px(20.0F);
    }

    @Override
    public void onRefreshTab() {
        if (tabType == 1 || tabType == 3) {
            loadData();
        }
    }

    @Override
    MultipleItemRvAdapter createAdapter(SquareGroup squareGroup) {
        // Two handler instances serve item clicks and child clicks. The handler has no fields, so
        // a single shared instance would behave the same.
        PersonalMainAdapter adapter = new PersonalMainAdapter(squareGroup.getItems(), psrcInfo);
        adapter.setOnItemChildClickListener(new ItemClickHandler());
        adapter.setOnItemClickListener(new ItemClickHandler());
        return adapter;
    }

    @Override
    public List<SquareItem> getDataList() {
        // Returns null until the first showData has created the adapter.
        return adapter != null ? adapter.getData() : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Exposure tracking is reset on every view creation, so titles are reported again after
        // the view is rebuilt.
        if (isSelfTab()) {
            // self title exposure statistics..
            initExposedTitles();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    reportTitleExposure(recyclerView);
                }
            });
        }
    }


    @Override
    public void onRefreshSelf() {
        if (tabType == 1 || tabType == 5) {
            loadData();
        }
    }

    private void initExposedTitles() {
        reportedTitles = new HashMap<>();
        reportedTitles.put(TitleAdapter.TYPE_THIRD, false);
        reportedTitles.put(TitleAdapter.TYPE_SECOND, false);
        reportedTitles.put(TitleAdapter.TYPE_DEFAULT, false);
        reportedTitles.put(TitleAdapter.TYPE_FOURTH, false);
    }

    private boolean isSelfTab() {
        return tabType == 1;
    }

    /**
     * Only the first visible row is checked, so a title counts as exposed once it becomes the
     * topmost visible item. For example, scrolling until the TYPE_SECOND title reaches the top
     * sends one report and sets its entry to true, and scrolling past it again sends nothing.
     * Title types outside the four keys get null from the map and are ignored.
     */
    private void reportTitleExposure(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null || reportedTitles == null || !(lm instanceof LinearLayoutManager))
            return;

        int firstVisibleItem = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (null != adapter) {
            if (null != adapter.getData()) {
                // no visible item, or the position lies outside the data list
                if (firstVisibleItem < 0 || firstVisibleItem >= adapter.getData().size())
                    return;
                Object firstVisibleObj = adapter.getData().get(firstVisibleItem);
                if (firstVisibleObj instanceof TitleData) {
                    TitleData firstVisibleTitle = (TitleData) firstVisibleObj;
                    Object isExposured = reportedTitles.get(firstVisibleTitle.titleType);
                    if (isExposured instanceof Boolean) {
                        Boolean isexposured = (Boolean) isExposured;
                        int titleType = firstVisibleTitle.titleType;
                        // All four branches send the same kind of report and differ only in the
                        // entry they mark, so each title type fires at most once per view.
                        if (TitleAdapter.TYPE_THIRD == titleType && !isexposured) {
                            StatReporter.send(new StatReporter.Builder("").setPsrc(PsrcUtils.toPsrc(PsrcUtils.append(psrcInfo, "")).getText()));
                            reportedTitles.put(firstVisibleTitle.titleType, true);
                        } else if (TitleAdapter.TYPE_SECOND == titleType && !isexposured) {
                            StatReporter.send(new StatReporter.Builder("").setPsrc(PsrcUtils.toPsrc(PsrcUtils.append(psrcInfo, "")).getText()));
                            reportedTitles.put(firstVisibleTitle.titleType, true);
                        } else if (TitleAdapter.TYPE_DEFAULT == titleType && !isexposured) {
                            StatReporter.send(new StatReporter.Builder("").setPsrc(PsrcUtils.toPsrc(PsrcUtils.append(psrcInfo, "")).getText()));
                            reportedTitles.put(firstVisibleTitle.titleType, true);
                        } else if (TitleAdapter.TYPE_FOURTH == titleType && !isexposured) {
                            StatReporter.send(new StatReporter.Builder("").setPsrc(PsrcUtils.toPsrc(PsrcUtils.append(psrcInfo, "")).getText()));
                            reportedTitles.put(firstVisibleTitle.titleType, true);
                        }
                    }
                }
            }
        }
    }

    private class ItemClickHandler implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
            // Dispatches on the clicked item's class; items of any other class are ignored.
            Object item = adapter.getData().get(position);
            if (item instanceof MomentItem) {
                MomentItem work = (MomentItem) item;
                CommentModel model = new CommentModel();
                model.setTitle("");
                model.setId(work.getId());
                model.setSourceType("121");
                model.setPsrcInfo(psrcInfo);
                LoginHelper.openMomentDetail(model, position);
            } else if (item instanceof AlbumData) {
                AlbumData album = (AlbumData) item;
				Album albumItem = new Album();
				albumItem.setId(album.getAlbumId());
				albumItem.setMediaType(statsReporter);
                LoginHelper.openAlbumDetail(albumItem, 0,psrcInfo);
                // Album clicks also log a click on the supplied MediaType, when one exists.
                if (statsReporter != null)
					statsReporter.logClick(2, album.getAlbumId(), album.getAlbumName(), -1);
            } else if (item instanceof SubscribeData) {
                SubscribeData subscribeData = (SubscribeData) item;
                // Subscriptions open the album by id alone, without the media type or the click
                // log used for AlbumData.
                Album albumItem = new Album();
                albumItem.setId(subscribeData.getAlbumId());
                LoginHelper.openAlbumDetail(albumItem, 0, psrcInfo);
            } else if (item instanceof CommentInfoData) {
                CommentInfoData comment = (CommentInfoData) item;
                // Rebuilds the comment for the detail screen. create_time is scaled by 1000, so
                // 1700000000 becomes 1700000000000, and score strings go through
                // StringUtils.toFloat.
                CommentInput commentInput = new CommentInput();
                commentInput.setId(Integer.valueOf(comment.getCid()));
                commentInput.setContent(comment.getContent());
                commentInput.setCreateTime(1000L * comment.getCreate_time());
                commentInput.setScore(StringUtils.toFloat(comment.getAlbum_score()));
                commentInput.setLiked(comment.isIsliked());
                UserInfo userInfo = new UserInfo();
                userInfo.setNickName(comment.getUser().getNickname());
                userInfo.setHeadPic(comment.getUser().getHead_pic());
                // A non-numeric user id leaves the uid unset instead of aborting the click.
                try {
                    userInfo.setUid(Integer.valueOf(comment.getUser().getUser_id()));
                } catch (Exception ex) {
                }
                commentInput.setUser(userInfo);

				// The album is taken from the comment's extends data, and its single artist name
				// is wrapped in a one-element list.
				CommentInfoData.ExtendsBean.AlbumBean albumData = comment.getExtendsX().getAlbum();
				List<BaseQukuItem> artistInfos = new ArrayList<>();
				ArtistInfo artistInfo = new ArtistInfo();
				artistInfo.setName(albumData.getArtist().getName());
				artistInfos.add(artistInfo);

				Album albumItem = new Album();
				albumItem.setId(albumData.getRid());
				albumItem.setName(albumData.getName());
				albumItem.setScore(StringUtils.toFloat(albumData.getScore()));
				albumItem.setImageUrl(albumData.getPicurl());
				albumItem.setArtists(artistInfos);

				LoginHelper.openCommentDetail(albumItem, commentInput, psrcInfo, false);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.ll_goto) {
                // On tab 1, the view's tag holds a target tab type. getTabPosition returns -1 when
                // the center fragment has no such tab, and the tap is then ignored.
                if (tabType == 1) {
                    // This local shadows the field, so the checks below use the tag's value rather
                    // than this tab's type.
                    int tabType = (Integer) view.getTag();
                    int position_tmp = centerFragment.getTabPosition((Integer) view.getTag());
                    if (position_tmp != -1) {

                        PsrcInfo pageStatParam = null;
                        // Picks a statistics path for target tab types 2 to 5; any other type
                        // leaves it null.
                        if (tabType == 2) {
                            pageStatParam = PsrcUtils.append(psrcInfo, "");
                        } else if (tabType == 3) {
                            pageStatParam = PsrcUtils.append(psrcInfo, "");
                        } else if (tabType == 4) {
                            pageStatParam = PsrcUtils.append(psrcInfo, "");
                        } else if (tabType == 5) {
                            pageStatParam = PsrcUtils.append(psrcInfo, "");
                        }

                        StatReporter.sendClick("", "-1", -1, PsrcUtils.append(pageStatParam, ""));
                        centerFragment.selectPage(position_tmp);
                    }
                } else {
                    int tabType = (Integer) view.getTag();
                    // On other tabs, only a TYPE_SECOND title reacts, opening the subscription
                    // list; other tags do nothing.
                    if (tabType == TitleAdapter.TYPE_SECOND) {
                        LoginHelper.openSubscribeList(psrcInfo);
                    }
                }
            } else if (view.getId() == R.id.rl_album) {
                Object tmp = adapter.getData().get(position);
                if (tmp instanceof CommentInfoData) {
                    CommentInfoData   commentInfoData = (CommentInfoData)tmp;

					CommentInfoData.ExtendsBean.AlbumBean albumData = commentInfoData.getExtendsX().getAlbum();

					Album albumItem = new Album();
					albumItem.setId(albumData.getRid());
					albumItem.setName(albumData.getName());
					albumItem.setScore(StringUtils.toFloat(albumData.getScore()));
					albumItem.setImageUrl(albumData.getPicurl());

					List<BaseQukuItem> artistInfos = new ArrayList<>();
					ArtistInfo artistInfo = new ArtistInfo();
					artistInfo.setName(albumData.getArtist().getName());
					artistInfos.add(artistInfo);
					albumItem.setArtists(artistInfos);
                     LoginHelper.openAlbumDetail(albumItem,   0,psrcInfo);
                }
            }
        }
    }
}
