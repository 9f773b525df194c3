/*
 * Binds sharing themes, each wrapped with a checked flag, into items that show a check mark, the
 * day of the month in the theme's text colour and the theme's small image with rounded corners.
 * The day comes from the entity given to the constructor, so every item shows the same day. Each
 * item view also stops the list's parent from taking over touches while the item is pressed.
 */
package cn.zenrevik.ui.listencalendar.share;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageLoadConfig;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ColorParser;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.CheckWrapper;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ixrovik.util.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class LCShareCheckAdapter extends BaseQuickAdapter<CheckWrapper<ListenCalendarTheme>, BaseViewHolder> {

    /**
     * The same background serves as placeholder and error image, and the 8dp corner radius is
     * converted to pixels.
     */
    private ImageLoadConfig mLoadConfig = new ImageLoadConfig.Builder()
            .placeholder(R.drawable.listen_calendar_bg)
            .errorImage(R.drawable.listen_calendar_bg)
            .cornerRadius((float) DensityUtils.dp2px(8.0F))
            .build();
    /**
     * Set once from the entity's show time, so every bound item reads the same day.
     */
    private DateUtils mDateUtils = new DateUtils();

    public LCShareCheckAdapter(CalendarItemEntity entity) {
        super(R.layout.listen_calendar_share_check_item);
        mDateUtils.setTimeInMillis(entity.getShowTime());
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckWrapper<ListenCalendarTheme> item) {
        // A wrapper without data skips binding entirely.
        if (item == null || item.getData() == null) {
            return;
        }
        helper.setVisible(R.id.iv_check, item.isChecked());

        helper.setText(R.id.tv_day, mDateUtils.getDayOfMonthString());
        // Black is passed to the parser as the fallback colour.
        helper.setTextColor(R.id.tv_day,
                ColorParser.parseColor(item.getData().getTextColor(), Color.BLACK));

        SimpleDraweeView draweeView = helper.getView(R.id.sdv_image);
        ImageLoader.getInstance().display(draweeView, item.getData().getSmallImage(), mLoadConfig);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // On press the RecyclerView's parent is told not to intercept touches, and on release it
        // may intercept again; returning false leaves normal click handling intact.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getRecyclerView() != null && getRecyclerView().getParent() != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        getRecyclerView().getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getRecyclerView().getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        return super.createBaseViewHolder(view);
    }
}
