/*
 * Hosts three audio effect pages, an entry page, a surround page and the equalizer fragment, in a
 * pager whose swiping is turned off, so the page changes only through three header buttons. The
 * child fragments are made once in onCreate and the adapter hands out those instances by position.
 * onViewCreated wires the pager and buttons, then opens the page chosen from the stored effect
 * state. onSetItem both moves the pager and restyles the three buttons so the selected one stands
 * out.
 */
package cn.zenrevik.ui.audioeffect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.NoScrollViewPager;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.core.mod.manager.UserManager;

public class AudioEffectMainFragment extends BaseFragment {

    private FragmentPagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private TextView btnViper;
    private TextView btnSurround;
    private TextView btnEq;

    public AudioEffectMainFragment() {

    }

    public static AudioEffectMainFragment newInstance() {
        AudioEffectMainFragment fragment = new AudioEffectMainFragment();
        return fragment;
    }

    /**
     * The children are created here, before the view, so the adapter returns the same instances
     * for as long as this fragment lives.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viperAudioEffectFragment = new AudioEffectEntryFragment();
        equalizerFragment = new AudioEffectFragment();
        surroundFragment = new AudioEffectSurroundFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup view,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, view, savedInstanceState);
        View mFragmentView = inflater.inflate(R.layout.fragment_audioeffect_main, null);
        mFragmentView.setClickable(true);
        // This is the class's own one-argument onViewCreated, called by hand with the inflated
        // view.
        onViewCreated(mFragmentView);
        return mFragmentView;
    }

    @Override public boolean isNeedSwipeBack() {
        return false;
    }

    @Override public boolean isNeedSkin() {
        return false;
    }

    /**
     * Index 0 is the entry page, 1 surround and 2 equalizer; the selected button gets white text
     * and its selected background, the others e7e7e7 text and normal backgrounds, and any other
     * index moves the pager without restyling.
     */
    void onSetItem(int index) {
        viewPager.setCurrentItem(index);
        if (index == 0) {
            btnViper.setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
            btnViper.setBackgroundResource(R.drawable.bg_downloaded_head_selected);
            btnSurround.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnSurround.setBackgroundResource(R.drawable.bg_downloading_head_use_normal);
            btnEq.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnEq.setBackgroundResource(R.drawable.bg_downloading_head_normal);
        } else if (index == 1) {
            btnViper.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnViper.setBackgroundResource(R.drawable.bg_downloaded_head_normal);
            btnSurround.setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
            btnSurround.setBackgroundResource(R.drawable.bg_downloading_head_use_selected);
            btnEq.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnEq.setBackgroundResource(R.drawable.bg_downloading_head_normal);
        } else if (index == 2) {
            btnViper.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnViper.setBackgroundResource(R.drawable.bg_downloaded_head_normal);
            btnSurround.setTextColor(getActivity().getResources().getColor(R.color.main_color_e7e7e7));
            btnSurround.setBackgroundResource(R.drawable.bg_downloading_head_use_normal);
            btnEq.setTextColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
            btnEq.setBackgroundResource(R.drawable.bg_downloading_head_selected);
        }
    }

    private AudioEffectEntryFragment viperAudioEffectFragment;
    private AudioEffectFragment equalizerFragment;
    private AudioEffectSurroundFragment surroundFragment;

    /**
     * Back leaves through the navigator; the three header buttons map to pages 0, 1 and 2.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audioeffect_btn_back:
                    FragmentNavigator.getInstance().goBack();
                    break;
                case R.id.audioeffect_viper_btn:
                    onSetItem(0);
                    break;
                case R.id.audioeffect_surround_btn:
                    onSetItem(1);
                    break;
                case R.id.audioeffect_equalizer_btn:
                    onSetItem(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns 2 when the effect type is 5; otherwise 1 when the stored "sourroundtype" string
     * contains the character '1' anywhere, else 0, so "01" gives 1 while "0" or an empty string
     * gives 0.
     */
    private int getItemPage() {
        int type = 0;
        // effect type 5 means the equalizer effect is in use
        if (UserManager.getAudioEffectMgr().getEffectType() == 5) {
            type = 2;
        } else {
            String openStrengthEffect = ConfigStore.getString("audioeffect", "sourroundtype", "");
            if (!TextUtils.isEmpty(openStrengthEffect)) {
                if (openStrengthEffect.indexOf('1') != -1) {
                    type = 1;
                }
            }
        }
        return type;
    }

    public void onViewCreated(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.audioeffect_viewpager);
        // Positions 0 to 2 return the instances made in onCreate; getCount is 3, so the null
        // branch is not reached through normal paging.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return viperAudioEffectFragment;
                    case 1:
                        return surroundFragment;
                    case 2:
                        return equalizerFragment;
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }


        };
        viewPager.setAdapter(pagerAdapter);
        // With swiping off, page changes come only from onSetItem.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(-1);

        view.findViewById(R.id.audioeffect_btn_back).setOnClickListener(onClickListener);
        btnViper = view.findViewById(R.id.audioeffect_viper_btn);
        btnViper.setOnClickListener(onClickListener);
        btnEq = view.findViewById(R.id.audioeffect_equalizer_btn);
        btnEq.setOnClickListener(onClickListener);
        btnSurround = view.findViewById(R.id.audioeffect_surround_btn);
        btnSurround.setOnClickListener(onClickListener);

        // Runs after all three buttons are found, since onSetItem restyles each of them.
        onSetItem(getItemPage());
    }
}
