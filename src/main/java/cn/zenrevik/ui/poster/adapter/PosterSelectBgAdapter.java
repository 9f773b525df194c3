/*
 * Backs a grid of poster backgrounds. Position 0 is the "local picture" button added in the
 * constructor, followed by server pictures from addList. Only one download runs at a time:
 * startDownload records downItem, sets downing and resets progress. The caller then feeds
 * setDowningPosition with byte counts and calls clearDowningItem at the end. Each of these calls
 * refreshes the grid, so getView shows a percentage on the downloading cell or a check on
 * selectPosition. Save paths come from the song rid and a hash of the big URL, which lets
 * isDownedItem find an earlier download on disk.
 */
package cn.zenrevik.ui.poster.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.poster.PosterPictureInfo;

/**
 * The artist pictures a poster can use, after a first "local picture" cell: a tap selects a
 * picture, which is downloaded (one at a time, with its progress shown) before it is used.
 */
public class PosterSelectBgAdapter extends BaseAdapter {
    private final Activity activity;
    private final Music music;
    private final List<PosterPictureInfo> items = new ArrayList<PosterPictureInfo>();
    /**
     * -1 means nothing is selected. Positions include the button cell, so the first server picture
     * is 1.
     */
    private int selectPosition = -1;
    /**
     * Kept after clearDowningItem, so getDownedItem still returns the last download.
     */
    private PosterPictureInfo downItem;
    /**
     * While true, startDownload refuses new downloads; only clearDowningItem resets it.
     */
    private boolean downing;
    private int progress;

    public PosterSelectBgAdapter(Activity activity, Music music) {
        this.activity = activity;
        this.music = music;
        PosterPictureInfo local = new PosterPictureInfo();
        local.isLocalBtn = true;
        items.add(local);
    }

    public void addList(List<PosterPictureInfo> list) {
        if (list != null) {
            for (PosterPictureInfo info : list) {
                if (info != null) {
                    items.add(info);
                }
            }
        }
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public boolean isDowning() {
        return downing;
    }

    /** Where the big picture of the item is saved. */
    private String savePath(PosterPictureInfo item) {
        // Rid 123 with a bigUrl hash of -45 gives "poster_123_-45.jpg" in the picture cache
        // directory. A null bigUrl or a null music puts 0 in that part of the name.
        String name = String.valueOf(item.bigUrl == null ? 0 : item.bigUrl.hashCode());
        String dir = AppPathProvider.getPath(AppPathProvider.PICTURE_CACHE);
        return new File(dir, "poster_" + (music == null ? 0 : music.rid) + "_" + name + ".jpg").getAbsolutePath();
    }

    /** The item's big picture is on the device already. */
    public boolean isDownedItem(PosterPictureInfo item) {
        if (item == null || item.bigUrl == null) {
            return false;
        }
        String path = savePath(item);
        // When the file exists, its path is stored on the item, so downSaveFilePath can be used
        // right after a true result.
        if (new File(path).isFile()) {
            item.downSaveFilePath = path;
            return true;
        }
        return false;
    }

    /** Marks the item as the one being (or just) downloaded. */
    public void setDownItem(PosterPictureInfo item) {
        downItem = item;
        // A path already set, such as one found by isDownedItem, is kept.
        if (item != null && item.downSaveFilePath == null && item.bigUrl != null) {
            item.downSaveFilePath = savePath(item);
        }
    }

    public PosterPictureInfo getDownedItem() {
        return downItem;
    }

    /** Downloads the item's big picture; the listener hears progress and the end. */
    public void startDownload(PosterPictureInfo item, HttpNotifyListener listener) {
        // A tap during a running download is ignored without calling the listener.
        if (item == null || item.bigUrl == null || downing) {
            return;
        }
        setDownItem(item);
        downing = true;
        progress = 0;
        // Refreshes the grid so the cell shows 0% at once.
        notifyDataSetChanged();
        new HttpRequest().download(item.bigUrl, item.downSaveFilePath, listener);
    }

    /** Progress of the running download (bytes so far of total). */
    public void setDowningPosition(int total, int current) {
        // current is widened to long before multiplying, so large byte counts do not overflow int.
        // 3,000,000 of 4,000,000 gives 75. A total of zero or less shows 0.
        progress = total > 0 ? (int) (current * 100L / total) : 0;
        notifyDataSetChanged();
    }

    /** The download ended (or failed): no item is being downloaded any more. */
    public void clearDowningItem() {
        // downItem stays set; with downing false, its cell falls back to the check or an empty
        // label.
        downing = false;
        progress = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell;
        // Reuse relies on cells built here: child 0 is the image and child 1 is the label.
        if (convertView instanceof FrameLayout) {
            cell = (FrameLayout) convertView;
        } else {
            cell = new FrameLayout(activity);
            // The height is a third of the parent's width. Before the parent is laid out its width
            // is 0, so the cell falls back to wrap content, and a reused cell keeps the height it
            // was built with.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.addView(new SimpleDraweeView(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView label = new TextView(activity);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        SimpleDraweeView image = (SimpleDraweeView) cell.getChildAt(0);
        TextView label = (TextView) cell.getChildAt(1);
        PosterPictureInfo item = items.get(position);
        if (item.isLocalBtn) {
            // The image is cleared so a reused cell does not keep another item's picture.
            image.setImageURI((String) null);
            label.setText("本地图片");
        } else {
            // The small URL is used as the thumbnail, and the big one when there is no small one.
            ImageLoader.getInstance().display(image, item.smallUrl != null ? item.smallUrl : item.bigUrl);
            // Download progress takes priority over the selection check on the same cell.
            if (item == downItem && downing) {
                label.setText(progress + "%");
            } else if (position == selectPosition) {
                label.setText("✓");
            } else {
                label.setText("");
            }
        }
        return cell;
    }
}
