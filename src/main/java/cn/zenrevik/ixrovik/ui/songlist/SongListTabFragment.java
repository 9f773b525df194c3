/*
 * Shows a song list's collapsing header and hosts its content tab. onCreateView wires the views
 * and requests the header JSON; a successful response is parsed and bound to the header, and that
 * bind also creates the ViewPager2 adapter with the content fragment. Until infoLoaded is set, a
 * network observer attached in onCreate retries the request whenever the network is available, and
 * onDestroy detaches it. An app-bar offset listener fades the header out and cross-fades the
 * title-bar text through one reused 200 ms animator.
 */
package cn.zenrevik.ixrovik.ui.songlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.songlist.content.SongListContentFragment;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.AppBarStateChangeListener;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import app.ixrovik.api.IxrovikUrls;
import app.user.social.CountFormatter;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.ArrayList;
import java.util.List;

public class SongListTabFragment extends BaseFragment {

    private long songListId;
    /**
     * Source-tracking info given to newInstance; onCreate extends it and the content tab receives
     * it.
     */
    private PsrcInfo args;

    private SimpleDraweeView avatarView;
    private TextView anchorNameView;
    private TextView titleView;
    private TextView descView;
    private TextView playCountView;
    private AppBarLayout appBarLayout;
    private KwTitleBar titleBar;
    private View headerPinView;
    private View headRoot;
    private ViewPager2 viewPager;
    private TabPageAdapter pageAdapter;
    private ValueAnimator titleAnimator;
    /**
     * Set only by bindSongList after a response parses; once set, the network observer stops
     * requesting.
     */
    private boolean infoLoaded;

    private final ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder().circle().build();
    /**
     * Records the last direction asked of animateTitleAlpha so repeated offset callbacks in one
     * direction do not restart the fade; 0 means no direction yet.
     */
    private int titleFlags = 0;

    /**
     * Runs on every network change but reloads only when the network is available and no header
     * has been bound, so a failed first load gets another try.
     */
    private final AppObserver networkListener = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWiFiNetwork) {
            if (NetworkStateUtil.isAvailable() && !infoLoaded) {
                loadSongList();
            }
        }
    };

    /**
     * songListId selects which list is requested and is the fallback id when the response omits
     * one.
     */
    public static SongListTabFragment newInstance(PsrcInfo args, long songListId) {
        SongListTabFragment fragment = new SongListTabFragment();
        fragment.args = args;
        fragment.songListId = songListId;
        return fragment;
    }

    /**
     * The main title starts fully transparent and appears only through animateTitleAlpha once the
     * app-bar listener reports more than half.
     */
    private void setupTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        TextView titleTextView = titleBar.getMainTitleTextView();
        titleTextView.setAlpha(0);
    }

    /**
     * Builds the adapter only while the pager has none, so a later bind keeps the existing tab
     * instead of replacing it.
     */
    private void bindTabs(@NonNull SongListInfo2 songListInfo) {
        if (viewPager != null && viewPager.getAdapter() == null) {
            pageAdapter = new TabPageAdapter(this, createTabFragments(songListInfo));
            viewPager.setAdapter(pageAdapter);
        }
    }

    /**
     * Holds a single tab, the song content page, which gets the same tracking info and the parsed
     * header.
     */
    private List<Fragment> createTabFragments(@NonNull SongListInfo2 songListInfo) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(SongListContentFragment.newInstance(args, songListInfo));
        return fragments;
    }

    /**
     * Serves fragments from a list built up front, so createFragment returns the same instance for
     * a position each time; the item count is the list size.
     */
    public static class TabPageAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public TabPageAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * A null host means the fragment is detached and a late response is dropped; a null info from
     * a failed parse is ignored too, which leaves infoLoaded false so a retry can happen.
     */
    private void bindSongList(SongListInfo2 songListInfo) {
        if (getHost() == null || songListInfo == null) {
            return;
        }
        // optLong gives 0 when the JSON lacks the id, so the requested id is used and reaches both
        // the content tab and its BookBean.
        if (songListInfo.songListId == 0) {
            songListInfo.songListId = songListId;
        }
        infoLoaded = true;
        ImageLoader.getInstance().loadImage(avatarView, songListInfo.coverUrl, imageOptions);
        titleView.setText(songListInfo.title);
        descView.setText(songListInfo.desc);
        anchorNameView.setText(songListInfo.anchorName);
        playCountView.setText(CountFormatter.formatCount(songListInfo.playNum));
        titleBar.setMainTitle(songListInfo.title);
        bindTabs(songListInfo);
    }

    /**
     * Failures are ignored here, and the network observer retries while infoLoaded stays false;
     * bindSongList filters out a null parse result.
     */
    private void loadSongList() {
        String url = IxrovikUrls.getSongSheetInfo(songListId);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String s) {
                SongListInfo2 songList = SongListJsonParser.parseSongList(s);
                bindSongList(songList);
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
            }
        });
    }

    private void setupAppBarListener() {
        if (appBarLayout == null) {
            return;
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(int state, int offset, float percent) {
                // Above one half the title fades in and percent is clamped, so the header alpha
                // bottoms out at 0; at or below one half the title fades out. For example, 0.25
                // gives header alpha 1 - 0.25/0.5 = 0.5, while 0.8 clamps to 0.5 and gives 0.
                if (percent > 0.5f) {
                    animateTitleAlpha(true);
                    percent = 0.5f;
                } else {
                    animateTitleAlpha(false);
                }
                headRoot.setAlpha(1 - percent / 0.5f);
            }
        });
    }

    private void animateTitleAlpha(final boolean showTitle) {
        if (titleBar == null) {
            return;
        }
        final View titleText = titleBar.getMainTitleTextView();
        if (titleText == null) {
            return;
        }
        // bit 1 marks the shown state, bit 2 the hidden state; repeated requests are ignored
        if (showTitle) {
            if ((titleFlags & 1) != 0) {
                return;
            }
            // Clearing all bits before setting one lets the opposite direction through on its next
            // request.
            titleFlags &= 0;
            titleFlags |= 1;
        } else {
            if ((titleFlags & 2) != 0) {
                return;
            }
            titleFlags &= 0;
            titleFlags |= 2;
        }
        // The flag is already updated, so a request skipped here still blocks repeats of the same
        // direction until the other direction is asked for.
        if ((titleText.getAlpha() == 0 && !showTitle) || (titleText.getAlpha() == 1 && showTitle)) {
            return;
        }
        // Created on the first real transition and reused after that; its update listener copies
        // each animated value into the title's alpha.
        if (titleAnimator == null) {
            titleAnimator = ValueAnimator.ofFloat(0f, 1f);
            titleAnimator.setDuration(200L);
            titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float) animation.getAnimatedValue();
                    titleText.setAlpha(alpha);
                }
            });
            titleAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        }
        // The endpoints are reset before each start, so a fade always runs the full 0 to 1 or 1 to
        // 0 range whatever the alpha is at that moment.
        if (showTitle) {
            titleAnimator.setFloatValues(0, 1);
        } else {
            titleAnimator.setFloatValues(1, 0);
        }
        titleAnimator.start();
    }

    /**
     * Adds the status-bar height to the header's top padding and to the pinned view's height,
     * moving both down by that amount. It adds to the current values, so each call grows them
     * again; it runs once for each inflated view.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void adjustViewHeight() {
        if (headerPinView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            int statusHeight = DensityUtils.dip2px(DensityUtils.getStatusBarHeightDp());
            headRoot.setPadding(headRoot.getPaddingLeft(), headRoot.getPaddingTop() + statusHeight,
                    headRoot.getPaddingRight(), headRoot.getPaddingBottom());
            ViewGroup.LayoutParams params = headerPinView.getLayoutParams();
            params.height += statusHeight;
            headerPinView.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned info replaces args before onCreateView builds the content tab that receives
        // it.
        args = PsrcUtils.append(args, "");
        // Paired with the detach in onDestroy, so the network retry stays registered for the
        // fragment's whole lifetime.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, networkListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.song_list_tab_fragment_layout, container, false);
        titleBar = root.findViewById(R.id.tab_page_title);
        headRoot = root.findViewById(R.id.tab_page_head_root);
        headerPinView = root.findViewById(R.id.tab_header_pin_view);
        viewPager = root.findViewById(R.id.tab_vp2);
        appBarLayout = root.findViewById(R.id.tab_appbar);
        titleView = root.findViewById(R.id.song_list_title);
        descView = root.findViewById(R.id.song_list_desc);
        playCountView = root.findViewById(R.id.tv_play_count);
        avatarView = root.findViewById(R.id.song_list_anchor_avatar);
        anchorNameView = root.findViewById(R.id.song_list_anchor_name);
        setupTitleBar();
        adjustViewHeight();
        setupAppBarListener();
        // Runs after every view lookup because the response callback writes into these view
        // fields.
        loadSongList();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, networkListener);
        // Stops a fade still in progress so it no longer updates the title view.
        if (titleAnimator != null && titleAnimator.isRunning()) {
            titleAnimator.cancel();
        }
    }
}
