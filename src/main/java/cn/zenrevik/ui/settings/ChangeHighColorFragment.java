package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kuwo.skin.loader.SkinLoader;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import skin.lib.base.color.HighlightConfig;

/**
 * Picks the colour the app highlights with (the pure-colour skins): orange on white, blue, or
 * black gold. The result listener hears when a colour was applied.
 */
public class ChangeHighColorFragment extends BaseFragment {
    private static final String KEY_FROM_STAR_THEME = "fromStarTheme";
    private static final String[] NAMES = {"活力橙", "清新蓝", "黑金"};
    private static final int[] COLORS = {SkinLoader.COLOR_PURE_WHITE, SkinLoader.COLOR_PURE_BLUE,
            SkinLoader.COLOR_BLACK_GOLD};

    /** Told that a colour was applied. */
    public interface OnResult {
        void onSuccess();
    }

    private OnResult mOnResult;

    /** @param fromStarTheme opened from the theme page (which marks the chosen colour itself) */
    public static ChangeHighColorFragment newInstance(boolean fromStarTheme) {
        ChangeHighColorFragment fragment = new ChangeHighColorFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_STAR_THEME, fromStarTheme);
        fragment.setArguments(args);
        return fragment;
    }

    public void setmOnResult(OnResult onResult) {
        mOnResult = onResult;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = KwTitleBar.newPage(inflater.getContext(), "主题色");
        ListView listView = new ListView(inflater.getContext());
        final int current = HighlightConfig.getInstance().getHighlightColor();
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, NAMES));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == current && SkinLoader.getInstance().isCustomSkin()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                apply(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void apply(int position) {
        switch (position) {
            case 0:
                SkinLoader.getInstance().applyPureWhiteSkin();
                break;
            case 1:
                SkinLoader.getInstance().applyPureBlueSkin();
                break;
            default:
                SkinLoader.getInstance().applyBlackGoldSkin();
                break;
        }
        HighlightConfig.getInstance().setHighlightColor(COLORS[Math.min(position, COLORS.length - 1)]);
        if (mOnResult != null) {
            mOnResult.onSuccess();
        }
        FragmentNavigator.getInstance().navigateBack();
    }
}
