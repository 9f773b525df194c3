package cn.zenrevik.tingshuweb.ui.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * Rows of the side menu: icon, name and a text beside it (balance, timer …); the Wi-Fi-only and
 * night-mode rows have a switch. A row of type 0 is a blank separator.
 */
public class TsMenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

    /** Row type of the Wi-Fi-only switch. */
    public static final int TYPE_WIFI_ONLY = 4;
    /** Row type of the night-mode switch. */
    public static final int TYPE_NIGHT_MODE = 5;

    /** The menu's switches were flipped. */
    public interface OnSwitchListener {

        void onWifiOnlyChange(boolean on);

        void onNightModeChange(boolean on);
    }

    private final OnSwitchListener switchListener;

    public TsMenuAdapter(@Nullable List<MenuItem> data, OnSwitchListener listener) {
        super(R.layout.tingshuweb_menu_item, data);
        switchListener = listener;
    }

    /** Redraws the row at a data position (the header row is counted here). */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, final MenuItem item) {
        boolean blank = item.type == 0;
        helper.setGone(R.id.iv_icon, !blank && item.imgRes > 0);
        if (!blank && item.imgRes > 0) {
            helper.setImageResource(R.id.iv_icon, item.imgRes);
        }
        helper.setText(R.id.tv_name, blank || item.name == null ? "" : item.name);
        helper.setText(R.id.tv_desc, blank || TextUtils.isEmpty(item.desc) ? "" : item.desc);
        CompoundButton switchView = helper.getView(R.id.switch_btn);
        boolean hasSwitch = item.type == TYPE_WIFI_ONLY || item.type == TYPE_NIGHT_MODE;
        switchView.setOnCheckedChangeListener(null);
        switchView.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
        if (hasSwitch) {
            switchView.setChecked(item.switchState);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setSwitchState(isChecked);
                    if (switchListener == null) {
                        return;
                    }
                    if (item.type == TYPE_WIFI_ONLY) {
                        switchListener.onWifiOnlyChange(isChecked);
                    } else {
                        switchListener.onNightModeChange(isChecked);
                    }
                }
            });
        }
    }
}
