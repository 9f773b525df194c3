/*
 * Binds a chat-area danmaku into a view inflated from item_chat_danmaku. The text gets a dimmed
 * nickname prefix when the sender is the current user, and the like icon and count follow the
 * extras map that ChatDanmakuParser stores as tag 1. The avatar loads asynchronously. Because item
 * views are reused, the avatar URL is kept as a view tag and each load callback checks it, so a
 * late result for an earlier danmaku never replaces the current one.
 */
package cn.zenrevik.mod.barrage.chat;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.show.ui.view.CircleImgView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.widget.IconView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.utils.UriUtils;
import core.app.base.image.model.ImageSize;
import app.core.mod.manager.UserManager;

import java.util.HashMap;
import danmaku.engine.core.base.model.Danmaku;


/**
 * 功能：聊天区弹幕ViewHolder<br/>
 */

public class ChatItemHolder extends BaseItemViewHolder {

    @Override
    public ViewGroup.MarginLayoutParams buildChatItemLP() {
        // Wrap-content params with a 4 dp bottom margin to space stacked chat items.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtils.dip2px(4.0f));
        return params;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_chat_danmaku;
    }

    @Override
    protected void onBindItemView(View itemView, Danmaku danmaku) {
        // Views implementing IChatItemView also receive the danmaku, so their getDanmaku can
        // return it.
        if (itemView instanceof IChatItemView) {
            ((IChatItemView) itemView).setDanmaku(danmaku);
        }
        TextView txtContent = itemView.findViewById(R.id.tv_danmaku);
        // The sender id is compared as a string with the current user's id, so only the user's own
        // messages get the name prefix.
        if (danmaku.userId != null && danmaku.userId.equals(String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()))) {
            String nickName = UserManager.getUserInfoMgr().getCurrentUserShowName() + ":";
            SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
            // The nickname and colon are colored translucent white. The span covers only those
            // characters, so the appended text keeps its own styling.
            builder.setSpan(new ForegroundColorSpan(0x99ffffff), 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
            builder.append(danmaku.text);
            txtContent.setText(builder);
        } else {
            txtContent.setText(danmaku.text);
        }

        IconView txtLike = itemView.findViewById(R.id.tv_chat_danmaku_like_icon);
        TextView txtNum = itemView.findViewById(R.id.tv_chat_danmaku_like);
        HashMap<String, String> extras = (HashMap<String, String>) danmaku.getTag(1);
        if (extras != null) {
            String isShow = extras.get("ext_danmaku_like_show");
            String like = extras.get("ext_danmaku_like_num");
            // A "1" in ext_danmaku_user_click marks the item as liked by the user and shows the
            // like row even when like_show is not "1".
            boolean isLike = "1".equals(extras.get("ext_danmaku_user_click"));
            if ("1".equals(isShow) || isLike) {
                if (isLike) {
                    txtLike.setText(itemView.getResources().getString(R.string.icon_danmaku_liked));
                } else {
                    txtLike.setText(itemView.getResources().getString(R.string.icon_danmaku_like));
                }
                // The count view is hidden only when there is no count and the user hasn't liked;
                // a liked item shows the count view even with empty text.
                if (TextUtils.isEmpty(like) && !isLike) {
                    txtNum.setText(null);
                    txtLike.setVisibility(View.VISIBLE);
                    txtNum.setVisibility(View.GONE);
                } else {
                    txtNum.setText(like);
                    txtLike.setVisibility(View.VISIBLE);
                    txtNum.setVisibility(View.VISIBLE);
                }
            } else {
                txtLike.setVisibility(View.GONE);
                txtNum.setVisibility(View.GONE);
            }
        } else {
            // Entries without a tag 1 map hide both like views.
            txtLike.setVisibility(View.GONE);
            txtNum.setVisibility(View.GONE);
        }

        final CircleImgView mHeadImage = itemView.findViewById(R.id.icon_header);
        // The placeholder and a cleared tag are set first, so a reused view never keeps the
        // previous item's avatar and any pending callback for it no longer matches.
        mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
        mHeadImage.setTag(R.id.icon_header, null);
        if (danmaku != null) {
            HashMap<String, String> extras1 = (HashMap<String, String>) danmaku.getTag(1);
            if (extras1 != null) {
                final String url = extras1.get("ext_danmaku_user_icon");
                if (!TextUtils.isEmpty(url)) {
                    // The URL is stored before loading so the callbacks can tell whether the view
                    // still shows this item.
                    mHeadImage.setTag(R.id.icon_header, url);
                    // The requested size comes from the image view, so the bitmap is loaded at
                    // display size.
                    ImageSize imageSize = UriUtils.getImageSize(mHeadImage);
                    ImageLoader.getInstance().loadImage(url, imageSize.width, imageSize.height, new BitmapLoadListener() {

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failure for a URL that is no longer current is ignored; otherwise
                            // the placeholder is restored.
                            if (!url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                return;
                            }
                            mHeadImage.setImageResource(R.drawable
                                    .icon_play_danmaku_header);
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (!url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                return;
                            }
                            mHeadImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }
    }
}
