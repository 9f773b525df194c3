/*
 * Runs the download manager screen: a ViewPager with three pages (single tracks, MVs and HiFi CD
 * albums), a tab indicator, a banner for faster downloads and a VIP tip panel. onCreate reads the
 * acceleration-VIP state into mVip and registers this fragment for VIP events, along with a CD
 * download observer; onDestroy detaches both. onCreateView builds the pages through initData,
 * opens the page in mCurrentPage and fills in the banner text. Child pages call back through
 * refreshAccDownloadTip and refreshVipTips. VIP state changes are pushed down to the pages through
 * showAccDownloadTip.
 */
package cn.zenrevik.ui.mine.download;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.DownloadCDFragment;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import app.log.BehaviorLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.observers.IDownloadObserver;
import cn.zenrevik.core.observers.IVipMgrObserver;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.PayConstants;
import app.vip.charge.PayTrackLogger;
import app.vip.charge.DownloadVipHelper;
import app.core.vip.charge.ChargeSwitch;

import java.util.ArrayList;
import java.util.List;

public class KwDownloadFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IVipMgrObserver,
        View.OnClickListener {

    /**
     * Indexes 0, 1 and 2 match the order of the titles and fragments built in initData.
     */
    public static final int PAGE_MUSIC = 0x0;
    public static final int PAGE_MV = PAGE_MUSIC + 1;
    public static final int PAGE_CD = PAGE_MV + 1;

    private TabPageIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    /**
     * One bean per page, pairing its tab title with its fragment. The pager adapter receives this
     * same list, so a changed title appears once the indicator is notified.
     */
    private List<KwDownloadBean> mDatas;
    private int mCurrentPage;
    private KwDownloadAdapter mDownloadAdapter;
    private boolean mVip;
    private View rlAccDownloadTip;
    private TextView tvAccDownloadTip;
    //vip 弹框相关的
    private View rlVipTips;
    /**
     * Whether the VIP tip may appear on the music page; set in onCreateView and refreshVipTips,
     * read in onPageSelected.
     */
    boolean showVipTips = false;

    private void initData() {
        // The loop below indexes both arrays with this value, so it must equal their length.
        int count = 3;
        String cdtitle = "HiFi音乐";
        // The CD tab title includes the task count when it is nonzero; for example, 2 tasks gives
        // "HiFi音乐 (2)".
        if (UserManager.getCDDownloadMgr().getTaskCount() != 0) {
            cdtitle = "HiFi音乐 (" + UserManager.getCDDownloadMgr().getTaskCount() + ")";
        }
        String[] mTitles = {"单曲", "MV", cdtitle};

        // The first two pages are given this fragment so they can call its refresh methods.
        Fragment[] mFragments = {KwMusicDownloadFragment.newInstance(this),
                KwMVDownloadFragment.newInstance(this),
                new DownloadCDFragment()
        };

        mDatas = new ArrayList<KwDownloadBean>(count);
        for (int index = 0; index < count; index++) {
            KwDownloadBean mDownloadBean = new KwDownloadBean();
            mDownloadBean.setTitle(mTitles[index]);
            mDownloadBean.setFragment(mFragments[index]);
            mDatas.add(mDownloadBean);
        }
    }

    public static KwDownloadFragment newInstance() {
        KwDownloadFragment fragment = new KwDownloadFragment();
        return fragment;
    }

    public static KwDownloadFragment newInstance(int page) {
        KwDownloadFragment fragment = new KwDownloadFragment();
        // Stored before any view exists; onCreateView applies it once the adapter is attached.
        fragment.mCurrentPage = page;
        return fragment;
    }

    /**
     * Keeps the CD tab title in step with the CD task count. It rewrites mDatas at index 2, which
     * is PAGE_CD, and redraws the indicator; onCreateView assigns both of these.
     */
    private IDownloadObserver mDownloadCDObserver = new IDownloadObserver() {
        @Override
        public void IDownloadObserver_OnListChanged(int size) {
            String cdtitle = "HiFi音乐";
            if (UserManager.getCDDownloadMgr().getTaskCount() != 0) {
                cdtitle = cdtitle + " (" + UserManager.getCDDownloadMgr().getTaskCount() + ")";
            }
            mDatas.get(2).setTitle(cdtitle);
            mTabPageIndicator.notifyDataSetChanged();
        }

        @Override
        public void IDownloadObserver_OnStateChanged(CDAlbumTask task) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(CDAlbumTask task) {

        }
    };

    private void refreshVipStatus() {
        AccDownloadVipUtil.AccDownType vipType = AccDownloadVipUtil.getAccDownType();
        // Any acceleration type other than NOTVIP counts as VIP.
        mVip = AccDownloadVipUtil.AccDownType.NOTVIP != vipType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshVipStatus();
        // Both registrations are undone in onDestroy.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_VIP, this);//vip
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fragment_download, container, false);
        final KwTitleBar mTitleBar = mView.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("下载管理")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        cn.zenrevik.base.fragment.FragmentNavigator.getInstance().navigateBack();
                    }
                });
        rlAccDownloadTip = mView.findViewById(R.id.rlAccDownloadTip);
        rlAccDownloadTip.setOnClickListener(this);
        tvAccDownloadTip = mView.findViewById(R.id.tvAccDownloadTip);
        setPicColorfulText();

        mTabPageIndicator = mView.findViewById(R.id.mTabPageIndicator);
        mViewPager = mView.findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);
        rlVipTips = mView.findViewById(R.id.sub_downloaded_vip);

        //判断下load_downloaded 里面是否有vip 的 歌曲
        MusicList list = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        // First decision on the tip for the downloaded list, made with the flag set to false. The
        // result is kept for later page switches.
        showVipTips = DownloadVipHelper.shouldShowListTipsWithFlag(rlVipTips, list, false);

        // The pages must exist before the adapter receives them. The pager needs its adapter
        // before the indicator is bound to it.
        initData();
        mDownloadAdapter = new KwDownloadAdapter(getChildFragmentManager());
        mDownloadAdapter.setDatas(mDatas);
        mViewPager.setAdapter(mDownloadAdapter);
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onNewTabSelected(int position) {
                String[] mTitles = new String[]{"单曲", "MV", "HiFi音乐"};
                if (position > mTitles.length) {
                    return;
                }
                // The fixed tab names, not the CD title that carries the count, label the click in
                // the behavior log.
                BehaviorLogger.logBehavior("CLICK", 24, "我的->下载管理->" + mTitles[position], -1L, "", "");
            }
        });
        // Opens the page requested through newInstance or selectPage, with no animation.
        mViewPager.setCurrentItem(mCurrentPage, false);
        return mView;
    }

    /**
     * This variant only moves an existing pager and leaves mCurrentPage for onPageSelected to
     * update. Before the view exists, it does nothing.
     */
    public void selectPage(int pageIndex) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pageIndex, false);
        }
    }

    /**
     * The page is stored first, so a call made before onCreateView still applies when the view is
     * built.
     */
    public void selectPage(int pageIndex, boolean isScroll) {
        mCurrentPage = pageIndex;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(pageIndex, isScroll);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        if (position == PAGE_MV) {
            ActivityHelper.prepareMvPage(this.getActivity());
        }
        // The VIP tip appears only on the music page. It is checked again against the current
        // downloaded list each time that page is selected; every other page hides it.
        if (position == PAGE_MUSIC && showVipTips) {
            MusicList list = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
            if (DownloadVipHelper.shouldShowListTips(rlVipTips, list)) {
                rlVipTips.setVisibility(View.VISIBLE);
            } else {
                rlVipTips.setVisibility(View.GONE);
            }
        } else {
            rlVipTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void IVipMgrObserver_OnLoaded() {
        AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();
        if (AccDownloadVipUtil.AccDownType.NOTVIP != type) {
            mVip = false;
        }
    }

    @Override
    public void IVipMgrObserver_OnStateChanged() {
        // mVip is recomputed and passed to each page whose fragment is a KwDownloadItemFragment.
        // The count comes from the pager's adapter, which holds the same mDatas list.
        refreshVipStatus();
        if (mViewPager != null) {
            int count = mViewPager.getAdapter().getCount();
            for (int index = 0; index < count; index++) {
                KwDownloadBean mDownloadBean = mDatas.get(index);
                Fragment f = mDownloadBean.getFragment();
                if (f instanceof KwDownloadItemFragment) {
                    KwDownloadItemFragment tf = (KwDownloadItemFragment) f;
                    tf.showAccDownloadTip(mVip);
                }
            }
        }

    }

    public void refreshAccDownloadTip(DownloadTask task, boolean show) {
        if (show) {
            // Shown only for a task below 1 KB/s when not VIP. The cast applies to speed before
            // the integer division, so 1023 gives 0 and passes, while 1024 gives 1 and fails. A
            // null task shows nothing.
            if (task != null && (int) task.speed / 1024 < 1 && !mVip) {
                // The show event is logged only when the banner turns visible, not on every call
                // while it stays visible.
                if (rlAccDownloadTip.getVisibility() != View.VISIBLE) {
                    rlAccDownloadTip.setVisibility(View.VISIBLE);
                    PayTrackLogger.logFeeDetail("SPEED_DNBTN_SHOW", "DOWNLOAD", "DOWNLOAD", null);
                }
            }
        } else {
            // Hiding ignores both the speed and the VIP state.
            rlAccDownloadTip.setVisibility(View.GONE);
        }
    }

    public boolean refreshVipTips() {
        MusicList list = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        // A hidden panel is checked again with the flag variant and false; a visible one with
        // shouldShowListTips. The result is also kept for the next switch to the music page.
        if (rlVipTips.getVisibility() == View.GONE) {
            showVipTips = DownloadVipHelper.shouldShowListTipsWithFlag(rlVipTips, list, false);
        } else {
            showVipTips = DownloadVipHelper.shouldShowListTips(rlVipTips, list);
        }
        return showVipTips;
    }

    /**
     * Builds the banner text with one colored range. The defaults are the local string resource,
     * the color 0xffffa000 and characters 4 to 11.
     */
    private void setPicColorfulText() {
        CharSequence targeValues = null;
        int targetColor = 0xffffa000;
        int start = 4;
        int    end = 11;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A do-while(false) acts as a block that break can leave early. Each path sets targeValues
        // exactly once.
        do {
            AccVipInfo vipInfo = UserManager.getAccVipMgr().getAccVipInfo();
            if (vipInfo == null || TextUtils.isEmpty(vipInfo.getTipsText())) {
                targeValues = App.getInstance().getApplicationContext().getResources().getString(R.string.vip_acc_downloading_tips);
                break;
            }
            int totalLength = vipInfo.getTipsText().length();
            int colorStart = vipInfo.getTipsColorStart();
            int colorEnd = vipInfo.getTipsColorEnd();
            // The server's text and range are used only if 0 <= start < end <= length. For text of
            // length 20, a range of 2 to 8 is used, while 5 to 5, or an end of 21, falls back to
            // the resource and the default range.
            if (colorStart >= 0 && colorEnd <= totalLength && colorStart < colorEnd) {
                targeValues = vipInfo.getTipsText();
                targetColor = vipInfo.getTipsColor();
                start = colorStart;
                end = colorEnd;
                break;
            }
            targeValues = App.getInstance().getApplicationContext().getResources().getString(R.string.vip_acc_downloading_tips);
        } while (false);

        spannableStringBuilder.append(targeValues);
        // setSpan throws when the range does not fit the text, for example a fallback string
        // shorter than 11 characters. The catch then shows the text without color.
        try {
            ColorStateList textColor =  ColorStateList.valueOf(targetColor);
            spannableStringBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, textColor, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAccDownloadTip.setText(spannableStringBuilder);
        } catch (Exception e) {
            tvAccDownloadTip.setText(targeValues);
        }
    }

    @Override
    public void IVipMgrObserver_update(long bytes) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DOWNLOAD_CD, mDownloadCDObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_VIP, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlAccDownloadTip:
                // Logged-in users trigger a click log and go to the acceleration VIP page. Others
                // see a toast and the login page.
                if(UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN){
                    PayTrackLogger.logFeeDetail("SPEED_DNBTN_CLICK", "DOWNLOAD", "DOWNLOAD", null);
                    JumperUtils.JumpToWebOpenVipAccFragment(ChargeSwitch.DEFAULT, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "fast_download_dn");
                }else {
                    ToastUtils.show("需要登录");
                    LoginHelper.showLoginPage(UserInfo.LOGIN_ENTRY_DEFAULT, PsrcUtils.makePsrcInfo("我的->下载管理", -1));
                }
                break;
            default:
                break;
        }
    }
}
