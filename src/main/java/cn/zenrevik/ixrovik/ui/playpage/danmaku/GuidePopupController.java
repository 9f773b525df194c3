/*
 * Shows two one-time animated guide popups, one above an input view and one above a gift entry,
 * and sequences them with a Handler. scheduleGuides stores both anchors in fields and posts the
 * first message; GuideHandler then reads those fields and chains show, hide and next-show messages
 * on delays. Whether each guide was shown, and how often scheduling ran, persist in ConfigStore
 * under appconfig. Call release to dismiss popups and drop pending messages.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.KwLottieAnimationView;

import app.core.mod.manager.UserManager;

import java.lang.ref.WeakReference;

public class GuidePopupController {
    private final GuideHandler guideHandler;
    /**
     * Anchors are written by scheduleGuides and read later by the handler, so they must stay valid
     * until the message chain ends.
     */
    private View giftAnchor;
    private PopupWindow inputGuidePopup;
    private PopupWindow giftGuidePopup;
    private View inputAnchor;

    public GuidePopupController() {
        guideHandler = new GuideHandler(this);
    }

    private void hideGiftGuide() {
        if (giftGuidePopup != null) {
            giftGuidePopup.dismiss();
            giftGuidePopup = null;
        }
    }

    private void hideInputGuide() {
        if (inputGuidePopup != null) {
            inputGuidePopup.dismiss();
            inputGuidePopup = null;
        }
    }

    private void showGiftGuide(View giftEntry) {
        Context context = giftEntry.getContext();
        final int POPUP_WIDTH = DensityUtils.dpToPx(200.0F);
        final int POPUP_HEIGHT = DensityUtils.dpToPx(77.0F);
        KwLottieAnimationView mImageView = new KwLottieAnimationView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = POPUP_WIDTH;
        lp.height = POPUP_HEIGHT;
        mImageView.setLayoutParams(lp);
        mImageView.setImageAssetsFolder("lottie/danmaku/gift/images/");
        mImageView.setAnimation("lottie/danmaku/gift/data.json");
        giftGuidePopup = new PopupWindow(mImageView, POPUP_WIDTH, POPUP_HEIGHT);
        // A background drawable is set because PopupWindow relies on one to close on outside
        // touches.
        giftGuidePopup.setOutsideTouchable(true);
        giftGuidePopup.setFocusable(true);
        giftGuidePopup.setBackgroundDrawable(new BitmapDrawable());
        giftGuidePopup.setAnimationStyle(R.style.danmaku_popup_style);

        int[] location = new int[2];
        giftEntry.getLocationOnScreen(location);
        // Puts the popup's right edge 8dp past the anchor's right edge and its bottom on the
        // anchor's top. In pixels: anchor at x 900, 100 wide, popup 600 wide, 8dp as 24 gives x =
        // 900 - 600 + 100 + 24 = 424.
        giftGuidePopup.showAtLocation(giftEntry, Gravity.NO_GRAVITY,
                location[0] - POPUP_WIDTH + giftEntry.getMeasuredWidth() + DensityUtils.dpToPx(8.0F),
                location[1] - POPUP_HEIGHT);
        // The shown flag is stored as soon as the popup appears, so later scheduleGuides checks
        // count it as shown even if the animation is cut short.
        ConfigStore.setBoolean("danmaku_gift_guide", "appconfig", true, false);
        mImageView.startPlay();
    }

    private void showInputGuide(View inputView) {
        Context context = inputView.getContext();
        final int POPUP_WIDTH = DensityUtils.dpToPx(183.0F);
        final int POPUP_HEIGHT = DensityUtils.dpToPx(77.0F);
        KwLottieAnimationView mImageView = new KwLottieAnimationView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = POPUP_WIDTH;
        lp.height = POPUP_HEIGHT;
        mImageView.setLayoutParams(lp);
        mImageView.setImageAssetsFolder("lottie/danmaku/input/images/");
        mImageView.setAnimation("lottie/danmaku/input/data.json");
        inputGuidePopup = new PopupWindow(mImageView, POPUP_WIDTH, POPUP_HEIGHT);
        inputGuidePopup.setOutsideTouchable(true);
        inputGuidePopup.setFocusable(true);
        inputGuidePopup.setBackgroundDrawable(new BitmapDrawable());
        inputGuidePopup.setAnimationStyle(R.style.danmaku_popup_style);

        int[] location = new int[2];
        inputView.getLocationOnScreen(location);
        // This call overwrites the on-screen result, so the popup is placed from window
        // coordinates: left edges aligned, popup bottom on the anchor's top.
        inputView.getLocationInWindow(location);
        inputGuidePopup.showAtLocation(inputView, Gravity.NO_GRAVITY,
                location[0], location[1] - POPUP_HEIGHT);
        ConfigStore.setBoolean("danmaku_input_guide", "appconfig", true, false);
        mImageView.startPlay();
    }

    public void release() {
        hideInputGuide();
        hideGiftGuide();
        // Passing null drops every pending message, so no show or hide fires after release.
        guideHandler.removeCallbacksAndMessages(null);
    }

    public void scheduleGuides(View inputView, View giftEntry) {
        // Returns without touching the interaction counter when an anchor is missing or the
        // current content type is TME_VIDEO.
        if (inputView == null || giftEntry == null
                || UserManager.getPlayController().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            return;
        }
        // The counter defaults to 1 and rises on every call reaching here: the first call reads 1
        // and stops, the second reads 2.
        int count = ConfigStore.getInt("danmaku_inter_count", "appconfig", 1);
        ConfigStore.setInt("danmaku_inter_count", "appconfig", count + 1, false);
        // Guides are only offered from the second interaction on
        if (count <= 1) {
            return;
        }

        boolean inputGuideShowed = ConfigStore.getBoolean("danmaku_input_guide",
                "appconfig", false);
        boolean giftGuideShowed = ConfigStore.getBoolean("danmaku_gift_guide",
                "appconfig", false);
        if (!inputGuideShowed || !giftGuideShowed) {
            giftAnchor = giftEntry;
            inputAnchor = inputView;
            // Starting with the input guide lets the handler chain on to the gift guide
            // afterwards.
            if (!inputGuideShowed) {
                guideHandler.sendEmptyMessageDelayed(GuideHandler.MSG_SHOW_INPUT_GUIDE, 500L);
            } else {
                guideHandler.sendEmptyMessageDelayed(GuideHandler.MSG_SHOW_GIFT_GUIDE, 500L);
            }
        }
    }

    /**
     * Static with a weak reference so delayed messages do not keep the controller alive; once it
     * is collected, messages are ignored. The no-argument Handler constructor binds to the
     * constructing thread's Looper, so the controller must be created on a thread that has one.
     */
    private static class GuideHandler extends Handler {
        private static final int MSG_SHOW_INPUT_GUIDE = 110;
        private static final int MSG_HIDE_INPUT_GUIDE = 111;
        private static final int MSG_SHOW_GIFT_GUIDE = 112;
        private static final int MSG_HIDE_GIFT_GUIDE = 113;
        WeakReference<GuidePopupController> controllerRef;

        GuideHandler(GuidePopupController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (controllerRef == null || controllerRef.get() == null) {
                return;
            }

            GuidePopupController controller = controllerRef.get();
            // Timeline when starting from the input guide: shown at 0.5 s, hidden at 4.0 s, gift
            // guide shown at 9.0 s and hidden at 12.5 s; starting from the gift guide, it is shown
            // at 0.5 s and hidden at 4.0 s.
            switch (msg.what) {
                case MSG_SHOW_INPUT_GUIDE:
                    controller.showInputGuide(controller.inputAnchor);
                    sendEmptyMessageDelayed(MSG_HIDE_INPUT_GUIDE, 3500L);
                    break;

                case MSG_HIDE_INPUT_GUIDE:
                    controller.hideInputGuide();
                    sendEmptyMessageDelayed(MSG_SHOW_GIFT_GUIDE, 5000L);
                    break;

                case MSG_SHOW_GIFT_GUIDE:
                    controller.showGiftGuide(controller.giftAnchor);
                    sendEmptyMessageDelayed(MSG_HIDE_GIFT_GUIDE, 3500L);
                    break;

                case MSG_HIDE_GIFT_GUIDE:
                    controller.hideGiftGuide();
                    break;

                default:
                    break;
            }
        }
    }
}
