/*
 * Two-tab page for uploads still in progress, with songs on the first tab and albums on the
 * second. Its title bar's back button pops the navigator.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.LinkedHashMap;

public class UserUploadUploading extends KSingTabFragment {

    @Override
    protected LinkedHashMap<String, Fragment> giveMePagerFragments() {
        // LinkedHashMap keeps insertion order, so the tabs appear in the order they are put here.
        // The keys serve as the tab labels.
        LinkedHashMap<String, Fragment> linkedHashMap = new LinkedHashMap<>(2);
        linkedHashMap.put("单曲", UserUploadUploadingSong.getInstance());
        linkedHashMap.put("专辑", UserUploadUploadingAlbum.getInstance());
        return linkedHashMap;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titleBar = (KwTitleBar) titleView;
        titleBar.setMainTitle("正在上传").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        return titleView;
    }
}
