package cn.zenrevik.ixrovik.ui.square.widget.ninebox;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.square.moment.model.MomentImage;
import cn.zenrevik.ixrovik.ui.square.widget.image.ImagePreviewItem;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a moment in a grid of up to nine cells, three per row; a single picture is shown
 * larger. A tap opens the picture preview at that picture.
 */
public class NineBlockBoxView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int spacing;
    private final List<MomentImage> images = new ArrayList<>();

    public NineBlockBoxView(Context context) {
        this(context, null);
    }

    public NineBlockBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setImageList(List<MomentImage> list) {
        images.clear();
        if (list != null) {
            images.addAll(list.subList(0, Math.min(MAX_COUNT, list.size())));
        }
        while (getChildCount() > images.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < images.size()) {
            final SimpleDraweeView view = new SimpleDraweeView(getContext());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(indexOfChild(v));
                }
            });
            addView(view);
        }
        for (int i = 0; i < images.size(); i++) {
            ImageLoader.getInstance().display((SimpleDraweeView) getChildAt(i), images.get(i).getUrl());
        }
        requestLayout();
    }

    private void openPreview(int position) {
        ArrayList<ImagePreviewItem> items = new ArrayList<>();
        for (MomentImage image : images) {
            ImagePreviewItem item = new ImagePreviewItem();
            item.setUrl(image.getUrl());
            item.setWidth(image.getWidth());
            item.setHeight(image.getHeight());
            items.add(item);
        }
        LoginHelper.openImagePreview(items, position);
    }

    private int cellSize(int width) {
        if (images.size() == 1) {
            return width * 2 / 3;
        }
        return (width - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = images.size();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        int columns = count == 4 ? 2 : COLUMNS;
        int rows = (count + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(width, rows * cell + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cell = cellSize(r - l);
        int columns = count == 4 ? 2 : COLUMNS;
        for (int i = 0; i < count; i++) {
            int left = (i % columns) * (cell + spacing);
            int top = (i / columns) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
