/*
 * Shows the theme picker: four fixed pure-colour tiles with a check overlay, plus a grid of star
 * themes loaded through StarThemeListPresenter. onCreateView inflates the layout, then runs
 * initView, initPureThemeUI and initPureChecked, then starts loadStarThemes. The presenter reports
 * back through the contract methods (showLoading, hideLoading, showError, showEmpty,
 * setStarThemeList, notifyListProgress). Which tile is checked comes from the stored
 * "theme"/"pure_type" value, and each tile click rewrites it through SkinLoader. The tip view's
 * top button retries loading through showWifiLimitDialog, which first checks the Wi-Fi-only
 * setting.
 */
package cn.zenrevik.mod.startheme.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.base.MvpBaseFragment;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.mod.startheme.contract.IStarThemeContract;
import cn.zenrevik.mod.startheme.presenter.StarThemeListPresenter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.NoScrollGridView;
import cn.zenrevik.ui.settings.ChangeHighColorFragment;
import cn.zenrevik.ui.utils.UIUtils;

import com.kuwo.skin.loader.SkinLoader;

import java.util.List;

public class StarThemeFragment extends MvpBaseFragment<IStarThemeContract.View, StarThemeListPresenter>
        implements View.OnClickListener, IStarThemeContract.View {

    private NoScrollGridView mGridView;

    /**
     * Stays null until setStarThemeList runs, so notifyAllList and notifyListProgress check for
     * null before using it.
     */
    private StarThemeGridAdapter mAdapter;

    private KwTipView mTipView;
    private KwLoadingView mLoadingView;

    /**
     * Check overlays, one per pure-colour tile; the select* methods keep at most one of them
     * visible. mYellowSelectLayout belongs to the official_black tile (pure_type 7).
     */
    private LinearLayout mWhiteSelectLayout;
    private LinearLayout mBlueSelectLayout;
    private LinearLayout mYellowSelectLayout;
    private LinearLayout mColorSelectLayout;

    /**
     * The top button of the error or Wi-Fi tip acts as a retry. It goes through the Wi-Fi check
     * instead of reloading straight away.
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

    @Override
    protected StarThemeListPresenter createPresenter() {
        return new StarThemeListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star_theme, container, false);
        initView(view);
        // The view is already wired when loading starts, because the presenter's callbacks
        // (showLoading, setStarThemeList) use the fields set in initView.
        mPresenter.loadStarThemes();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sizes the four tiles and binds their clicks to onClick, then checks the stored pure type.
     * The select layouts must be found here before initPureChecked toggles their visibility.
     */
    private void initPureThemeUI(View view){
        RelativeLayout whiteLayout = (RelativeLayout) view.findViewById(R.id.official_white);
        RelativeLayout blueLayout = (RelativeLayout) view.findViewById(R.id.official_blue);
        RelativeLayout blackLayout = (RelativeLayout) view.findViewById(R.id.official_black);
        RelativeLayout colorLayout = (RelativeLayout) view.findViewById(R.id.official_color);

        mWhiteSelectLayout = (LinearLayout) view.findViewById(R.id.iv_skin_choice_white);
        mWhiteSelectLayout.setBackgroundDrawable(null);

        mBlueSelectLayout = (LinearLayout) view.findViewById(R.id.iv_skin_choice_blue);
        mBlueSelectLayout.setBackgroundDrawable(null);

        mYellowSelectLayout = (LinearLayout) view.findViewById(R.id.iv_skin_choice_black);
        mYellowSelectLayout.setBackgroundDrawable(null);

        mColorSelectLayout = (LinearLayout) view.findViewById(R.id.iv_skin_choice_color);
        mColorSelectLayout.setBackgroundDrawable(null);

        // Fits four tiles and five 15dp gaps across the screen. With a 1080px screen and
        // dip2px(15) = 45: (1080 - 225) / 4 = 213px wide, and 213 + dip2px(36) (108) = 321px tall.
        int width = (ScreenUtils.screenWidth - DensityUtils.dip2px(15.0F) * 5) / 4;
        int height = width + DensityUtils.dip2px(36.0F);

      LinearLayout.LayoutParams blueParams = (LinearLayout.LayoutParams) blueLayout.getLayoutParams();
        blueParams.width  =width;
        blueParams.height  =height;

        LinearLayout.LayoutParams whiteParams = (LinearLayout.LayoutParams)whiteLayout.getLayoutParams();
        whiteParams.width  =width;
        whiteParams.height  =height;

       // This bottom margin lives on blueParams, which ends up on colorLayout; the other three
       // tiles get whiteParams, which has no margin set here.
       blueParams.setMargins(0,0,0,DensityUtils.dip2px(15.0F));



        whiteLayout.setLayoutParams(whiteParams);
        blueLayout.setLayoutParams(whiteParams);
        blackLayout.setLayoutParams(whiteParams);
        colorLayout.setLayoutParams(blueParams);

        blueLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        whiteLayout.setOnClickListener(this);

        initPureChecked();
    }

    /**
     * Also called from outside through the contract, so the check can be refreshed after the skin
     * changes elsewhere. When nothing is stored, the default 4 matches no case and all overlays
     * are hidden. Values 2 and 3 both select the custom-colour tile.
     */
    @Override
    public  void initPureChecked(){
        // 纯色主题序号：1 蓝，7 黑金，2/3 自定义色，6 白
        int index = ConfigStore.getIntValue("theme", "pure_type", 4);
        if(index == 1){
            selectPureBlue();
        } else  if(index == 7){
            selectPureYellow();
        }else  if(index == 3||
                index == 2){
            selectPureColor();
        }else  if(index == 6){
            selectWhitePureColor();
        }else {
            selectNonePureColor();
        }
    }

    private void initView(View view) {

        bSpecialLayer = false;

        mGridView = (NoScrollGridView) view.findViewById(R.id.star_theme_grid);
        // Kept invisible until setStarThemeList supplies data, so an empty grid is never shown
        // while loading.
        mGridView.setVisibility(View.INVISIBLE);
        mLoadingView = (KwLoadingView) view.findViewById(R.id.skin_loading);
        mTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mTipView.setOnButtonClickListener(mButtonClickListener);

        mGridView.setFocusable(false);

        initPureThemeUI(view);
    }

    private void selectWhitePureColor() {
        mBlueSelectLayout.setVisibility(View.GONE);
        mYellowSelectLayout.setVisibility(View.GONE);
        mColorSelectLayout.setVisibility(View.GONE);
        mWhiteSelectLayout.setVisibility(View.VISIBLE);
    }

    private void selectPureYellow() {
        mBlueSelectLayout.setVisibility(View.GONE);
        mYellowSelectLayout.setVisibility(View.VISIBLE);
        mColorSelectLayout.setVisibility(View.GONE);
        mWhiteSelectLayout.setVisibility(View.GONE);
    }

    private void selectPureColor() {
        mBlueSelectLayout.setVisibility(View.GONE);
        mYellowSelectLayout.setVisibility(View.GONE);
        mColorSelectLayout.setVisibility(View.VISIBLE);
        mWhiteSelectLayout.setVisibility(View.GONE);
    }

    private void selectNonePureColor() {
        mBlueSelectLayout.setVisibility(View.GONE);
        mYellowSelectLayout.setVisibility(View.GONE);
        mColorSelectLayout.setVisibility(View.GONE);
        mWhiteSelectLayout.setVisibility(View.GONE);
    }

    private void selectPureBlue() {
        mBlueSelectLayout.setVisibility(View.VISIBLE);
        mYellowSelectLayout.setVisibility(View.GONE);
        mColorSelectLayout.setVisibility(View.GONE);
        mWhiteSelectLayout.setVisibility(View.GONE);
    }

    /**
     * Creates a new adapter on every call, so the list passed in is wrapped, not merged. A tap
     * opens the detail through the presenter and sends a statistics request built from the tapped
     * theme.
     */
    @Override
    public void setStarThemeList(List<StarTheme> themes) {
        mAdapter = new StarThemeGridAdapter(getActivity(), themes);
        mGridView.setAdapter(mAdapter);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                StarTheme tt = (StarTheme) mAdapter.getItem(position);
                mPresenter.jumpToStarThemeDetail(tt.getId());
                SimpleNetworkUtil.request(StarThemeUtil.getEntryDetailStatisticsUrl(tt), null);
            }
        });
    }

    /**
     * Shows a dialog only when three things hold: the Wi-Fi-only setting is on, the device is not
     * on Wi-Fi, and a network is available. Otherwise it reloads directly. In the dialog, choice 0
     * reloads and turns the Wi-Fi-only setting off; choice 2 shows the Wi-Fi-only tip; any other
     * choice does nothing.
     */
    private void showWifiLimitDialog() {
        if (ConfigStore.getBoolValue("",
                "audition_use_only_wifi_enable", false) && !NetworkStateUtil.isWifi() && NetworkStateUtil.isAvailable()) {
            UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(), new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int which) {
                    switch (which) {
                        case 0:
                            mPresenter.loadStarThemes();
                            ConfigStore.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                            break;
                        case 2:
                            showOnlyWifi();
                            break;
                    }
                }
            });
        } else {
            mPresenter.loadStarThemes();
        }
    }

    @Override
    public void notifyAllList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes one theme's download progress to the adapter, which redraws only that cell if it is
     * on screen.
     */
    @Override
    public void notifyListProgress(StarTheme theme) {
        if (mAdapter != null) {
            mAdapter.notifyIfNecessary(mGridView, theme);
        }
    }

    @Override
    public void showLoading() {
        // Hides any earlier error or empty tip so that it does not stay on top of the loading
        // view.
        if (mTipView != null) {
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
    public void showError() {
        if (mTipView != null) {
            // The -1 arguments leave those tip slots unset; the retry text goes on the button,
            // which mButtonClickListener routes to showWifiLimitDialog.
            mTipView.showTip(
                    R.drawable.net_unavailable,
                    R.string.net_error,
                    -1,
                    R.string.retry_text,
                    -1
            );
        }
    }

    @Override
    public void showOnlyWifi() {
        // Reuses the tip's top button, now labelled for network settings, but its click still goes
        // to showWifiLimitDialog.
        if (mTipView != null) {
            mTipView.setTopTextTip(R.string.list_onlywifi);
            mTipView.setTopButtonText(R.string.set_net_connection);
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        if (mTipView != null) {
            mTipView.showTip(
                    -1,
                    R.string.list_empty,
                    -1,
                    -1,
                    -1
            );
        }
    }


    @Override
    public boolean isTabChildFragment() {
        return true;
    }

    /**
     * Each fixed tile returns early if its pure_type is already stored (6 white, 1 blue, 7
     * black-gold), so the same skin is not applied or logged twice. Otherwise the check moves
     * first, then the skin is applied and a log is sent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.official_white:

                if(  ConfigStore.getIntValue("theme", "pure_type", 4)
                        == 6){
                    return;
                }

                selectWhitePureColor();
                SkinLoader.getInstance().applyPureWhiteSkin();
                StarThemeUtil.sendRealLog("官方白",1);
                break;

            case R.id.official_blue:
                if(  ConfigStore.getIntValue("theme", "pure_type", 4)
                        == 1){
                    return;
                }
                selectPureBlue();
                SkinLoader.getInstance().applyPureBlueSkin();
                StarThemeUtil.sendRealLog("官方蓝",1);


                break;

            case R.id.official_black:

                if(  ConfigStore.getIntValue("theme", "pure_type", 4)
                        == 7){
                    return;
                }
                selectPureYellow();

                SkinLoader.getInstance().applyBlackGoldSkin();
                StarThemeUtil.sendRealLog("黑金版",1);


                break;

            // The custom-colour tile always opens the colour picker. Its check moves only when the
            // picker reports onSuccess, so backing out leaves the current selection unchanged.
            case R.id.official_color:

                ChangeHighColorFragment fragment = ChangeHighColorFragment.newInstance(true);
                fragment.setmOnResult(new ChangeHighColorFragment.OnResult() {
                    @Override
                    public void onSuccess() {
                        selectPureColor();
                    }
                });
                FragmentControl.getInstance().showMainFrag(fragment, ChangeHighColorFragment.class.getName());
                break;
        }
    }
}
