/*
 * Shows a two-button alert with an optional title and description from ui_alert_default_layout.
 * create builds it with the UIAlertDefaultTheme style and the given mode, the constructor inflates
 * the layout at once, setTexts and the listener setters fill it afterwards, and show sizes the
 * window only when mode equals the static defaultMode.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

public class DefaultAlertDialog extends Dialog {
    
    /**
     * Shared by every instance; as an int field it is 0 until assigned, and both create and
     * applyWindowSize compare against its value at call time.
     */
    public static int defaultMode;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * The initializer is overwritten by the constructor with the mode passed to create.
     */
    private int mode = defaultMode;
    private TextView title;
    private TextView des;

    private DefaultAlertDialog(Activity context, int theme, int mode) {
        super(context, theme);
        this.mode = mode;
        initLayout();
    }
    
    private View buildView() {
        View view = View.inflate(getContext(), R.layout.ui_alert_default_layout, null);
        confirmButton = view.findViewById(R.id.ok);
        cancelButton = view.findViewById(R.id.cancel);
        // Cancel dismisses by default; setCancelListener replaces this, so a new listener must
        // dismiss the dialog itself if that is wanted.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultAlertDialog.this.dismiss();
            }
        });
        title = view.findViewById(androidx.media.R.id.title);
        des = view.findViewById(R.id.des);
        return view;
    }
    
    private View selectView() {
        if (mode == defaultMode) {
            return buildView();
        }
        return buildView();
    }

    /**
     * Both branches yield the same theme and a mode equal to the argument.
     */
    public static DefaultAlertDialog create(Activity context, int mode) {
        DefaultAlertDialog dialog = null;
        if (mode != defaultMode) {
            dialog = new DefaultAlertDialog(context, R.style.UIAlertDefaultTheme, mode);
        } else {
            dialog = new DefaultAlertDialog(context, R.style.UIAlertDefaultTheme, defaultMode);
        }
        return dialog;
    }

    private void initLayout() {
        View view = selectView();
        setContentView(view);
    }

    private void applyWindowSize() {
        if (mode == defaultMode) {
            // Runs after super.show in show, so the window attributes are set each time the dialog
            // is shown.
            Window window = getWindow();
            if (window == null) return;
            WindowManager.LayoutParams params = null;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            params = window.getAttributes();
            // Width is 74.6 percent of the screen: 1080 pixels gives (int) 805.68 = 805.
            params.width = (int) (App.getInstance().getResources().getDisplayMetrics().widthPixels * 0.746);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * Confirm gets no listener in buildView, so clicking it does nothing until one is set here.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    /**
     * A null or empty title or description hides that view with GONE; button labels are set as
     * given.
     */
    public void setTexts(String title, String des, String confirm, String cancel) {
        if (this.title != null) {
            if (TextUtils.isEmpty(title)) {
                this.title.setVisibility(View.GONE);
            } else {
                this.title.setText(title);
                this.title.setVisibility(View.VISIBLE);
            }
        }
        if (this.des != null) {
            if (TextUtils.isEmpty(des)) {
                this.des.setVisibility(View.GONE);
            } else {
                this.des.setText(des);
                this.des.setVisibility(View.VISIBLE);
            }
        }
        if (confirmButton != null) {
            confirmButton.setText(confirm);
        }
        if (cancelButton != null) {
            cancelButton.setText(cancel);
        }
    }

    @Override
    public void show() {
        super.show();
        applyWindowSize();
    }
}
