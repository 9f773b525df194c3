/*
 * Adapts one PictorialRoot to list rows. Rows below getFirstWeekDayCount show a single day. Later
 * rows show a week, with its first day as the large picture and the remaining days as thumbnails
 * added to a horizontal panel. The fragment sets the first root with setItems and later merges
 * further weeks with addItems. Each row's ViewHolder remembers the day or week it last bound, so
 * its click listeners can report the tapped picture to the OnPictorialAdapterItemClickListener.
 * getAllDayList flattens the same data for the picture viewer page.
 */
package cn.zenrevik.ui.pictorial.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.bean.pictorial.PictorialRoot;
import cn.zenrevik.base.bean.pictorial.PictorialWeek;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwDateFormater;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

public class PictorialListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private PictorialRoot mItems;

    //ImageOption
    private final ImageOptions2 mConfig;

    /**
     * Thumbnail options sized to 100x177 dp, the same size addDayPicToPanel gives each thumbnail
     * view.
     */
    private final ImageOptions2 mSmallConfig;

    /**
     * Does nothing until setItems has supplied a root; otherwise it appends the weeks and
     * refreshes the list itself.
     */
    public void addItems(List<PictorialWeek> items) {
        if (mItems != null) {
            mItems.addWeeks(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when there is no root, no weeks, or getLastDayIndex is below 1. Otherwise it
     * builds a list: when the root has a title, that list starts with an extra day whose dayTitle
     * is the root title and whose time is now plus one day. All days of every week then follow, in
     * week order.
     */
    public List<PictorialDay> getAllDayList() {

        if (mItems == null || mItems.weeks == null || mItems.getLastDayIndex() < 1) {
            return null;
        }

        List<PictorialDay> lstDays = new ArrayList<>(28);

        if (!TextUtils.isEmpty(mItems.title)) {
            PictorialDay day = new PictorialDay();
            day.dayTitle = mItems.title;
            // 24 * 3600 * 1000 = 86,400,000 ms, which still fits in an int.
            day.time = System.currentTimeMillis() + (24 * 3600 * 1000); // 1 day
            lstDays.add(day);
        }

        for (int i = 0; i < mItems.weeks.size(); i++) {
            PictorialWeek week = mItems.weeks.get(i);
            List<PictorialDay> allDayList = week.getDays();
            if (allDayList != null) {
                lstDays.addAll(allDayList);
            }
        }

        // Overwrites isToday on the shared PictorialDay objects with whether the day's music is a
        // favorite, so the rows bound by the adapter see the same change.
        for (int i = 0; i < lstDays.size(); i++) {
            PictorialDay day = lstDays.get(i);
            boolean fav = UserManager.getMusicListManager().isFavoriteMusic(day.getMusic(false));
            day.isToday = fav;
        }

        return lstDays;
    }


    public PictorialListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        // The main picture is requested at full screen size and stretched with FIT_XY.
        final int winWidth = DisplayUtils.screenWidth;
        final int winHeight = DisplayUtils.screenHeight;

        AppLogger.logToDebugFile("Pictorial", "day.Width:" + winWidth + ",day.Height:" + winHeight);

        mConfig = new ImageOptions2.ImageOptionsBuilder()
                .setWidth(winWidth)
                .setHeight(winHeight)
                .setScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholder(R.drawable.pictorial_def)
                .setFailureImage(R.drawable.pictorial_def)
                .build();

        int smallPicW = DensityUtils.dip2px(100.0F);
        int smallPicH = DensityUtils.dip2px(177.0F);

        mSmallConfig = new ImageOptions2.ImageOptionsBuilder()
                .setWidth(smallPicW)
                .setHeight(smallPicH)
                .setScaleType(ScalingUtils.ScaleType.FIT_XY)
                .setPlaceholderWithScaleType(R.drawable.pictorial_def, ScalingUtils.ScaleType.CENTER_INSIDE)
                .setFailureImage(R.drawable.pictorial_def)
                .build();
    }

    /**
     * Row count comes straight from getLastDayIndex, which covers both day rows and week rows.
     */
    @Override
    public int getCount() {
        if (mItems != null) {
            return mItems.getLastDayIndex();
        } else {
            return 0;
        }
    }

    public PictorialRoot getItems() {
        return mItems;
    }

    @Override
    public Object getItem(int param) {
        if (mItems != null) {
            return mItems.getDay(param);
        } else {
            return null;
        }
    }

    /**
     * Reports root.version as the page count, the same value the fragment compares with
     * loadedIndex to stop paging.
     */
    public int getTotalPages() {
        if (mItems != null) {
            return mItems.version;
        }

        return 0;
    }

    /**
     * Row position doubles as the id, so ids are not stable when rows are added.
     */
    @Override
    public long getItemId(int param) {
        return param;
    }


    private OnPictorialAdapterItemClickListener listener;

    public interface OnPictorialAdapterItemClickListener {
        /**
         * 点击图片
         */
        void onPictureClickListener(PictorialDay pictorial, View view);
    }

    public void setItems(PictorialRoot items) {
        mItems = items;
    }

    public void setListener(OnPictorialAdapterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses the recycled row through its tag holder. mItems is dereferenced without a check,
     * which holds only because getCount returns 0 while it is null.
     */
    @Override
    public View getView(int param, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_pictoriallist, null);
            holder = new ViewHolder();
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The same position is passed to getDay and to getWeek. For example, with 3 first-week
        // days, rows 0 to 2 bind days and row 3 onward binds weeks.
        if (param < mItems.getFirstWeekDayCount()) {
            holder.updateDayData(param, mItems.getDay(param));
        } else {
            holder.updateWeekData(param, mItems.getWeek(param));
        }

        return view;
    }


    private class ViewHolder {
        private TextView tvMonth;
        private TextView tvDay;
        private SimpleDraweeView imgPicture;

        private RecyclingImageView imgMon;
        private RecyclingImageView imgTue;
        private RecyclingImageView imgWed;
        private RecyclingImageView imgThu;
        private RecyclingImageView imgFri;
        private RecyclingImageView imgSat;

        private LinearLayout dayPanel;

        /**
         * 如果是日的元素,需要知道当前日期，可以点击跳转二级界面
         */
        private PictorialDay lastDay;

        /**
         * 如果是周的元素,需要知道当前周的每天图片，可以点击跳转
         */
        private PictorialWeek selWeek;

        /**
         * Reports lastDay, which week rows also set to their first day, so tapping a week's large
         * picture opens day 0 of that week.
         */
        private View.OnClickListener dayPicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lastDay != null && listener != null) {
                    listener.onPictureClickListener(lastDay, v);
                }
            }
        };

        /**
         * Thumbnail views carry their day index as the view id, set in addDayPicToPanel. The range
         * check keeps the id inside the current week before getDay is called.
         */
        private View.OnClickListener weekPicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != selWeek) {

                    int idx = v.getId();

                    if (idx > -1 && idx < selWeek.getDayCount()) {
                        PictorialDay pic = selWeek.getDay(idx);
                        if (pic != null && listener != null) {
                            listener.onPictureClickListener(pic, v);
                        }
                    }
                }
            }
        };

        /**
         * Builds one 100x177 dp thumbnail with 5 dp margins. Index 1, the first thumbnail, gets no
         * left margin.
         */
        private void addDayPicToPanel(LinearLayout dayPanel, PictorialDay day, int idx) {
            ImageView item = new SimpleDraweeView(mContext);
            item.setId(idx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(100.0F), DensityUtils.dip2px(177.0F));
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            int margin = DensityUtils.dip2px(5.0F);
            if (idx == 1) {
                lp.setMargins(0, margin, margin, margin);
            } else {
                lp.setMargins(margin, margin, margin, margin);
            }
            dayPanel.addView(item, lp);
            item.setOnClickListener(weekPicClickListener);
            // dayTitle is what the image loader is given as the picture source, both here and for
            // the large picture.
            ImageLoader.getInstance().displayImage(item, day.dayTitle, mSmallConfig);
        }

        public void initView(View view) {
            tvDay = (TextView) view.findViewById(R.id.pictorial_date_day);
            tvMonth = (TextView) view.findViewById(R.id.pictorial_date_month);

            imgPicture = (SimpleDraweeView) view.findViewById(R.id.pictorial_picture);
            imgPicture.setOnClickListener(dayPicClickListener);

            dayPanel = (LinearLayout) view.findViewById(R.id.pictorial_day_panel);
        }

        /**
         * A recycled view may have shown a week before, so its thumbnail panel is hidden and
         * emptied.
         */
        public void updateDayData(int index, PictorialDay day) {

            dayPanel.setVisibility(View.GONE);
            dayPanel.removeAllViews();


            lastDay = day;

            String strToday = KwDateFormater.getDayByDate(day.time);
            // For the "today" label from KwDateFormater only the day text is shown and the month
            // line is cleared.
            if ("今天".equals(strToday)) {
                tvDay.setText(strToday);
                tvMonth.setText("");
            } else {
                tvDay.setText(strToday);
                tvMonth.setText(KwDateFormater.getMonthByDate(day.time, true));
            }

            ImageLoader.getInstance().displayImage(imgPicture, day.dayTitle, mConfig);

        }

        /**
         * Clears the thumbnails before rebinding. For a null or empty week, only the panel
         * visibility changes.
         */
        public void updateWeekData(int index, PictorialWeek week) {

            dayPanel.removeAllViews();
            if (week != null && week.getDayCount() > 0) {
                PictorialDay day = week.getDay(0);
                lastDay = day;
                selWeek = week;
                tvDay.setText(KwDateFormater.getDayByDate(day.time));
                tvMonth.setText(KwDateFormater.getMonthByDate(day.time, true));

                ImageLoader.getInstance().displayImage(imgPicture, day.dayTitle, mConfig);


                // The loop starts at 1 because day 0 is already shown as the large picture. A
                // one-day week leaves the panel empty.
                if (week.getDayCount() > 1) {
                    for (int i = 1; i < week.getDayCount(); i++) {
                        PictorialDay d = week.getDay(i);
                        addDayPicToPanel(dayPanel, d, i);
                    }
                }

            }


            dayPanel.setVisibility(View.VISIBLE);
        }

    }

}
