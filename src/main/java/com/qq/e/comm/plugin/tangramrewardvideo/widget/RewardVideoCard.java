/*
 * Builds and controls the overlay controls of a reward video: a countdown circle in the top-right
 * corner, a mute icon to its left, a close button and a skip label sharing the top-left corner,
 * and an optional reward hint beside them. The constructor creates every view, adds it to the
 * given RelativeLayout and leaves it INVISIBLE. showViews later reveals the views and passes the
 * close button to applyCloseConfig, which reads the config string to decide whether and when that
 * button appears. hideViews, setViewsAlpha and setMuted then act on the same stored views. Each
 * public method skips views that are null, as all of them are when the constructor returned early.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import com.qq.e.comm.plugin.base.widget.CountdownView;
import com.qq.e.comm.plugin.config.SdkConfig;
import com.qq.e.comm.plugin.util.BitmapUtil;
import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.plugin.util.MainThreadUtil;

/**
 * Holds the overlay views it creates; callers reach them through the getters to set text or state,
 * and through setMuteClickListener and setCloseClickListener to handle clicks.
 */
public class RewardVideoCard {
    private ImageView closeButton;
    private TextView rewardText;
    private TextView skipText;
    private ImageView muteIcon;
    private CountdownView closeBackground;
    private Context context;
    private RelativeLayout container;
    /**
     * Horizontal gap in pixels, converted from 10 dp in the constructor; it is the left margin of
     * the top-left views and the right margin of the top-right views.
     */
    private int sideMargin;
    /**
     * Top gap in pixels, converted from 15 dp, shared by every view pinned to the parent top so
     * that their row lines up.
     */
    private int topMargin;

    /**
     * Caller's switch; together with the rewardVideoNativeCardNewClickStyle config flag it decides
     * in applyCloseConfig whether the close button stays hidden.
     */
    private boolean newClickStyle;

    /**
     * Raw config string, kept so that showViews can pass it to applyCloseConfig after
     * construction; the constructor also reads rewardShowTips from it.
     */
    private String config;

    public RewardVideoCard(Context context, RelativeLayout container, String config, boolean newClickStyle) {
        // With a null context or container nothing is built and every view field stays null, so
        // the public methods do nothing and the getters return null.
        if (context == null || container == null) {
            return;
        }
        this.context = context;
        this.container = container;
        this.newClickStyle = newClickStyle;
        this.config = config;
        sideMargin = DisplayUtil.dp2px(context, 10);
        topMargin = DisplayUtil.dp2px(this.context, 15);
        // Views are added in this order, so later children draw above earlier ones; skipText,
        // added after closeButton at the same top-left position, is drawn over it.
        initBackground();
        initCloseButton();
        initSkipText();
        // The reward hint is created only when rewardShowTips is enabled, so rewardText can be
        // null while the other views exist.
        if (SdkConfig.isEnabled(config, "rewardShowTips", 1, 1)) {
            initRewardText(this.context);
        }
        initMuteIcon();

    }

    /**
     * Creates the 30 dp square mute icon at the top, left of the countdown view with id playTime,
     * so it sits beside that view in the top-right row; setMuted supplies its image, so it shows
     * nothing before the first call.
     */
    private void initMuteIcon() {
        muteIcon = new ImageView(context);
        muteIcon.setId(R.id.prompt);
        muteIcon.setScaleType(ScaleType.FIT_CENTER);
        LayoutParams params =
                new LayoutParams(DisplayUtil.dp2px(context, 30), DisplayUtil.dp2px(context, 30));
        // -1 is RelativeLayout.TRUE, the value that anchorless rules such as ALIGN_PARENT_TOP
        // take.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.LEFT_OF, R.id.playTime);
        params.topMargin = topMargin;
        params.rightMargin = sideMargin;
        container.addView(muteIcon, params);
        muteIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the skip label as a single-line pill: text cut with an ellipsis at the end, padding
     * in raw pixels, and a rounded translucent black background with a translucent white outline.
     */
    private void initSkipText() {
        skipText = new TextView(context);
        skipText.setTextColor(Color.WHITE);
        skipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        skipText.setSingleLine(true);
        skipText.setEllipsize(TextUtils.TruncateAt.END);
        skipText.setPadding(33, 13, 33, 13);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(30);
        gd.setStroke(4, Color.parseColor("#4DFFFFFF"));
        // An alpha byte of 0x4D is 77 of 255, about 30 percent opaque, for both the fill and the
        // outline.
        gd.setColor(Color.parseColor("#4D000000"));
        gd.setShape(GradientDrawable.RECTANGLE);
        skipText.setBackgroundDrawable(gd);
        skipText.setText("跳过");
        skipText.setId(R.id.playDuration);
        LayoutParams params =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.topMargin = topMargin;
        params.leftMargin = sideMargin;
        container.addView(skipText, params);
        skipText.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the 30 dp square close button at the top-left corner, with its icon decoded from
     * embedded PNG data; it stays INVISIBLE until applyCloseConfig reveals it.
     */
    private void initCloseButton() {
        closeButton = new ImageView(context);
        closeButton.setId(R.id.playDuration);
        closeButton.setScaleType(ScaleType.FIT_CENTER);
        closeButton.setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAAbFBMVEUAAAAAAAD////p6eknJyf/\n//8MDAz///////8REREbGxs9PT11dXWlpaX39/f///////////////9qamoZGRksLCxQUFBkZGSL\ni4u/v7/Z2dny8vL///////////////////////////////8d9apUAAAAI3RSTlOAAE3qikd6JQV3\nc2hbVE5AKx4RoYZtY15YUVBORD48MhoKNpZmpn4AAAHhSURBVFjDpZfbloIwDEXPVFsoFwW830H/\n/x+HRMYRIQIr54EHl2eTNiVN8CMoLIPb5WyNsefLLShD6X/9gCJbmg8ts2IsIAwad4cRhIMAslsj\nyhLiOyB/2Q/JduMd4PxmmxxeiPwroLoa1iKNHVpycbowrGslAwr7tCcOPXLJE2ELCZAb1t5DkN8b\nVt4PyAwpjfBFUWpIWR/gbkg7DGhnSPcugN9/ijGo+NSKAe/rP0YYoejI+9AGFOz3GCXPhOIdUFmK\nP8JIRbQKW70B+PzEGK2YT9Q/IBf2fyAX+R8gtJR/TFJKiwgbQEC4CJMUkScgQBPAHhO1b0LAM4CF\nx0T5BYXAAKo/CVpardHReoWWEqpRBCgoANf2P2ZzfGg+e7QJjkIoakDWTcF6RoRP/2zdTURWA5Y9\nZ2hOBPGHRjGvASHlw0EiyH44coYoqX4CEkH2A1RpSwScA5kg+zkPAW71cwuZIPuxra03XOrnBjJB\n9mNTWy84108PmSD74WvrGZaTIBNkP6fBgnIByATZD/aqAeolqDdRnUb1QVIfZfXHpP6ctQVFXdLU\nRVVb1tUXi/pq016u6utd22BoWxx1k6Vt87SNprbVVTfb+nZfP3DoRx790KUf+/SDp3701Q/f6vH/\nFzOPJ4ULw0zxAAAAAElFTkSuQmCC\n"));
        LayoutParams params =
                new LayoutParams(DisplayUtil.dp2px(context, 30), DisplayUtil.dp2px(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params.topMargin = topMargin;
        params.leftMargin = sideMargin;
        container.addView(closeButton, params);
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the countdown circle at the top-right corner: a 30 dp square CountdownView with a 2
     * dp stroke and white text 14 dp high, both converted to pixels; its id, playTime, is the
     * anchor that the mute icon sits left of.
     */
    private void initBackground() {
        closeBackground = new CountdownView(context);
        closeBackground.setId(R.id.playTime);
        closeBackground.setStrokeWidth((float) DisplayUtil.dp2px(context, 2));
        closeBackground.setStrokeColor(Color.argb(77, 255, 255, 255));
        closeBackground.setTextColor(Color.WHITE);
        // An alpha of 128 of 255 makes the fill about half opaque, darker than the 77 used for the
        // stroke.
        closeBackground.setFillColor(Color.argb(128, 0, 0, 0));
        closeBackground.setTextSize((float) DisplayUtil.dp2px(context, 14));
        LayoutParams params =
                new LayoutParams(DisplayUtil.dp2px(context, 30), DisplayUtil.dp2px(context, 30));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.topMargin = topMargin;
        params.rightMargin = sideMargin;
        container.addView(closeBackground, params);
        closeBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * A null listener is ignored, so this call cannot clear a listener that is already set.
     */
    public void setMuteClickListener(View.OnClickListener onMuteClickListener) {
        if (muteIcon != null && onMuteClickListener != null) {
            muteIcon.setOnClickListener(onMuteClickListener);
        }
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getRewardText() {
        return rewardText;
    }

    public TextView getSkipText() {
        return skipText;
    }

    /**
     * Reveals the countdown, the reward hint and the mute icon. The skip label and the close
     * button are left to applyCloseConfig, which keeps the skip label INVISIBLE in both of its
     * branches.
     */
    public void showViews() {
        if (closeBackground != null) {
            closeBackground.setVisibility(View.VISIBLE);
        }
        if (rewardText != null) {
            rewardText.setVisibility(View.VISIBLE);
        }
        if (muteIcon != null) {
            muteIcon.setVisibility(View.VISIBLE);
        }
        // 展示是否展示关闭按钮
        applyCloseConfig(config);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden views stop taking space in the layout; a
     * later showViews brings back every view except the skip label.
     */
    public void hideViews() {
        if (muteIcon != null) {
            muteIcon.setVisibility(View.GONE);
        }
        if (closeBackground != null) {
            closeBackground.setVisibility(View.GONE);
        }
        if (rewardText != null) {
            rewardText.setVisibility(View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (skipText != null) {
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * As with the mute listener, a null listener is ignored.
     */
    public void setCloseClickListener(View.OnClickListener onCloseClickListener) {
        if (closeButton != null && onCloseClickListener != null) {
            closeButton.setOnClickListener(onCloseClickListener);
        }
    }

    public ImageView getMuteIcon() {
        return muteIcon;
    }

    /**
     * Builds the reward hint pill, styled like the skip label but with a larger corner radius of
     * 42 pixels. It is placed to the right of the sibling carrying the playDuration id and aligned
     * with that sibling's top, so it follows that view's top margin instead of setting its own.
     */
    private void initRewardText(Context context) {
        rewardText = new TextView(context);
        rewardText.setTextColor(Color.WHITE);
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        rewardText.setSingleLine(true);
        rewardText.setEllipsize(TextUtils.TruncateAt.END);
        rewardText.setPadding(33, 13, 33, 13);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(42);
        gd.setStroke(4, Color.parseColor("#4DFFFFFF"));
        gd.setColor(Color.parseColor("#4D000000"));
        gd.setShape(GradientDrawable.RECTANGLE);
        rewardText.setBackgroundDrawable(gd);
        rewardText.setText("观看15s领取奖励");
        LayoutParams rewardPara =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rewardPara.addRule(RelativeLayout.RIGHT_OF, R.id.playDuration);
        rewardPara.addRule(RelativeLayout.ALIGN_TOP, R.id.playDuration);
        container.addView(rewardText, rewardPara);
        rewardText.setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses the close button state when the views are shown. If both the
     * rewardVideoNativeCardNewClickStyle flag and newClickStyle are true, the close button and the
     * skip label stay hidden. Otherwise rewardShowCloseBtnTime gives a delay in seconds. For
     * example, 5 becomes 5000 ms, and the button stays invisible until a task posted to the main
     * thread makes it visible. A value of 0 or less shows the button at once.
     */
    private void applyCloseConfig(String config) {
        // Both views are needed; if either is null, no visibility changes.
        if (closeButton == null || skipText == null) {
            return;
        }
        if (SdkConfig.isEnabled(config, "rewardVideoNativeCardNewClickStyle", 0, 1) && newClickStyle) {
            // 如果都不展示
            closeButton.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);
        } else {
            skipText.setVisibility(View.INVISIBLE);
            // Seconds become milliseconds for postDelayed; when the key is absent the default 0
            // means no delay.
            long delay = SdkConfig.getInt(config, "rewardShowCloseBtnTime", 0) * 1000;
            if (delay > 0) {
                closeButton.setVisibility(View.INVISIBLE);
                MainThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception raised during the delayed reveal is caught and printed, so
                        // it does not leave the posted main-thread task.
                        try {
                            if (closeButton != null) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, delay);

            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the mute icon image between two embedded PNGs and decodes the chosen one on every
     * call; clicks are wired separately through setMuteClickListener.
     */
    public void setMuted(boolean muted) {
        if (muteIcon == null) {
            return;
        }
        if (muted) {
            muteIcon.setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAA51BMVEUAAAAAAAD///////9VVVUM\nDAzj4+MTExMeHh49PT339/f////////////////////////////+/v4SEhL5+fnt7e0aGhoEBAQs\nLCxQUFBkZGRycnJ4eHiLi4uioqKnp6e/v7/Z2dny8vL////////////////////////7+/vHx8dC\nQkIrKyv39/fw8PDa2tpiYmLe3t66urqzs7Ourq6MjIyHh4f////V1dWampqTk5NxcXFra2tPT09I\nSEg1NTXp6enl5eXOzs5bW1s/Pz/y8vLm5ubCwsK8vLyioqJ4eHgeHh7////ORlUAAAAATHRSTlOA\nAE1HmXrmdnJoTkA9KyceEQT9hPjthn5tY15cW1hVVFFQTkQyIxoKB/vRkov28N6e4cjEwbCtNtq3\ns6Ohl5SO6+fVm5Hy587JuqaHiSSVHgAAAuFJREFUWMOll2lX4jAUhu9QCxRZSssqm8paliICCiIu\no7Pf//97hiSUtHSLJ+8HOJwkD7lrEvgWotEg38t2lURC6WZ7+cEobF4wQM9dJs50mdNFAcU+X+1l\n9IsCgGJeSYRKyRfjAIXT8utmvZZSq1U1Vas3r0+IQiRgmGXTMm1NBY9UrZ1hY9lhOEBX2PKGCgFS\nGwyh6GGAQoKqlYIQpVpsRiEYkKODnTREKN2hk3JBgEc6dAUxuqLTHjnA8/+3GsRKu/XsAdz236RB\nQOkb6gcvQKfrVRCSSgm6GzBUyP7TIKg0sUIZugA0fzQQlkYzigMKPv8LxaLgAIoKiT98SR1iRPEI\nyBNcoAPukvZDiBvImjwFsA20IEBPBqJhBhNadAsU0Cf1E5T/94jLn3gRUheksvoUQPpPA3yaztFa\nQzIMAA3SowhAJxtQ/ebb+OMDIgBqhmYT0CJow0n/Pj8nB60MXEzBB1jfwUltWhJALeA5tDWQyVgB\n+AAVw+I/NWoDjEg8uAUzLFPNP4AD3H61pycbyMoRDEj/5DMQgcsPgAX+Bkek0w6AZFFTAGAC1cSw\nXp2xJskl6B0+6/GAqTUGqjEunbH6YWkPSCHW4gHmDP+y8OKbM1YjJQndw2dKwIQ12o6bHRtSh6Vd\nUEgQRJxYRpYDc3x2hUEBEouqCOA7Ph2d4BRolawVB9zjn+P31g0QN2GDa74DboKYE1kYXrgPuBNF\nwwhLXDBQCafuMAonkmGwDTzjuyeRRFPZnG+dYKw8qfzVYtqjNfUU03k5I1aYggHmOy695XzeUGw8\nKrkPAozxreJpKL6WtiuXqCy0HvwA0yhNvC0ttKmavxBX/h3sXnxNlbd1/6kyhri2Hnmw7Eq4MZPR\nB0v00XYxw0UZ91FHW8zhOrERZ1GHa+zx/jreXEQd77IXDNkrjvQlS/aaJ3vRlL3qSl+25a/78g8O\n+SeP/KNL/tkn//CUf/rKP76ln///AWO5YPW0P5qvAAAAAElFTkSuQmCC\n"));
        } else {
            muteIcon.setImageBitmap(BitmapUtil.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAAw1BMVEUAAAAAAAD///8nJyfp6en+\n/v7///9UVFTj4+MMDAz19fX///8eHh49PT11dXX///////////////////8FBQUTExP///8bGxsW\nFhYsLCxQUFBkZGSLi4uioqKnp6e/v7/Z2dn////////////////////////////////5+fns7OxB\nQUETExPe3t78/Pz29vbm5ubw8PDV1dWwsLCHh4dbW1va2trExMSTk5NxcXFjY2Py8vLt7e3IyMi6\nurqbm5v///8IvZbOAAAAQHRSTlOAAE2K6k1HmeZ6Tj9yaFsrJx4EAX93M4Z1bWNeWFVUUVBEPCMa\nEhAKB/nskoTh/Pbn8drCrpvez7Okn/Lt0ci3+fRniwAAArFJREFUWMOll+l2qkAMgHNrQdGibFq1\nLrWubXHvete8/1NdMmgjCMGeyQ8PByaf2WcGfuTIYuK0aiPTMMxRreVMFnnrsgGzRu0qJbXG7FKA\nN2btJGPsXQDwHPMqV0zHKwD47lHdGNa7nbYVBFa7060PjSPC9SXA/CFeVu3bFiTEsvvV+NvDPB8w\nNWP1OmufMuoxwpzmAVxD2d5rQo40e/EKNxPgNxR/cAOC3AzUooZ/DvBb6tMdFMidWtbyzwAN5b0N\nhWJXlQ1pgEtv79l8yY17WusmAVOD9JtwkTSJYExPAXOT7Of/L7KBvDDnDPBV/dhwsdiqovwvgCvE\nX8iFewR4JuUfviUDcsI7AByKSWYAfla2LzlhoKg7BDgY0IMM+VghrsJsQk+ZoABjykBGBoO/iPsN\nlnNySZkYKwDNnzqcSekNVy9QyQNAnWYUAWZkgHXu/hZ/vYIAsMiEWQSgJujz+9tnJXvEZQkkAPRV\nS4DygGvoHx5lH4AMsJUPsKAcsgdrfFLyFplfALAokwuYRL9DfovIzwzYRe5wdJc7UDKMVCfgUA6K\nAEu8/iKUrnHJeXCABlFXBpBSTEg+dmk0AcWwIwJYLakPHYoijKLftgxgxYQ+tCPVEVAjWDKACQl9\nsKgdgHIRyAAmJPQhoAq4BMAE1meA4IIAYBeEIEoucBCFNEpB5DQKhSSlkQtJKGWpkLiUhWaSSpmb\nKd3OiLexJACbZDNtTto5PVC2eJBKmQHhenPazpt1yAMlPdI+fz8qWUUTlS1IjfaQR1ruUA3fEfdQ\nPFSFsf6B+B4UjXVxY/l8xF1YkTcWeWt7XePyiQDC1iZvrs9bxHUgb67y9l76sytL27vuAUP7iKN7\nyNI95ukeNHWPutqHbf3jvv6FQ//Ko3/p0r/26V889a+++pdv7ev/f9d/WD42EM2oAAAAAElFTkSu\nQmCC\n"));
        }
    }

    /**
     * Does nothing when the hint was never created because rewardShowTips was disabled.
     */
    public void setRewardText(String text) {
        if (rewardText != null) {
            rewardText.setText(text);
        }
    }

    /**
     * Returns the top-right CountdownView so that callers can update it directly.
     */
    public CountdownView getBackground() {
        return closeBackground;
    }

    /**
     * Applies the same alpha, from 0 for fully transparent to 1 for opaque, to all five views,
     * including hidden ones, so the value still holds when they are shown later.
     */
    public void setViewsAlpha(float alpha) {
        if (muteIcon != null) {
            muteIcon.setAlpha(alpha);
        }
        if (closeBackground != null) {
            closeBackground.setAlpha(alpha);
        }
        if (closeButton != null) {
            closeButton.setAlpha(alpha);
        }
        if (rewardText != null) {
            rewardText.setAlpha(alpha);
        }
        if (skipText != null) {
            skipText.setAlpha(alpha);
        }
    }
}
