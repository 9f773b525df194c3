/*
 * Supplies the pages of a carousel, one per BaseQukuItem, through BasePagerAdapter's getView. The
 * constructor fixes the image options once, sized from the screen when DisplayUtils knows its
 * size. Each getView call inflates a page and fills in the source label, tags, title and listen
 * count from the item. It then loads the item's image through ImageCacheManager with those
 * options. Taps on a page go to the OnBannerClickListener set through setItemClickListener, which
 * is read at click time, so it can be set after pages exist.
 */
package cn.zenrevik.ui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.FeedPGCInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.adapter.BasePagerAdapter;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.image.option.ImageOptions2;
import app.core.base.image.option.ImageOptions2.ImageOptionsBuilder;
import app.core.base.image.loader.cache.ImageCacheManager;
import app.log.BehaviorLogger;
import app.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 发现界面 推荐界面上轮播的Item
 */
public class BannerItemAdapter extends BasePagerAdapter<BaseQukuItem> {
    /**
     * Fallback image size, used when DisplayUtils reports a zero screen width or height.
     */
    private static final int BANNER_WIDTH = 360;
    private static final int BANNER_HEIGHT = 200;

    private LayoutInflater mLayoutInflater;
    private OnlineExtra mExtra;
    private MultiTypeClickListenerV3 mListener;
    private String mPsrc;
    private int mRowPosition;
    private ImageOptions2 mOptions;
    /**
     * Static, so it is shared by every instance: the estimated number of characters per title
     * line, 0 until the first posted measurement runs.
     */
    private static int sOneLineWords = 0;
    private OnBannerClickListener itemClickListener;

    public BannerItemAdapter(Context context, List<BaseQukuItem> datas, String psrc, int rowPosition,
                             OnlineExtra extra, MultiTypeClickListenerV3 listener) {
        super(context, datas);
        mPsrc = psrc;
        mRowPosition = rowPosition;
        mExtra = extra;
        mListener = listener;
        int width;
        int height;
        // Both dimensions must be non-zero; for example, 1080x1920 requests an 810x480 image, and
        // otherwise the 360x200 defaults apply.
        if(DisplayUtils.screenWidth != 0 && DisplayUtils.screenHeight != 0) {
            width = (int)(DisplayUtils.screenWidth * 0.75);
            height = (int)(DisplayUtils.screenHeight * 0.25);
        }else{
            width = BANNER_WIDTH;
            height = BANNER_HEIGHT;
        }
        // Placeholder and failure use one drawable; CENTER_CROP fills the requested box and trims
        // whatever overflows.
        mOptions = new ImageOptionsBuilder().placeholder(R.drawable.feed_default_p)
                .failure(R.drawable.feed_default_p)
                .width(width)
                .height(height)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP).build();

        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Estimates how many characters fit on one title line by dividing the view width by the text
     * size, for example 600 px at 40 px text gives 15.
     */
    private void measureOneLineWords(final TextView titleTextView) {
        if (0 == sOneLineWords) {
            // Posted so that it runs after layout, when getWidth is no longer 0; until the
            // runnable executes, the static stays 0, so several pages may each post a measurement.
            titleTextView.post(new Runnable() {
                @Override
                public void run() {
                    // Integer division after truncating the text size to int.
                    BannerItemAdapter.sOneLineWords = titleTextView.getWidth() / (int) titleTextView.getTextSize();
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh layout and holder; the convertView passed in is overwritten,
        // not reused.
        Holder holder = new Holder();
        convertView = mLayoutInflater.inflate(R.layout.item_feed_banner, parent, false);
        holder.titleTextView = (TextView) convertView.findViewById(R.id.feed_list_rectangle_title);
        holder.sourceTextView = (TextView) convertView.findViewById(R.id.feed_list_rectangle_source);
        holder.listenCntTextView = (TextView) convertView.findViewById(R.id.feed_list_rectangle_listen_cnt);
        holder.tag1TextView = (TextView) convertView.findViewById(R.id.feed_list_rectangle_tag1);
        holder.tag2TextView = (TextView) convertView.findViewById(R.id.feed_list_rectangle_tag2);
        holder.picImageView = (SimpleDraweeView) convertView.findViewById(R.id.feed_list_rectangle_pic);
        holder.moreImageView = (ImageView) convertView.findViewById(R.id.feed_list_rectangle_more);
        holder.divideView = convertView.findViewById(R.id.feed_list_divide);
        holder.rootView = convertView.findViewById(R.id.feed_list_rectangle_root);
        convertView.setTag(holder);

        measureOneLineWords(holder.titleTextView);

        final BaseQukuItem item = getItem(position);
        long listenCnt = 0;
        // The type string picks the source label and which subclass to cast to for the listen
        // count; an unmatched type keeps the count at 0, which hides the count further down.
        if ("Songlist".equals(item.getQukuItemType())) {
            holder.sourceTextView.setText("歌单");
            listenCnt = ((SongListInfo)item).getListenCnt();
        } else if ("music".equals(item.getQukuItemType())) {
            holder.sourceTextView.setText("单曲");
            listenCnt = ((MusicInfo)item).getListenCnt();
        } else if("feed_pgc".equals(item.getQukuItemType())) {
        	// Only the count is read here; the source label keeps whatever text the inflated
        	// layout has.
        	listenCnt = ((FeedPGCInfo) item).getListenCnt();
        } else {
            holder.sourceTextView.setText("");
        }

        // 标签
        List<String> tagsList = item.getFeedTags();
        // The tag list is dereferenced directly, so getFeedTags must not return null; at most the
        // first two tags are shown.
        int tagSize = tagsList.size();
        if(tagSize == 0) {
            holder.tag1TextView.setVisibility(View.GONE);
            holder.tag2TextView.setVisibility(View.GONE);
        }else if(tagSize == 1){
            holder.tag1TextView.setVisibility(View.VISIBLE);
            holder.tag2TextView.setVisibility(View.GONE);
            holder.tag1TextView.setText(tagsList.get(0));
        }else if(tagSize >= 2) {
            holder.tag1TextView.setVisibility(View.VISIBLE);
            holder.tag2TextView.setVisibility(View.VISIBLE);
            holder.tag1TextView.setText(tagsList.get(0));
            holder.tag2TextView.setText(tagsList.get(1));
        }

        // 标题
        String title = item.getFeedTitle();
        holder.titleTextView.setText(title);

        // 收听数
        if(listenCnt > 0) {
            holder.divideView.setVisibility(View.VISIBLE);
            holder.listenCntTextView.setVisibility(View.VISIBLE);
            if(listenCnt > 999) {
                holder.listenCntTextView.setText("999+人收听");
            }else{
                holder.listenCntTextView.setText(listenCnt + "人收听");
            }
        }else{
            holder.divideView.setVisibility(View.GONE);
            holder.listenCntTextView.setVisibility(View.GONE);
        }

        // 更多按钮
        holder.moreImageView.setVisibility(View.GONE);

        // The listener field is read on each tap, so a listener set later still applies; with none
        // set, taps do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPlayClick(item);
                }
            }
        });

        ImageCacheManager.getInstance().displayImage(holder.picImageView, item.getImageUrl(), mOptions);

        return convertView;
    }

    /**
     * Songs flagged noCopyright stop with a dialog; otherwise the song gets a source and an info
     * path built from its name, is handed to MusicChargeManager with flag true, and is logged as a
     * PLAY behavior.
     */
    private void playMusic(MusicInfo item) {
        // 无版权单曲弹窗提示
        Music music = item.getMusic();
        if (music != null && music.noCopyright) {
            UIUtils.showNoCopyrightDialog();
            return;
        }
        List<Music> list = new ArrayList<>(1);
        list.add(music);

        // 设置播放来源
        music.source = "播放队列";
        String playModule = "->" + music.name;
        music.info = playModule;

        MusicChargeManager.getInstance().downloadMusicWithFlag(music, true);

        // 行为日志
        String module = "->" + music.name;
        BehaviorLogger.logBehavior("PLAY", 2, module,
                music.rid, music.name, "");
    }

    private void sendOperationStatisticsLog(BaseQukuItem item) {
        if ("Songlist".equals(item.getQukuItemType())) {
            item.getName();
            item.getId();
        }
    }

    /**
     * View references for one page, attached to the page view as its tag.
     */
    private static class Holder {
        TextView titleTextView;
        TextView sourceTextView;
        TextView listenCntTextView;
        SimpleDraweeView picImageView;
        TextView tag1TextView;
        TextView tag2TextView;
        ImageView moreImageView;
        View divideView;
        View rootView;
    }

    /**
     * 轮播点击响应
     */
    public interface OnBannerClickListener {
        /**
         * Receives the BaseQukuItem behind the tapped page.
         */
        void onPlayClick(BaseQukuItem item);
    }

    /**
     * Replaces any earlier listener; null makes taps do nothing.
     */
    public void setItemClickListener(OnBannerClickListener listener) {
        this.itemClickListener = listener;
    }
}
