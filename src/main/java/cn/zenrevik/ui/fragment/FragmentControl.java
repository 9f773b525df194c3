/*
 * Keeps a singleton stack of (tag, fragment) pairs that mirrors MainActivity's support
 * FragmentManager back stack, so callers can show, find and close overlay fragments above the main
 * tab pager. The show methods add the fragment in a transaction whose back-stack name equals its
 * tag, then push it with pushFragment. The close and navigate methods pop back-stack entries by id
 * and then trim the local stack with popFragment, so both stay aligned. Pushing pauses the
 * previous top and popping resumes the new top, while the main pager's visibility follows the
 * stack depth. A ready NaviSession can turn a close into a navigation to the root activity, and
 * returnStormStatus can make a close send the task to the back instead.
 */
package cn.zenrevik.ui.fragment;

import android.animation.ValueAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.core.modulemgr.ModuleManager;
import cn.zenrevik.core.navi.NaviManager;
import cn.zenrevik.core.navi.NaviSession;
import cn.zenrevik.core.navi.NaviType;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.StatKeys;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.uilib.menudrawer.MenuDrawer;
import cn.zenrevik.base.utils.Asserts;
import cn.zenrevik.base.utils.SharedKeys;
import cn.zenrevik.base.utils.TraceInfo;
import cn.zenrevik.base.utils.ViewAnimUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.search.SearchResultFragment;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

public class FragmentControl {
    private static final String Tag = "FragmentControl";
    /**
     * Created eagerly; getInstance runs Asserts.ensureInit before handing it out.
     */
    private static FragmentControl inst = new FragmentControl();
    /**
     * Index 0 is the bottom and the last element is the top. Entry i is expected to match
     * back-stack entry i, which naviMainFragment and closeFragmentUp rely on when they turn a
     * back-stack index into a pop count.
     */
    private Stack<Pair<String, Fragment>> fragmentStack = new Stack();
    /**
     * Returned by getTopFragmentName for an empty stack, so isMainLayerShow is true when nothing
     * is pushed.
     */
    public static final String MAIN_FRAGMENT = "TabFragment";
    public static final String NOWPLAY_FRAGMENT = "NowPlayFragment";
    /**
     * Values for returnStormStatus: 1 pairs with NOWPLAY_FRAGMENT and 2 pairs with
     * SearchResultFragment's class name as the top tag in the close methods.
     */
    public static final int STORM_PLAYMUSIC = 1;
    public static final int STORM_SEARCH = 2;
    /**
     * 0 matches neither storm value, so closing behaves normally.
     */
    int returnStormStatus = 0;
    // set after navigating away, so the top fragment is closed on the next resume
    private static boolean closeOnResume = false;

    /**
     * Consumes the flag set by closeFragmentWithNavigate and pops the top. Passing false rather
     * than null skips the NaviSession check, so this cannot start another navigation.
     */
    public void onResume() {
        if (closeOnResume) {
            closeOnResume = false;
            closeFragment((Boolean) false, (Map) null);
        }
    }

    /**
     * Depth decides what is touched. At size 1 only the pager changes, at size 2 both the pager
     * and the fragment at index 0 change, and at size 3 or more only the second-from-top fragment
     * changes. The close methods pass 0 (View.VISIBLE) before popping so the layer being uncovered
     * is already shown.
     */
    public void setLowerLayerVisibility(int visible) {
        if (fragmentStack.size() <= 2) {
            setMainViewPagerVisibility(visible);
        }
        if (fragmentStack.size() > 1) {
            setLowerFragmentVisibility(visible);
        }
    }

    private void setLowerFragmentVisibility(int visible) {
        // The second-from-top pair; the caller has already checked that the size is above 1.
        Pair<String, Fragment> prePair = fragmentStack.get(fragmentStack.size() - 2);
        Fragment preFrag = prePair.second;
        View preView = preFrag.getView();
        // A fragment whose view is not created or already destroyed is logged and skipped rather
        // than dereferenced.
        if (preView == null) {
            LogMgr.error(Tag, "fragment get view return null" + prePair.second);
            return;
        }
        preView.setVisibility(visible);
        LogMgr.debug(Tag, "setLowerFragmentVisibility: visible = " + (preView.getVisibility() == 0));
    }

    /**
     * Stored on each BaseFragment through setFragType. Main_Main_Flag comes only from
     * showTapMainFragAnimation, and Type_Sub_Flag only when SharedKeys.SUB_FRAG_AS_MAIN is false.
     */
    public enum FragType {
        Main_Main_Flag,
        Type_Sub_Flag,
        Type_Main_Flag;

        private FragType() {
        }
    }

    public static FragmentControl getInstance() {
        Asserts.ensureInit();
        return inst;
    }

    /**
     * Must run after MainActivity exposes its menu drawer, because initSlidingMenu calls getMenu.
     * It also empties the stack.
     */
    public void init() {
        initSlidingMenu();
    }

    /**
     * Clears only the local stack; the FragmentManager back stack is left as it is.
     */
    public void realese() {
        fragmentStack.clear();
    }

    /**
     * Like the other public show wrappers, this catches the failure and returns false, so a
     * missing activity or a failed check yields false instead of a crash.
     */
    public boolean showTapMainFragAnimation(Fragment fragment, String tag, int anim) {
        boolean ret = false;
        try {
            ret = showFragment(fragment, tag, FragType.Main_Main_Flag, anim);
        } catch (Throwable th) {
            LogMgr.debug(Tag, "show main fragement error");
        }
        return ret;
    }

    public boolean showMainFragAnimation(Fragment fragment, String tag, int anim) {
        boolean ret = false;
        try {
            ret = showFragment(fragment, tag, FragType.Type_Main_Flag, anim);
        } catch (Throwable th) {
            LogMgr.debug(Tag, "show main fragement error");
        }
        return ret;
    }

    public boolean showSubFrag(Fragment fragment, String tag) {
        boolean ret = false;
        try {
            // The shared flag decides whether sub fragments are tagged with the main type.
            if (SharedKeys.SUB_FRAG_AS_MAIN) {
                ret = showFragment(fragment, tag, FragType.Type_Main_Flag, 0);
            } else {
                ret = showFragment(fragment, tag, FragType.Type_Sub_Flag, 0);
            }
        } catch (Exception ex) {
            LogMgr.debug(Tag, "show sub fragement error");
        }
        return ret;
    }

    public boolean showMainFrag(Fragment fragment, String tag) {
        boolean ret = false;
        try {
            ret = showFragment(fragment, tag, FragType.Type_Main_Flag, 0);
        } catch (Throwable th) {
            LogMgr.debug(Tag, "show main fragement error");
        }
        return ret;
    }

    /**
     * Adds to the_top_frame instead of first_frame under the tag with the "top_" prefix. That
     * prefix is how showFragHideLower recognizes such a fragment and closes it before showing
     * another one. No animation is set and the lower fragment is not hidden.
     */
    public boolean showMainFragTheTop(Fragment fragment, String tag) {
        FragType type = FragType.Type_Main_Flag;
        Asserts.check(fragment instanceof BaseFragment, "FragmentControl 没有继承basefragment");
        FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
        String sTop = "top_" + tag;
        if (getFragment(sTop) != null) {
            LogMgr.debug(Tag, "Fragment:" + fragment.getClass().getName() + " Tag:" + sTop + " has exist!");
            return false;
        }
        ((BaseFragment) fragment).setFragType(type);
        FragmentTransaction transaction = fragmentM.beginTransaction();
        // The frame is made visible and the fragment marked isTopFrg only when the frame view is
        // found.
        if (MainActivity.getInstance() != null) {
            View fl = MainActivity.getInstance().findViewById(R.id.the_top_frame);
            if (fl != null) {
                fl.setVisibility(0);
                ((BaseFragment) fragment).isTopFrg = true;
            }
        }
        transaction.add(R.id.the_top_frame, fragment, sTop);
        if (fragmentStack.size() > 0) {
        }
        transaction.setTransition(0);
        // The back-stack name and the stack tag are the same string, so name-based and tag-based
        // lookups agree.
        transaction.addToBackStack(sTop);
        pushFragment(fragment, sTop);
        // Allows committing after the activity saved its state, at the cost of losing the
        // transaction if that state is restored.
        transaction.commitAllowingStateLoss();
        return true;
    }

    public boolean showMainFragHideLower(Fragment fragment, String tag) {
        boolean ret = false;
        try {
            ret = showFragHideLower(fragment, tag, FragType.Type_Main_Flag, 0, false);
        } catch (Throwable th) {
            LogMgr.error(Tag, "show main fragement error");
        }
        return ret;
    }

    /**
     * Always hides the lower fragment when no animation is given.
     */
    private boolean showFragment(Fragment frag, String tag, FragType type, int anim) {
        return showFragHideLower(frag, tag, type, anim, true);
    }

    private boolean showFragHideLower(Fragment frag, String tag, FragType type, int anim, boolean hideLower) {
        Asserts.check(frag instanceof BaseFragment, "FragmentControl 没有继承basefragment");
        FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
        // A tag already in the stack is rejected before any transaction, so showing the same tag
        // twice returns false.
        if (getFragment(tag) != null) {
            LogMgr.debug(Tag, "Fragment:" + frag.getClass().getName() + " Tag:" + tag + " has exist!");
            return false;
        }
        ((BaseFragment) frag).setFragType(type);
        FragmentTransaction transaction = fragmentM.beginTransaction();
        // Only an enter animation is set; the exit animation id is 0.
        if (anim != 0) {
            transaction.setCustomAnimations(anim, 0);
        }
        // A fragment in the top frame is closed first. closeFragment() passes a null direct, so a
        // ready NaviSession turns this into a navigation instead of a plain pop.
        String sTopTag = getTopFragmentName();
        if (sTopTag != null && sTopTag.startsWith("top_")) {
            closeFragment();
        }
        if (MainActivity.getInstance() != null) {
            View fl = MainActivity.getInstance().findViewById(R.id.the_top_frame);
            if (fl != null) {
                // Sets the top frame to GONE (8) while normal fragments go into first_frame.
                fl.setVisibility(8);
            }
        }
        transaction.add(R.id.first_frame, frag, tag);
        // The current top is hidden only without an animation, so an animated fragment slides in
        // over a still-visible lower one. An empty stack means the pager is below, and it is not
        // hidden here.
        if (fragmentStack.size() > 0 && anim == 0) {
            if (hideLower) {
                transaction.hide(fragmentStack.get(fragmentStack.size() - 1).second);
            }
        }
        transaction.setTransition(0);
        transaction.addToBackStack(tag);
        // Pushed before the asynchronous commit, so the stack reflects the new top right away.
        pushFragment(frag, tag);
        transaction.commitAllowingStateLoss();
        return true;
    }

    private ValueAnimator mHideAnimator;

    /**
     * A request to hide (8) with an empty stack is ignored, so the pager is never hidden with
     * nothing above it. A running hide animation is ended first so its final state is in place
     * before the current visibility is compared. Hiding animates main_pager and skinbk for 400 ms
     * and returns, while showing sets both at once. If the visibility already matches, nothing
     * happens.
     */
    public void setMainViewPagerVisibility(int visibility) {
        if (!(fragmentStack.empty() && visibility == 8)) {
            if (mHideAnimator != null && mHideAnimator.isRunning()) {
                mHideAnimator.end();
            }
            View view = MainActivity.getInstance().findViewById(R.id.main_pager);
            if (view != null) {
                if (view.getVisibility() != visibility) {
                    View skinBk = MainActivity.getInstance().findViewById(R.id.skinbk);
                    if (visibility == 8) {
                        mHideAnimator = ViewAnimUtils.hideWithAnimation(400, new View[]{view, skinBk});
                        return;
                    }
                    view.setVisibility(visibility);
                    if (skinBk != null) {
                        skinBk.setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * Pauses whatever is on top before pushing: the MainController when the main layer shows,
     * otherwise the top fragment's onPause is called directly. This must come before the push
     * because getTopFragment reads the current top.
     */
    private void pushFragment(Fragment frag, String tag) {
        if (isMainLayerShow()) {
            this.getMainControl().onPause();
        } else {
            Fragment topFragment = getTopFragment();
            if (topFragment != null) {
                topFragment.onPause();
            }
        }
        Pair<String, Fragment> fragPair = new Pair(tag, frag);
        fragmentStack.push(fragPair);
        TraceInfo.currentFragment = frag.getClass().getName();
        TraceInfo.switchTime = System.currentTimeMillis();
        LogMgr.debug(Tag, "show fragment:" + frag.getClass().getName());
    }

    /**
     * Returns null when there is no MainActivity instance.
     */
    public MainController getMainControl() {
        if (MainActivity.getInstance() == null) {
            return null;
        }
        return MainActivity.getInstance().getMainController();
    }

    /**
     * Scans from bottom to top and returns the first exact tag match, or null.
     */
    public Fragment getFragment(String tag) {
        int fragCount = fragmentStack.size();
        for (int i = 0; i < fragCount; i++) {
            Pair<String, Fragment> fragPair = (Pair) fragmentStack.get(i);
            if (fragPair.first.equals(tag)) {
                return fragPair.second;
            }
        }
        return null;
    }

    /**
     * Counts exact class matches only; subclasses of cls are not counted.
     */
    public int getFragmentCountByType(Class cls) {
        int fragCount = fragmentStack.size();
        int count = 0;
        for (int i = 0; i < fragCount; i++) {
            Fragment frag = (Fragment) ((Pair) fragmentStack.get(i)).second;
            if (frag.getClass() == cls) {
                count++;
            }
        }
        return count;
    }

    /**
     * MAIN_FRAGMENT clears everything but leaves bRet false, so it returns false even on success.
     * Any other name goes through naviMainFragment.
     */
    public boolean naviFragment(String fragName) {
        LogMgr.debug(Tag, "naviMainFragment to: " + fragName);
        boolean bRet = false;
        try {
            if (MAIN_FRAGMENT.equals(fragName)) {
                clearBackStack();
            } else {
                bRet = naviMainFragment(fragName);
            }
        } catch (Exception ex) {
            LogMgr.debug(Tag, "naviMainFragment to:" + fragName + "error!");
        }
        return bRet;
    }

    /**
     * Popping by the id of entry 0 with flag 1 (inclusive) removes every back-stack entry. The
     * local stack is then cleared and the main controller resumed. With an empty back stack, only
     * the pager is made visible.
     */
    private void clearBackStack() {
        setMainViewPagerVisibility(0);
        FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
        int nCount = fragmentM.getBackStackEntryCount();
        if (nCount > 0) {
            fragmentM.popBackStack(fragmentM.getBackStackEntryAt(0).getId(), 1);
            popAllFragment();
        }
    }

    /**
     * Finds the lowest back-stack entry whose name contains fragName as a substring and keeps it
     * as the new top. Example: with 4 entries and a match at i=1, entries 2 and 3 are popped and
     * popFragment(4-1-1)=2 trims the local stack to 2. A match on the top entry pops nothing and
     * returns true, and an empty fragName never matches.
     */
    private boolean naviMainFragment(String fragName) {
        FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
        BackStackEntry entry = null;
        int nCount = fragmentM.getBackStackEntryCount();
        for (int i = 0; i < nCount; i++) {
            entry = fragmentM.getBackStackEntryAt(i);
            if (!(entry == null || TextUtils.isEmpty(fragName) || !entry.getName().contains(fragName))) {
                if (i < nCount - 1) {
                    fragmentM.popBackStack(fragmentM.getBackStackEntryAt(i + 1).getId(), 1);
                    popFragment(fragmentStack.size() - i - 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Underflow is only logged. The new top is then resumed, which is the main controller when the
     * stack is empty or its top tag is MAIN_FRAGMENT. Even a count of 0 resumes the top. With at
     * most one fragment left, the pager is made visible.
     */
    private void popFragment(int count) {
        for (int i = 0; i < count; i++) {
            if (fragmentStack.size() > 0) {
                LogMgr.debug(Tag, "pop fragment:" + ((String) ((Pair) fragmentStack.pop()).first));
            } else {
                LogMgr.debug(Tag, "pop fragment error");
            }
        }
        if (isMainLayerShow()) {
            this.getMainControl().onResume();
            TraceInfo.currentFragment = "TabFragment";
        } else {
            Fragment topFragment = getTopFragment();
            if (topFragment != null) {
                topFragment.onResume();
                TraceInfo.currentFragment = topFragment.getClass().getName();
                TraceInfo.switchTime = System.currentTimeMillis();
            }
        }
        if (fragmentStack.size() <= 1) {
            setMainViewPagerVisibility(0);
        }
    }

    /**
     * Assumes getMainControl is not null, since there is no check before onResume.
     */
    private void popAllFragment() {
        fragmentStack.clear();
        this.getMainControl().onResume();
        TraceInfo.currentFragment = "TabFragment";
    }

    /**
     * Without a ready session this is a plain close. Otherwise it navigates to the root activity
     * with "myinfo" set to the current user page info, or a newly created one, plus each parameter
     * whose key is not empty. The pop is deferred to onResume through closeOnResume. It always
     * returns true.
     */
    public boolean closeFragmentWithNavigate(Map<String, String> params) {
        NaviSession session = NaviManager.getInstance();
        if (session == null || !session.isReady()) {
            closeFragment((Boolean) false, (Map) null);
        } else {
            UserPageInfo info = ModuleManager.getUserPageManager().getCurrentUserPageInfo();
            if (info == null) {
                info = ModuleManager.getUserPageManager().createXCUserPageInfo();
            }
            NaviSession navi = session.root().with(NaviType.NAVI_ROOT_ACTIVITY, "myinfo", info);
            if (params != null) {
                for (Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        navi = navi.with(NaviType.NAVI_ROOT_ACTIVITY, key, value);
                    }
                }
            }
            navi.start(MainActivity.getInstance());
            closeOnResume = true;
        }
        return true;
    }

    /**
     * Starts the same navigation only when the session is ready, then pops the top immediately and
     * returns that close's result instead of deferring it.
     */
    public boolean closeFragmentWithNavigateSync(Map<String, String> params) {
        NaviSession session = NaviManager.getInstance();
        if (session != null && session.isReady()) {
            UserPageInfo info = ModuleManager.getUserPageManager().getCurrentUserPageInfo();
            if (info == null) {
                info = ModuleManager.getUserPageManager().createXCUserPageInfo();
            }
            NaviSession navi = session.root().with(NaviType.NAVI_ROOT_ACTIVITY, "myinfo", info);
            if (params != null) {
                for (Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        navi = navi.with(NaviType.NAVI_ROOT_ACTIVITY, key, value);
                    }
                }
            }
            navi.start(MainActivity.getInstance());
        }
        return closeFragment((Boolean) false, (Map) null);
    }

    /**
     * A null direct lets the NaviSession state decide whether closing navigates.
     */
    public boolean closeFragment() {
        return closeFragment(null, null);
    }

    /**
     * Needs more than one back-stack entry. Each pop is preceded by showing the lower layer and
     * followed by trimming one stack entry. popBackStack is asynchronous, so
     * getBackStackEntryAt(nCount - 2) still reads the entry that was present before the first pop.
     */
    public boolean close2Fragment() {
        boolean bRet = false;
        try {
            FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
            int nCount = fragmentM.getBackStackEntryCount();
            if (nCount > 1) {
                BackStackEntry entry = fragmentM.getBackStackEntryAt(nCount - 1);
                getInstance().setLowerLayerVisibility(0);
                fragmentM.popBackStack(entry.getId(), 1);
                popFragment(1);
                BackStackEntry entry2 = fragmentM.getBackStackEntryAt(nCount - 2);
                getInstance().setLowerLayerVisibility(0);
                fragmentM.popBackStack(entry2.getId(), 1);
                popFragment(1);
                bRet = true;
            }
            return bRet;
        } catch (Exception ex) {
            LogMgr.debug(Tag, "closeFragment error!");
            return bRet;
        }
    }

    public boolean closeFragmentSync() {
        return closeFragmentSync(null, null);
    }

    /**
     * A direct of true always navigates, false never does, and null navigates only when the
     * session is ready. Without navigation, the top back-stack entry is popped inclusively. The
     * method returns false when the back stack is empty or an exception occurs.
     */
    public boolean closeFragment(Boolean direct, Map<String, String> params) {
        LogMgr.debug(Tag, "closeFragment ");
        if (direct != null) {
            if (direct.booleanValue()) {
                return closeFragmentWithNavigate(params);
            }
        } else {
            NaviSession session = NaviManager.getInstance();
            if (session != null && session.isReady()) {
                return closeFragmentWithNavigate(params);
            }
        }
        // Example: with returnStormStatus 1 and NowPlayFragment on top, the app moves to the
        // background and both stacks are left untouched.
        if ((getReturnStormStatus() == 2 && getTopFragmentName().equals(SearchResultFragment.class.getName())) || (getReturnStormStatus() == 1 && getTopFragmentName().equals(NOWPLAY_FRAGMENT))) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().moveTaskToBack(true);
            }
            return true;
        }
        boolean bRet = false;
        try {
            FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
            int nCount = fragmentM.getBackStackEntryCount();
            if (nCount > 0) {
                BackStackEntry entry = fragmentM.getBackStackEntryAt(nCount - 1);
                // Makes the lower layer visible before popping so it shows as soon as the top is
                // removed.
                getInstance().setLowerLayerVisibility(0);
                fragmentM.popBackStack(entry.getId(), 1);
                popFragment(1);
                return true;
            }
        } catch (Exception ex) {
            LogMgr.debug(Tag, "closeFragment error!");
        }
        return bRet;
    }

    /**
     * Same flow as closeFragment(Boolean, Map), except that navigation goes to
     * closeFragmentWithNavigateSync, which pops at once instead of waiting for onResume.
     */
    private boolean closeFragmentSync(Boolean direct, Map<String, String> params) {
        LogMgr.debug(Tag, "closeFragment ");
        if (direct != null) {
            if (direct.booleanValue()) {
                return closeFragmentWithNavigateSync(params);
            }
        } else {
            NaviSession session = NaviManager.getInstance();
            if (session != null && session.isReady()) {
                return closeFragmentWithNavigateSync(params);
            }
        }
        if ((getReturnStormStatus() == 2 && getTopFragmentName().equals(SearchResultFragment.class.getName())) || (getReturnStormStatus() == 1 && getTopFragmentName().equals(NOWPLAY_FRAGMENT))) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().moveTaskToBack(true);
            }
            return true;
        }
        boolean bRet = false;
        try {
            FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
            int nCount = fragmentM.getBackStackEntryCount();
            if (nCount > 0) {
                BackStackEntry entry = fragmentM.getBackStackEntryAt(nCount - 1);
                getInstance().setLowerLayerVisibility(0);
                fragmentM.popBackStack(entry.getId(), 1);
                popFragment(1);
                return true;
            }
        } catch (Exception ex) {
            LogMgr.debug(Tag, "closeFragment error!");
        }
        return bRet;
    }

    /**
     * Unlike naviMainFragment, the matched entry is popped as well. Example: with 4 entries and a
     * match at i=1, entries 1 to 3 are removed and popFragment(4-1)=3 leaves one fragment.
     */
    public boolean closeFragmentUp(String fragName) {
        LogMgr.debug(Tag, "closefragmentinclude to: " + fragName);
        boolean bRet = false;
        try {
            FragmentManager fragmentM = MainActivity.getInstance().getSupportFragmentManager();
            BackStackEntry entry = null;
            int nCount = fragmentM.getBackStackEntryCount();
            for (int i = 0; i < nCount; i++) {
                entry = fragmentM.getBackStackEntryAt(i);
                if (entry != null && !TextUtils.isEmpty(fragName) && entry.getName().contains(fragName)) {
                    fragmentM.popBackStack(fragmentM.getBackStackEntryAt(i).getId(), 1);
                    popFragment(fragmentStack.size() - i);
                    return true;
                }
            }
        } catch (Exception ex) {
            LogMgr.error(Tag, "closefragmentinclude to: " + fragName + "error!");
        }
        return bRet;
    }

    public void closeFragmentAll() {
        clearBackStack();
    }

    /**
     * Toggles the drawer and reports the side-tab stat slot with no extra data.
     */
    public void showMenu() {
        toggleMenu();
        StatReporter.report(StatKeys.Slot.SIDETAB.toString(), null);
    }

    public MenuDrawer getMenu() {
        return MainActivity.getInstance().getMenuDrawer();
    }

    public void toggleMenu() {
        getMenu().toggleMenu();
    }

    public void setTouchModeNONE() {
    }

    public void setTouchModeFULLSCREEN() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setTouchModeFULLSCREEN();
        }
    }

    /**
     * Clears the stack, then listens for drawer state changes. On state 8 with non-empty
     * crowd-funding ad text, it sends a common stat.
     */
    private void initSlidingMenu() {
        fragmentStack.clear();
        getMenu().setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                if (newState == 8) {
                    CrowdFoundingInfo crowdFoundingInfo = ModuleManager.getUserCore().getCrowdFoundingInfo();
                    if (!(crowdFoundingInfo == null || TextUtils.isEmpty(crowdFoundingInfo.getAdText()))) {
                        ModuleManager.getUserCore().sendCommonStatic("text_ad_2025", null);
                    }
                }
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }
        });
    }

    /**
     * True for an empty stack, because getTopFragmentName then returns MAIN_FRAGMENT.
     */
    public boolean isMainLayerShow() {
        return getTopFragmentName().equals(MAIN_FRAGMENT);
    }

    /**
     * Falls back to the main controller's current tab when nothing is pushed, so onKeyDown and
     * pushFragment still reach a fragment on the main layer.
     */
    public Fragment getTopFragment() {
        if (fragmentStack == null || fragmentStack.size() <= 0) {
            MainController main = this.getMainControl();
            if (main == null) {
                return null;
            }
            return main.getCurrentTab();
        }
        Pair<String, Fragment> topPair = (Pair) fragmentStack.get(fragmentStack.size() - 1);
        return topPair.second;
    }

    public String getTopFragmentName() {
        String name = MAIN_FRAGMENT;
        if (fragmentStack.size() <= 0) {
            return name;
        }
        return (String) ((Pair) fragmentStack.get(fragmentStack.size() - 1)).first;
    }

    /**
     * Pops synchronously down to and including the entry named name, but only when a fragment with
     * that tag exists. The local stack is trimmed by exactly one entry.
     */
    public void closeAndPopPreNCFragment(String name) {
        if (!TextUtils.isEmpty(name)) {
            FragmentManager fmgr = MainActivity.getInstance().getSupportFragmentManager();
            if (fmgr.getBackStackEntryCount() > 0) {
                Fragment f = fmgr.findFragmentByTag(name);
                if (f != null && fmgr.popBackStackImmediate(name, 1)) {
                    popFragment(1);
                }
            }
        }
    }

    /**
     * Forwards the key to the top BaseFragment; anything else returns false so the caller can
     * handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment topFragment = getTopFragment();
        if (topFragment != null && (topFragment instanceof BaseFragment)) {
            return ((BaseFragment) topFragment).onKeyDown(keyCode, event);
        }
        return false;
    }

    public int getReturnStormStatus() {
        return this.returnStormStatus;
    }

    /**
     * Expected to be set to STORM_PLAYMUSIC, STORM_SEARCH or 0, since only those values are tested
     * when closing.
     */
    public void setReturnStormStatus(int returnStormStatus) {
        this.returnStormStatus = returnStormStatus;
    }
}
