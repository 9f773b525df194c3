/*
 * A popup bubble that shows text above an anchor view and closes itself after two seconds or when
 * tapped. showAsDropDownByView sets the text, measures the content to place it, shows it and
 * schedules the close through MessageManager. A one-time global layout listener then recenters the
 * bubble over the anchor once its real size is known. The click callback is fixed at construction.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.core.messagemgr.MessageManager;

public class PlayBubblePop extends PopupWindow {

    private static final int DURTION_TIME = 2000;
    private final TextView tvTitle;
    private View mAnchorView;

    public interface OnCallback{
        void onClick();
    }

    public PlayBubblePop(Context context, OnCallback callback) {
        super(context);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Focusable plus outside-touchable means a tap outside the bubble dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = LayoutInflater.from(context).inflate(R.layout.play_bubble_popwindow, null);
        setContentView(contentView);
        tvTitle = contentView.findViewById(R.id.tv_title);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback a tap does nothing, not even closing the bubble; it then
                // closes only on the timer or an outside touch.
                if(callback!=null){
                    callback.onClick();
                    closePop();
                }
            }
        });
    }


    private void addGlobalLayoutListener(View contentView) {
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Runs after the shown content is laid out, when its real width and height are known. It
     * removes itself so later layouts never move the bubble again.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = getContentView().getWidth();
            int height = getContentView().getHeight();
            updateLocation(width, height, mAnchorView, 0, 0);
            removeGlobalLayoutListener();
        }
    };

    private void closePop() {
        if (getContentView() == null) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    private static int makeDropDownMeasureSpec(int measureSpec) {
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), getDropDownMeasureSpecMode(measureSpec));
    }

    private void removeGlobalLayoutListener() {
        if (getContentView() != null) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    private void updateLocation(int width, int height, @NonNull View anchor, int offsetX, int offsetY) {
        // Centers the bubble over the anchor and lifts it above. For an anchor of 200x60 and a
        // bubble of 300x80, x = 100 - 150 = -50 and y = -(60 + 80) = -140, relative to the anchor
        // as for a drop-down.
        final int x = offsetX + (anchor.getWidth() / 2 - width / 2);
        final int y = offsetY - (anchor.getHeight()+height);
        update(anchor, x, y, width, height);
    }

    public void showAsDropDownByView(View mAnchorView,String content) {
        if (tvTitle == null || TextUtils.isEmpty(content) || mAnchorView==null || getContentView() == null) {
            return;
        }
        tvTitle.setText(content);
        this.mAnchorView = mAnchorView;
        addGlobalLayoutListener(getContentView());

        getContentView().measure(makeDropDownMeasureSpec(getWidth()),
                makeDropDownMeasureSpec(getHeight()));

        // The first position comes from the measured size: a 1080 px screen and a 300 px bubble
        // give an x offset of 390. The y offset puts the bubble's bottom at the anchor's top; the
        // layout listener then corrects x to center it on the anchor.
        showAsDropDown(mAnchorView,Math.abs((DeviceInfo.screenWidth-getContentView().getMeasuredWidth())/2) ,(-getContentView().getMeasuredHeight()-mAnchorView.getHeight()),0);
        // closePop checks isShowing, so the timer does nothing if the bubble was already
        // dismissed.
        MessageManager.getInstance().runDelayed(DURTION_TIME, new MessageManager.Runner() {
            @Override
            public void call() {
                closePop();
            }
        });

    }

    /**
     * Maps popup layout sizes to a measure mode. WRAP_CONTENT becomes UNSPECIFIED so the content
     * measures to its natural size; MATCH_PARENT and explicit sizes become EXACTLY.
     */
    private static int getDropDownMeasureSpecMode(int dimension) {
        switch (dimension) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return MeasureSpec.EXACTLY;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return MeasureSpec.UNSPECIFIED;
            default:
                return MeasureSpec.EXACTLY;
        }
    }
}
