/*
 * Entry screen of the ringtone feature, with two buttons. One opens RingListFragment; the other
 * checks the SD card and, if it is available, opens RingMusicSelectFragment. Both screens are
 * shown through RingEditFragmentControl's back-stack overload, so pressing back returns here.
 * onResume resets the activity title each time this screen is on top again.
 */
package cn.zenrevik.ui.ringedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;

/**
 * 铃声剪辑主页
 */
public class RingMainFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_main_list:
                RingEditFragmentControl.showMainFragment(getActivity(), new RingListFragment(), "RingListFragment");
                break;
            case R.id.ring_main_select:
                // Nothing happens when the card is unavailable, and the message passed in is
                // ignored.
                SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                    @Override
                    public void onSdcardAvailable() {
                        RingEditFragmentControl.showMainFragment(getActivity(), new RingMusicSelectFragment(), "RingMusicSelectFragment");
                    }

                    @Override
                    public void onSdcardUnavailable(String msg) {

                    }
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        View root = inflater.inflate(R.layout.fragment_ring_main, container, false);
        Button mBtnList = root.findViewById(R.id.ring_main_list);
        Button mBtnSelect = root.findViewById(R.id.ring_main_select);
        mBtnList.setOnClickListener(this);
        mBtnSelect.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("铃声剪辑");
        }
    }

}
