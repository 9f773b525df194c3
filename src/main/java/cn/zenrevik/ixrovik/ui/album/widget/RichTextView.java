/*
 * Shows an album's rich description in one of two modes and switches between them in place.
 * setAlbumDetailInfo stores the Album, its rich text items, a fallback name and a PsrcInfo, and
 * refreshContent then picks a mode from the expanded flag. Collapsed mode uses a
 * DetailExpandableTextView whose expand callback sets the flag. Expanded mode builds text and
 * image rows plus a tag strip, and its ll_expand view collapses it again through onClick. Each
 * switch notifies the OnToggleListener, removes every child, rebuilds the content and fades it in
 * over 200 ms.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.nowplay.similar.TagLayout;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.RichTextItem;
import cn.zenrevik.ixrovik.ui.widget.subscaleview.ImageUtil;
import cn.zenrevik.ixrovik.ui.widget.subscaleview.SubsamplingScaleImageView;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

public class RichTextView extends LinearLayout implements View.OnClickListener {

    private DetailExpandableTextView expandableText;
    private View expandContainer;
    /**
     * Current mode. It stays false until the collapsed text reports an expansion, and the
     * ll_expand click resets it to false.
     */
    private boolean expanded;
    /**
     * Items taken from the Album. When null or empty, showCollapsedContent replaces them with a
     * single item that holds albumName.
     */
    private List<RichTextItem> contentItems;
    private Album detailInfo;
    private OnToggleListener toggleListener;
    private String albumName;
    private PsrcInfo statsContext;
    private boolean initialized;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds one paragraph of the expanded view: 15dp text in the white 80% alpha color with 3dp
     * of extra line spacing.
     */
    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_80));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(text);
        textView.setLineSpacing(DensityUtils.dip2px(3), 1);
        return textView;
    }

    private void showExpandedContent() {
        LinearLayout contentContainer;
        // The view is rebuilt from scratch each time, and ll_content of the freshly inflated
        // layout receives the rows in item order.
        removeAllViews();
        addView(expandContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_album_detail_rich_text_expand, null));
        contentContainer = expandContainer.findViewById(R.id.ll_content);

        List<RichTextItem> items = contentItems;
        if (items != null && items.isEmpty() == false) {
            for (int i = 0; i < contentItems.size(); i++) {
                RichTextItem item = contentItems.get(i);
                // The type is matched ignoring case. Items of any other type are skipped, and so
                // are IMG items without a style.
                if ("TEXT".equalsIgnoreCase(item.getType())) {
                    TextView textView = createTextView(item.getText());
                    RichTextItem.ItemStyle itemStyle = item.getStyle();
                    // 底部距离
                    if (itemStyle != null) {
                        textView.setPadding(0, 0, 0, itemStyle.getMarginBottom());
                    }
                    contentContainer.addView(textView);
                } else if ("IMG".equalsIgnoreCase(item.getType())) {
                    // 图片
                    RichTextItem.ItemStyle itemStyle = item.getStyle();
                    if (itemStyle != null) {
                        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(getContext());
                        // 图片大小
                        int realWidth = (int) (1f * (DisplayUtils.screenWidth - DensityUtils.dip2px(15) * 2) / 686 * itemStyle.getWidth());
                        int realHeight = (int) ((1f * itemStyle.getHeight()) / itemStyle.getWidth() * realWidth);
                        MarginLayoutParams params = new MarginLayoutParams(realWidth, realHeight);
                        // 底部距离
                        params.bottomMargin = itemStyle.getMarginBottom();
                        imageView.setLayoutParams(params);
                        imageView.setZoomEnabled(false);

                        final String url = item.getUrl();
                        // The decoded bitmap is ignored. On success the image is read back as a
                        // file from Fresco's main disk cache under a key built from the URL, and
                        // that file path is given to the scale image view. Any failure, such as a
                        // missing cache entry, is caught and printed, and the view stays empty.
                        ImageLoader.getInstance().loadBitmap(url, new BitmapLoadListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                try {
                                    // 从 Fresco 磁盘缓存中取出图片文件
                                    SimpleCacheKey cacheKey = new SimpleCacheKey(url);
                                    FileBinaryResource cacheResult = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                                    imageView.setImage(ImageUtil.uri(cacheResult.getFile().getPath()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Added at once with its computed size, so the space is reserved before
                        // the image arrives.
                        contentContainer.addView(imageView);
                    }
                }
            }
        }

        // 标签
        List<Tag> tags = detailInfo.getTags();
        if (tags != null && tags.isEmpty() == false) {
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.layout_album_detail_rich_text_tag, contentContainer, true);
            TagLayout tagLayout = tagView.findViewById(R.id.tagLayout);
            tagLayout.setTagList(tags);
            tagLayout.setOnTagClickListener(new TagLayout.OnTagClickListener() {
                @Override
                public void onTagClick(Tag tag, int i) {
                    // Taps on tags without a URL are ignored. Otherwise the stats info gets the
                    // tag's position and then its name appended before the URL is launched.
                    if (!TextUtils.isEmpty(tag.getUrl())) {
                        PsrcInfo sub = PsrcUtils.appendPosition(statsContext, i);
                        PsrcInfo info = PsrcUtils.appendName(sub, tag.getName());
                        PlayLauncher.launch(tag.getUrl(), info);
                    }
                }
            });
        }
        // This click reaches onClick, which collapses the view.
        expandContainer.findViewById(R.id.ll_expand).setOnClickListener(this);
        fadeIn(expandContainer, 200);
    }

    private void showCollapsedContent() {
        removeAllViews();
        expandableText = new DetailExpandableTextView(getContext());
        expandableText.setOnExpandChangedListener(new DetailExpandableTextView.OnExpandChangedListener() {
            @Override
            public void onExpanded() {
                // The listener hears about the change before the view is rebuilt in expanded mode.
                if (toggleListener != null) {
                    toggleListener.onExpandStateChanged(true);
                }
                expanded = true;
                refreshContent();
            }
        });

        expandableText.setOnToggleListener(toggleListener);

        if (contentItems != null && contentItems.isEmpty() == false) {
            expandableText.setAlbumDetailInfo(detailInfo);
        } else {
            // 无样式
            contentItems = new ArrayList<>();
            RichTextItem item = new RichTextItem();
            item.setText(albumName);
            contentItems.add(item);
            // Writing the list back gives the expandable text an Album that carries the fallback
            // item.
            detailInfo.setRichTextItems(contentItems);
            expandableText.setAlbumDetailInfo(detailInfo);
        }

        addView(expandableText);
        fadeIn(expandableText, 200);
    }


    private void fadeIn(final View target, int duration) {
        if (target == null) {
            return;
        }
        // Animates alpha from 0 to 1 with an ease-in-out curve; a null target is ignored.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    private void refreshContent() {
        if (expanded) {
            showExpandedContent();
        } else {
            showCollapsedContent();
        }
    }

    public void resumeAnimation() {
        // Forwarded only in collapsed mode once an Album is set. While the view is expanded,
        // expandableText still points to the detached view from the last collapsed build.
        if (expandableText != null && !expanded && detailInfo != null) {
            expandableText.resumeAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_expand) {
            if (toggleListener != null) {
                toggleListener.onExpandStateChanged(false);
            }
            expanded = false;
            refreshContent();
        }
    }

    public void setAlbumDetailInfo(Album detailInfo, String albumName, PsrcInfo ctx) {
        this.detailInfo = detailInfo;
        // Calling this again replaces the data and rebuilds in whichever mode is current.
        this.contentItems = detailInfo.getRichTextItems();
        this.albumName = albumName;
        this.statsContext = ctx;
        refreshContent();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public interface OnToggleListener {
        void onExpandStateChanged(boolean expanded);

        /**
         * Not called in this class; the listener is only handed on to DetailExpandableTextView.
         */
        void onPositionChanged(int offset);
    }
}
