/*
 * Shared base for both edit presenters. It forwards rename, description and tag events from
 * ObserverCenter to the view, builds the JSON body for a save, and posts that body. start attaches
 * the three observers and stop detaches them; the fragment calls stop from onDestroy. A save posts
 * GBK bytes to the add/modify URL built from the list id, user id and session id. An ok opret
 * hands control to the subclass's onUploadSuccess.
 */
package cn.zenrevik.ui.online.redactsonglist;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.module.observer.SongDescListener;
import app.core.module.observer.SongListRenameObserver;
import app.core.module.observer.SongListTagObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RedactBasePresenter implements IRedactContract.Presenter {

    /**
     * Receives every UI callback; the three observer fields below call it directly.
     */
    protected IRedactContract.View mView;

    RedactBasePresenter(IRedactContract.View view) {
        this.mView = view;
    }

    private SongListRenameObserver reNameObserver = new SongListRenameObserver() {

        @Override
        public void reNameSuccess(String songlistName) {
            mView.onRenameSuccess(songlistName);
        }
    };

    private SongDescListener descObserver = new SongDescListener() {

        @Override
        public void descSuccess(String desc) {
            mView.onDescSuccess(desc);
        }
    };

    private SongListTagObserver tagObserver = new SongListTagObserver() {
        @Override
        public void songlistTag(ArrayList<Tag> tagList) {
            mView.onSonglistTagSuccess(tagList);
        }
    };

    /**
     * Joins tag ids with commas, skipping null tags, then removes the trailing comma; ids 3 and 7
     * give "3,7". ispub is always true. A null or empty cover and a null description are sent as
     * empty strings.
     */
    protected String getPostData(SongListInfo songListInfo) {
        List<Tag> tags = songListInfo.getTagList();
        StringBuilder tagId = new StringBuilder();
        if (tags != null && tags.size() != 0) {
            for (Tag tag : tags) {
                if (tag != null) {
                    tagId.append(tag.getId() + ",");
                }
            }
            tagId.deleteCharAt(tagId.length() - 1);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ispub", true);
            object.put("name", songListInfo.getName());
            object.put("tagid", tagId.toString());
            if (TextUtils.isEmpty(songListInfo.getImageUrl())) {
                object.put("pic", "");
            } else {
                object.put("pic", songListInfo.getImageUrl());
            }
            object.put("intro",
                       songListInfo.getDesc() != null ? songListInfo.getDesc() : "");
            object.put("uname", UserManager.getUserMgr().getUserInfo().getNickName());
        } catch (JSONException e) {
            // ignored
        }
        // If a put throws, the fields added before it are still returned.
        return object.toString();
    }

    /**
     * Invoked only when the server answers opret ok; isContribute is the flag given to
     * uploadSongInfo.
     */
    protected abstract void onUploadSuccess(boolean isContribute);

    @Override
    public void start() {
        // Each attach must be paired with the detach in stop using the same observer instance.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SONGLISTRENAME, reNameObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SONGLISTDESC, descObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SONGLISTTAG, tagObserver);
    }

    @Override
    public void stop() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SONGLISTRENAME, reNameObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SONGLISTDESC, descObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SONGLISTTAG, tagObserver);
    }

    /**
     * showToast controls the failure toasts and, for a plain save, whether to navigate back after
     * success. A contribution never navigates back here; its confirm step does that instead.
     */
    protected void uploadSongInfo(String songlistId, String data, final boolean isContribute, final boolean showToast) {
        final UserInfo user = UserManager.getUserMgr().getUserInfo();
        byte[] entityData;

        try {
            // Falls back to the platform default charset if GBK is unsupported.
            entityData = data.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            entityData = data.getBytes();
        }

        SimpleNetworkUtil.request(UrlManager.getAddModifyUrl(songlistId, String.valueOf(user.getUid()), String.valueOf(user.getSessionId())),
                                  entityData, new SimpleNetworkUtil.SimpleNetworkListener() {
                                      @Override
                                      public void onSuccess(String str) {
                                          try {
                                              JSONObject res = new JSONObject(str);
                                              String opRet = res.getString("opret");
                                              // Any other value counts as failure; a missing opret
                                              // throws and reaches the same toast.
                                              if ("ok".equalsIgnoreCase(opRet)) {
                                                  // Runs before navigating back, so the view hears of
                                                  // success while it is still shown.
                                                  onUploadSuccess(isContribute);
                                                  if (!isContribute && showToast) {
                                                      FragmentNavigator.getInstance().navigateBack();
                                                  }
                                              } else {
                                                  if (showToast) {
                                                      ToastUtils.show("提交失败，请稍后重试");
                                                  }
                                              }
                                          } catch (JSONException e) {
                                              if (showToast) {
                                                  ToastUtils.show("提交失败，请稍后重试");
                                              }
                                          }
                                      }

                                      @Override
                                      public void onFail(SimpleNetworkUtil.FailState state) {
                                          // Network failures are reported only by toast, and only
                                          // when showToast is set.
                                          if (showToast) {
                                              ToastUtils.show("提交失败，请稍后重试");
                                          }
                                      }
                                  });
    }

}
