/*
 * Fragment that shows guide pages in a vertical pager. The intent given to newInstance goes to
 * GuidePagerAdapter. The adapter gets a click listener that moves the pager forward by one page.
 * If the pager view is missing, the user is sent to MainActivity instead.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.uilib.VerticalViewPager;
import cn.zenrevik.ixrovik.R;

public class VerticalGuideFragment extends Fragment {
    private GuidePagerAdapter mAdapter;
    private VerticalViewPager mViewPager;
    private Intent mNewIntent;


    public VerticalGuideFragment() {
    }

    public static VerticalGuideFragment newInstance(Intent intent) {
        VerticalGuideFragment frag = new VerticalGuideFragment();
        frag.mNewIntent = intent;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vertical_guide, container, false);

        mViewPager = (VerticalViewPager) view.findViewById(R.id.vertical_guide_pager);
        mAdapter = new GuidePagerAdapter(getFragmentManager(), mNewIntent);
        // Any click the adapter forwards moves the pager one page past the current one.
        mAdapter.setOnClickLst(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });

        // A missing pager view skips the guide and opens MainActivity, and no adapter is attached.
        if (null == mViewPager || null == mAdapter) {
            GuideUtils.jump2MainActivity(getActivity());
            return view;
        }

        mViewPager.setAdapter(mAdapter);
        return view;
    }
}
