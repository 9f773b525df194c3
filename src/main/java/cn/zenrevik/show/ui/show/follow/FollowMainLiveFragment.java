/*
 * Shows the same three-tab follow page inside a live room. Callers set liveMode, type, sourceId
 * and sourceTag before the content is built. liveMode decides whether the anchor tab and child
 * start selected, and in that case the anchor list is loaded from an event posted to
 * ObserverCenter. sourceId and sourceTag are copied into all three children. The title bar comes
 * from TitleBarFactory in createTitleView and only handles the edit toggle. Unselected tab text
 * takes its colour from SkinManager, and selected text uses a fixed resource colour.
 */
package cn.zenrevik.show.ui.show.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.ui.widget.title.TitleBarFactory;
import cn.zenrevik.show.ui.common.KwTitleBar;
import cn.zenrevik.show.ui.fragment.BaseFragment;

import com.kuwo.skin.loader.SkinManager;

import java.util.List;

/**
 * 直播间的我的关注
 */
public class FollowMainLiveFragment extends BaseFragment {

    /**
     * Read once, by initChildFragments and initTabs while the content is built, so it must be set
     * before then. Changing it afterwards changes nothing on screen.
     */
    public boolean liveMode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获得当前的来源id
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * 设置当前的来源id
     */
    public void setSourceId(String sourceId) {
        // Defaults to an empty string. The value is copied into each child only in
        // initChildFragments, so a later call does not update children already created.
        this.sourceId = sourceId;
    }

    /**
     * 获得当前的来源tag
     */
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * 设置当前的来源tag
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private int type;

    public static FollowMainLiveFragment newInstance(int mode) {
        FollowMainLiveFragment fragment = new FollowMainLiveFragment();
        fragment.mode = mode;
        return fragment;
    }


    /**
     * Defaults to -1; this class only stores and returns the value.
     */
    private int position = -1;
    //记录当前来源sourceId
    private String sourceId = "";
    //记录当前来源sourceTag
    private String sourceTag = "";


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
        attachContentView(createContentView(getLayoutInflater(), null, null));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object rootNode, List rootList) {
        // initChildFragments runs before initTabs because initTabs, in live mode, posts a listener
        // that calls anchorFragment.
        rootView = inflater.inflate(R.layout.layout_my_follow_main, null, false);
        contentCreated = true;
        initChildFragments();
        initTabs();
        // The inflated root is stored in BaseFragment's contentView as well as returned.
        contentView = rootView;
        return rootView;
    }

    @Override
    protected View createTitleView(final LayoutInflater inflater, ViewGroup container) {
        // The title text comes from a string resource. titleBar is looked up inside the factory
        // view, and setEditMode writes to it later.
        View titleView = TitleBarFactory.create(inflater, container, getContext().getString(R.string.my_foolow_text));
        titleBar = titleView.findViewById(R.id.ktb_header);
        titleBar.setRightText(R.string.my_foolow_right_text).setRightTextClickListener(new KwTitleBar.OnRightTextClickListener() {

            @Override
            public void onRightTextClick() {
                // Each tap flips edit mode, switching the right text between its normal and
                // completion strings.
                if (!editMode) {
                    setEditMode(true);
                } else {
                    setEditMode(false);
                }
            }
        });
        return titleView;
    }

    /**
     * Depends on titleBar from createTitleView and on the three children, and forwards isEdit only
     * to the first visible child in the order all, anchor, customer.
     */
    public void setEditMode(boolean isEdit) {
        if (isEdit) {
            editMode = true;
            titleBar.setRightText(R.string.my_foolow_right_text_complete);
        } else {
            editMode = false;
            titleBar.setRightText(R.string.my_foolow_right_text);
        }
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
        // Unlike the plain follow page, this one calls the superclass logState before logging the
        // separator.
        super.logState();
        Logger.e("dhl", "--------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here so that initChildFragments can begin transactions when the content is created.
        childFragmentManager = getChildFragmentManager();
    }

    /**
     * 展现 直播间 跳转过来的 主播关注列表
     */
    private void selectLiveTab() {
        // Changes only tab selection, colours and the first anchor load. It does not show or hide
        // any child fragment.
        if(liveMode){
            allTab.setSelected(false);
            anchorTab.setSelected(true);
            customerTab.setSelected(false);
            allText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
            anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));
            customerText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
            // Shares anchorLoaded with the tab click, so whichever path runs first loads the
            // anchor list and the other skips it.
            if (!anchorLoaded) {
                anchorLoaded = true;
                anchorFragment.prepareLoad();
                anchorFragment.loadData(1, 1);// 加载主播
            }
        }
    }

    /**
     * 初始化 childFragment
     */
    public void initChildFragments() {
        transaction = childFragmentManager.beginTransaction();
        // Removes children already attached to the container, such as ones restored by the
        // manager, before the new set is added.
        for (Fragment restored : childFragmentManager.getFragments()) {
            if (restored != null && restored.getId() == R.id.lay_main_fragment) {
                transaction.remove(restored);
            }
        }
        allFragment = FollowAllFragment.newInstance();
        allFragment.setType(type);
        allFragment.setSourceId(getSourceId());
        allFragment.setSourceTag(getSourceTag());
        anchorFragment = FollowAnchorFragment.newInstance();
        anchorFragment.setType(type);
        anchorFragment.setSourceId(getSourceId());
        anchorFragment.setSourceTag(getSourceTag());
        // The customer child gets the source values but no type.
        customerFragment = FollowCustomerFragment.newInstance();
        customerFragment.setSourceId(getSourceId());
        customerFragment.setSourceTag(getSourceTag());
        transaction.add(R.id.lay_main_fragment, allFragment);
        transaction.add(R.id.lay_main_fragment, anchorFragment);
        transaction.add(R.id.lay_main_fragment, customerFragment);

        // In live mode the anchor child starts visible, and otherwise the all child does; this
        // matches the tab selection made in initTabs.
        if(liveMode){
            transaction.show(anchorFragment);
            transaction.hide(allFragment);
            transaction.hide(customerFragment);
        }else{
            transaction.show(allFragment);
            transaction.hide(anchorFragment);
            transaction.hide(customerFragment);
        }
        // Committed asynchronously without throwing after state save, so the children are attached
        // on a later main-thread pass.
        transaction.commitAllowingStateLoss();
    }

    private void initTabs() {
        allTab = rootView.findViewById(R.id.follow_all);
        if (!liveMode) {
            allTab.setSelected(true);
        }
        anchorTab = rootView.findViewById(R.id.follow_anchor);
        customerTab = rootView.findViewById(R.id.follow_customer);
        allText = rootView.findViewById(R.id.follow_all_text);
        // The all text first gets the selected colour; in live mode the block below replaces it
        // with the skin colour.
        allText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));
        anchorText = rootView.findViewById(R.id.follow_anchor_text);
        customerText = rootView.findViewById(R.id.follow_customer_text);
        if (liveMode) {
            anchorTab.setSelected(true);
            allTab.setSelected(false);
            anchorTab.setSelected(true);
            customerTab.setSelected(false);
            allText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
            anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));
            customerText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
            // In live mode the anchor load is deferred to a listener posted to ObserverCenter
            // instead of running inline. onEvent sets anchorLoaded without checking it, so a tab
            // click handled before the event would also load.
            ObserverCenter.post(new ObserverCenter.LiveEventListener() {
                @Override
                public void onEvent() {
                    anchorLoaded = true;
                    anchorFragment.prepareLoad();
                    anchorFragment.loadData(1, 1);// 加载主播

                }
            });
        }

        allTab.setOnClickListener(tabClickListener);
        anchorTab.setOnClickListener(tabClickListener);
        customerTab.setOnClickListener(tabClickListener);
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click starts its own transaction, which replaces the shared transaction field.
            transaction = childFragmentManager.beginTransaction();
            int id = v.getId();
            if (id == R.id.follow_all) {
                allTab.setSelected(true);
                anchorTab.setSelected(false);
                customerTab.setSelected(false);
                allText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));
                anchorText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
                customerText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
                transaction.hide(anchorFragment);
                transaction.hide(customerFragment);
                transaction.show(allFragment);
                // Leaving edit mode here is repeated by setEditMode(false) after the commit.
                editMode = false;
                titleBar.setRightText(R.string.my_foolow_right_text);
            } else if (id == R.id.follow_anchor) {
                allTab.setSelected(false);
                anchorTab.setSelected(true);
                customerTab.setSelected(false);

                allText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));

                anchorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));
                customerText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
                transaction.show(anchorFragment);
                transaction.hide(allFragment);
                transaction.hide(customerFragment);
                // Loads the anchor list on the first visit only; the second argument is 1 here and
                // 2 for customers.
                if (!anchorLoaded) {
                    anchorLoaded = true;
                    anchorFragment.prepareLoad();
                    anchorFragment.loadData(1, 1);// 加载主播
                }
            } else if (id == R.id.follow_customer) {
                allTab.setSelected(false);
                anchorTab.setSelected(false);
                customerTab.setSelected(true);
                allText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
                anchorText.setTextColor(SkinManager.getInstance().getColor(R.color.kwjx_theme_color_C2));
                customerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.kwjx_theme_color_C5));


                transaction.hide(anchorFragment);
                transaction.show(customerFragment);
                transaction.hide(allFragment);
                // The customer list loads on the first visit to its tab, with 2 as the second
                // argument.
                if (!customerLoaded) {
                    customerLoaded = true;
                    customerFragment.prepareLoad();
                    customerFragment.loadData(1, 2);// 加载观众
                }
            }
            transaction.commitAllowingStateLoss();
            // Resets edit mode after every tab click. Which child receives the flag depends on
            // isVisible before the queued transaction has run.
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
    private View placeholderView;
    private TextView hintText;
    private TextView subtitleText;
    /**
     * Both load flags are set once and never cleared in this class.
     */
    private boolean anchorLoaded;
    private boolean customerLoaded;
    private int mode;
    private boolean editMode;
    private KwTitleBar titleBar;

}
