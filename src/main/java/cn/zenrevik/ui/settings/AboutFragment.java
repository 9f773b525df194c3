/*
 * Shows the About screen: a titled header whose back action goes through FragmentNavigator, a
 * version line, and four menu rows. Each row opens another page through JumperUtils. The version
 * text is built once, when the view is created, from the application's own package info. It is
 * trimmed to a short form before display.
 */
package cn.zenrevik.ui.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

public class AboutFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        titleBar.setMainTitle(getString(R.string.about)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        ((TextView)view.findViewById(R.id.about_version)).setText(buildAboutContent());

        view.findViewById(R.id.menu_right_to_declare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //免责声明
                JumperUtils.JumpToAboutDisclaimer();
            }
        });

        view.findViewById(R.id.menu_user_service_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议
                JumperUtils.JumpToUseProtocol();
            }
        });

        view.findViewById(R.id.menu_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限说明
                JumperUtils.JumpToPowerAbout();
            }
        });

        view.findViewById(R.id.menu_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于听书
                JumperUtils.JumpToTSAbout();
            }
        });
        return view;
    }

    private String buildAboutContent() {
        // Uses the application context from App rather than the fragment's context, so the lookup
        // does not depend on the fragment being attached.
        Context context= App.getInstance().getApplicationContext();
        // Fallback kept when the package lookup fails; after trimming it shows as 0.0.0.
        String versionName = "0.0.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up this app's own package with no extra flags, only to read versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is reported but not rethrown, so the screen still opens and shows the
            // fallback version.
            BitmapChecker.report(false, e);
        }
        return "版本号:" + versionName.substring(0, versionName.length() < 5 ? versionName.length() : 5);

    }
}
