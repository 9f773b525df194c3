package cn.zenrevik.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;

/**
 * The search page without a network: a tip that opens the network settings when tapped.
 */
public class SearchNoNetMode extends SearchViewMode {

    private TextView tipView;

    public SearchNoNetMode(Activity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.network_no_available);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (RuntimeException ignore) {
                    // no settings screen on this device
                }
            }
        });
        if (parent != null) {
            parent.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return tipView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /** Searching needs a network: without one the tip is all this page shows. */
    @Override
    public void onSearch() {
        if (!NetworkStateUtil.isAvailable() && tipView != null) {
            tipView.setText(R.string.network_no_available);
        }
    }
}
