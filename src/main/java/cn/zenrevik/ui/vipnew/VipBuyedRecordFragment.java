/*
 * Hosts a two-tab page of purchased music: bought songs (VipBuySongFragment) and bought albums
 * (VipBuyAlbumFragment), paged by a ViewPager and shown by a TabPageIndicator. getUrl returns no
 * URL, and requestNetData builds the content view directly instead of fetching. Each child page
 * reports its item count through a listener into ArtistTabAdapter. That count is stored, and the
 * indicator is refreshed so the tab titles show it. The "selectAlbum" argument opens the page on
 * the album tab.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

public class VipBuyedRecordFragment extends OnlineFragment {

    /**
     * The order sets page positions: 0 is songs and 1 is albums. getCount uses the array's length.
     */
    private static final String[] LIBRARY_TABS_TEXT = {"单曲", "专辑"};
    private static final String TITLE = "已购音乐";

    private OnlineExtra mExtra;
    private TabPageIndicator mIndicator;
    private String mPsrc;
    /**
     * Passed to the children when the pager creates them, so setUserId must be called before the
     * content view is built. Otherwise the children get -1.
     */
    private long userId = -1;
    /**
     * False when the argument is missing, which leaves the song tab selected.
     */
    private boolean isSelectAlbumPage;

    public static VipBuyedRecordFragment newInstance(String psrc) {
        VipBuyedRecordFragment f = new VipBuyedRecordFragment();
        Bundle b = new Bundle();
        b.putString("psrc", psrc);
        f.setArguments(b);
        return f;
    }

    /**
     * Replaces whatever is in the container. The back-stack entry is named by fragment.toString().
     * commitAllowingStateLoss lets the commit go ahead after state is saved, at the risk of the
     * change being lost on restore.
     */
    public static void showFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment,
            boolean addToBackStatck) {
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(containerViewId, fragment);
        if (addToBackStatck) {
            tran.addToBackStack(fragment.toString());
        }
        tran.commitAllowingStateLoss();
    }

    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            mPsrc = arguments.getString("psrc");
            isSelectAlbumPage = arguments.getBoolean("selectAlbum");
        }
        // Created after the arguments are read, so psrc is already known when it is set.
        mExtra = OnlineExtra.createOnlineExtra(-1, "", getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(TITLE);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String str) {
        View view = inflater.inflate(R.layout.online_vip_buyed_fragment, getContentContainer(), false);
        view.findViewById(R.id.online_artist_head).setVisibility(View.GONE);
        View songContainer = view.findViewById(R.id.online_artist_song_container);
        ArtistTabAdapter adapter = new ArtistTabAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both alive. Both children then build their lists
        // and report counts without the user swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        mIndicator.setOnPageChangeListener(new ArtistTabChangeListener(songContainer));
        // Runs after the indicator is attached, so the indicator follows the switch to the album
        // tab.
        if (isSelectAlbumPage){
            pager.setCurrentItem(1);
        }
        return view;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup parent) {
        return OnlineUtils.createTitleView(inflater, parent, getOnlineExtra().getTitle(), mListener, true, true);
    }

    @Override
    protected int getFrom() {
        return -1;
    }

    @Override
    protected String getUrl() {
        return null;
    }

    @Override
    protected void requestNetData() {
        // The empty string is passed because onCreateContentView here ignores its response
        // argument.
        if (!isDetached()) {
            showContentView(onCreateContentView(getInflater(), ""));
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public static VipBuyedRecordFragment newInstance(String psrc, boolean selectAlbum) {
        VipBuyedRecordFragment f = new VipBuyedRecordFragment();
        Bundle b = new Bundle();
        b.putString("psrc", psrc);
        b.putBoolean("selectAlbum", selectAlbum);
        f.setArguments(b);
        return f;
    }

    class ArtistTabAdapter extends FragmentPagerAdapter {
        String[] tabs = LIBRARY_TABS_TEXT;
        
        /**
         * Both start at 0, so the titles show plain text until a child reports a count.
         */
        int songCount;
        int albumCount;

        public ArtistTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * For a positive count, a 12dp span covers the space and the number. Example: "单曲" with
         * count 12 gives "单曲 12", where "12" is at index 3, so the span runs from 2 to 5. A count
         * of 0 or less returns the plain text.
         */
        private CharSequence getTabText(String text,int count){
            if (count>0){
                String showText = text+" "+count;
                SpannableString ss = new SpannableString(showText);
                ss.setSpan(new AbsoluteSizeSpan(12, true),
                        showText.indexOf(String.valueOf(count))-1,
                        showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            }
            return text;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Placeholder for positions other than 0 and 1. getCount limits the pager to those
            // two.
            Fragment f = new Fragment();
            switch (position) {
                case 0:
                    VipBuySongFragment songListFragment = VipBuySongFragment.newInstance(mPsrc, userId);
                    f = songListFragment;
                    // The listener is attached right after creation, before the child can build
                    // content and report its count.
                    songListFragment.setOnGetSongCountListener(getSongCountListener);
                    break;
                case 1:
                    VipBuyAlbumFragment albumFragment = VipBuyAlbumFragment.newInstance(mPsrc, userId);
                    f = albumFragment;
                    albumFragment.setOnGetAlbumCountListener(getAlbumCountListener);
                    break;
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Read again each time the indicator is notified, so a new count shows up in the
            // title.
            switch (position) {
                case 0:
                    return getTabText(tabs[position].toUpperCase(), songCount).toString();
                case 1:
                    return getTabText(tabs[position].toUpperCase(), albumCount).toString();
            }
            return null;
        }
        
        private VipBuyAlbumFragment.OnGetAlbumCountListener getAlbumCountListener = new VipBuyAlbumFragment.OnGetAlbumCountListener() {
            @Override
            public void onGetAlbumCount(int count) {
                albumCount = count;
                // The count is stored first, because the indicator refresh reads titles through
                // getPageTitle.
                ArtistTabAdapter.this.getOuterFragment().mIndicator.notifyDataSetChanged();
            }
        };

        private VipBuySongFragment.OnGetSongCountListener getSongCountListener = new VipBuySongFragment.OnGetSongCountListener() {
            @Override
            public void onGetSongCount(int count) {
                songCount = count;
                ArtistTabAdapter.this.getOuterFragment().mIndicator.notifyDataSetChanged();
            }
        };

        final VipBuyedRecordFragment getOuterFragment() {
            return VipBuyedRecordFragment.this;
        }
    }

    /**
     * Static and holding only the view it toggles, so it keeps no reference to the fragment.
     */
    private static class ArtistTabChangeListener implements ViewPager.OnPageChangeListener {
        private View mContainer;

        public ArtistTabChangeListener(View container) {
            mContainer = container;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: selecting position 0 shows the song container, and selecting position 1,
            // the album tab, hides it.
            switch (position) {
                default:
                    mContainer.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                    mContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
