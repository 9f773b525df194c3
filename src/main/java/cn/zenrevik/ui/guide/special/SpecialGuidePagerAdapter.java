/*
 * Feeds the special guide's pager: the pictures added with addNormalItem, in order, then one
 * closing page once a last picture is set. Pages are SpecialGuideFragments made by
 * GuideFragment.init, with no page listener passed.
 */
package cn.zenrevik.ui.guide.special;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ui.guide.GuideFragment;

/**
 * The pages of the special guide: picture pages, the last of them with the jump button.
 */
public class SpecialGuidePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Integer> mNormalImages = new ArrayList<Integer>();
    private int mLastImage;
    private final Intent mIntent;

    public SpecialGuidePagerAdapter(FragmentManager fm, Intent intent) {
        super(fm);
        mIntent = intent;
    }

    public void addNormalItem(int imageRes) {
        mNormalImages.add(imageRes);
        notifyDataSetChanged();
    }

    /** The last page, which carries the jump button. */
    public void addLastItem(int imageRes) {
        mLastImage = imageRes;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past the normal pictures is the closing page; with two normal pictures,
        // position 2 gives mLastImage.
        boolean last = position >= mNormalImages.size();
        int image = last ? mLastImage : mNormalImages.get(position);
        return GuideFragment.init(new SpecialGuideFragment(), image, last, mIntent, null);
    }

    @Override
    public int getCount() {
        // A last picture of 0 counts as unset, so the closing page is left out of the count.
        return mNormalImages.size() + (mLastImage != 0 ? 1 : 0);
    }
}
