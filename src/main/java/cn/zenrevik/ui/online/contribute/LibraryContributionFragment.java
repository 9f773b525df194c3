/*
 * Shows the song-collection page: a title bar with a back action and a content view whose single
 * button opens the contribution list. The base class calls executeFollowOnCreateView, which
 * inflates the content through onCreateContentView, adds it to the container and then wires the
 * button. Users who are not logged in are sent to login with a prompt instead of the list.
 */
package cn.zenrevik.ui.online.contribute;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragmentV3;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;

import app.core.mod.manager.UserManager;

/**
 * 歌曲征集页
 */

public class LibraryContributionFragment extends BaseFragmentV3 {
    private FrameLayout btnSelectSongList;

    public static LibraryContributionFragment newInstance() {
        return new LibraryContributionFragment();
    }

    @Override
    protected void executeFollowOnCreateView() {
        // Inflating the content must come first, because it is what assigns btnSelectSongList;
        // setting the listener before this would hit a null field.
        getContentContainer().addView(onCreateContentView(getInflater(), ""));
        btnSelectSongList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A not-logged-in status sends the user to login with the login_to_opt message and
                // stops; only a logged-in user reaches the contribution list.
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    LoginJumperUtils.jumpToLoginWithToast(R.string.login_to_opt, null);
                    return;
                }

                JumperUtils.jumpToContributeListFragment();
            }
        });
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup rootView) {
        KwTitleBar titleBar = (KwTitleBar) inflater
                .inflate(R.layout.kw_normal_titlebar, rootView, false);

        titleBar.setMainTitle(R.string.contribution_library_title)
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        // Back pops the navigator's stack instead of finishing the activity.
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });
        return titleBar;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String selectedType) {
        // The view is inflated against the content container but not attached here (false), so the
        // caller adds it exactly once; selectedType is not used.
        View contentView = inflater.inflate(R.layout.fragment_library_contribution, getContentContainer(), false);
        btnSelectSongList = (FrameLayout) contentView.findViewById(R.id.btn_select_songlist);
        return contentView;
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return false;
    }

}
