/*
 * Shows the disclaimer screen. It inflates its layout and titles the header bar with the
 * disclaimer string. The header's back action goes to FragmentNavigator, which leaves the page.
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

public class AboutDisclaimerFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_disclaimer_fragment, container, false);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        titleBar.setMainTitle(getString(R.string.menu_right_to_declare)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        return view;
    }
}
