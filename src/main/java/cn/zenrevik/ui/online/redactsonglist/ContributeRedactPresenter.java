/*
 * Drives the edit screen when a song list is being prepared for contribution. On start it fetches
 * the list's current info from the server and writes the cover, tags and description into the
 * SongListInfo it was given, then shows it. An upload either only saves the edits, or for a
 * contribution first checks that cover, tags and description are present, saves with isContribute
 * true, and after the base class reports an ok save sends a second request that confirms the
 * contribution. Each request runs on a NET thread, and its result is handled on the main thread
 * through ObserverCenter.
 */
package cn.zenrevik.ui.online.redactsonglist;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributeRedactPresenter extends RedactBasePresenter {

    /**
     * The same object the fragment edits; handleResult overwrites its cover, tags and description
     * in place.
     */
    private SongListInfo mSongListInfo;

    public ContributeRedactPresenter(IRedactContract.View view, SongListInfo songListInfo) {
        super(view);
        this.mSongListInfo = songListInfo;
    }

    /**
     * Collects a label for each missing required field, each followed by a separator. For example,
     * a missing cover and description give two labels and two separators, and the last separator
     * is removed before the dialog text is built. When nothing is missing it starts the
     * contribution upload with showToast true, so any failure is toasted. Returns whether the
     * upload was started.
     */
    private boolean checkInfo(final String postData) {

        StringBuilder tips = new StringBuilder();
        if (TextUtils.isEmpty(mSongListInfo.getImageUrl())) {
            tips.append("封面图片").append("、");
        }
        if (mSongListInfo.getTagList() == null || mSongListInfo.getTagList().isEmpty()) {
            tips.append("标签").append("、");
        }
        if (TextUtils.isEmpty(mSongListInfo.getDesc())) {
            tips.append("歌单简介").append("、");
        }
        if (tips.length() != 0) {
            // Drops the trailing separator left by the last append.
            tips.deleteCharAt(tips.length() - 1);
            String s = "您的歌单缺少" + tips.toString() + ",不能进行投稿";
            mView.showErrorDialog(s);
            return false;
        } else {
            // isContribute true makes onUploadSuccess continue to confirmContribute instead of the
            // base class navigating back.
            uploadSongInfo(String.valueOf(mSongListInfo.getId()), postData, true, true);
        }
        return true;
    }

    /**
     * Second step of a contribution, reached only after the edit upload answers ok; the URL
     * carries the current user id and the list id.
     */
    private void confirmContribute(long songListId) {
        final String url = UrlManager.getUserSonglistUpUrl(UserManager.getUserMgr().getCurrentUserId(), songListId);
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().get(url);
                ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        handleContributeResult(result);
                    }
                });
            }
        });
    }

    /**
     * Navigates back only when the JSON field result equals success, ignoring case. A null, failed
     * or empty response, a missing field or bad JSON each give the failure toast and leave the
     * screen open.
     */
    private void handleContributeResult(HttpResult result) {
        if (result == null || !result.isOk() || TextUtils.isEmpty(result.getDataString())) {
            ToastUtils.showRes(R.string.contribution_fail);
            return;
        }

        try {
            JSONObject response = null;
            response = new JSONObject(result.getDataString());
            String res = response.getString("result");
            if ("success".equalsIgnoreCase(res)) {
                FragmentNavigator.getInstance().navigateBack();

                ToastUtils.showRes(R.string.contribution_success);
            } else {
                ToastUtils.showRes(R.string.contribution_fail);
            }

        } catch (JSONException e) {
            ToastUtils.showRes(R.string.contribution_fail);
        }
    }

    /**
     * Does nothing on a failed, empty or unparsable response, so showSuccessView is not called and
     * the view keeps its current content. Tag ids and names arrive as two comma-separated strings
     * paired by index. For example, tagid "3,,7" with tag "a,,b" yields tags 3/a and 7/b, because
     * empty ids are skipped.
     */
    private void handleResult(HttpResult result) {
        if (result == null || !result.isOk() || TextUtils.isEmpty(result.getDataString())) {
            return;
        }

        try {
            JSONObject response = new JSONObject(result.getDataString());
            if (response.has("sl_data")) {
                // Skips all updates when there is no view to show them.
                if (mView == null) {
                    return;
                }
                JSONObject slData = response.optJSONObject("sl_data");
                //设置封面
                mSongListInfo.setImageUrl(slData.optString("pic"));
                //设置标签
                String tagIds = slData.optString("tagid");
                String tagNames = slData.optString("tag");
                String[] ids = tagIds.split(",");
                String[] names = tagNames.split(",");
                ArrayList<Tag> list = new ArrayList<>();
                for (int i = 0; i < ids.length; i++) {
                    if (!TextUtils.isEmpty(ids[i])) {
                        Tag tag = new Tag();
                        tag.setId(ids[i]);
                        tag.setName(names[i]);
                        list.add(tag);
                    }
                }
                // Replaces any previous tag list entirely rather than merging.
                mSongListInfo.setTagList(list);
                //设置简介
                mSongListInfo.setDesc(slData.optString("desc"));

                mView.showSuccessView(mSongListInfo);
            }

        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    protected void onUploadSuccess(boolean isContribute) {
        if (mView != null) {
            mView.onUploadDataSuccess();

            if (isContribute) {
                confirmContribute(mSongListInfo.getId());
            }
        }
    }

    @Override
    public void start() {
        // Attaches the rename, description and tag observers before the info request is sent.
        super.start();
        final String infoUrl = UrlManager.getSonglistInfoUrl(String.valueOf(mSongListInfo.getId()), "",
                0,
                false);
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().get(infoUrl);

                ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        handleResult(result);
                    }
                });
            }
        });


    }

    @Override
    public void upLoadData(SongListInfo songListInfo, boolean isContribute, boolean goBack) {
        final String postData = getPostData(songListInfo);
        if (isContribute) {
            checkInfo(postData);
        } else {
            uploadSongInfo(String.valueOf(songListInfo.getId()), postData, false, goBack);
            if (!goBack) {
                FragmentNavigator.getInstance().navigateBack();
            }
        }
    }
}
