/*
 * Hosts a MomentFragment of type TYPE_PERSONAL under a title bar with a back action. newInstance
 * stores the page-tagged source info and the artist info in fields. onViewCreated then sets up the
 * title and adds the child into fl_container with autoRequest false, so the child requests data as
 * soon as its own view is created. onStop pauses the child's tracking and adapter.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

/**
 * 描述：个人主页评论
 */
public class PersonalMomentFragment extends BaseFragment {

    private KwTitleBar titleBar;
    private FrameLayout mRootLayout;
    /**
     * Child list fragment; it is set in addMomentFragment, so it is null before the view is
     * created, which onStop checks for.
     */
    private MomentFragment momentFragment;
    private PsrcInfo userInfo;
    private ArtistInfo artistInfo;
    
    private void initTitle() {
        titleBar.setMainTitle("");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Back is handled by popping the shared FragmentNavigator stack.
                FragmentNavigator.getInstance().popBack();
            }
        });
    }

    public static PersonalMomentFragment newInstance(PsrcInfo userInfo, ArtistInfo artistInfo) {
        PersonalMomentFragment fragment = new PersonalMomentFragment();
        // Fields are set directly rather than through arguments; artistInfo must be non-null
        // because addMomentFragment reads it.
        fragment.userInfo = PsrcUtils.attachPage(userInfo, "");
        fragment.artistInfo = artistInfo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_moment, container, false);
        titleBar = root.findViewById(R.id.title_bar);
        mRootLayout = root.findViewById(R.id.fl_container);
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (momentFragment != null) {
            momentFragment.pauseAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set up here because titleBar is bound only in onCreateView.
        initTitle();
        addMomentFragment();
    }

    private void addMomentFragment() {
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        momentFragment = MomentFragment.newInstance(MomentFragment.TYPE_PERSONAL, userInfo, false);
        // The artist's getMvCount value becomes the child's source id; it must be set before the
        // commit, since the child hands it to its presenter in onCreate.
        momentFragment.setSourceId(artistInfo.getMvCount());
        fragmentTransaction.add(R.id.fl_container, momentFragment);
        // commitAllowingStateLoss lets the add proceed even if the host state has already been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
