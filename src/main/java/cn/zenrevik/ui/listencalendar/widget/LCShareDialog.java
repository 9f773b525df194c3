/*
 * A dialog with a title, a description and one action button; the caller sets the button's color,
 * enabled state and circular progress through setters. The constructor inflates the layout and
 * binds the views, so the setters can be called right after construction. Tapping the close icon
 * dismisses the dialog. Tapping the button area first forwards the click to the caller's listener,
 * if one is set, and then dismisses.
 */
package cn.zenrevik.ui.listencalendar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.widget.SmoothCircleProgressBar;

/**
 * 听歌打卡，分享弹窗
 */
public class LCShareDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDesc;
    private SmoothCircleProgressBar progressBar;
    private TextView tvBtn;
    private View vBtnLayout;
    private View.OnClickListener listener;
    private int mBtnColor;

    public LCShareDialog(@NonNull Activity activity) {
        super(activity, R.style.UIAlertDefaultTheme);
        setContentView(R.layout.listen_calendar_share_dialog);
        initViews();
    }

    private void initViews() {
        tvTitle = findViewById(cn.zenrevik.ex.lib.R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        vBtnLayout = findViewById(R.id.layout_btn);
        progressBar = findViewById(R.id.progress_bar);
        tvBtn = findViewById(R.id.tv_progress);

        findViewById(cn.zenrevik.ex.lib.R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.layout_btn).setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    public void setProgress(int progress) {
        // Progress arrives as a percentage and is passed on as a fraction, so 40 becomes 0.4f; the
        // 1.0f factor keeps the division from truncating to 0.
        progressBar.setProgress(progress * 1.0f / 100);
    }

    public void setBtnText(String text) {
        tvBtn.setText(text);
    }

    public void setBtnEnable(boolean enable) {
        vBtnLayout.setEnabled(enable);
        tvBtn.setEnabled(enable);
        // The progress indicator shows only while the button is disabled and hides again once it
        // is enabled.
        progressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    public void setBtnColor(@ColorInt int color) {
        // Repeated calls with the color already applied skip rebuilding the background; since
        // mBtnColor starts at 0, a first call with 0 also does nothing.
        if(mBtnColor != color) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable dis = new GradientDrawable();
            dis.setColor(color);
            dis.setAlpha(26);
            dis.setCornerRadius(DensityUtils.dip2px(23f));
            // The disabled state uses the same color at alpha 26 of 255, about 10%. It is added
            // before the empty state set, because a StateListDrawable picks the first matching
            // entry and the empty set matches every state.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, dis);

            GradientDrawable normal = new GradientDrawable();
            normal.setColor(color);
            normal.setCornerRadius(DensityUtils.dip2px(23f));
            stateListDrawable.addState(new int[0], normal);
            vBtnLayout.setBackground(stateListDrawable);
            mBtnColor = color;
        }
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == cn.zenrevik.ex.lib.R.id.iv_close) {
            dismiss();
        } else if(id == R.id.layout_btn) {
            if(listener != null) {
                listener.onClick(v);
            }
            dismiss();
        }
    }
}
