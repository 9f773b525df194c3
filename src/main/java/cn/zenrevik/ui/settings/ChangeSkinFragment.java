package cn.zenrevik.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuwo.skin.loader.SkinLoader;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observer.SkinObserverAdapter;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * The "skin" page of the theme screen: the built-in skins as color tiles (default, pure white,
 * pure blue, black gold). A tap applies the skin (and leaves any star theme); the one in use is
 * marked.
 */
public class ChangeSkinFragment extends BaseFragment {

    private static final int[] SKIN_IDS = {SkinLoader.SKIN_DEFAULT, SkinLoader.SKIN_PURE_WHITE,
            SkinLoader.SKIN_PURE_BLUE, SkinLoader.SKIN_BLACK_GOLD};
    private static final String[] SKIN_NAMES = {"默认", "纯白", "纯蓝", "黑金"};
    private static final int[] SKIN_COLORS = {SkinLoader.COLOR_DEFAULT, Color.WHITE,
            SkinLoader.COLOR_PURE_BLUE, 0xFF1E1E1E};

    private SkinAdapter adapter;

    private final SkinObserverAdapter skinObserver = new SkinObserverAdapter() {
        @Override
        public void onSkinHighColorChanged() {
            refresh();
        }

        @Override
        public void changeTheme() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(context, 10);
        GridView grid = new GridView(context);
        grid.setNumColumns(SKIN_IDS.length);
        grid.setHorizontalSpacing(pad);
        grid.setVerticalSpacing(pad);
        grid.setPadding(pad, pad, pad, pad);
        adapter = new SkinAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applySkin(SKIN_IDS[position]);
            }
        });
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_CHANGE_THEME, skinObserver);
        return grid;
    }

    @Override
    public void onDestroyView() {
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_CHANGE_THEME, skinObserver);
        super.onDestroyView();
    }

    private void applySkin(int skinId) {
        if (StarThemeUtil.isStarTheme()) {
            StarThemeUtil.setCurrentStarThemeId("");
        }
        if (skinId != SkinLoader.getInstance().getSkinId()) {
            SkinLoader.getInstance().changeSkin(skinId);
            StarThemeUtil.sendRealLog(SKIN_NAMES[indexOf(skinId)], 0);
        } else {
            refresh();
        }
    }

    private static int indexOf(int skinId) {
        for (int i = 0; i < SKIN_IDS.length; i++) {
            if (SKIN_IDS[i] == skinId) {
                return i;
            }
        }
        return 0;
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private class SkinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SKIN_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return SKIN_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            return SKIN_IDS[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout cell;
            View tile;
            TextView name;
            if (convertView instanceof LinearLayout) {
                cell = (LinearLayout) convertView;
                tile = cell.getChildAt(0);
                name = (TextView) cell.getChildAt(1);
            } else {
                cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                tile = new View(context);
                cell.addView(tile, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 100)));
                name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                name.setPadding(0, dp(context, 6), 0, 0);
                cell.addView(name);
            }
            boolean using = !StarThemeUtil.isStarTheme()
                    && SkinLoader.getInstance().getSkinId() == SKIN_IDS[position];
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(SKIN_COLORS[position]);
            shape.setCornerRadius(dp(context, 4));
            shape.setStroke(dp(context, using ? 3 : 1), using ? SkinLoader.COLOR_DEFAULT : 0xFFDDDDDD);
            tile.setBackground(shape);
            name.setText(using ? SKIN_NAMES[position] + "（使用中）" : SKIN_NAMES[position]);
            return cell;
        }
    }
}
