/*
 * Builds the About page: a title bar whose back button pops the fragment stack, a line with the
 * app name and version, and a channel line that is filled in only when a channel value is present.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ViewUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.Locale;

public class TSAboutFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.about_ts, container,
                false);

        KwTitleBar titleBar = (KwTitleBar) fView.findViewById(R.id.rl_setting_header);

        titleBar.setMainTitle(getString(R.string.about)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        // The app name comes from MainActivity's resources and is joined into the pattern before
        // formatting, so the "%s" takes AppInfo2.versionName and gives text like "Name 1.2 (
        // Android )".
        ViewUtils.setText(fView, R.id.about_app_name,
                String.format(Locale.getDefault(), MainActivity.getMainActivity().getString(com.qq.e.R.string.app_name) + " %s ( Android )", AppInfo2.versionName));
        // When ipDomain is empty the channel view keeps whatever text its layout gives it.
        if (!StringUtils.isEmpty(AppInfo2.ipDomain)) {
            ViewUtils.setText(fView, R.id.um_channel_tv,
                    String.format(Locale.getDefault(), "渠道：%s", AppInfo2.ipDomain));
        }
        return fView;
    }
}
