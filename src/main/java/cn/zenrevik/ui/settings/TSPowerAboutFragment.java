/*
 * Shows the fixed privacy-policy page from the about_power layout, with a title bar whose back
 * button returns through FragmentNavigator.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

public class TSPowerAboutFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.about_power, container,
                false);

        KwTitleBar titleBar = (KwTitleBar) fView.findViewById(R.id.rl_setting_header);

        // Only the title and the back action are set here; all of the page content comes from the
        // layout.
        titleBar.setMainTitle(getString(R.string.menu_privacy_policy)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        return fView;
    }
}
