/*
 * Shows a horizontal, scrollable row of emoji-group tabs next to a delete button. addTab inflates
 * one tab per EmojiTabData and keeps each tab's icon in itemViews, in the same order as
 * tabContainer's children, so one index addresses both. selectTab scrolls the chosen tab into view
 * and recolors every icon background. Tab clicks and delete clicks are forwarded to listeners that
 * can be set at any time; while a listener is null its clicks are ignored.
 */
package cn.zenrevik.jx.emoji.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.emoji.model.EmojiTabData;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class EmojiconScrollTabBar extends RelativeLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;
    private ImageView deleteButton;
    private View.OnClickListener deleteListener;
    private Context context;
    private int selectedColor;
    private int normalColor;

    /**
     * Holds the icon views, not the inflated item roots, in the same order as tabContainer's
     * children. selectTab and the click listeners index into this list.
     */
    private List<ImageView> itemViews = new ArrayList<>();
    private TabItemClickListener itemClickListener;

    public EmojiconScrollTabBar(Context context) {
        this(context, null);
    }


    public EmojiconScrollTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmojiconScrollTabBar(Context context, AttributeSet attrs, int defStyle) {
        // The defStyle argument is not passed on.
        this(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        context = ctx;
        // Inflating with this view as the parent attaches the layout's children, so the
        // findViewById calls below must come after this line.
        LayoutInflater.from(ctx).inflate(R.layout.kwjx_emoji_widget_tab_bar, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        deleteButton = (ImageView) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setDeleteBtnListener takes effect
                // even after construction.
                if (deleteListener != null) {
                    deleteListener.onClick(v);
                }
            }
        });

        // These defaults apply until setSelectedColor replaces them.
        selectedColor = ContextCompat.getColor(ctx, R.color.emoji_tab_selected);
        normalColor = ContextCompat.getColor(ctx, R.color.emoji_tab_nomal);
    }

    private void scrollToTab(final int index) {
        // An index outside 0..childCount-1 returns without scrolling.
        if (index < 0 || index >= tabContainer.getChildCount()) {
            return;
        }
        // Posting defers the measurement until after the pending layout pass, so getX and getWidth
        // are valid even for a tab added just before this call.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int svScrollX = scrollView.getScrollX();
                int itemLeftX = (int) tabContainer.getChildAt(index).getX();
                // Example: scrollX 100 and tab left edge 60 means the tab is cut off on the left,
                // so it scrolls to 60.
                if (itemLeftX < svScrollX) {
                    scrollView.scrollTo(itemLeftX, 0);// 滚动至item左边
                    return;
                }

                int itemWidth = tabContainer.getChildAt(index).getWidth();
                int svWidth = scrollView.getWidth();
                int itemRightX = itemLeftX + itemWidth;
                int svRightX = svScrollX + svWidth;
                // Example: scrollX 0, width 300, tab left 280 and width 50 gives a right edge of
                // 330, which is past 300, so it scrolls to 30. A tab that is already fully visible
                // causes no scroll.
                if (itemRightX > svRightX) {
                    scrollView.scrollTo(itemRightX - svWidth, 0);// 滚动至item右边
                    return;
                }
            }
        });
    }

    /**
     * Removes the tab from both lists to keep their indexes aligned. Click listeners look up their
     * tab's current index, so later tabs report their shifted positions.
     */
    public void removeTab(int index) {
        // The index is not range-checked here.
        tabContainer.removeViewAt(index);
        itemViews.remove(index);
    }

    public void addTab(EmojiTabData data) {
        View view  = View.inflate(context, R.layout.kwjx_emoji_tab_bar_item, null);
        final SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        Uri uri;
        // A resource id of 0 means the icon comes from the URL. Otherwise a "res" URI is built
        // from the id for the drawee view to load.
        if(data.getIconResId() == 0){
            uri = Uri.parse(data.getIconUrl());
        } else {
            uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(data.getIconResId()))
                    .build();
        }
        icon.setImageURI(uri);
        // The view and its icon are added together so that indexes stay aligned with removeTab.
        tabContainer.addView(view);
        itemViews.add(icon);
        // This is the tab's index at the moment it is added. The click listener reports the tab's
        // current index instead.
        final int position = itemViews.size() - 1;
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTabSelected(itemViews.indexOf(icon));
                }
            }
        });
    }

    public void selectTab(int position) {
        // For a position outside 0..size-1 the scroll is skipped and every tab gets the normal
        // color, which deselects all tabs.
        scrollToTab(position);
        for (int i = 0; i < itemViews.size(); i++) {
            if (position == i) {
                itemViews.get(i).setBackgroundColor(selectedColor);
            } else {
                itemViews.get(i).setBackgroundColor(normalColor);
            }
        }
    }

    public void setDeleteBtnListener(OnClickListener listener) {
        deleteListener = listener;
    }

    public void setSelectedColor(int selected, int normal) {
        // 0 is treated as unset. Because of this, a fully transparent color (int 0) cannot be
        // chosen.
        if (selected == 0 || normal == 0) {
            // illegal state
            return;
        }

        this.selectedColor = selected;
        this.normalColor = normal;
        // Only the bar and the delete button are repainted now. Tab icon backgrounds pick up the
        // new colors on the next selectTab.
        scrollView.setBackgroundColor(normalColor);
        deleteButton.setBackgroundColor(normalColor);
    }

    public void setTabBarItemClickListener(TabItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Receives the tab's index in itemViews at the moment of the click.
     */
    public interface TabItemClickListener {
        public void onTabSelected(int index);
    }
}
