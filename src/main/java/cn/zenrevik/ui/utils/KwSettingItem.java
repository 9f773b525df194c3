package cn.zenrevik.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings page: an optional icon, the title, an optional centered link, a right
 * text, and either a switch (for on/off settings) or a check mark (for one-of-many choices), with
 * a divider line under it. The title can come from android:text in the layout.
 */
public class KwSettingItem extends LinearLayout {

    /** Told when the row's switch changes; id is the row's view id. */
    public interface OnCheckedChangeListenerForID {
        void onCheckedChanged(int id, boolean isChecked);
    }

    /** Told when the centered link of the row is clicked; id is the row's view id. */
    public interface OnClickListenerForCenterID {
        void onClickListener(int id);
    }

    private final ImageView titleImage;
    private final TextView title;
    private final TextView titleCenter;
    private final TextView rightTitle;
    private final ImageView choosedIcon;
    private final CheckBox switchView;
    private final View splite;

    private OnCheckedChangeListenerForID checkedListener;
    private OnClickListenerForCenterID centerListener;
    private View.OnClickListener externalClickListener;
    private View.OnClickListener switchClickListener;
    /** Set while the switch is changed from code, so no listener hears it. */
    private boolean settingChecked;

    public KwSettingItem(Context context) {
        this(context, null);
    }

    public KwSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        row.setPadding(padding, dp(12), padding, dp(12));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleImage = new ImageView(context);
        titleImage.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(dp(20), dp(20));
        imageParams.rightMargin = dp(6);
        row.addView(titleImage, imageParams);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleCenter = new TextView(context);
        titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleCenter.setGravity(Gravity.CENTER);
        titleCenter.setText("设置说明");
        titleCenter.setVisibility(GONE);
        titleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerListener != null) {
                    centerListener.onClickListener(getId());
                }
            }
        });
        row.addView(titleCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        View spacer = new View(context);
        row.addView(spacer, new LayoutParams(0, 1, 1f));

        rightTitle = new TextView(context);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightTitle.setVisibility(GONE);
        row.addView(rightTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        choosedIcon = new ImageView(context);
        choosedIcon.setImageResource(android.R.drawable.checkbox_on_background);
        choosedIcon.setVisibility(GONE);
        row.addView(choosedIcon, new LayoutParams(dp(20), dp(20)));

        switchView = new CheckBox(context);
        switchView.setVisibility(GONE);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingChecked && switchClickListener == null && checkedListener != null) {
                    checkedListener.onCheckedChanged(getId(), isChecked);
                }
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchClickListener != null) {
                    // The listener decides; the click itself does not change the switch.
                    setChecked(!switchView.isChecked());
                    switchClickListener.onClick(KwSettingItem.this);
                }
            }
        });
        row.addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        splite = new View(context);
        splite.setBackgroundColor(Color.parseColor("#1A000000"));
        LayoutParams spliteParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        spliteParams.leftMargin = padding;
        addView(splite, spliteParams);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick();
            }
        });

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                title.setText(text);
            }
        }
    }

    private void onRowClick() {
        if (externalClickListener != null) {
            externalClickListener.onClick(this);
        } else if (switchView.getVisibility() == VISIBLE) {
            switchView.performClick();
        } else {
            performClick();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    /** Shows the icon in front of the title; 0 hides it. */
    public void setTitleImage(int resId) {
        if (resId == 0) {
            titleImage.setVisibility(GONE);
        } else {
            titleImage.setImageResource(resId);
            titleImage.setVisibility(VISIBLE);
        }
    }

    /** Shows or hides the centered link (View.VISIBLE, View.GONE ...). */
    public void setVilsibleTitleCenter(int visibility) {
        titleCenter.setVisibility(visibility);
    }

    /** The text at the right end; null or empty hides it. */
    public void setRightTitle(String text) {
        rightTitle.setText(text);
        rightTitle.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** Whether the divider under the row shows. */
    public void setSpliteShow(boolean show) {
        splite.setVisibility(show ? VISIBLE : GONE);
    }

    /** Marks the row as the chosen one of its group. */
    public void setChoosedIconVisible() {
        choosedIcon.setVisibility(VISIBLE);
    }

    public void setChoosedIconInvisible() {
        choosedIcon.setVisibility(INVISIBLE);
    }

    /** Sets the switch (and shows it) without telling the listener. */
    public void setChecked(boolean checked) {
        switchView.setVisibility(VISIBLE);
        settingChecked = true;
        switchView.setChecked(checked);
        settingChecked = false;
    }

    public boolean getCheckedStatus() {
        return switchView.isChecked();
    }

    /** What a click on the row does; replaces the switch toggling. */
    public void setExternalClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    /** Who hears the switch change; null for nobody. Shows the switch. */
    public void setExternalClickListener(OnCheckedChangeListenerForID listener) {
        this.checkedListener = listener;
        if (listener != null) {
            switchView.setVisibility(VISIBLE);
        }
    }

    /**
     * With a listener, a click on the switch goes to it and the switch keeps its state until
     * setChecked; null lets the switch toggle itself again.
     */
    public void setSwitchClickListener(View.OnClickListener listener) {
        this.switchClickListener = listener;
    }

    public void setExternalCenterClickListener(OnClickListenerForCenterID listener) {
        this.centerListener = listener;
    }
}
