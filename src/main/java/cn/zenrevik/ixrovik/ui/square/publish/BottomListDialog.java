/*
 * Shows a full-width dialog pinned to the bottom of the screen with an optional title and a
 * single-column list of options, and reports the tapped option to a listener. Callers chain the
 * setters and then call show(). The first show() triggers onCreate, which inflates the layout, and
 * initViews then reads the title and options once. After the dialog is created, changing the title
 * or options has no visible effect. The listener and dismissOnSelect are read on every tap, so
 * they can change at any time. OptionFactory builds the two default entries, whose type values
 * tell the listener which one was chosen.
 */
package cn.zenrevik.ixrovik.ui.square.publish;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends Dialog {
    /**
     * These are the values of Option.type; the publish screen switches on them to tell the add
     * choice from the skip choice.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_SKIP = 1;
    private RecyclerView list;
    private OptionAdapter adapter;
    private OnOptionSelectedListener listener;
    private List<Option> options;
    private String title;
    private TextView titleText;
    /**
     * Defaults to true, so the dialog closes after every tap, including a tap that reached no
     * listener.
     */
    private boolean dismissOnSelect = true;

    public BottomListDialog(Activity activity) {
        super(activity, R.style.FullWidthDialogTheme);
    }

    private void initViews(View v) {
        titleText = v.findViewById(R.id.title);
        // When the title is empty or null, the text from the layout is left as it is.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        list = v.findViewById(R.id.rv);
        // A span count of 1 makes the grid a one-column list.
        KwRecyclerGridLayoutManager layoutManager = new KwRecyclerGridLayoutManager(v.getContext(), 1);
        list.setLayoutManager(layoutManager);
        adapter = new OptionAdapter(options);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the dialog's adapter field, not the callback argument. The position
                // is bounds-checked against that data before the cast to Option, and the listener
                // call is skipped when no listener is set.
                List data = BottomListDialog.this.adapter.getData();
                if (position >= 0 && position < data.size() && BottomListDialog.this.listener != null) {
                    BottomListDialog.this.listener.onOptionSelected((Option) data.get(position));
                }
                if (dismissOnSelect) {
                    dismiss();
                }
            }
        });
        list.setAdapter(adapter);
    }

    public BottomListDialog setDismissOnSelect(boolean dismissOnSelect) {
        this.dismissOnSelect = dismissOnSelect;
        return this;
    }

    public BottomListDialog setOptions(List<Option> options) {
        this.options = options;
        return this;
    }

    public BottomListDialog setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomListDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.bottom_list_dialog_layout, null);
        setContentView(contentView);
        initViews(contentView);
    }

    @Override
    public void show() {
        // Checks the current MainActivity instance, not the activity passed to the constructor,
        // and returns without showing while it is finishing.
        if (MainActivity.getCurrent().isFinishing()) {
            return;
        }
        // Window attributes are changed only after super.show(), and only when a window exists.
        super.show();
        if (getWindow() == null) {
            return;
        }
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.screenHeight - DensityUtils.getStatusBarHeight(App.getInstance());
        // The height that is finally applied is WRAP_CONTENT, so the dialog is as tall as its list
        // and title.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // Dims the content behind the dialog by 40 percent.
        getWindow().setDimAmount(0.40f);
    }

    /**
     * The interface is package-private, so only classes in this package can register as listeners.
     */
    interface OnOptionSelectedListener {
        void onOptionSelected(Option option);
    }

    // Simple Data Structure
    public static class Option {
        public String text;
        public String subtitle;
        public int type;
        public int iconRes;
        public int textColor;
        public int textSize;
    }

    static class OptionFactory {
        /**
         * Builds a new list on every call: first a TYPE_ADD entry with white text, then a
         * TYPE_SKIP entry with orange text. Both use size 15, which TextView.setTextSize(float)
         * treats as sp.
         */
        public static List<Option> createDefaultOptions() {
            List<Option> options = new ArrayList<>();
            Option option = new Option();
            option.type = TYPE_ADD;
            option.text = "";
            option.textColor = 0xffffffff;
            option.iconRes = R.drawable.lr_round_normal_btn_bg_selector;
            option.textSize = 15;
            options.add(option);

            option = new Option();
            option.type = TYPE_SKIP;
            option.text = "不添加，直接发布";
            option.textColor = 0xFFFF5400;
            option.iconRes = R.drawable.bg_stoke_ff5400;
            option.textSize = 15;
            options.add(option);

            return options;
        }
    }

    /**
     * As an inner class it belongs to one dialog instance. Each row is a single TextView.
     */
    class OptionAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {
        public OptionAdapter(@Nullable List<Option> data) {
            super(R.layout.bottom_list_dialog_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Option item) {
            TextView tv = helper.getView(R.id.item_tv);
            tv.setText(item.text);
            tv.setTextColor(item.textColor);
            // iconRes is applied as the background of the row's text view, not as a separate icon.
            // subtitle and type are not displayed.
            tv.setBackgroundResource(item.iconRes);
            tv.setTextSize(item.textSize);
        }
    }
}
