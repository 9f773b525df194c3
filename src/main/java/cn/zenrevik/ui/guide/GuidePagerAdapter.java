package cn.zenrevik.ui.guide;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the first-start guide, one picture each; the last page leads to the main screen.
 */
public class GuidePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Integer> mImages = new ArrayList<Integer>();
    private final Intent mIntent;
    private View.OnClickListener mClickListener;

    public GuidePagerAdapter(FragmentManager fm, Intent intent) {
        super(fm);
        mIntent = intent;
    }

    public void addGuideItem(int imageRes) {
        mImages.add(imageRes);
        notifyDataSetChanged();
    }

    /** Told of taps on the pages before the last. */
    public void setOnClickLst(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.init(new GuideFragment(), mImages.get(position), position == mImages.size() - 1,
                mIntent, mClickListener);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }
}
