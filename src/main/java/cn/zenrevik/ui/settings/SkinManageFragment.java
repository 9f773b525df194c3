/*
 * Shows the user's installed skins and star themes in two grids on one page, and lets either grid
 * switch to or delete its items. It registers skin-manager and theme-change observers in onCreate
 * and removes them in onDestroy. Their callbacks hide the loading view, reload the adapters and
 * recheck whether each section has content. Each grid has an edit mode, entered by its manage
 * button or a long press. While editing, the grid's item click and long-click listeners are
 * removed so taps cannot switch items, and leaving edit mode puts them back. A shared empty tip
 * appears only when both sections are empty.
 */
package cn.zenrevik.ui.settings;

import app.vip.charge.PayConstants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.PageListener;
import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.SkinManagerObserverAdapter;
import cn.zenrevik.core.observers.ThemeChangeObserver;
import cn.zenrevik.core.observer.SkinObserverAdapter;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.skinmgr.ISkinManager;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.mod.startheme.view.StarThemeGridAdapter;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import com.kuwo.skin.loader.SkinLoader;

import java.util.List;

/**
 * 我的皮肤
 */
public class SkinManageFragment extends BaseFragment implements View.OnClickListener,StarThemeGridAdapter.IDeleteTheme {
    private TextView mSkinManageTv; // 管理皮肤
    private GridView mSkinGridView; // 皮肤包GridView
    private RelativeLayout mSkinManageLayout; // 皮肤管理的父层
    private SkinListAdapter mSkinAdapter; // 皮肤包适配器
    private TextView mThemeManageTv; // 管理主题
    private KwLoadingView mLoadingView; // loading
    private RelativeLayout mThemeManageLayout; // 主题管理的父层
    private GridView mThemeGridView; // 主题包GridView
    private StarThemeGridAdapter mThemeAdapter;// 主题包适配器
    private KwTipView mTipView;
    
    /**
     * Theme list fetched once at init and handed to the theme adapter. Later refreshes go through
     * setThemes with a fresh list from the manager, not through this field.
     */
    private List<StarTheme> mStarThemes;
    private boolean isSkinEdit = false;// 当前是否皮肤可编辑状态
    private boolean isThemeEdit = false;// 当前是否主题可编辑状态
    /**
     * Set by setSkinMgrLayoutVisible and setThemeMgrLayoutVisible; showEmptyTip shows the tip only
     * when both are true.
     */
    private boolean isSkinEmpty;
    private boolean isThemeEmpty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册皮肤、主题切换监听者
        ObserverManager.getInstance().addObserver(ObserverIds.OBSERVER_SKINMANAGER, mSkinChangedOb);
        ObserverManager.getInstance().addObserver(ObserverIds.OBSERVER_CHANGE_THEME , changeThemeObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_skin, container, false);
        bSpecialLayer = false;
        mLoadingView = (KwLoadingView) view.findViewById(R.id.skin_loading);
        
        // The tip view is set up last. showEmptyTip returns early while mTipView is null, so the
        // calls made during the two section setups do nothing. initTipView then shows the tip once
        // both empty flags are known.
        initSkinManageLayout(view);
        initThemeManageLayout(view);
        initTipView(view);
        
        return view;
    }

    /**
     * 初始化主题管理界面
     *
     * @param view
     */
    private void initThemeManageLayout(View view) {
        mThemeManageLayout = (RelativeLayout) view.findViewById(R.id.theme_manager_layout);
        mThemeGridView = (GridView) view.findViewById(R.id.manage_theme_grid);
        mThemeGridView.setOnItemClickListener(themeLocalItemClickListener);
        mThemeGridView.setOnItemLongClickListener(themeLocalLongClickListener);
        mThemeManageTv = (TextView) view.findViewById(R.id.theme_manage);
        mThemeManageTv.setOnClickListener(this);
        mStarThemes =  AppCoreManager.getStarThemeManager().getLocalStarThemeList();
        mThemeAdapter = new StarThemeGridAdapter(getActivity(), mStarThemes);
        mThemeAdapter.setDeleteListener(this);
        mThemeAdapter.isMine(true);
        mThemeGridView.setAdapter(mThemeAdapter);
        setThemeMgrLayoutVisible();
    }

    /**
     * 初始化皮肤管理界面
     */
    private void initSkinManageLayout(View view) {
        mSkinManageLayout = (RelativeLayout) view.findViewById(R.id.skin_manager_layout);
        mSkinGridView = (GridView) view.findViewById(R.id.ManageSkinGridView);
        mSkinGridView.setHorizontalSpacing(DensityUtils.dip2px(10.0F));
        mSkinGridView.setVerticalSpacing(0);
        mSkinAdapter = new SkinListAdapter();
        // Loads thumbnails before the adapter is attached, since getCount reads resultList.
        mSkinAdapter.init(isSkinEdit);
        mSkinGridView.setAdapter(mSkinAdapter);
        mSkinGridView.setOnItemClickListener(skinLocalItemClickListener);
        mSkinGridView.setOnItemLongClickListener(skinLocalLongClickListener);
        mSkinManageTv = (TextView) view.findViewById(R.id.skin_manage);
        mSkinManageTv.setOnClickListener(this);
        setSkinMgrLayoutVisible();
    }

    private void initTipView(View view){
        mLoadingView = (KwLoadingView) view.findViewById(R.id.skin_loading);
        mTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        showEmptyTip();
    }

    /**
     * 长按可删除皮肤
     */
    private AdapterView.OnItemLongClickListener skinLocalLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // This only ever switches edit mode on. It removes both grid listeners, so no further
            // long press can fire until onClick or an empty skin list restores them.
            isSkinEdit = !isSkinEdit;
            mSkinAdapter.init(isSkinEdit);
            mSkinManageTv.setText("");
            // init reloads thumbnails with the new flag, and the notify makes the grid redraw the
            // delete buttons.
            mSkinAdapter.notifyDataSetChanged();
            mSkinGridView.setOnItemClickListener(null);
            mSkinGridView.setOnItemLongClickListener(null);
            return false;
        }
    };
    /**
     * 长按可删除主题
     */
    private AdapterView.OnItemLongClickListener themeLocalLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Same as the skin grid, except the theme adapter is only told the new flag.
            isThemeEdit = !isThemeEdit;
            mThemeAdapter.isEdit(isThemeEdit);
            mThemeManageTv.setText("");
            mThemeGridView.setOnItemClickListener(null);
            mThemeGridView.setOnItemLongClickListener(null);
            return false;
        }
    };

    /**
     * 皮肤切换
     */
    private AdapterView.OnItemClickListener skinLocalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ISkinManager skinMgr = AppCoreManager.getSkinManager();
            // Grid position plus two gives the skin-manager index, matching SkinListAdapter's
            // offset.
            SkinPack skin = skinMgr.getSkin(position + 2);
            if (skin != null) {
                showLoadingView("正在切换皮肤");
                // The loading view stays up until the skin observer's ChangeSkin callback hides
                // it.
                SkinLoader.getInstance().changeSkin(skin.skinID);
                // Log type 2 carries the skin's name. The custom user skin is logged as type 3
                // with an empty name. The match here is case-sensitive, unlike
                // SkinListAdapter.setSkinName.
                int skinType = 2;
                String skinname = skin.skinName;
                if ("user_custom".equals(skin.skinName)) {
                    skinType = 3;
                    skinname = "";
                }
                StarThemeUtil.sendRealLog(skinname, skinType);
            }
        }
    };

    /**
     * 主题切换
     */
    private AdapterView.OnItemClickListener themeLocalItemClickListener =  new  AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> view, View arg1, int position,
                                long arg3) {
            if(mThemeAdapter == null)
                return;
            StarTheme theme = (StarTheme) mThemeAdapter.getItem(position);
            if (theme == null) {
                return;
            }
            String id = theme.getId();
            // A theme that needs an update opens its detail page instead of installing. Otherwise
            // it installs only when its local zip exists, and nothing happens if neither holds.
            if (StarThemeUtil.isLocalStarThemeNeedUpdate(id)) { //需要更新时跳转到主题详情
                JumperUtils.jumpToStarThemeDetail(null, id);
            } else if (StarThemeUtil.isLocalZipFileExist(id)) {
                // Hidden again by changeTheme, or by showError when a download state reports an
                // error.
                showLoadingView("正在切换皮肤");
                // 直接安装Theme
                AppCoreManager.getStarThemeManager().installStarTheme(theme);
            }
        }

    };

    /**
     * 皮肤 监听者
     */
    private PageListener mSkinChangedOb = new SkinManagerObserverAdapter() {

        @Override
        public void ISkinManagerOb_DeleteSkin() {
            // A deletion changes the skin list, so thumbnails are reloaded, and the section hides
            // if two or fewer skins remain.
            mSkinAdapter.init(isSkinEdit);
            mSkinAdapter.notifyDataSetChanged();
            setSkinMgrLayoutVisible();
        }

        @Override
        public void ISkinManagerOb_ChangeSkin(int skinPos) {

            // Hides loading and rechecks the section, then reloads the skin grid so the in-use
            // marker moves, and redraws the theme grid as well.
            hideLoadingView();
            setSkinMgrLayoutVisible();

            mSkinAdapter.init(isSkinEdit);
            mSkinAdapter.notifyDataSetChanged();
            mThemeAdapter.notifyDataSetChanged();
        }
    };

    private void setSkinMgrLayoutVisible() {
        // The grid starts at skin index two, so the section shows only with more than two skins.
        // With two or fewer it also leaves edit mode and restores the item listeners, so the grid
        // is usable when skins return.
        if (AppCoreManager.getSkinManager().getSkins().size() > 2) {
            mSkinManageLayout.setVisibility(View.VISIBLE);
            isSkinEmpty = false;
        } else {
            mSkinManageLayout.setVisibility(View.GONE);
            mSkinManageTv.setText("");
            mSkinGridView.setOnItemClickListener(skinLocalItemClickListener);
            mSkinGridView.setOnItemLongClickListener(skinLocalLongClickListener);
            isSkinEdit = false;
            isSkinEmpty = true;
        }
        showEmptyTip();
    }

    private void setThemeMgrLayoutVisible() {
        // The theme section hides when no local themes remain, and likewise drops edit mode and
        // restores its listeners.
        if (AppCoreManager.getStarThemeManager().getLocalStarThemeList().size() > 0) {
            mThemeManageLayout.setVisibility(View.VISIBLE);
            isThemeEmpty = false;
        } else {
            mThemeManageLayout.setVisibility(View.GONE);
            isThemeEdit = false;
            mThemeManageTv.setText("");
            mThemeGridView.setOnItemClickListener(themeLocalItemClickListener);
            mThemeGridView.setOnItemLongClickListener(themeLocalLongClickListener);
            isThemeEmpty = true;
        }
        showEmptyTip();
    }

    private void showEmptyTip(){
        if(mTipView == null)
            return;
        // Either section having items hides the tip.
        if(isSkinEmpty && isThemeEmpty){
            mTipView.setVisibility(View.VISIBLE);
            mTipView.setTopTextTip(R.string.mine_no_skin);
        } else {
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示loading
     */
    private void showLoadingView(String text) {
        // Does nothing until onCreateView has found the loading view.
        if (mLoadingView != null) {
            mLoadingView.resetSkin();
            mLoadingView.setTextMessage(text);
            mLoadingView.showLoadingView();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hideLoadingView();
        }
    }

    private void showVipRenewDialog(String s, final String payUrl){
        KwDialog kwdialog = new KwDialog(MainActivity
                .getInstance(), -1);
        kwdialog.setOnlyTitle(String.format(
                getString(R.string.skin_expire_tips), s));
        kwdialog.setPushType(1);
        kwdialog.setCancelBtn("", null);
        kwdialog.setOkBtn("",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JumperUtils.JumpToWebOpenVipAccFragment(payUrl,
                                PayConstants.PayAction.OPEN_VIP,
                                PayConstants.UsageKind.DOWNLOAD,
                                "star_theme");

                    }
                });
        kwdialog.show();
    }

    /**
     * theme 监听者
     */
    private ThemeChangeObserver changeThemeObserver = new SkinObserverAdapter() {

        @Override
        public void changeTheme() {

            hideLoadingView();
            setThemeMgrLayoutVisible();
            // setEdit keeps the loaded thumbnails and only changes the flag. The theme adapter
            // gets its edit flag and a fresh local theme list.
            mSkinAdapter.setEdit(isSkinEdit);
            mSkinAdapter.notifyDataSetChanged();
            mThemeAdapter.isEdit(isThemeEdit);
            mThemeAdapter.setThemes(AppCoreManager.getStarThemeManager().getLocalStarThemeList());
        }

        @Override
        public void obDownloadState(StarTheme theme, int state) {

            // Download state 3 installs the theme at once. States 6 to 8 hide the loading view and
            // show an error toast. Other states are ignored.
            switch (state) {
                case 3: {
                    AppCoreManager.getStarThemeManager().installStarTheme(theme);
                }
                break;
                case 6:
                case 7:
                case 8:
                    showError(state);
                    break;
            }
        }

        @Override
        public void deleteTheme() {
            // Reloads from the manager so the deleted theme disappears, then shows an empty toast
            // text.
            mThemeAdapter.setThemes(AppCoreManager.getStarThemeManager().getLocalStarThemeList());
            mThemeAdapter.notifyDataSetChanged();
            ToastUtils.show("");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除皮肤、主题切换监听者
        ObserverManager.getInstance().removeObserver(ObserverIds.OBSERVER_CHANGE_THEME, changeThemeObserver);
        ObserverManager.getInstance().removeObserver(ObserverIds.OBSERVER_SKINMANAGER, mSkinChangedOb);
    }

    private void showError(int state){
        hideLoadingView();
        StarThemeUtil.showErrorToast(getActivity() , "", state);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.skin_manage:
                // Entering edit mode removes the item listeners so tapping a cell cannot switch
                // skins while delete buttons show. Leaving it restores both listeners.
                isSkinEdit = !isSkinEdit;
                if (isSkinEdit) {
                    mSkinManageTv.setText("");
                    mSkinGridView.setOnItemClickListener(null);
                    mSkinGridView.setOnItemLongClickListener(null);
                } else {
                    mSkinManageTv.setText("");
                    mSkinGridView.setOnItemClickListener(skinLocalItemClickListener);
                    mSkinGridView.setOnItemLongClickListener(skinLocalLongClickListener);
                }
                // init reloads thumbnails on every toggle, not only the flag.
                mSkinAdapter.init(isSkinEdit);
                mSkinAdapter.notifyDataSetChanged();
                break;
            case R.id.theme_manage:
                // Same toggle for the theme grid. The theme adapter receives only the flag, with
                // no reload.
                isThemeEdit = !isThemeEdit;
                if (isThemeEdit) {
                    mThemeManageTv.setText("");
                    mThemeGridView.setOnItemClickListener(null);
                    mThemeGridView.setOnItemLongClickListener(null);
                } else {
                    mThemeManageTv.setText("");
                    mThemeGridView.setOnItemClickListener(themeLocalItemClickListener);
                    mThemeGridView.setOnItemLongClickListener(themeLocalLongClickListener);
                }
                mThemeAdapter.isEdit(isThemeEdit);
                break;
            default:
                break;
        }
    }

    /**
     * Called through IDeleteTheme by the theme adapter. Rechecking the local list hides the
     * section, ends edit mode and may show the empty tip.
     */
    @Override
    public void emptyThemeListener() {
        //删除最后一条主题
        setThemeMgrLayoutVisible();
    }

    @Override
    public boolean isTabChildFragment() {
        return true;
    }
}
