/*
 * Shows a notice that music records have moved to a separate app, with part of the text colored,
 * and a button that tries to open that app. openMusicApp launches the app when a launch intent is
 * found and starting it succeeds. Otherwise it opens a download web page if the network is
 * available, or shows a no-network toast.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

public class HistoryMusicEmptyFragment extends BaseFragment {
    public static HistoryMusicEmptyFragment newInstance(PsrcInfo source) {
        HistoryMusicEmptyFragment fragment = new HistoryMusicEmptyFragment();
        fragment.source = source;
        return fragment;
    }

    private PsrcInfo source;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PsrcUtils.withSource(source, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.history_music_empty_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View contentView) {
        final TextView tipTv = contentView.findViewById(R.id.tip_tv);
        // The span offsets below index into this exact text, so any edit to the message means the
        // offsets must be recomputed.
        final String message = "为了给您提供更好的音乐服务，\n音乐相关的记录现在迁移到『样例应用』\n您可以打开样例应用登录相同帐号\n在“我的”页面下查看历史音乐记录。";
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The span applies this color with exclusive-inclusive bounds, so text inserted at the
        // span's end would also take the color.
        final int color = getResources().getColor(R.color.rgbFFFF5400);
        // highlights the quoted “我的” page name
        builder.setSpan(new ForegroundColorSpan(color), 51, 55, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTv.setText(builder);

        contentView.findViewById(R.id.open_kw_music_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusicApp();
            }
        });
    }

    private void openMusicApp() {
        // The package lookup goes through the InstalledAppListMonitor wrapper rather than calling
        // PackageManager directly. A null result is handled as the app being unavailable.
        Intent launchIntentForPackage = InstalledAppListMonitor.getLaunchIntentForPackage(App.getInstance().getPackageManager(), "");
        if (launchIntentForPackage != null) {
            try {
                // The deep-link URI is added to the launch intent. If starting the activity
                // throws, the same fallback as the app-not-found branch runs.
                launchIntentForPackage.setData(Uri.parse("kwapp://open?t=-1&pageNum=3"));
                startActivity(launchIntentForPackage);
            } catch (Exception e) {
                // The fallback opens the download web page when the network is available, and
                // shows a toast when it is not.
                if (NetworkStateUtil.isNetworkAvailable()) {
                    LoginHelper.openWebUrl("https://h5app.musicapp.example/3000021/downpage.html", "music_tab", "");
                } else {
                    ToastUtils.show("无网络，请稍后再试");
                }
            }
        } else {
            if (NetworkStateUtil.isNetworkAvailable()) {
                LoginHelper.openWebUrl("https://h5app.musicapp.example/3000021/downpage.html", "music_tab", "");
            } else {
                ToastUtils.show("无网络，请稍后再试");
            }
        }

    }
}
