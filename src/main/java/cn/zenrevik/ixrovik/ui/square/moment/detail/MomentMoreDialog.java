/*
 * Shows a dialog of actions on one moment: the author sees only delete, anyone else sees only
 * report, and the close button only dismisses. Delete asks for confirmation before calling
 * MomentDeleter. Report sends a MomentReport built from the moment's content, images, author,
 * album and chapter.
 */
package cn.zenrevik.ixrovik.ui.square.moment.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.dialog.BaseDialog;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentDeleter;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentImage;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentMoreDialog extends BaseDialog implements View.OnClickListener {
    private MomentItem moment;
    /**
     * Source info passed on to the delete and report calls.
     */
    private PsrcInfo callback;

    public MomentMoreDialog(Context context, MomentItem moment, PsrcInfo callback) {
        super(context);
        this.moment = moment;
        this.callback = callback;
    }

    /**
     * Every button dismisses the dialog first, including close, which does nothing more.
     */
    @Override
    public void onClick(View v) {
        //先关闭
        dismiss();
        int id = v.getId();
        if (id == R.id.ll_delete) {
            //删除
            UIUtils.showDeleteConfirmDialog("确定删除该动态么", new UIUtils.SimpleDialogListener() {
                @Override
                public void onOKClick() {
                    MomentDeleter.deleteMoment(moment.getId(), callback);
                }
            });
        } else if (id == R.id.ll_report) {
            //上报
            LoginHelper.reportMoment(getContext(), callback, buildReport());
        }
    }

    /**
     * Compares the author's uid with the signed-in user's id to decide which action to show; a
     * moment with no user always gets report. Only the visible action gets this class as its click
     * listener.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup centerView) {
        View root = inflater.inflate(R.layout.dialog_square_moment_detail_more, centerView, true);
        View deleteLayout = root.findViewById(R.id.ll_delete);
        View reportLayout = root.findViewById(R.id.ll_report);
        UserInfo user = moment.getUser();
        if (user != null && user.getUid() == UserManager.getUserInfoMgr().getCurrentUserId()) {
            deleteLayout.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setOnClickListener(this);
        } else {
            //显示举报
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            reportLayout.setOnClickListener(this);
        }
        root.findViewById(R.id.tv_close).setOnClickListener(this);
        return root;
    }

    /**
     * Copies the image URLs in list order and the moment id as a string. The author fields, album
     * id and chapter id are filled only when those objects are present; otherwise they are left
     * unset.
     */
    private MomentReport buildReport() {
        MomentReport report = new MomentReport();
        report.setContent(moment.getContent());
        List<MomentImage> images = moment.getImages();
        List<String> result = new ArrayList<>();
        for (MomentImage image : images) {
            result.add(image.getUrl());
        }
        report.setImages(result);
        report.setDynamicId(String.valueOf(moment.getId()));
        UserInfo userInfo = moment.getUser();
        if (userInfo != null) {
            report.setLoginUid(userInfo.getUid());
            report.setUserImg(userInfo.getUserImg());
            report.setUserName(userInfo.getUserName());
            report.setNickName(userInfo.getNickName());
        }
        //专辑和音乐
        BookBean album = moment.getAlbum();
        if (album != null) {
            report.setAlbumId(album.bookId);
        }
        ChapterBean chapter = moment.getChapter();
        if (chapter != null) {
            report.setSongId(chapter.chapterId);
        }
        return report;
    }
}
