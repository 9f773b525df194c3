/*
 * Debug screen for previewing one chapter with danmaku. A switch keeps a preview flag in
 * ConfigStore, and a button loads the chapter whose id was typed in, then plays it alone, marked
 * as a preview. The button handler builds the online info URL from the id and requests it through
 * DataLoader. In onParse it turns the "data" object into a ChapterBean with DataSource.LIST2. In
 * onSuccess it flags the bean and passes it to PlaybackLauncher, and after playback reports back,
 * a play page that is already open is refreshed.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.parser.DataSource;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import lib.app.tingshu.ui.PlaybackLauncher;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 弹幕运营预览
 */
public class TsDebugDanmakuPreviewFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_danmaku_preview, container, false);


        KuwoSwitch checkOpenDebug = view.findViewById(R.id.check_open_preview);
        // The switch starts from the stored value, false when never set, so it matches the
        // persisted flag; each toggle writes the new state straight back.
        checkOpenDebug.setChecked(ConfigStore.getBoolean("ixrovik_setting", "play_page_danmaku_preview", false));
        checkOpenDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigStore.setBoolean("ixrovik_setting", "play_page_danmaku_preview", isChecked, false);
            }
        });

        EditText ridEditView = view.findViewById(R.id.et_rid);
        view.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UIUtils.hideKeyboard();
                    // The id is trimmed before parsing, so " 123 " works. Integer.parseInt throws
                    // NumberFormatException on empty or non-numeric text such as "abc" or "", and
                    // that lands in the catch below, so no request is sent.
                    String id = ridEditView.getText().toString().trim();
                    String url = UrlManager.getMusicInfoOnlineUrl(Integer.parseInt(id));
                    new DataLoader<ChapterBean>().request(url, new JsonCallback<ChapterBean>() {
                        @Override
                        public ChapterBean onParse(String jsonResult) throws Exception {
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            // optJSONObject yields null when "data" is missing or is not an
                            // object, and that null is handed to the parser as is.
                            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                            return DataSource.LIST2.parse(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(ChapterBean chapterBean) {
                            // The bean is flagged as playing, owned by the current user and as a
                            // preview before playback starts.
                            chapterBean.playing = true;
                            chapterBean.ownerInfo.update(1, UserManager.getUserInfoMgr().getCurrentUserId());
                            chapterBean.isPreview = true;
                            PsrcInfo psrcInfo = PsrcUtils.create("运营预览后门", -1);
                            // Only this chapter goes into the list handed to
                            // PlaybackLauncher.play.
                            List<ChapterBean> chapterBeans = Arrays.asList(chapterBean);
                            PlaybackLauncher.play(chapterBean.getBook(), chapterBeans, 0, 0, psrcInfo, new PlaybackLauncher.PlaybackListener() {
                                @Override
                                public void onResult(int error) {
                                    // The error code is not inspected; the play page is refreshed
                                    // only when MiniPlayController reports it is open.
                                    if (MiniPlayController.isIsOpenPlayPage()) {
                                        LoginHelper.refreshPlayPage(false);
                                    }
                                }

                                @Override
                                public boolean shouldIntercept() {
                                    return false;
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });


        return view;

    }
}
