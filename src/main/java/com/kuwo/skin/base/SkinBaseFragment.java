package com.kuwo.skin.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.kuwo.skin.loader.SkinManager;

/**
 * A fragment whose views may follow the skin: views registered with dynamicAddView are set from
 * their resources again after every skin change.
 */
public class SkinBaseFragment extends Fragment {

    /** Registers attr of view (textColor, background, src, drawableLeft) for skin changes. */
    public void dynamicAddView(Activity activity, View view, String attr, int resId) {
        SkinManager.getInstance().dynamicAddView(activity, view, attr, resId);
    }

    public void dynamicAddView(View view, String attr, int resId) {
        SkinManager.getInstance().dynamicAddView(getActivity(), view, attr, resId);
    }
}
