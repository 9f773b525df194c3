/*
 * Hosts four ranking tabs in one container and swaps between child fragments when a tab is
 * clicked. Each tab's fragment is created on first use and then kept. switchFragment adds a
 * fragment the first time, shows it on later visits and hides whichever was showing, so pages keep
 * their state between switches. currentFragment is the only record of the visible page, and each
 * click also logs a statistics event for its tab.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.lib.R;
import cn.zenrevik.base.utils.StatisticsUtils;

public class ContributionTabFragment extends Fragment implements View.OnClickListener {
    private View contributionTab;
    private View weekStarTab;
    private View starTab;
    private View giftTab;

    /**
     * Set in onViewCreated; switchFragment needs it, so no switch can run before the view exists.
     */
    private FragmentManager childManager;
    /**
     * The page now visible in the container; it is null until the first switch, so that switch
     * hides nothing.
     */
    private Fragment currentFragment;
    private FansTabFragment fansTabFragment;
    private ActiveRankFragment activeRankFragment;
    private RoomGiftDetailsFragment giftDetailsFragment;
    private WeekStarFragment weekStarFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveroom_contribution, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(view);

        childManager = getChildFragmentManager();
        // An instance this fragment object already built is reused rather than replaced.
        if (fansTabFragment == null) {
            fansTabFragment = new FansTabFragment();
        }
        switchFragment(fansTabFragment);
        // The initial page logs the same contribution-rank event the contribution tab logs on
        // click.
        StatisticsUtils.logEvent("contribution_rank_click");
    }

    private void initTabs(View rootView) {
        contributionTab = rootView.findViewById(R.id.contribution_tab_tv);
        starTab = rootView.findViewById(R.id.star_tab_tv);
        giftTab = rootView.findViewById(R.id.gift_tab_tv);
        weekStarTab = rootView.findViewById(R.id.week_star_tab_tv);

        // Marks the starting tab selected to match the fans page shown in onViewCreated; the other
        // three start unselected.
        contributionTab.setSelected(true);

        starTab.setOnClickListener(this);
        contributionTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        weekStarTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each branch selects only its own tab, deselects the other three and creates its page on
        // the first click. Clicking the tab already shown still logs the event, but switchFragment
        // then does nothing.
        if (i == R.id.contribution_tab_tv) {
            StatisticsUtils.logEvent("contribution_rank_click");
            starTab.setSelected(false);
            contributionTab.setSelected(true);
            giftTab.setSelected(false);
            weekStarTab.setSelected(false);
            if (fansTabFragment == null) {
                fansTabFragment = new FansTabFragment();
            }
            switchFragment(fansTabFragment);
        } else if (i == R.id.star_tab_tv) {
            StatisticsUtils.logEvent("contribution_active_click");
            starTab.setSelected(true);
            contributionTab.setSelected(false);
            giftTab.setSelected(false);
            weekStarTab.setSelected(false);
            if (activeRankFragment == null) {
                activeRankFragment = new ActiveRankFragment();
            }
            switchFragment(activeRankFragment);
        } else if (i == R.id.gift_tab_tv) {
            StatisticsUtils.logEvent("contribution_gift_click");
            starTab.setSelected(false);
            contributionTab.setSelected(false);
            giftTab.setSelected(true);
            weekStarTab.setSelected(false);
            if (giftDetailsFragment == null) {
                giftDetailsFragment = new RoomGiftDetailsFragment();
            }
            switchFragment(giftDetailsFragment);
        } else if (i == R.id.week_star_tab_tv) {
            StatisticsUtils.logEvent("contribution_weekstar_click");
            starTab.setSelected(false);
            contributionTab.setSelected(false);
            giftTab.setSelected(false);
            weekStarTab.setSelected(true);
            if (weekStarFragment == null) {
                weekStarFragment = new WeekStarFragment();
            }
            switchFragment(weekStarFragment);
        }
    }

    private void switchFragment(Fragment targetFragment) {
        // Reselecting the visible page returns before any transaction is begun.
        if (currentFragment == targetFragment) {
            return;
        }
        FragmentTransaction transaction = childManager.beginTransaction();
        // A fragment that is already added is only shown again, keeping its views and data rather
        // than adding it twice to the container.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.tab_content_rl, targetFragment);
        } else {
            transaction.show(targetFragment);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // commitAllowingStateLoss lets a switch go through even after the host has saved its
        // state, though such a switch may not be restored with it.
        transaction.commitAllowingStateLoss();

        // Updated immediately even though the commit runs later, so a quick second click is
        // compared against the new page.
        currentFragment = targetFragment;
    }
}
