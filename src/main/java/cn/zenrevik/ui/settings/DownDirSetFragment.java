package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.upgrademusic.DirType;

/**
 * Where downloaded songs are saved: shows the current folder and moves the downloads to the app
 * folder of another storage the user picks.
 */
public class DownDirSetFragment extends BaseFragment {
    private TextView mCurrentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = KwTitleBar.newPage(inflater.getContext(), "下载目录");
        mCurrentView = new TextView(inflater.getContext());
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        mCurrentView.setPadding(pad, pad, pad, pad);
        showCurrent();
        root.addView(mCurrentView);

        final List<String> roots = new ArrayList<String>();
        List<String> paths = SdCardUtils.getStoragePaths(inflater.getContext());
        if (paths != null) {
            roots.addAll(paths);
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, roots));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeTo(roots.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void showCurrent() {
        mCurrentView.setText("当前目录：" + AppPathProvider.getPath(AppPathProvider.MUSIC_DOWNLOAD));
    }

    private void changeTo(String storageRoot) {
        File dir = new File(storageRoot, DirType.KwIxroVik.toString() + File.separator + "music");
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtils.show("该存储不可写入");
            return;
        }
        if (UserManager.getDownloadMgr().changeDownloadPath(dir.getAbsolutePath())) {
            ToastUtils.show("下载目录已修改");
            showCurrent();
        } else {
            ToastUtils.show("修改下载目录失败");
        }
    }
}
