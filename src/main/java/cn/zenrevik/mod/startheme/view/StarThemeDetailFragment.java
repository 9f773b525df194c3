/*
 * Shows one star theme's details and lets the user download, install and apply it, with all
 * loading and install work done by a presenter that reports back through the view-contract
 * callbacks. newInstance puts two ids into the arguments, and onCreate reads them back.
 * onCreateView binds the views, then asks the presenter to load by the current id or, failing
 * that, by the old id. The presenter answers through refreshThemeDetail and
 * initProgressButtonState, then through the download and install callbacks. Those callbacks act
 * only when the event's theme id equals mStarThemeId, which refreshThemeDetail overwrites with the
 * loaded theme's id. The progress button and the tip view's retry both pass through the same
 * Wi-Fi-only check before calling the presenter.
 */
package cn.zenrevik.mod.startheme.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.base.MvpBaseFragment;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.mod.startheme.contract.IStarThemeDetailContract;
import cn.zenrevik.mod.startheme.presenter.StarThemeDetailPresenter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.common.ViewPagerCompat;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.kuwo.skin.loader.SkinManager;

import java.util.List;

/**
 * Serves as the contract's View for a StarThemeDetailPresenter, built in createPresenter and
 * reached through mPresenter.
 */
public class StarThemeDetailFragment extends MvpBaseFragment<IStarThemeDetailContract.View, StarThemeDetailPresenter> implements IStarThemeDetailContract.View {
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String KEY_THEME_ID = "theme_id";
    private static final String KEY_OLD_THEME_ID = "old_theme_id";
    private KwLoadingView mLoadingView;
    private KwProgressButton mKwProgressButton;
    private ViewPagerCompat mViewPager;
    private TextView mThemeDescrip;
    private TextView mThemeSize;
    private TextView mThemeName;
    private KwTipView mTipView;
    /**
     * Starts as the argument id, then is replaced by the loaded theme's id. Each download and
     * install callback compares against it and ignores events while it is empty.
     */
    private String mStarThemeId;
    /**
     * Used only as a fallback load key and as the id passed for deletion in showDelDialog.
     */
    private String mOldStarThemeId;
    /**
     * Stays null until refreshThemeDetail runs; it is the theme handed to immediatelyUse.
     */
    private StarTheme mStarTheme;
    /**
     * Created lazily and set back to null only when it is dismissed while showing. Its message is
     * set only at creation, so a reused dialog keeps its first message.
     */
    private LoadingDialog mProgressDialog;

    /**
     * The tip view's top button acts as a retry: it reloads the details behind the same Wi-Fi-only
     * check.
     */
    private KwTipView.OnButtonClickListener mButtonClickListener = new KwTipView.OnButtonClickListener() {
        @Override
        public void onTopButtonClick(View v) {
            showWifiLimitDialog();
        }

        @Override
        public void onBottomButtonClick(View v) {

        }
    };

    /**
     * The progress button's click applies the theme through the presenter, asking first when the
     * Wi-Fi-only setting blocks mobile data.
     */
    private SimpleOnClickListener mSimpleOnClickListener = new SimpleOnClickListener() {
        @Override
        protected void onSimpleClick(View v) {
            // Wi-Fi only mode is on while on a mobile connection: ask before downloading
            if (ConfigStore.getBooleanValue("", "audition_use_only_wifi_enable", false) && (!NetworkStateUtil.isWifi()) && NetworkStateUtil.isAvailable()) {
                UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                    @Override
                    public void WifiLimitDialogListener_OnClick(int state) {
                        // Only state 0 proceeds. It applies the theme and turns the Wi-Fi-only
                        // setting off, so later clicks skip the prompt. Every other state does
                        // nothing.
                        switch (state) {
                            case 0:
                                mPresenter.immediatelyUse(mStarTheme);
                                ConfigStore.setBooleanValue("", "audition_use_only_wifi_enable", false, true);
                                break;
                        }
                    }
                });
            } else {
                mPresenter.immediatelyUse(mStarTheme);
            }
        }
    };

    /**
     * Either id may be null. onCreateView prefers starThemeId and uses oldStarThemeId only when
     * the first is empty.
     */
    public static StarThemeDetailFragment newInstance(String starThemeId, String oldStarThemeId) {
        StarThemeDetailFragment fragment = new StarThemeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_THEME_ID, starThemeId);
        bundle.putString(KEY_OLD_THEME_ID, oldStarThemeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected StarThemeDetailPresenter createPresenter() {
        return new StarThemeDetailPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null, and onCreateView then starts no load.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStarThemeId = bundle.getString(KEY_THEME_ID);
            mOldStarThemeId = bundle.getString(KEY_OLD_THEME_ID);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_theme_detail, container, false);
        initView(view);
        // For example, if both ids are set, only loadStarThemeDetail runs with the new id; if only
        // the old id is set, loadNewStarThemeDetail runs with it.
        if (!TextUtils.isEmpty(mStarThemeId)) {
            mPresenter.loadStarThemeDetail(mStarThemeId);
        } else if (!TextUtils.isEmpty(mOldStarThemeId)) {
            mPresenter.loadNewStarThemeDetail(mOldStarThemeId);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the dialog and stops the button's animations so neither outlives the view.
        dismissProgressDialog();
        if (mKwProgressButton != null) {
            mKwProgressButton.removeAllAnim();
        }
    }

    private void showProgressDialog(CharSequence msg) {
        FragmentActivity context = getActivity();
        // Does nothing when the fragment is detached, because the dialog needs an activity
        // context.
        if (context == null) {
            return;
        }
        if (mProgressDialog == null) {
            // Made non-cancelable, so it stays until a download, install or failure callback
            // dismisses it.
            mProgressDialog = new LoadingDialog(context, 1);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        // Skipped while detached or finishing. In that case the field keeps the old dialog instead
        // of becoming null.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }


    /**
     * Must run before any presenter call, since every callback writes to the fields bound here.
     */
    private void initView(View view) {
        KwTitleBar titleBar = view.findViewById(R.id.title);
        titleBar.setMainTitle("主题皮肤")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                });
        mThemeSize = view.findViewById(R.id.theme_size);
        mThemeName = view.findViewById(R.id.theme_name);
        mThemeDescrip = view.findViewById(R.id.theme_desc);
        mLoadingView = view.findViewById(R.id.skin_loading);

        mViewPager = view.findViewById(R.id.theme_detail_cover);
        mTipView = view.findViewById(R.id.kw_tip_view);
        mTipView.setOnButtonClickListener(mButtonClickListener);
        mKwProgressButton = view.findViewById(R.id.progress_btn);
        mKwProgressButton.setOnClickListener(mSimpleOnClickListener);
    }

    /**
     * Reloads the details with the same id priority as onCreateView, asking first when Wi-Fi-only
     * mode blocks mobile data.
     */
    private void showWifiLimitDialog() {
        if (ConfigStore.getBooleanValue("", "audition_use_only_wifi_enable", false) && (!NetworkStateUtil.isWifi()) && NetworkStateUtil.isAvailable()) {
            UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int state) {
                    switch (state) {
                        // State 0 reloads and turns off the Wi-Fi-only setting. State 2 puts the
                        // Wi-Fi-only tip back. Other states leave things as they are.
                        case 0:
                            if (!TextUtils.isEmpty(mStarThemeId)) {
                                mPresenter.loadStarThemeDetail(mStarThemeId);
                            } else if (!TextUtils.isEmpty(mOldStarThemeId)) {
                                mPresenter.loadNewStarThemeDetail(mOldStarThemeId);
                            }
                            ConfigStore.setBooleanValue("", "audition_use_only_wifi_enable", false, true);
                            break;
                        case 2:
                            showOnlyWifi();
                            break;
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(mStarThemeId)) {
                mPresenter.loadStarThemeDetail(mStarThemeId);
            } else if (!TextUtils.isEmpty(mOldStarThemeId)) {
                mPresenter.loadNewStarThemeDetail(mOldStarThemeId);
            }
        }
    }

    /**
     * Maps the presenter's state code to a button look; codes outside these five leave the button
     * unchanged. Cases 5 and 10 disable the button, while the other cases leave its enabled flag
     * as it was.
     */
    @Override
    public void initProgressButtonState(StarTheme starTheme, int state) {
        switch (state) {
            case 0: {
                mKwProgressButton.setCurrentText(getBtnContent(starTheme));
                mKwProgressButton.setState(0);
                break;
            }
            case 2: {
                // The theme's progress is a fraction scaled to a percentage, for example 0.42
                // becomes 42.
                float progress = starTheme.getProgress() * 100;
                mKwProgressButton.setProgress(progress);
                mKwProgressButton.setProgressNoText(progress);
                mKwProgressButton.setCurrentText("");//无文字
                mKwProgressButton.setState(1);
                break;
            }
            case 9: {
                mKwProgressButton.setCurrentText("更新");
                mKwProgressButton.setState(0);
                break;
            }
            case 5: {
                mKwProgressButton.setCurrentText("正在使用");
                mKwProgressButton.setEnabled(false);
                mKwProgressButton.setState(0);
                break;
            }
            case 10: {
                mKwProgressButton.setCurrentText("已下线");
                mKwProgressButton.setEnabled(false);
                // A removed theme ("已下线") also gets a dark grey background to mark it unusable.
                mKwProgressButton.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_black_63));
                mKwProgressButton.setState(0);
                break;
            }
        }
    }

    @Override
    public void onDownloadStart(StarTheme starTheme) {
        // Events for other themes, or those arriving before an id is known, are ignored.
        if (TextUtils.isEmpty(mStarThemeId)) {
            return;
        }
        if (mStarThemeId.equals(starTheme.getId())) {
            mKwProgressButton.setCurrentText("");//无文字
            mKwProgressButton.setState(1);
            // The loading dialog covers the gap until the first progress event arrives.
            showProgressDialog("正在加载");
        }
    }

    @Override
    public void onDownloadUpdateProgress(StarTheme starTheme) {
        if (TextUtils.isEmpty(mStarThemeId)) {
            return;
        }
        if (mStarThemeId.equals(starTheme.getId())) {
            float progress = starTheme.getProgress() * 100;
            mKwProgressButton.setProgress(progress);
            mKwProgressButton.setProgressNoText(progress);
            // Each progress tick tries to dismiss the dialog, so it shows only until the first
            // update.
            dismissProgressDialog();
        }
    }

    @Override
    public void onInstalled(StarTheme starTheme) {
        if (TextUtils.isEmpty(mStarThemeId)) {
            return;
        }
        if (mStarThemeId.equals(starTheme.getId())) {
            mKwProgressButton.setCurrentText("正在使用");
            mKwProgressButton.setState(0);
            mKwProgressButton.setEnabled(false);
            // Applies the skin manager's current color filter to the button background, then
            // invalidates the button so it redraws with the filter.
            mKwProgressButton.getBackgroundPaint().setColorFilter(SkinManager.getInstance().getColorFilter());
            mKwProgressButton.invalidate();
            // Once installed, the size label switches to "已下载", matching what refreshThemeDetail
            // shows for a usable local theme.
            mThemeSize.setText("已下载");
            dismissProgressDialog();
        }
    }

    @Override
    public void onInstalledFailed(StarTheme starTheme, int errorCode) {
        if (TextUtils.isEmpty(mStarThemeId)) {
            return;
        }
        if (mStarThemeId.equals(starTheme.getId())) {
            // Restores the "立即使用" label and re-enables the button so the user can retry, then
            // toasts the error code.
            mKwProgressButton.setCurrentText("立即使用");
            mKwProgressButton.setState(0);
            mKwProgressButton.setEnabled(true);
            dismissProgressDialog();
            StarThemeUtil.showErrorToast(getActivity(), "换肤失败 ", errorCode);
        }
    }

    @Override
    public void onInstalling(StarTheme starTheme) {
        if (TextUtils.isEmpty(mStarThemeId)) {
            return;
        }
        if (mStarThemeId.equals(starTheme.getId())) {
            mKwProgressButton.setCurrentText("安装中");
            mKwProgressButton.setState(0);
            // Disabled during install so a second click cannot start another apply.
            mKwProgressButton.setEnabled(false);
            showProgressDialog("正在更换主题");
        }
    }

    @Override
    public void refreshThemeDetail(StarTheme starTheme) {
        mStarTheme = starTheme;
        // Overwriting the id keeps later callbacks matching even when the theme was loaded by the
        // old id.
        mStarThemeId = starTheme.getId();
        mThemeName.setText(starTheme.getName());
        mThemeDescrip.setText(starTheme.getDescrip());
        if (StarThemeUtil.isLocalStarThemeUseable(starTheme.getId())) {
            mThemeSize.setText("已下载");
        } else {
            // For a theme that is not usable locally, shows its byte size in a human-readable form
            // instead of the downloaded label.
            mThemeSize.setText(Formatter.formatFileSize(getActivity(), starTheme.getSize()));
        }
        mPresenter.setProgressButtonState(starTheme);

        if (starTheme.isDel()) {
            // A deleted theme raises a blocking dialog, but the preview pager is still filled
            // below.
            showDelDialog();
        }

        final List preViews = starTheme.getPreViews();
        // With no previews the pager gets no adapter and stays empty.
        if (preViews == null || preViews.isEmpty()) {
            return;
        }
        StarThemeDetailAdapter adapter = new StarThemeDetailAdapter(getActivity(), preViews, false);
        adapter.setOnItemClickListener(new StarThemeDetailAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int pos) {
                // Passes the whole preview list and the tapped index, so the big-picture view can
                // start at that image.
                mPresenter.jumpToThemeBigPic(preViews, pos);
            }
        });
        mViewPager.setAdapter(adapter);

    }

    @Override
    public void showDelDialog() {
        // The dialog can't be cancelled and has no close button. Its only exit is OK, which
        // deletes the theme by the old id and then closes this fragment.
        KwDialog dialog = new KwDialog(getActivity(), -1);
        dialog.setOnlyTitle(getResources().getString(R.string.skin_delete_tips));
        dialog.setPushType(1);
        dialog.setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteStarThemeById(mOldStarThemeId);
                FragmentControl.getInstance().closeFragment();
            }
        });
        dialog.setCancelable(false);
        dialog.setCloseBtnVisible(false);
        dialog.show();
    }

    @Override
    public void showLoginDialog() {
        // Cancel just dismisses; "立即登录" opens the login page.
        KwDialog dlg = new KwDialog(getActivity(), -1);
        dlg.setOnlyTitle(MainActivity.getInstance().getResources().getString(R.string.skin_login_tips));
        dlg.setPushType(1);
        dlg.setCancelBtn("取消", null);
        dlg.setOkBtn("立即登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToLogin("");
            }
        });
        dlg.show();
    }

    @Override
    public void showError() {
        if (mTipView != null) {
            // Shows the network error with a retry button, which leads back to showWifiLimitDialog
            // through mButtonClickListener.
            mTipView.showTip(R.drawable.net_unavailable, R.string.net_error,
                    -1, R.string.retry_text, -1);
        }
    }

    /**
     * The empty state changes nothing on screen.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {
        if (mTipView != null) {
            // Hides any earlier error tip first, so a retry shows only the spinner.
            mTipView.hideTip();
        }
        if (mLoadingView != null) {
            mLoadingView.showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hideLoadingView();
        }
    }

    @Override
    public void showToast(String str) {
        FragmentActivity activity = getActivity();
        // Shows the toast only while attached, so late presenter callbacks stay silent.
        if (activity != null) {
            ToastUtils.show(str);
        }
    }


    @Override
    public void showOnlyWifi() {
        if (mTipView != null) {
            // Reuses the tip view's top button as "set network connection", which routes to
            // showWifiLimitDialog.
            mTipView.setTopTextTip(R.string.list_onlywifi);
            mTipView.setTopButtonText(R.string.set_net_connection);
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDownloadButton() {
        if (mKwProgressButton != null) {
            mKwProgressButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDownloadButton() {
        if (mKwProgressButton != null) {
            mKwProgressButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the default label: for example, title "VIP" gives "立即使用(VIP)", and an empty title
     * gives "立即使用".
     */
    private String getBtnContent(StarTheme starTheme) {
        StringBuilder sb = new StringBuilder();
        sb.append("立即使用");
        if (!TextUtils.isEmpty(starTheme.getTitle()))
            sb.append("(" + starTheme.getTitle() + ")");
        return sb.toString();
    }
}
