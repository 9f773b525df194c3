/*
 * Process-wide singleton that keeps a stack of (tag, fragment) pairs mirroring the entries it adds
 * to the activity's FragmentManager back stack, one per shown fragment and named by its tag.
 * showFragment adds the new fragment into R.id.first_frame and pushes both a back-stack entry and
 * the pair. The close and navigation methods pop the FragmentManager back stack and then trim the
 * pair stack by a matching count. The pair stack's top decides which fragment gets lifecycle
 * calls, key events and the TraceInfo record, and an empty stack counts as the main layer. Tags
 * must be unique in the stack; getInstance runs DebugAssert.checkThread first.
 */
package cn.zenrevik.show.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import cn.zenrevik.base.utils.TraceInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ixrovik.R;

import java.util.Stack;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.DebugAssert;

public class XCFragmentControl {
    public static final String MAIN_FRAGMENT = "TabFragment";
    public static final String NOWPLAY_FRAGMENT = "NowPlayFragment";
    static final String Tag = "FragmentControl";
    private static XCFragmentControl inst = new XCFragmentControl();


    /**
     * Layer type given to each fragment: a main-layer fragment hides the one below it and blocks
     * later sub pushes, while a sub fragment is added over the previous one without hiding it.
     */
    enum FragType {
        Type_Sub_Flag,
        Type_Main_Flag,
        Type_Content_Flag,
    }

    /**
     * Bottom is index 0 and top is the last element; getFragment scans from the bottom and matches
     * tags with equals.
     */
    Stack<Pair<String, Fragment>> fragmentStack = new Stack<Pair<String, Fragment>>();

    public static XCFragmentControl getInstance() {
        DebugAssert.checkThread();

        return inst;
    }

    /**
     * Clears only the pair stack; the FragmentManager back stack is left as it is.
     */
    public void realese() {
        fragmentStack.clear();
    }

    /*****************************************************************
     * showMainFragAnimation,以Type_Main_Flag方式显示fragment,可设置进入动画
     *****************************************************************/
    public boolean showMainFragAnimation(Fragment frag, String tag, int inAmin) {
        boolean bRet = false;

        // Errors are logged and reported as false rather than thrown.
        try {
            bRet = showFragment(frag, tag, FragType.Type_Main_Flag, inAmin,0);
        } catch (Throwable t) {
            Logger.error(Tag, "show main fragement error");
        }

        return bRet;
    }

    /*****************************************************************
     * showSubFrag,以add的形式显示子fragment
     *****************************************************************/
    public boolean showSubFrag(Fragment frag, String tag) {
        try {
            return showFragment(frag, tag, FragType.Type_Sub_Flag, 0,0);
        } catch (Exception t) {
            Logger.error(Tag, "show sub fragement error");
        }

        return false;
    }
    
    public boolean showSubFrag(Fragment frag, String tag,int inamin,int outanim) {
        try {
            return showFragment(frag, tag, FragType.Type_Sub_Flag, inamin,outanim);
        } catch (Exception t) {
            Logger.error(Tag, "show sub fragement error");
        }

        return false;
    }

    /*****************************************************************
     * showMainFrag ,以Type_Main_Flag方式显示fragment
     *****************************************************************/
    public boolean showMainFrag(Fragment frag, String tag) {
        try {
            return showFragment(frag, tag, FragType.Type_Main_Flag, 0,0);
        } catch (Throwable t) {
            Logger.error(Tag, "show main fragement error");
        }

        return false;
    }

    boolean showFragment(Fragment fragNew, String tag, FragType type, int inAnim,int outanim) {
        DebugAssert.assertTrueWithMessage(fragNew instanceof XCBaseFragment, "FragmentControl 没有继承basefragment");

        FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction;
        // A tag already in the stack makes the call fail before any transaction, so showing
        // "Detail" twice returns false the second time.
        Fragment old = getFragment(tag);

        //没有重复push的相同页面
        if (null != old) {
            Logger.error(Tag, "Fragment:" + fragNew.getClass().getName() + " Tag:" + tag + " has exist!");
            return false;
        }

        ((XCBaseFragment) fragNew).setFragType(type);

        Fragment top = getTopFragment();
        
        if (type == FragType.Type_Sub_Flag) {
            //已经进入 Main层，不可以再调用showSubFrag
            if (fragmentStack.size() > 0 && top != null && ((XCBaseFragment) top).getFragType() == FragType.Type_Main_Flag) {
                Logger.error(Tag, "禁止从Type_Main_Flag页面调用showSubFrag from:" + getTopFragmentName() + " to:" + fragNew.getClass().getName());
                return false;
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        // Only the enter and pop-exit animations are set; exit and pop-enter stay 0, meaning no
        // animation.
        fragmentTransaction.setCustomAnimations(inAnim, 0,0,outanim);

        fragmentTransaction.add(R.id.first_frame, fragNew, tag);
        // Main-layer fragments hide the current top; sub fragments leave it visible underneath.
        if (type != FragType.Type_Sub_Flag && fragmentStack.size() > 0) {
            Fragment pHideFragment = fragmentStack.get(fragmentStack.size() - 1).second;
            fragmentTransaction.hide(pHideFragment);
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

        // The entry is named by the tag, which naviMainFragment and closeFragmentUp later match
        // against.
        fragmentTransaction.addToBackStack(tag);

        // The pair is pushed before the commit runs, so getTopFragment already returns the new
        // fragment when its own onResume checks whether it is on top.
        pushFragment(fragNew, tag);

        fragmentTransaction.commitAllowingStateLoss();

        return true;
    }


    //可以针对此函数，扩展push
    void pushFragment(Fragment frag, String tag) {
        // The previous top is paused with a direct onPause call unless the stack reports the main
        // layer; with an empty stack isMainLayerShow is true, so nothing is paused.
        if (!isMainLayerShow()) {
            Fragment topfrag = getTopFragment();

            if (topfrag != null) {
                topfrag.onPause();
            }
        }

        Pair<String, Fragment> pair = new Pair<String, Fragment>(tag, frag);

        fragmentStack.push(pair);

        TraceInfo.currentFragment = frag.getClass().getName();
        TraceInfo.switchTime = System.currentTimeMillis();
        Logger.debug(Tag, "show fragment:" + frag.getClass().getName());
    }

    /***************************************************
     * 获取tag 的fragment
     ***************************************************/
    public Fragment getFragment(String tag) {
        Fragment fragRet = null;

        for (int i = 0; i < fragmentStack.size(); i++) {
            Pair<String, Fragment> pair = fragmentStack.get(i);

            if (pair.first.equals(tag)) {
                fragRet = pair.second;
                break;
            }
        }

        return fragRet;
    }


    public boolean naviFragment(String tag) {
        Logger.debug(Tag, "naviMainFragment to: " + tag);
        boolean ret = false;

        try {
             // The main tag means returning to the root: the whole back stack is cleared, and the
             // result stays false in this branch.
             if (MAIN_FRAGMENT.equals(tag)) {
                clearBackStack();
            } else {
                ret = naviMainFragment(tag);
            }
        } catch (Exception e1) {
            Logger.error(Tag, "naviMainFragment to:" + tag + "error!");
        }

        return ret;
    }

    //强制 返回到根层级
    public void clearBackStack() {
        FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();

        // Popping inclusively from the first entry removes every entry, and the pair stack is then
        // emptied to match; an empty back stack is left alone.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);

            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            popAllFragment();
        }
    }

    //将要跳转到的层级页面之上的页面都pop
    private boolean naviMainFragment(String tag) {
        boolean ret = false;
        FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();
        int nBackSize = fragmentManager.getBackStackEntryCount();
       FragmentManager.BackStackEntry entry = null;

        // Scans from the bottom for the first entry whose name contains the tag, a substring
        // match, so "Play" also matches "NowPlayFragment", and pops every entry above it while
        // keeping the match. With four entries and the tag matching index 1, the pop starts at
        // index 2, and popFragment gets 4-1-1 = 2 when four pairs are stacked.
        for (int i = 0; i < nBackSize; i++) {
            entry = fragmentManager.getBackStackEntryAt(i);

            if (entry != null && !TextUtils.isEmpty(tag)) {
                if (entry.getName().contains(tag)) {
                    // When the match is already the top entry nothing is popped, but the call
                    // still reports true.
                    if (i < nBackSize - 1) {
                        int index = i + 1;
                        entry = fragmentManager.getBackStackEntryAt(index);
                        fragmentManager.popBackStack(entry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        popFragment(fragmentStack.size() - i - 1);
                    }

                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    void popFragment(int n) {
        // A missing pair is logged rather than thrown, so an n larger than the stack just empties
        // it.
        for (int i = 0; i < n; i++) {
            if (fragmentStack.size() > 0) {
                Pair<String, Fragment> pair = fragmentStack.pop();
                Logger.debug(Tag, "pop fragment:" + pair.first);
            } else {
                Logger.error(Tag, "pop fragment error");
            }
        }

        // The uncovered top, unless it is the main layer, gets a direct onResume call;
        // XCBaseFragment's bActive flag then decides whether its Resume hook fires.
        if (isMainLayerShow()) {
            TraceInfo.currentFragment = MAIN_FRAGMENT;
        } else {
            Fragment top = getTopFragment();

            if (top != null) {
                top.onResume();
                TraceInfo.currentFragment = top.getClass().getName();
                TraceInfo.switchTime = System.currentTimeMillis();
            }
        }
    }

    //将主层级以上的层级页面都pop
    void popAllFragment() {
        fragmentStack.clear();
        TraceInfo.currentFragment = MAIN_FRAGMENT;
    }

    /*********************************************************
     * 关闭顶层的Fragment
     *********************************************************/
    public boolean closeFragment() {
        Logger.debug(Tag, "closeFragment ");
        boolean bRet = false;

        try {
            FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();
            int nBackSize = fragmentManager.getBackStackEntryCount();

            // The bottom back-stack entry is never closed here: with one entry the call returns
            // false. Otherwise the entry at nBackSize-1 is popped and one pair removed, so with
            // three entries the entry at index 2 goes.
            if (nBackSize > 1) {
                final int index = nBackSize - 2;
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index + 1);
                fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                popFragment(1);

                bRet = true;
            }
        } catch (Exception e1) {
            Logger.error(Tag, "closeFragment error!");
        }

        return bRet;
    }

    /*********************************************************
     * 关闭tag及其以上的所有层级
     *********************************************************/
    public boolean closeFragmentUp(String tag) {
        return closeFragmentUp(tag, false);
    }

    /*********************************************************
     * 关闭tag及其以上的所有层级
     * include=false 时,tag已经是顶层则不关闭
     *********************************************************/
    public boolean closeFragmentUp(String tag, boolean include) {
        Logger.debug(Tag, "closefragmentinclude to: " + tag);
        boolean ret = false;

        try {
            FragmentManager fragmentManager = MainActivity.getInstance().getSupportFragmentManager();
            FragmentManager.BackStackEntry entry = null;
            int nBackSize = fragmentManager.getBackStackEntryCount();

            // lastIndex limits which matches are popped: with include false a match at the top
            // entry (nBackSize-1) is kept, and with include true it is popped too.
            int lastIndex = nBackSize - 1;

            //是否包含。
            if (include) {
                lastIndex = nBackSize;
            }

            for (int i = 0; i < nBackSize; i++) {
                entry = fragmentManager.getBackStackEntryAt(i);

                if (entry != null && !TextUtils.isEmpty(tag)) {
                    if (entry.getName().contains(tag)) {
                        // Unlike naviMainFragment, the pop starts at the matched entry itself and
                        // removes everything above it; with four pairs and a match at index 1,
                        // entries 1 to 3 and 4-1 = 3 pairs are removed.
                        if (i < lastIndex) {
                            int index = i;
                            final int old = index;

                            entry = fragmentManager.getBackStackEntryAt(index);

                            fragmentManager.popBackStack(entry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            popFragment(fragmentStack.size() - old);
                        }

                        ret = true;
                        break;
                    }
                }

            }
        } catch (Exception e1) {
            Logger.warn(Tag, "closefragmentinclude to: " + tag + "error!");
        }

        return ret;
    }

    /**
     * Main Frame是否显示
     */
    public boolean isMainLayerShow() {
        // An empty stack makes getTopFragmentName return MAIN_FRAGMENT, so it counts as the main
        // layer too.
        return getTopFragmentName().equals(MAIN_FRAGMENT);
    }

    public Fragment getTopFragment() {
        Fragment fmRet = null;

        if (fragmentStack.size() > 0) {
            fmRet = fragmentStack.get(fragmentStack.size() - 1).second;
        }

        return fmRet;
    }

    public String getTopFragmentName() {
        if (fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).first;
        } else {
            return MAIN_FRAGMENT;
        }
    }

    /**
     * 将按键事件交给顶层fragment处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an XCBaseFragment top receives the key; in every other case the key is reported as
        // not handled.
        Fragment top = getTopFragment();

        if (top != null && (top instanceof XCBaseFragment)) {
            return ((XCBaseFragment) top).onKeyDown(keyCode, event);
        }

        return false;
    }
}
