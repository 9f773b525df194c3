/*
 * Shows an editable screen for sharing a link with text and an optional image to QQ Zone, then
 * hands the assembled data to the share manager. onCreateView fills the editor from msgInfo, or
 * from musicName and musicArtist when msgInfo is null, and caps the text so that text plus
 * shareUrl stays within 140 characters. Tapping the right title button runs doShare, which checks
 * the network, shows a progress dialog, may first fetch an image URL from mImageUrl, and then
 * calls share. share checks the text and link behind the Wi-Fi limit dialog before building
 * ShareData. A share-success observer, attached in onCreateView and detached in onDestroyView,
 * navigates back after a short delay.
 */
package cn.zenrevik.ui.sharenew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.log.AppLogger;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.sharenew.core.ShareData;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.observer.ShareCallback;

import java.util.ArrayList;

public class TencentQzoneEntryFragment extends BaseFragment implements KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener {
    private static final String TAG = "TencentQzoneEntryFragment";
    private View mView;
    private Activity mActivity;
    private KwTitleBar mTitleBar;

    private EditText mEtContent;
    private TextView mContentTip;
    private SimpleDraweeView mArtistPicView;

    /**
     * The public fields below are read in onCreateView and share, so they must be set before the
     * view is created.
     */
    public String musicName = "";
    public String musicArtist = "";
    public String shareUrl = "";
    /**
     * When non-null, this supplies the editor text, link, title and preview image; when null, the
     * music fields are used instead.
     */
    public ShareMsgInfo msgInfo = null;
    /**
     * When non-null, doShare requests this address first, and the response body becomes
     * mSendImageUrl.
     */
    public String mImageUrl = null;
    /**
     * Signature passed to HttpNotify so that IHttpNotifyFinish treats the body as an image URL.
     */
    public static String HTTP_GET_IMAGE = "get_image_url";
    /**
     * Created and shown by the first doShare; share cancels it once a check fails or the send is
     * handed off.
     */
    private ProgressDialog progressDialog = null;
    public boolean isSendImg = false;

    @Override
    public void onBackStack() {
        doFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.share_weibo, container, false);
        mTitleBar = (KwTitleBar) mView.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("分享到QQ空间").setBackListener(this).setRightListener(this);
        mEtContent = (EditText) mView.findViewById(R.id.weibo_share_edit);
        mContentTip = (TextView) mView.findViewById(R.id.weibo_share_edit_tip);
        mEtContent.addTextChangedListener(watcher);
        mArtistPicView = (SimpleDraweeView) mView.findViewById(R.id.weibo_share_artist_pic);
        String text = "";
        // Prefers the share content as editor text and falls back to the description when the
        // content is empty.
        if (msgInfo != null) {
            String title = msgInfo.getShareContent();
            if (TextUtils.isEmpty(title)) {
                text = msgInfo.getDescription();
            } else {
                text = title;
            }
            shareUrl = msgInfo.getUrl();
            String imageUrl = msgInfo.getImageUrl();
            // A preview load starts only when msgInfo carries an image URL.
            if (!TextUtils.isEmpty(imageUrl)) {
                setNetImage();
            }
        } else {
            text = String.format("分享歌曲：《%s》(@示例畅听)%s",
                    musicArtist, musicName, "");
        }
        mEtContent.setText(text);
        // The cap reserves room for the link: with a 40-character shareUrl the editor accepts at
        // most 100 characters.
        mEtContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(140 - shareUrl.length())});
        // Shows the characters left out of 140; for example, 30 characters of text and a
        // 40-character link give 70/140.
        mContentTip.setText(140 - text.length()-shareUrl.length() + "/140");
        mActivity = MainActivity.getInstance();
        // Attached on each view creation and detached in onDestroyView, so each view lifetime
        // registers the observer once.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SHARE_CALLBACK, shareCallBackObserver);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SHARE_CALLBACK, shareCallBackObserver);
    }


    /**
     * On success the screen returns to the previous one after 300 ms; on failure nothing happens,
     * and the editor stays open.
     */
    private ShareCallback shareCallBackObserver = new ShareCallback(){
        @Override
        public void onShareSuccess() {
            ObserverCenter.getInstance().runDelayed(300, new ObserverCenter.Task() {
                @Override
                public void call() {
                    FragmentNavigator.getInstance().back();
                }
            });
        }

        @Override
        public void onShareFail() {

        }
    };

    /**
     * Handles the image-URL request; a failure, a non-OK result or a null body still goes on to
     * share, so the image fetch never stops the send.
     */
    private class HttpNotify implements HttpNotifyListener {
        private String signature;

        public HttpNotify(String signature) {
            this.signature = signature;
        }

        @Override
        public void IHttpNotifyStart(HttpRequest request, int index, HttpResult header) {
            AppLogger.logToDebugFile(TAG, "start to get imageUrl");
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult failedReason) {
            share();
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest ar, int currentSize, int totalSize, byte[] data, int arg2) {
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
            // An OK response with a body, for the image signature, supplies the image URL; otherwise
            // share() still goes ahead and falls back to msgInfo's image.
            if (!result.isOk()) {
                share();
                return;
            }

            String json = result.dataToString();
            if (json == null) {
                share();
                return;
            }

            // Only the image signature stores the body and shares; any other signature returns
            // without sharing.
            if (HTTP_GET_IMAGE.equals(signature)) {
                mSendImageUrl = json;
                share();
            }
        }
    }

    /**
     * The send runs only inside WifiLimitHelper's callback; an empty text or empty link shows a
     * toast and cancels the progress dialog.
     */
    private void share() {
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            public void onClickConnnet() {
                String words = mEtContent.getText().toString();
                if ("".equals(words)) {
                    ToastUtils.show("发送失败-分享内容不能为空");
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    return;
                }
                if(TextUtils.isEmpty(shareUrl)){
                    ToastUtils.show("分享内容不能为空");
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    return;
                }
                // Uses the fetched image URL first; when that gives null (null, empty or NO_PIC),
                // it falls back to msgInfo's image, and imageUrls can still end up null.
                ArrayList<String> imageUrls = Utils.getQQZoneImageUrls(mSendImageUrl);
                if (imageUrls == null && msgInfo != null) {
                    imageUrls = Utils.getQQZoneImageUrls(msgInfo.getImageUrl());
                }
                String targetUrl = shareUrl;
                // The title comes from msgInfo, or else from a resource string formatted with
                // musicName.
                String title = msgInfo!=null?msgInfo.getTitle():getResources().getString(R.string.share_music_tip,musicName);
                ShareData shareData = new ShareData();
                shareData.buildQzoneTImage().imageUrls(imageUrls).site("示例音乐").title(title).summary(words).targetUrl(targetUrl).build();
                // Type 5 is the same number that Utils.replaceTargetUrl maps to the qqzone
                // channel.
                ShareMgrImpl.getInstance().share(5,shareData);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * Set from the image request body; it stays null until then, which makes share fall back to
     * msgInfo's image.
     */
    private String mSendImageUrl = null;

    /**
     * Hides the keyboard at once through UIUtils and again after 250 ms through KeyboardUtils,
     * then slides the swipe-back layout out.
     */
    private void doFinish() {
        UIUtils.hideKeyboard(mView);
        ObserverCenter.getInstance().runDelayed(250, new ObserverCenter.Task() {
            @Override
            public void call() {
                KeyboardUtils.hideSoftInput(getActivity());
                UIUtils.slideOut(TencentQzoneEntryFragment.this.getSwipeBackLayout());
            }
        });
    }

    private void setNetImage() {
        ImageLoader.getInstance().loadImage(mArtistPicView,msgInfo.getImageUrl());
    }

    /**
     * Without a network connection it only shows a toast; otherwise it shows the dialog, then
     * either fetches the image URL first or shares directly.
     */
    private void doShare() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在发送..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        if (mImageUrl != null) {
            getImageUrl();
        } else {
            share();
        }
    }

    /**
     * Asynchronous GET with a 10-second timeout; HttpNotify calls share on finish or failure, so
     * share runs from the callback and not from this call.
     */
    private void getImageUrl() {
        final HttpRequest imageSession = new HttpRequest();
        imageSession.setTimeout(10000L);
        String url = mImageUrl;
        HttpNotifyListener notify = new HttpNotify(HTTP_GET_IMAGE);
        imageSession.asyncGet(url, notify);
    }

    @Override
    public void onRightClick() {
        doShare();
    }

    /**
     * Trims input longer than 140 characters by deleting backwards from the caret, and detaches
     * itself during the edit so its own deletions don't run afterTextChanged again.
     */
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            int caret=mEtContent.getSelectionStart();
            int sel_end=mEtContent.getSelectionEnd();
            mEtContent.removeTextChangedListener(watcher);
            // Example: with 142 characters and the caret at 142, the loop deletes 141–142 and then
            // 140–141, leaving 140 characters with the caret at 140.
            while (s.toString().length() > 140 && caret>0 && sel_end>=0) {
                s.delete(caret - 1, sel_end);
                caret--;
                sel_end--;
            }
            mEtContent.setSelection(caret);
            mEtContent.addTextChangedListener(watcher);
            // The counter subtracts the link length too, so it can show a negative value when the
            // text fills all 140 characters.
            mContentTip.setText(String.valueOf(140 - (mEtContent.getText().toString().length()+shareUrl.length()))
                    + "/140");
        }
    };
}
