/*
 * Shows a full-screen preview for sharing a listening-calendar entry: a pager with one page per
 * theme, a horizontal strip of theme thumbnails kept in step with the pager, and a grid of five
 * share ways. The fragment is the view side of a presenter. It creates the presenter in onCreate,
 * attaches it in onCreateView, asks it to load in onViewCreated and detaches it in onDestroyView.
 * Loaded themes arrive through showContentView, which fills the pager and the strip from one list
 * in one order, so a page index and a strip index name the same theme. Tapping a share way asks
 * for storage permission and then has the presenter build a video, whose progress and result come
 * back through showVideoCreateProgress and showVideoCreateComplete.
 */
package cn.zenrevik.ui.listencalendar.share;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcHelper;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.log.stats.StatsReporter;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppSettingsOpener;
import cn.zenrevik.base.utils.ScreenInfo;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionRequester;
import cn.zenrevik.ex.lib.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.tingshuweb.ui.dialog.AlertDialogHelper;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.CheckWrapper;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.bean.ShareWay;
import cn.zenrevik.ui.listencalendar.widget.LCItemDecoration;
import cn.zenrevik.ui.listencalendar.widget.LCShareDialog;
import cn.zenrevik.ui.listencalendar.widget.LCShareSuccessDialog;
import cn.zenrevik.ui.listencalendar.widget.ListenCalendarView;
import cn.zenrevik.ui.utils.StatusBarHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LCShareFragment extends BaseFragment implements ILCShareContract.IView {

    /**
     * Bundle keys for the arguments written by newInstance and read back in onCreate.
     */
    private static final String KEY_PSRC = "key_psrc";
    private static final String KEY_DATA = "key_data";
    /**
     * Source path with this screen's segment appended in onCreate; it is handed to the presenter
     * and prefixes the theme-selection stats event.
     */
    private PsrcInfo mPsrcInfo;
    /**
     * The entry being shared; it stays null when no arguments were set, and share-way taps then
     * return early.
     */
    private CalendarItemEntity mCalendarData;
    private KwTipView mTipView;
    private ViewPager mViewPager;
    private CommonLoadingView mLoadingView;
    /**
     * Null until the first non-empty theme list arrives; the share-way guard uses it to tell
     * whether any page exists yet.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Its data list runs parallel to the pager pages, and each wrapper's checked flag marks the
     * selected theme.
     */
    private BaseQuickAdapter<CheckWrapper<ListenCalendarTheme>, BaseViewHolder> mCheckRvAdapter;
    private LCSharePresenter mPresenter;
    /**
     * Created lazily and reused for both progress and completion, so a single dialog covers a
     * whole video build.
     */
    private LCShareDialog mShareDialog;

    /**
     * Both objects go into the bundle through putSerializable, so they travel as Serializable
     * values.
     */
    public static LCShareFragment newInstance(PsrcInfo psrcInfo, CalendarItemEntity calendar) {
        LCShareFragment fragment = new LCShareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PSRC, psrcInfo);
        bundle.putSerializable(KEY_DATA, calendar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with showStatusBar in onDestroy, so the status bar stays hidden for the
        // fragment's whole lifetime.
        StatusBarHelper.hideStatusBar();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPsrcInfo = (PsrcInfo) bundle.getSerializable(KEY_PSRC);
            // Appends a segment for this screen to the incoming source path before it reaches the
            // presenter and the stats events.
            mPsrcInfo = PsrcHelper.append(mPsrcInfo, "听历分享");
            mCalendarData = (CalendarItemEntity) bundle.getSerializable(KEY_DATA);
        }
        // Created even without arguments, with a possibly null source path; the view lifecycle
        // methods below expect it to exist.
        mPresenter = new LCSharePresenter(mPsrcInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatusBarHelper.showStatusBar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(cn.zenrevik.ixrovik.R.layout.fragment_listen_calendar_share_preview, container, false);
        // Views and adapters are built before attachView, since presenter callbacks write to them.
        initViews(view);
        mPresenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the presenter was attached in onCreateView, so its results can
        // reach showContentView or showErrorView.
        mPresenter.load();
    }

    @Override
    public void Resume() {
        super.Resume();
        mPresenter.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps presenter callbacks away from views being torn down; a new view
        // attaches again in onCreateView.
        mPresenter.detachView();
    }

    private ViewPager.OnPageChangeListener mOnPageChangerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes land here; setCheck moves the check mark in the strip to the page now shown.
            setCheck(position);
            mCheckRvAdapter.notifyDataSetChanged();
            // 上报主题选择统计
            StatsReporter.report(new StatsReporter.StatsEvent("NTS_DD").setParam(PsrcHelper.nonNull(mPsrcInfo).getSrc() + "->主题_" + mCheckRvAdapter.getItem(position).getData().getId()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private BaseQuickAdapter.OnItemClickListener mOnCheckItemClick = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped position is used directly as the page index because strip data and pages
            // share one order; the pager jumps there without animation.
            setCheck(position);
            mViewPager.setCurrentItem(position, false);
            adapter.notifyDataSetChanged();
        }
    };

    private BaseQuickAdapter.OnItemClickListener mOnShareWayItemClick = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
            // Nothing to share until both the calendar entry and at least one theme page exist.
            if (mCalendarData == null || mPagerAdapter == null || mPagerAdapter.getCount() <= 0) {
                return;
            }
            // Saving the video needs storage write access; 1 is the request code handed back to
            // the callback.
            PermissionRequester.request(getActivity(), 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onSuccess(int requestCode) {
                    // Reads the page shown at the moment permission is granted and takes the theme
                    // at the same index from the strip's data.
                    int index = mViewPager.getCurrentItem();
                    ShareWay shareWay = (ShareWay) adapter.getItem(position);
                    mPresenter.generateVideo(mCalendarData, mCheckRvAdapter.getItem(index).getData(), shareWay);
                }

                @Override
                public void onFail(int requestCode, String[] deniedPermissions, int[] grantStates) {
                    // On refusal, a dialog's positive button opens this app's system settings page
                    // so the permission can be granted by hand.
                    final AlertDialogHelper alertView = AlertDialogHelper.create(getActivity(), AlertDialogHelper.DIALOG_STYLE);
                    alertView.setDialogText("提示", "读写存储权限被禁用，请在手机设置中开启乐享有声读写存储权限", "去设置", "取消");
                    alertView.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSettingsOpener.open(App.getAppContext());
                            alertView.dismiss();
                        }
                    });
                    alertView.show();
                }
            });
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close icon uses this listener; it pops this fragment off the navigator.
            if (v.getId() == R.id.iv_close) {
                FragmentNavigator.getInstance().back();
            }
        }
    };

    private ListenCalendarView.IClick iClick = new ListenCalendarView.IClick() {
        @Override
        public void onWaveClick() {
            // The same listener goes to every page, so a waveform tap on any theme plays or pauses
            // this one entry.
            mPresenter.playOrPause(mCalendarData);
        }

        @Override
        public void onShareClick() {

        }
    };

    private void initViews(View view) {
        mViewPager = (ViewPager) view.findViewById(cn.zenrevik.ixrovik.R.id.view_pager);
        mViewPager.addOnPageChangeListener(mOnPageChangerListener);
        mLoadingView = (CommonLoadingView) view.findViewById(cn.zenrevik.ixrovik.R.id.loadingView);
        mTipView = (KwTipView) view.findViewById(cn.zenrevik.ixrovik.R.id.tipView);
        final RecyclerView rv = (RecyclerView) view.findViewById(cn.zenrevik.ixrovik.R.id.rv_theme_list);
        // While a finger is down on the strip, the parent is told not to intercept touches, so
        // horizontal drags scroll the strip instead of being taken by the parent; the flag is
        // released on ACTION_UP.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rv != null && rv.getParent() != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to RecyclerView's own scrolling.
                return false;
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter must exist before adjustCheckRvMargin, which adds header and footer views to
        // it.
        mCheckRvAdapter = new LCShareCheckAdapter(mCalendarData);
        adjustCheckRvMargin(rv);
        mCheckRvAdapter.setOnItemClickListener(mOnCheckItemClick);
        mCheckRvAdapter.bindToRecyclerView(rv);
        RecyclerView rvShareWays = (RecyclerView) view.findViewById(cn.zenrevik.ixrovik.R.id.rv_share_ways);
        // Five columns, one per entry from buildShareWayList, so all share ways fit in one row.
        rvShareWays.setLayoutManager(new GridLayoutManager(getContext(), 5));
        LCShareWayAdapter adapter = new LCShareWayAdapter();
        adapter.setNewData(buildShareWayList());
        adapter.setOnItemClickListener(mOnShareWayItemClick);
        adapter.bindToRecyclerView(rvShareWays);
        view.findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
    }

    private void adjustCheckRvMargin(RecyclerView checkRv) {
        // Same width a themed page is drawn at: 325 dp in pixels times getScale(), which comes
        // back to getScale's clamped width, e.g. about 841 px on a 1080 px wide screen.
        int scaledWidth = Math.round(DensityUtils.dpToPx(325.0F) * LCShareItemFragment.getScale());
        // rv的宽 等于 4个item的宽度总和加上3个间距的宽度总和
        int dpSpace = (scaledWidth - DensityUtils.dpToPx(54.0F) * 4) / 3;
        // Example with scaledWidth 841 and 54 dp equal to 162 px: four items take 648 px, leaving
        // 193 px, so each of the three gaps is 64 px after integer division.
        checkRv.addItemDecoration(new LCItemDecoration(dpSpace));
        // 头尾部居中的view的宽
        int headerFooterWidth = (ScreenInfo.width - scaledWidth) / 2;
        // A blank header and footer of equal width pad both ends so four items sit centred under
        // the page; on a 1080 px screen with an 841 px run each is (1080 - 841) / 2 = 119 px, and
        // zero height keeps them from adding to the strip's height.
        View header = new View(getContext());
        header.setLayoutParams(new ViewGroup.LayoutParams(headerFooterWidth, 0));
        mCheckRvAdapter.addHeaderView(header, -1, LinearLayout.HORIZONTAL);
        View footer = new View(getContext());
        footer.setLayoutParams(new ViewGroup.LayoutParams(headerFooterWidth, 0));
        mCheckRvAdapter.addFooterView(footer, -1, LinearLayout.HORIZONTAL);
    }

    private List<ShareWay> buildShareWayList() {
        List<ShareWay> result = new ArrayList<>();
        // Codes 0 to 4; each ShareWay is built from its code alone.
        result.add(new ShareWay(0));
        result.add(new ShareWay(1));
        result.add(new ShareWay(2));
        result.add(new ShareWay(3));
        result.add(new ShareWay(4));
        return result;
    }

    private void setCheck(int position) {
        List<CheckWrapper<ListenCalendarTheme>> list = mCheckRvAdapter.getData();
        // Out-of-range positions leave the flags untouched; -1, as from checkDefaultTheme when no
        // theme is default, passes the check and clears every flag since no index matches.
        if (!list.isEmpty() && position < list.size()) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChecked(i == position);
            }
        }
        // The pager is moved even when the flags were not changed.
        mCheckRvAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void showLoadingView() {
        // Any earlier error tip is hidden first so it never shows together with the loading view.
        if (mTipView != null) {
            mTipView.hideTip();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        if (mTipView != null) {
            // The top button retries the load; the bottom button does nothing.
            mTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                @Override
                public void onTopButtonClick(View btnView) {
                    if (mPresenter != null) {
                        mPresenter.load();
                    }
                }

                @Override
                public void onBottomButtonClick(View btnView) {

                }
            });
            mTipView.showTip(cn.zenrevik.ixrovik.R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
    }

    @Override
    public void showVideoCreateProgress(ShareWay shareWay, int progress) {
        // Called repeatedly while the video builds; each call rewrites the dialog for the given
        // share way, keeps its button disabled and appends the percentage to the button text.
        if (mShareDialog == null) {
            mShareDialog = new LCShareDialog(getActivity());
        }
        mShareDialog.setTitle(shareWay.getShareTitle());
        mShareDialog.setDesc(shareWay.getShareDesc());
        mShareDialog.setBtnEnable(false);
        mShareDialog.setBtnColor(shareWay.getBtnColor());
        mShareDialog.setProgress(progress);
        mShareDialog.setBtnText("下载中 " + progress + "%");
        // Showing only when hidden avoids calling show on every progress update.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void showAddIntegralSuccess(int code) {
        // 200 shows a success dialog with the entry's point count and closes this screen; 409 only
        // shows a toast; any other code does nothing here.
        if (code == 200) {
            LCShareSuccessDialog successDialog = new LCShareSuccessDialog(MainActivity.getInstance());
            successDialog.setDesc("恭喜您获得" + mCalendarData.getIntegralCount() + "积分");
            successDialog.show();
            FragmentNavigator.getInstance().back();
        } else if (code == 409) {
            ToastUtils.show("今日已领取");
        }
    }

    @Override
    public void showAddIntegralFailed() {
        // Its positive button sends the user to log in through the presenter.
        final AlertDialogHelper alertView = AlertDialogHelper.create(getActivity(), AlertDialogHelper.DIALOG_STYLE);
        alertView.setDialogText("领取失败", "登录成功后积分到账，否则积分就偷偷溜走了哦", "去登录", "放弃");
        alertView.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpToLogin();
                alertView.dismiss();
            }
        });
        alertView.show();
    }

    @Override
    public void showVideoCreateComplete(final ShareWay shareWay, boolean isSuccess, final String outPath) {
        // On failure a toast is shown and the progress dialog, if one exists, is closed.
        if (!isSuccess) {
            ToastUtils.show("视频合成失败，请稍后重试！");
            if (mShareDialog != null) {
                mShareDialog.dismiss();
            }
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = new LCShareDialog(getActivity());
        }
        mShareDialog.setTitle(shareWay.getShareTitle());
        mShareDialog.setDesc(shareWay.getShareDesc());
        // Now enabled, the button shares the finished file at outPath in the chosen way.
        mShareDialog.setBtnEnable(true);
        mShareDialog.setBtnColor(shareWay.getBtnColor());
        mShareDialog.setBtnText("视频分享给好友");
        mShareDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.share(shareWay, outPath);
                }
            }
        });
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    @Override
    public void showContentView(List<ListenCalendarTheme> data) {
        // An empty or missing list leaves the screen as it is.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mTipView != null) {
            mTipView.hideTip();
        }
        // Pages are children of this fragment; they and the strip wrappers are built from the same
        // list in the same order.
        mPagerAdapter = new LCSharePagerAdapter(getChildFragmentManager(), buildFragments(data));
        mViewPager.setAdapter(mPagerAdapter);
        mCheckRvAdapter.setNewData(buildWrapperList(data));
        // Runs after both adapters have data, since setCheck reads the strip's list and moves the
        // pager.
        checkDefaultTheme(data);
    }

    private void checkDefaultTheme(List<ListenCalendarTheme> themeList) {
        // Stays -1 when no non-null theme is marked default, which leaves every strip item
        // unchecked.
        int defaultPosition = -1;
        for (int i = 0; i < themeList.size(); i++) {
            ListenCalendarTheme theme = themeList.get(i);
            if (theme == null) {
                continue;
            }
            if (theme.isDefaultTheme()) {
                defaultPosition = i;
                break;
            }
        }
        setCheck(defaultPosition);
    }

    /**
     * Each page gets the shared click listener before being added, since the page reads it when
     * its view is created.
     */
    private List<Fragment> buildFragments(List<ListenCalendarTheme> themeList) {
        List<Fragment> list = new ArrayList<>();
        for (ListenCalendarTheme theme : themeList) {
            LCShareItemFragment f = LCShareItemFragment.newInstance(mCalendarData, theme);
            f.setIClick(iClick);
            list.add(f);
        }
        return list;
    }

    /**
     * Wrappers carry only the theme; setCheck sets the checked flags afterwards.
     */
    private List<CheckWrapper<ListenCalendarTheme>> buildWrapperList(List<ListenCalendarTheme> data) {
        List<CheckWrapper<ListenCalendarTheme>> list = new ArrayList<>();
        for (ListenCalendarTheme theme : data) {
            CheckWrapper<ListenCalendarTheme> wrapper = new CheckWrapper<>();
            wrapper.setData(theme);
            list.add(wrapper);
        }
        return list;
    }

    @Override
    public boolean isViewAttach() {
        // True only while the fragment is added and has an activity, so callers can skip view work
        // once it has left.
        return isAdded() && getActivity() != null;
    }

}
