/*
 * Shows a share-target chooser once the network prompt's connect callback fires, then sends the
 * message through the channel the user picks. onClickConnnet stores the message in
 * shareUtils.curInfo and puts a default URL in when it has none. It then builds a four-column
 * provider grid inside a cancelable dialog. Picking a provider closes the dialog, checks the
 * network, sets shareUtils.shareItemClick and curInfo.shareType, and dispatches on the provider
 * type to WeChat, Weibo, Qzone, QQ or the clipboard. The optional OnShareEventListener hears
 * onFinish or onCancel depending on the branch, and the dismiss callback uses shareItemClick to
 * tell a pick from a plain close.
 */
package cn.zenrevik.ui.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

/**
 * Carries everything one share needs, so the later dialog callbacks can run without further
 * arguments; every field is set once in the constructor.
 */
class ShareConnectListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final Bitmap bitmap;
    final Context pContext;
    /**
     * Passed to ShareAppAdapter and compared with -2 in the QQ friend branch to choose between a
     * link share and a picture-only share.
     */
    final int type;
    final ShareMsgInfo info;
    final ShareUtils shareUtils;
    /**
     * May be null; every call on it is guarded.
     */
    final ShareUtils.OnShareEventListener eventListener;

    ShareConnectListener(ShareUtils utils, ShareUtils.OnShareEventListener listener,
                         ShareMsgInfo info, Context context, int type, Bitmap bitmap) {
        shareUtils = utils;
        eventListener = listener;
        this.info = info;
        pContext = context;
        this.type = type;
        this.bitmap = bitmap;
    }

    @Override
    public void onClickConnnet() {
        // curInfo is state held on shareUtils; the Weibo and Qzone branches read and change it, so
        // it must be set before the dialog opens.
        shareUtils.curInfo = info;
        // Only a null URL is replaced; an empty string is kept as is.
        if (shareUtils.curInfo.getUrl() == null) {
            shareUtils.curInfo.setUrl("http://mobile.example");
        }
        final KwInfinityGridView view = new KwInfinityGridView(pContext);
        view.setSelector(android.R.color.transparent);

        // Source type 144 selects the adapter constructor with two extra true flags; every other
        // source type uses the two-argument form.
        if (144 == info.getSourceType()) {
            view.setAdapter(new ShareAppAdapter(pContext, type, true, true));
        } else {
            view.setAdapter(new ShareAppAdapter(pContext, type));
        }
        view.setNumColumns(4);

        final KwDialog dialog = new KwDialog(pContext);
        dialog.setTitle(R.string.music_share_chooser_title);
        dialog.setTitleDividerVisible();
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCancelBtnVisible(true);
        // The cancel button reports onCancel itself and then closes the dialog.
        dialog.setCancelBtn("取消", new KwDialog.onClickWithReturnListener() {
            @Override
            public boolean onClick(View view) {
                ShareUtils.OnShareEventListener listener = eventListener;
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs for every way the dialog closes (back key, outside tap, cancel button,
                // provider pick), and reports a cancel only when no provider pick has set
                // shareItemClick.
                if (!shareUtils.shareItemClick) {
                    ShareUtils.OnShareEventListener listener = eventListener;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        });
        dialog.show();

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                // The dialog closes before the network check, so with no connection the user sees
                // only the toast and the chooser is gone.
                if (null != dialog) {
                    dialog.dismiss();
                }
                ShareAppAdapter.ShareProvider item = ((ShareAppAdapter) view.getAdapter()).getItem(i);
                // A null item or a type of zero or less does nothing beyond closing the dialog.
                if (item != null && item.type > 0) {
                    if (!NetworkStateUtil.isAvailable()) {
                        ToastUtils.showToast("网络连接不可用");
                        return;
                    }
                    // Set only after the network check passes, so a pick made without a network
                    // does not count as a chosen share.
                    shareUtils.shareItemClick = true;
                    shareUtils.curInfo.shareType = item.type;
                    // Handled types are 1, 2, 3, 5, 6, 10 and 7; any other positive type only
                    // records shareItemClick and shareType.
                    switch (item.type) {
                        case 1:
                            // initWXAPI must run first because the next lines read the static
                            // ShareUtils.api it prepares.
                            shareUtils.initWXAPI(pContext);
                            shareUtils.wxScene = SendMessageToWX.Req.WXSceneSession;

                            if (ShareUtils.api.isWXAppInstalled()) {
                                // Below this SDK level the user gets an update prompt instead of a
                                // send, yet onFinish(1) is still reported because WeChat is
                                // installed.
                                if (ShareUtils.mWxSdkVersion >= 553713665) {
                                    shareUtils.sendSongListImg(bitmap, shareUtils.wxScene);
                                } else {
                                    UIUtils.showWechatDialog(pContext, "update");
                                }
                                if (eventListener != null) {
                                    eventListener.onFinish(1);
                                }
                            } else {
                                // With WeChat missing, an install prompt is shown and the share
                                // counts as cancelled.
                                UIUtils.showWechatDialog(pContext, "install");
                                if (eventListener != null) {
                                    eventListener.onCancel();
                                }
                            }

                            break;
                        case 2:
                            shareUtils.initWXAPI(pContext);
                            shareUtils.wxScene = SendMessageToWX.Req.WXSceneTimeline;
                            if (ShareUtils.api.isWXAppInstalled()) {
                                // The timeline scene uses its own, higher threshold than the
                                // chat-session branch above.
                                if (ShareUtils.mWxSdkVersion >= 553779201) {
                                    shareUtils.sendSongListImg(bitmap, shareUtils.wxScene);
                                } else {
                                    UIUtils.showWechatDialog(pContext, "update");
                                }
                                if (eventListener != null) {
                                    eventListener.onFinish(2);
                                }
                            } else {
                                UIUtils.showWechatDialog(pContext, "install");
                                if (eventListener != null) {
                                    eventListener.onCancel();
                                }
                            }
                            break;
                        case 3:
                            // With a null bitmap, curInfo keeps whatever image path it already
                            // had.
                            if (bitmap != null) {
                                shareUtils.curInfo.setImagePath(ImageUtils.saveBitmapToTempFile(bitmap));

                            }
                            // A static flag, so it stays set for every later share in the process.
                            ShareUtils.isTopic = true;
                            // Weibo text falls back to the description when it is null or empty.
                            if (TextUtils.isEmpty(shareUtils.curInfo.getWeiboText())) {
                                shareUtils.curInfo.setWeiboText(shareUtils.curInfo.getDescription());
                            }
                            SinaWeiboShareUtil.getInstance().doShare(shareUtils.curInfo);

                            break;
                        case 5:
                            //本地图片或者网络图片
                            String bmpUrl = info.getImageUrl();
                            // A stored image URL wins; otherwise the bitmap is written to a file,
                            // and whatever results, even empty, becomes the image path. This
                            // branch never calls the listener.
                            if (TextUtils.isEmpty(bmpUrl)) {
                                bmpUrl = DensityUtils.saveBitmapToFile(bitmap);
                            }
                            shareUtils.curInfo.setImagePath(bmpUrl);
                            new TencentQzoneEntry(shareUtils.curInfo, true).preparToShare();
                            break;
                        case 6:
                            String imgUrl = info.getImageUrl();
                            if (TextUtils.isEmpty(imgUrl)) {
                                imgUrl = DensityUtils.saveBitmapToFile(bitmap);
                            }

                            // With neither a URL nor a saved file there is nothing to send, so the
                            // share fails with a toast and onCancel.
                            if (TextUtils.isEmpty(imgUrl)) {
                                ToastUtils.showToast("QQ好友分享失败");
                                if (eventListener != null) {
                                    eventListener.onCancel();
                                }
                                return;
                            }
                            // Type -2 sends title, description, URL and image; any other type
                            // sends only the title and the image through shareMyCodePic.
                            if (type == -2) {
                                new TencentFriendEntry(info.getTitle(), info.getDescription(), info.getUrl(), imgUrl, 2).doShare();

                            } else {//显示二维码分享
                                new TencentFriendEntry(info.getTitle(), null, null, null, 2).shareMyCodePic(imgUrl);
                            }
                            if (eventListener != null) {
                                eventListener.onFinish(6);
                            }
                            break;
                        case 10:
                            // Copies the message's share text; case 7 below copies its URL
                            // instead.
                            ClipboardManager clipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            String txt = info.getShareText();
                            // ClipData exists only from API level 11, so older systems fall back
                            // to the plain-text setter.
                            if (ImageUtils.isSdkAtLeast11()) {
                                ClipboardMonitor.setPrimaryClip(clipboard, ClipData.newPlainText("info", txt));
                            } else {
                                ClipboardMonitor.setText(clipboard, txt);
                            }
                            ToastUtils.showToast("链接复制成功");
                            break;
                        case 7:
                            ClipboardManager clipboard2 = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            String mUrl = info.getUrl();
                            if (ImageUtils.isSdkAtLeast11()) {
                                ClipboardMonitor.setPrimaryClip(clipboard2, ClipData.newPlainText("info", mUrl));
                            } else {
                                ClipboardMonitor.setText(clipboard2, mUrl);
                            }
                            ToastUtils.showToast("链接复制成功");
                            break;
                    }
                }
            }
        });
    }

    /**
     * The user declined the connect prompt, so no dialog is shown and only a cancel is reported.
     */
    @Override
    public void unClickConnet() {
        if (eventListener != null) {
            eventListener.onCancel();
        }
    }
}
