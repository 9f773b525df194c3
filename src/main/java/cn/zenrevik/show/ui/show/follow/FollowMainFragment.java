/*
 * Shows a "my follows" page: a title bar, three tabs (all, anchor, customer) and three child list
 * fragments that share one container and are swapped with show and hide. onCreate keeps the child
 * FragmentManager. createContentView then builds the title bar, the tabs and the children, in that
 * order. The title bar's right text toggles edit mode, and setEditMode passes that flag to
 * whichever child is visible. A tab click updates selection and text colours, shows its child, and
 * loads the anchor or customer list only on the first visit to that tab.
 */
package cn.zenrevik.show.ui.show.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.ui.common.KwTitleBar;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.base.fragment.FragmentController;

import java.util.List;

/**
 * 我的关注界面--统一摆放观众关注，主播关注，所有用户关注 3个tab
 */
public class FollowMainFragment extends BaseFragment {

    /**
     * The type value is copied into the all and anchor children only when initChildFragments runs,
     * so setType must be called before the content view is built for it to reach them.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public static FollowMainFragment newInstance(int mode) {
        FollowMainFragment fragment = new FollowMainFragment();
        fragment.mode = mode;
        return fragment;
    }


    /**
     * Defaults to -1 until setPosition is called; this class only stores and returns the value.
     */
    private int position = -1;


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected void attachContent(Bundle savedInstanceState) {
        // Builds the content with the fragment's own inflater and no parent, so createContentView
        // receives null for rootNode and rootList.
        attachContentView(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object rootNode, List rootList) {
        // Inflated without a parent, so attachContentView, not this call, decides where the view
        // is placed.
        rootView = inflater.inflate(R.layout.layout_my_follow_main, null, false);
        contentCreated = true;
        // initTitleBar must run before anything can call setEditMode, which writes to titleBar.
        // initChildFragments depends on childFragmentManager, which onCreate has already set.
        initTitleBar();
        initTabs();
        initChildFragments();
        return rootView;
    }


    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.rl_setting_header);
        titleBar.setMainTitle(R.string.my_foolow_text).setRightText(R.string.my_foolow_right_text).setRightTextClickListener(new KwTitleBar.OnRightTextClickListener() {

            @Override
            public void onRightTextClick() {
                // Each tap flips the mode: false→true shows the completion text, and true→false
                // restores the normal text.
                if (!editMode) {
                    setEditMode(true);
                } else {
                    setEditMode(false);
                }
            }
        }).setLeftClickListener(new KwTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                FragmentController.getInstance().navigateBack();
            }
        });
    }

    /**
     * Updates the flag and the title text, then forwards isEdit to the first visible child,
     * checked in the order all, anchor, customer. If no child is visible, only the title changes.
     * It needs both titleBar and the three children, so it may be called only after
     * createContentView.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            editMode = true;
            titleBar.setRightText(R.string.my_foolow_right_text_complete);
        } else {
            editMode = false;
            titleBar.setRightText(R.string.my_foolow_right_text);
        }

        // isVisible is false for a hidden child and for one whose pending transaction has not
        // executed yet. When called straight after a tab commit, this check sees the visibility as
        // it was before the commit.
        if (allFragment.isVisible()) {
            allFragment.setEditMode(isEdit);
        } else if (anchorFragment.isVisible()) {
            anchorFragment.setEditMode(isEdit);
        } else if (customerFragment.isVisible()) {
            customerFragment.setEditMode(isEdit);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void logState() {
        // Logs only a separator line and does not call the superclass logState.
        Logger.e("dhl", "--------");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that createContentView, which runs later, can begin transactions on it.
        childFragmentManager = getChildFragmentManager();
    }

    /**
     * 初始化 childFragment
     */
    public void initChildFragments() {
        // All three children share one container and are switched with show/hide rather than
        // replace. Each one therefore keeps its views and loaded list across tab switches. Calling
        // this method again replaces the three children it added before.
        transaction = childFragmentManager.beginTransaction();
        // Removes any child already attached to the container, for example one restored by the
        // manager. Without this, the old and new children would be stacked together in the same
        // container.
        for (Fragment restored : childFragmentManager.getFragments()) {
            if (restored != null && restored.getId() == R.id.lay_main_fragment) {
                transaction.remove(restored);
            }
        }
        // Only the all and anchor children get type; the customer child is created without it.
        allFragment = FollowAllFragment.newInstance();
        allFragment.setType(type);
        anchorFragment = FollowAnchorFragment.newInstance();
        anchorFragment.setType(type);
        customerFragment = FollowCustomerFragment.newInstance();
        transaction.add(R.id.lay_main_fragment, allFragment);
        transaction.add(R.id.lay_main_fragment, anchorFragment);
        transaction.add(R.id.lay_main_fragment, customerFragment);
        // The all child starts visible, which matches the all tab that initTabs selects.
        transaction.show(allFragment);
        transaction.hide(anchorFragment);
        transaction.hide(customerFragment);
        // commitAllowingStateLoss does not throw if state was already saved, and it runs
        // asynchronously, so the children are added on a later main-thread pass.
        transaction.commitAllowingStateLoss();
    }

    private void initTabs() {
        allTab = rootView.findViewById(R.id.follow_all);
        // Only selection is set at start; the tab text colours stay as the layout defines them
        // until the first click.
        allTab.setSelected(true);
        anchorTab = rootView.findViewById(R.id.follow_anchor);
        customerTab = rootView.findViewById(R.id.follow_customer);
        allText = rootView.findViewById(R.id.follow_all_text);
        anchorText = rootView.findViewById(R.id.follow_anchor_text);
        customerText = rootView.findViewById(R.id.follow_customer_text);
        allTab.setOnClickListener(tabClickListener);
        anchorTab.setOnClickListener(tabClickListener);
        customerTab.setOnClickListener(tabClickListener);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click starts its own transaction, which overwrites the shared transaction
            // field.
            transaction = childFragmentManager.beginTransaction();
            int id = v.getId();
            if (id == R.id.follow_all) {
                allTab.setSelected(true);
                anchorTab.setSelected(false);
                customerTab.setSelected(false);
                allText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                customerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                transaction.hide(anchorFragment);
                transaction.hide(customerFragment);
                transaction.show(allFragment);
                // Switching to the all tab clears edit mode and the title text directly.
                // setEditMode(false) at the end then does the same for every tab.
                editMode = false;
                titleBar.setRightText(R.string.my_foolow_right_text);
            } else if (id == R.id.follow_anchor) {
                allTab.setSelected(false);
                anchorTab.setSelected(true);
                customerTab.setSelected(false);
                allText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                customerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                transaction.show(anchorFragment);
                transaction.hide(allFragment);
                transaction.hide(customerFragment);
                // anchorLoaded makes the anchor list load only on the first visit. The second
                // loadData argument is 1 here and 2 for the customer list below.
                if (!anchorLoaded) {
                    anchorLoaded = true;
                    anchorFragment.prepareLoad();
                    anchorFragment.loadData(1, 1);// 加载主播
                }
            } else if (id == R.id.follow_customer) {
                allTab.setSelected(false);
                anchorTab.setSelected(false);
                customerTab.setSelected(true);
                allText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.live_title_follow_bg));
                customerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                transaction.hide(anchorFragment);
                transaction.show(customerFragment);
                transaction.hide(allFragment);
                if (!customerLoaded) {
                    customerLoaded = true;
                    customerFragment.prepareLoad();
                    customerFragment.loadData(1, 2);// 加载观众
                }
            }
            transaction.commitAllowingStateLoss();
            // Runs after the commit is queued, so edit mode is reset on every tab click, including
            // a click on the tab that is already selected.
            setEditMode(false);
        }
    };
    private View rootView = null;
    private FragmentTransaction transaction;
    private FollowAllFragment allFragment;
    private FollowAnchorFragment anchorFragment;
    private FollowCustomerFragment customerFragment;
    private FragmentManager childFragmentManager;
    private View allTab;
    private View anchorTab;
    private View customerTab;
    private TextView allText;
    private TextView anchorText;
    private TextView customerText;
    private LinearLayout tabContainer;
    /**
     * Both load flags are set once on first visit and never cleared in this class.
     */
    private boolean anchorLoaded;
    private boolean customerLoaded;
    private int mode;
    /**
     * True while the title shows the completion text; the right text toggles it and every tab
     * click clears it.
     */
    private boolean editMode;
    private KwTitleBar titleBar;

}
