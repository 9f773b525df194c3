/*
 * Shows the user service agreement page and, when the download link is tapped, copies the bundled
 * complaint form from the app's assets onto storage and opens it in an app that views Word
 * documents. The file is copied only once, because later taps find it at the same path and open it
 * directly.
 */
package cn.zenrevik.ui.settings;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TSUseProtocolFragment extends BaseFragment {


    /**
     * The path is the root returned by SdcardUtil.getStoragePath(1) plus a fixed .doc name, so
     * every tap resolves to the same file.
     */
    private String getPath() {
        String sdCardRoot = SdcardUtil.getStoragePath(1);
        return sdCardRoot + "/" + "侵权投诉申请书" + ".doc";
    }

    /**
     * Builds an ACTION_VIEW intent typed application/msword, with the Uri taken from
     * FileUtils.toUri using the application instance and with NEW_TASK added to its flags.
     */
    private static Intent getWordFileIntent(String Param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(Param);
        Uri uri = FileUtils.toUri(App.getInstance(), file);
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * Streams the asset "application.doc" to filePath in 4 KB chunks. On IOException any partly
     * written file is deleted, so the existence check in the click handler will not reuse a
     * cut-off copy; the error is only printed and is not returned to the caller.
     */
    private void write(String filePath) {
        AssetManager am = getActivity().getAssets();
        File file = new File(filePath);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = am.open("application.doc");
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            if (file.exists()) file.delete();
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fView = inflater.inflate(R.layout.about_use_protocol, container,
                false);

        KwTitleBar titleBar = (KwTitleBar) fView.findViewById(R.id.rl_setting_header);

        titleBar.setMainTitle(getString(R.string.menu_user_service_agreement)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        fView.findViewById(R.id.txt_down_declaration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath = getPath();
                // Both branches start the viewer; write reports no failure, so the intent is
                // started even when the copy did not succeed.
                if (cn.zenrevik.base.utils.FileUtils.fileExists(filePath)) {
                    Intent intent = getWordFileIntent(filePath);
                    startActivity(intent);
                } else {
                    write(filePath);
                    Intent intent = getWordFileIntent(filePath);
                    startActivity(intent);
                }
            }
        });
        return fView;
    }
}
