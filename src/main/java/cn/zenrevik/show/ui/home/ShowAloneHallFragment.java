/*
 * Standalone screen that wraps a ShowHallFragment under a title bar whose back button closes the
 * current fragment through FragmentControl. onCreateView inflates the layout, sets the title and
 * back listener, then embeds the hall fragment in the content container through the child fragment
 * manager. It first looks the child up by the class simple name, so a recreated view reuses a
 * restored hall instead of stacking a second one.
 */
package cn.zenrevik.show.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.ShowBaseFragment;

public class ShowAloneHallFragment extends ShowBaseFragment implements
        KwTitleBar.OnBackClickListener {

    private KwTitleBar mTitleBar;

    public ShowAloneHallFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // any container.
        View root = inflater.inflate(R.layout.kwjx_alone_hall, null, false);

        mTitleBar = (KwTitleBar) root.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("彩虹直播").setBackListener(this);
        if (getChildFragmentManager().findFragmentByTag(ShowHallFragment.class.getSimpleName()) != null) {
            return root;
        }
        ShowHallFragment frag = new ShowHallFragment();
        frag.setUserVisibleHint(true);
        // The embedded hall is configured before it is attached: visible, not a tab child, and of
        // the main fragment type.
        frag.setTabChildFragment(false);
        frag.setFragType(FragmentControl.FragType.Type_Main_Flag);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();

        // A new instance is added only when none is present, tagged with the class simple name.
        t.add(R.id.show_alone_content_fl, frag, ShowHallFragment.class
                .getSimpleName());
        // commitAllowingStateLoss lets the add run even after the state has been saved, but then
        // the add is not kept across a state restore.
        t.commitAllowingStateLoss();

        return root;
    }

    @Override
    public void onBackStack() {
        FragmentControl.getInstance().closeFragment();
    }

    @Override
    public boolean isTabChildFragment() {
        return super.isTabChildFragment();
    }

}
