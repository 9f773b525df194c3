/*
 * Builds and binds chat item views for the dialogue barrage in two layouts, left and right, chosen
 * by a current layout type that callers set or toggle. Views come back through addViewToCache and
 * go into one of two queues, sorted by the type stored in the start margin of their layout params.
 * buildChatItemView takes a queued view of the current type and resets its animation state, or
 * inflates a new one, then binds the danmaku to it. Binding fills in text, font, colours,
 * background tint, user name and avatar; the avatar loads asynchronously behind a tag check that
 * drops stale results on reused views.
 */
package cn.zenrevik.mod.barrage.dialogue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.mod.barrage.chat.BaseItemViewHolder;
import cn.zenrevik.mod.barrage.chat.IChatItemView;
import cn.zenrevik.show.ui.view.CircleImgView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.FontManager;


import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.utils.UriUtils;
import core.app.base.image.model.ImageSize;
import danmaku.engine.core.base.model.Danmaku;

public class DialogueItemHolder extends BaseItemViewHolder {

    public static int TYPE_LEFT_DIALOGUE = 1;
    public static int TYPE_RIGHT_DIALOGUE = 2;

    /**
     * Translucent black: an alpha of 0x99 out of 0xFF is 60% opacity, and the content colour below
     * uses 0xCC, which is 80%.
     */
    public static final int NAME_DEF_COLOR = Color.argb(0x99, 0, 0, 0);
    public static final int CONTENT_DEF_COLOR = Color.argb(0xCC, 0, 0, 0);

    /**
     * Selects the layout getLayoutResId inflates, the queue buildChatItemView reuses from, the
     * bind method that runs and the marker buildChatItemLP records.
     */
    private int layoutType = TYPE_LEFT_DIALOGUE;

    /**
     * ConcurrentLinkedQueue lets views be added and polled from several threads without outside
     * locking.
     */
    private ConcurrentLinkedQueue<View> cacheLeftViews = new ConcurrentLinkedQueue<>();

    private ConcurrentLinkedQueue<View> cacheRightViews = new ConcurrentLinkedQueue<>();

    /**
     * 添加view到缓存池
     *
     * @param view 待缓存的item view
     */
    @Override
    public void addViewToCache(View view) {
        // The start margin also serves as the layout-type marker written by buildChatItemLP, so
        // the cast expects RelativeLayout params; any value other than the left type goes to the
        // right queue.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int flag = lp.getMarginStart();
        if (flag == TYPE_LEFT_DIALOGUE) {
            cacheLeftViews.add(view);
        } else {
            cacheRightViews.add(view);
        }
    }

    /**
     * 构建view
     *
     * @param inflater 用于构建View的inflater
     * @param danmaku  弹幕
     * @return 弹幕view
     */
    @Override
    public View buildChatItemView(LayoutInflater inflater, Danmaku danmaku) {
        View view;
        // Views are reused only from the queue of the current type, since left and right views
        // come from different layout resources.
        if (layoutType == TYPE_LEFT_DIALOGUE) {
            if (cacheLeftViews.isEmpty()) {
                // Inflated with no parent; the layout params come separately from buildChatItemLP.
                view = inflater.inflate(getLayoutResId(), null, false);
            } else {
                // A reused view is reset so its scale, alpha, durations and status start over
                // before binding.
                view = cacheLeftViews.poll();
                if (null != view && view instanceof IChatItemView) {
                    ((IChatItemView) view).reset();
                }
            }

        } else {
            if (cacheRightViews.isEmpty()) {
                view = inflater.inflate(getLayoutResId(), null, false);
            } else {
                view = cacheRightViews.poll();
                if (null != view && view instanceof IChatItemView) {
                    ((IChatItemView) view).reset();
                }
            }
        }
        // Fresh and reused views are both bound here, so the returned view shows the given
        // danmaku.
        onBindItemView(view, danmaku);
        return view;
    }

    /**
     * 构建ItemView的LayoutParams, marginStart 记录布局类型
     *
     * @return item view 的 LayoutParams
     */
    @Override
    public RelativeLayout.LayoutParams buildChatItemLP() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: in right mode the params carry a start margin of 2, which addViewToCache later
        // reads back to send the view to the right queue.
        params.setMarginStart(layoutType);
        return params;
    }

    public void changeLayoutType() {
        // Toggles between the two types; any value other than left becomes left.
        if (this.layoutType == TYPE_LEFT_DIALOGUE) {
            this.layoutType = TYPE_RIGHT_DIALOGUE;
        } else {
            this.layoutType = TYPE_LEFT_DIALOGUE;
        }
    }

    /**
     * 获取布局资源id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutResId() {
        if (layoutType == TYPE_LEFT_DIALOGUE) {
            return R.layout.item_dialogue_left_danmaku;
        } else {
            return R.layout.item_dialogue_right_danmaku;
        }
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * 绑定item view
     *
     * @param view    item view
     * @param danmaku 弹幕
     */
    @Override
    protected void onBindItemView(View view, Danmaku danmaku) {
        // The danmaku is stored on the view's animation proxy when the view supports it, so later
        // state checks can read it back.
        if (view instanceof IChatItemView) {
            ((IChatItemView) view).setDanmaku(danmaku);
        }

        if (layoutType == TYPE_LEFT_DIALOGUE) {
            bindLeftItemView(view, danmaku);
        } else {
            bindRightItemView(view, danmaku);
        }
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    private void bindLeftItemView(View view, Danmaku danmaku) {
        TextView tv_danmaku = (TextView) view.findViewById(R.id.tv_danmaku);
        // The typeface is set on every bind because a reused view may have shown any earlier item.
        tv_danmaku.setTypeface(FontManager.getInstance().getMidTypeface());
        tv_danmaku.setText(danmaku.text);
        TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
        tv_danmaku.setTextColor(danmaku.textColor);
        // The name line takes the danmaku's text shadow colour.
        tv_user.setTextColor(danmaku.textShadowColor);
        View item_chat_layout = view.findViewById(R.id.item_chat_layout);
        Drawable d = item_chat_layout.getBackground();
        if (d != null) {
            // A border colour of -1 clears the tint; any other value recolours the background with
            // SRC_IN, keeping its shape but replacing its colour.
            if (danmaku.borderColor != -1) {
                d.setColorFilter(danmaku.borderColor, PorterDuff.Mode.SRC_IN);
            } else {
                d.clearColorFilter();
            }
        }
        final CircleImgView mHeadImage = (CircleImgView) view.findViewById(R.id.icon_header);
        // Clearing the tag first makes any load still running for the view's previous avatar fail
        // the URL check in its callback.
        mHeadImage.setTag(R.id.icon_header, null);
        if (null != danmaku) {
            // Tag 1 holds a map with the user name and avatar URL under the keys read below.
            HashMap tf = (HashMap) danmaku.getTag(1);
            if (tf != null) {
                if (AppInfo2.debuggable) {
                    // Debug builds put the danmaku time divided by 1000 before the name, so a time
                    // of 12500 shows 12.5, the seconds label and then the name.
                    tv_user.setText(danmaku.getTime() / 1000.f + " 秒: " + (String) tf.get("ext_danmaku_user_name"));
                } else {

                    tv_user.setText((CharSequence) tf.get("ext_danmaku_user_name"));
                }
                final String url = (String) tf.get("ext_danmaku_user_icon");
                if (!TextUtils.isEmpty(url)) {
                    // The URL is stored as the tag before loading so the callbacks can tell
                    // whether the view still shows this item.
                    mHeadImage.setTag(R.id.icon_header, url);
                    mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
                    // The decode size is taken from the avatar view.
                    ImageSize size = UriUtils.getImageSize(mHeadImage);
                    ImageLoader.getInstance().loadBitmap(url, size.width, size.height, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The bitmap is applied only if the view has not been rebound to
                            // another URL in the meantime.
                            if (url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                mHeadImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                // On failure the placeholder is shown, again only if the view
                                // still belongs to this URL.
                                mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
                            }
                        }
                    });
                } else {
                    // An empty URL, a missing tag map or a null danmaku all fall back to the
                    // placeholder avatar.
                    mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
                }
            } else {
                mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
            }
        } else {
            mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
        }
    }


    /**
     * Binds the same way as the left layout, except that the placeholder avatar is set once at the
     * start instead of in each branch.
     */
    private void bindRightItemView(View view, Danmaku danmaku) {
        TextView tv_danmaku = (TextView) view.findViewById(R.id.tv_danmaku);
        tv_danmaku.setTypeface(FontManager.getInstance().getMidTypeface());
        tv_danmaku.setText(danmaku.text);
        TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
        tv_danmaku.setTextColor(danmaku.textColor);
        tv_user.setTextColor(danmaku.textShadowColor);
        View item_chat_layout = view.findViewById(R.id.item_chat_layout);
        Drawable d = item_chat_layout.getBackground();
        if (d != null) {
            if (danmaku.borderColor != -1) {
                d.setColorFilter(danmaku.borderColor, PorterDuff.Mode.SRC_IN);
            } else {
                d.clearColorFilter();
            }
        }
        final CircleImgView mHeadImage = (CircleImgView) view.findViewById(R.id.icon_header);
        mHeadImage.setTag(R.id.icon_header, null);
        // Because the placeholder is set before any lookup, it stays when there is no map, no URL
        // or a failed load.
        mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
        if (null != danmaku) {
            HashMap tf = (HashMap) danmaku.getTag(1);
            if (tf != null) {
                if (AppInfo2.debuggable) {
                    tv_user.setText(danmaku.getTime() / 1000.f + " 秒: " + (String) tf.get("ext_danmaku_user_name"));
                } else {

                    tv_user.setText((CharSequence) tf.get("ext_danmaku_user_name"));
                }
                final String url = (String) tf.get("ext_danmaku_user_icon");
                if (!TextUtils.isEmpty(url)) {
                    mHeadImage.setTag(R.id.icon_header, url);
                    ImageSize size = UriUtils.getImageSize(mHeadImage);
                    ImageLoader.getInstance().loadBitmap(url, size.width, size.height, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                mHeadImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (url.equals(mHeadImage.getTag(R.id.icon_header))) {
                                mHeadImage.setImageResource(R.drawable.icon_play_danmaku_header);
                            }
                        }
                    });
                }
            }
        }
    }


}
