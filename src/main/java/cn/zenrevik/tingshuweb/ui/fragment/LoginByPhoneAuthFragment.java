/*
 * Shows the phone-login layout, and refreshes the hosting activity's window through ActivityUtils
 * each time the base fragment's Resume hook runs.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.ActivityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

public class LoginByPhoneAuthFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root layout parameters are not applied at inflation.
        return View.inflate(getContext(), R.layout.fragment_login_phone_auth, null);
    }

    @Override
    public void Resume() {
        // The base behaviour runs before the window refresh.
        super.Resume();
        ActivityUtils.refreshWindow(getActivity());
    }
}
