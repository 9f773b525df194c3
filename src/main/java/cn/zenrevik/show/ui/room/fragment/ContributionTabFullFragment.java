/*
 * A half-screen ranking panel with a tab strip over a ViewPager, built in one of two layouts:
 * family mode with four pages and tabs, or normal mode with three. Setters choose the layout and
 * must run before the view is created. setupTabs builds the pages and tabs, fits the label text
 * and wires a page-change listener that moves the underline, styles the labels and toggles the row
 * showing the viewer's own rank. That row is filled by updateRankInfo, driven by a room observer
 * that stays attached as long as the fragment is attached and accepts only results tagged for the
 * page on screen. Touching the area outside the panel closes it, and the action icon closes it and
 * shares the current room's singer.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.base.utils.FontUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContributionTabFullFragment extends HalfScreenBaseFragment {
    /**
     * Read once in setupTabs; when true, normal mode opens on its second page. Family mode ignores
     * it.
     */
    private boolean defaultTabSelected = false;
    public void setDefaultTabSelected(boolean selected) {
        this.defaultTabSelected = selected;
    }

    /**
     * Must be set before onViewCreated, because setupTabs reads it once to pick the layout;
     * changing it later does not rebuild the pages.
     */
    private boolean familyMode;
    public void setFamilyMode(boolean familyMode) {
        this.familyMode = familyMode;
    }

    private View defView;

    private View cbTitle;
    private View commonTitle;

    private View familyTitle;

    private ViewPager viewPager;

    /**
     * Built in setupTabs with length 4 in family mode or 3 otherwise. tabViews gets the same
     * length, so a tab's index always equals its page's index.
     */
    private Fragment pages[];

    private View selectedLine;

    private View rankMineLayout;
    private TextView fansNumText;
    private SimpleDraweeView fansIcon;
    private TextView fansUserCoinText;
    private ImageView fansNumImage;

    private View[] tabViews;

    public interface ActionCallback {
        void onAction();
    }

    ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onAction() {
            FragmentController.getInstance().closeFragment();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        StatisticsUtils.logEvent("contribution_rank_click");
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tabs carry their page index as the tag. Views without an Integer tag fall through to
            // the id check, which handles the action icon.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int index = (int) v.getTag();
                viewPager.setCurrentItem(index);
            } else if (v.getId() == R.id.cb_action_iv) {
                // The panel is closed first, then the share starts for the current room's singer;
                // with no current room, only the close happens.
                FragmentController.getInstance().closeFragment();
                RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoomInfo();
                if (roomInfo != null) {
                    ShareHelper.share(roomInfo.getSingerInfo());
                }
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object reference, List listData) {
        return inflater.inflate(R.layout.liveroom_contribution_full, null, false);
    }

    @Override
    public void onActionHidden() {
        super.onActionHidden();
        DensityUtils.applyScreenMode(MainActivity.getCurrentActivity(), 2);
    }

    private void initViews(View rootView) {
        defView = rootView.findViewById(R.id.def_view);
        // Any touch outside the panel closes it; returning false leaves the touch event to other
        // handlers.
        defView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FragmentController.getInstance().closeFragment();
                return false;
            }
        });
        commonTitle = rootView.findViewById(R.id.common_title_rl);
        familyTitle = rootView.findViewById(R.id.family_title_rl);

        cbTitle = rootView.findViewById(R.id.cb_title_rl);
        viewPager = (ViewPager) rootView.findViewById(R.id.cb_viewpager);
        selectedLine = rootView.findViewById(R.id.seleted_line_scroll);
        selectedLine.setVisibility(View.VISIBLE);

        rankMineLayout = rootView.findViewById(R.id.rank_mine_rl);
        fansNumText = (TextView) rootView.findViewById(R.id.fans_num_tv);
        fansIcon = (SimpleDraweeView) rootView.findViewById(R.id.fans_icon);
        fansUserCoinText = (TextView) rootView.findViewById(R.id.fans_usercb);
        fansNumImage = rootView.findViewById(R.id.fans_num_img);

        rootView.findViewById(R.id.cb_action_iv).setOnClickListener(tabClickListener);

        setupTabs(rootView);
    }

    RankDataListener rankObserver = new RankDataListener() {
        @Override
        public void onMyRankLoaded(AnchorInfo yzInfo, String pageTag) {
            // Results arrive tagged with the page that asked for them, and updateRankInfo drops
            // those meant for pages not on screen.
            super.onMyRankLoaded(yzInfo, pageTag);
            updateRankInfo(yzInfo, pageTag);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attached from attach to detach, which spans longer than the view's lifetime, so
        // updateRankInfo can run before the views exist and checks for that.
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, rankObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, rankObserver);
    }

    private void setupTabs(View rootView) {
        // Only one of the two title bars is visible, matching the set of tabs looked up below.
        commonTitle.setVisibility(familyMode ? View.GONE : View.VISIBLE);
        familyTitle.setVisibility(familyMode ? View.VISIBLE : View.GONE);


        int defaultIndex = 0;
        if (familyMode) {
            pages = new Fragment[4];
            pages[0] = new ContributionFragment();
            pages[1] = new FamilyFansRankFragment();
            pages[2] = new FamilyCurrentSingerRankFragment();
            pages[3] = new FamilySingerRankFragment();

            tabViews = new View[4];
            tabViews[0] = rootView.findViewById(R.id.fans_tv);
            tabViews[1] = rootView.findViewById(R.id.super_fans_tv);
            tabViews[2] = rootView.findViewById(R.id.start_tv);
            tabViews[3] = rootView.findViewById(R.id.super_star_tv);
        } else {
            pages = new Fragment[3];
            pages[0] = new ContributionFragment();
            pages[1] = new KwjxZhenAiRankFragment();
            pages[2] = new RoomGiftDetailsFullFragment();

            tabViews = new View[3];
            tabViews[0] = rootView.findViewById(R.id.cb_tv);
            tabViews[1] = rootView.findViewById(R.id.true_love_tv);
            tabViews[2] = rootView.findViewById(R.id.gift_tv);

            // Only normal mode honors defaultTabSelected; family mode always opens on page 0.
            defaultIndex = defaultTabSelected ? 1 : 0;
        }

        // The tag is the page index that tabClickListener reads back.
        for (int i = 0; i < tabViews.length; i ++) {
            View tabView = tabViews[i];
            tabView.setTag(i);
            tabView.setOnClickListener(tabClickListener);
        }

        int screenWidth = DeviceInfo.WIDTH;
        int extraWidth = 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cbTitle.getLayoutParams();
        if (layoutParams != null) {
            extraWidth = layoutParams.leftMargin + layoutParams.rightMargin;
        }
        // Example: a 1080 px screen with no padding, 24 px margins on each side and three tabs
        // gives (1080 − 48) / 3 = 344 px per tab.
        int tabWidth = (screenWidth - cbTitle.getPaddingRight() - cbTitle.getPaddingLeft() - extraWidth) / tabViews.length;
        // Shrink the text until the third tab's label fits into one tab's width
        TextView textTab = (TextView) tabViews[2];
        float textSize = textTab.getTextSize();
        TextPaint textPaint = textTab.getPaint();

        String text = textTab.getText().toString();
        float textWidth = textPaint.measureText(text);

        // Sizes drop 1 px at a time, measured with the third label's own paint, so that label
        // keeps the reduced size. The fitted size then becomes the selected size for every label
        // in onPageSelected.
        while (textWidth > tabWidth) {
            textSize -= 1;
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text);
        }

        final float bigTextSize = textSize;
        // Unselected labels are 1 sp smaller than the selected one, converted to pixels because
        // TextPaint sizes are in pixels.
        final float smallTextSize = bigTextSize - DensityUtil.spToPx(MainActivity.getCurrentActivity(), 1);

        viewPager.setAdapter(new FullPagerAdapter(getChildFragmentManager()));
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each page gets an equal slot of the full screen width, and the line's center
                // slides through (position + 0.5 + offset) slots. Example: three pages on 1080 px
                // give 360 px slots, so position 0 with offset 0.5 puts the center at 360 px,
                // midway between the first two tab centers. Half the line width is then
                // subtracted.
                float tranX = (position + 0.5f + positionOffset) * (DeviceInfo.getScreenWidth() / (float) pages.length) - selectedLine.getWidth() / 2;
                selectedLine.setTranslationX(tranX);
            }

            @Override
            public void onPageSelected(int position) {
                // The own-rank row appears only for logged-in users and, outside family mode, only
                // on the first page.
                rankMineLayout.setVisibility(
                        LiveManager.getUserInfoMgr().isLogin() && (familyMode || position == 0) ? View.VISIBLE : View.GONE
                );

                for (int i = 0; i < tabViews.length; i++) {
                    View tabView = tabViews[i];
                    boolean tabSelected = position == i;

                    if (tabView instanceof TextView) {
                        TextView textTab = (TextView) tabView;
                        // The selected label is fake-bold, black and at the fitted size; the rest
                        // use the edit color and the smaller size.
                        textTab.getPaint().setFakeBoldText(tabSelected);
                        textTab.setTextColor(getContext().getResources().getColor(tabSelected ? R.color.kw_common_cl_black : R.color.kw_common_edit));
                        textTab.getPaint().setTextSize(tabSelected ? bigTextSize : smallTextSize);
                        textTab.invalidate();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is added before this call, so selecting page 1 styles the tabs through it.
        // ViewPager does not report selecting the page that is already current, so for page 0 the
        // listener is called directly.
        viewPager.setCurrentItem(defaultIndex);
        if (defaultIndex == 0) {
            pageChangeListener.onPageSelected(0);
        }
        // All pages are kept alive offscreen, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(pages.length);
    }

    public void updateRankInfo(AnchorInfo anchorInfo, String pageTag) {
        // The views may not exist yet, because the observer is attached before the view is
        // created.
        if (rankMineLayout == null || viewPager == null) {
            return;
        }
        if (!LiveManager.getUserInfoMgr().isLogin()) {
            rankMineLayout.setVisibility(View.GONE);
            return;
        }

        int currentPage = viewPager.getCurrentItem();
        // For page 0 the tag comes from the inner ContributionFragment, which appends its own
        // selected index (e.g. "FansTabFullFragment1"). Other pages match by simple class name
        // alone, and results for any other page leave the row unchanged.
        if (!(currentPage == 0 ? ((ContributionFragment) pages[currentPage]).getPageTag() : pages[currentPage].getClass().getSimpleName()).equals(pageTag)) {
            return;
        }

        rankMineLayout.setVisibility(View.VISIBLE);

        UserInfo2 userInfo2 = LiveManager.getUserInfoMgr().getCurrentUserInfo();
        if (userInfo2 != null) {
            if (StringUtils.isNotEmpty(userInfo2.getAvatarUrl())) {
                ImageLoader.loadImage(fansIcon, userInfo2.getAvatarUrl(), R.drawable.def_user_icon);
            }
        }

        // With no rank entry, the viewer is shown as "99+" with a zero coin count.
        if (anchorInfo == null) {
            fansNumImage.setVisibility(View.GONE);
            fansNumText.setVisibility(View.VISIBLE);
            fansNumText.setText("99+");
            fansUserCoinText.setText("贡献星币:0");
        } else {
            fansNumText.setTypeface(FontUtils.getInstance().getTypeface());
            final int rank = anchorInfo.getRank();
            // Ranks up to 3 show a rank image instead of text. Higher ranks show the number,
            // capped so 150 reads "99+" while 42 reads "42".
            fansNumImage.setVisibility(rank <= 3 ? View.VISIBLE : View.GONE);
            fansNumText.setVisibility(rank <= 3 ? View.GONE : View.VISIBLE);
            if (rank <= 3) {
                if (rank == 1) {
                    fansNumImage.setImageResource(R.drawable.live_fans_rank_1);
                } else if (rank == 2) {
                    fansNumImage.setImageResource(R.drawable.live_fans_rank_2);
                } else if (rank == 3) {
                    fansNumImage.setImageResource(R.drawable.live_fans_rank_3);
                }
            } else {
                fansNumText.setText(rank > 99 ? "99+" : "" + rank);
            }

            fansUserCoinText.setText("贡献星币:" + anchorInfo.getCoin());
        }
    }

    /**
     * Returns the prebuilt pages by index, so the pager never creates page instances of its own.
     */
    private class FullPagerAdapter extends FragmentPagerAdapter {
        public FullPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
