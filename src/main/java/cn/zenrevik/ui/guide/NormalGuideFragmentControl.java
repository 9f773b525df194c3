/*
 * Fragment that shows a horizontal pager with one guide image and a circle page indicator bound to
 * that pager. The intent given to newInstance is passed to GuidePagerAdapter. If the views cannot
 * be found or the adapter cannot be built, the exception is reported and the user goes straight to
 * MainActivity.
 */
package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

public class NormalGuideFragmentControl extends Fragment {

    private ViewPager mPager;

    private GuidePagerAdapter mAdapter;

    private CirclePageIndicator mIndicator;
    /**
     * Set only by newInstance and passed on to GuidePagerAdapter.
     */
    private Intent mNewIntent;


    public static NormalGuideFragmentControl newInstance(Intent intent) {
        NormalGuideFragmentControl frag = new NormalGuideFragmentControl();
        frag.mNewIntent = intent;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide,container,false);
        try {
            mPager = (ViewPager) view.findViewById(R.id.guide_pager);
            mAdapter = new GuidePagerAdapter(getFragmentManager(),mNewIntent);
            mIndicator = (CirclePageIndicator) view.findViewById(R.id.guide_indicator);
        } catch (Exception e){
            // The exception is reported rather than rethrown, and the null check below then
            // decides what happens.
            BitmapChecker.report(false,e);
        }

        // If any of the three is missing, the guide is skipped and the inflated view is returned
        // with no pager set up.
        if (null == mPager || null == mIndicator || null == mAdapter) {
            GuideUtils.jump2MainActivity(getActivity());
            return view;
        }

        mAdapter.addGuideItem(R.drawable.tingshuweex_guide_img);

        mPager.setAdapter(mAdapter);
        // Bound after setAdapter, so the indicator sees the adapter's page count.
        mIndicator.setViewPager(mPager);

        return view;
    }
}
