/*
 * Wraps a subclass's content view in a frame together with loading, failed and empty views, and
 * shows the one that matches a numeric state. createHeaderView inflates the frame and lets
 * subclasses swap in their own state views. It then calls loadIfReady, which calls loadData once
 * the view exists and, when hot words are shown, once the page is visible. loadData sends the
 * request from createRequest; success and cache replies go through onLoadResult, which asks
 * parseSuggestions for a state and passes it to setState. The fields state, hasData and
 * loadCompleted are shared by these steps and decide whether a later call loads again and what an
 * error shows.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.ixrovik.request.CategoryDetail;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ui.online.adapter.ListAdapter;
import cn.zenrevik.ixrovik.util.NetworkUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class SearchPowerFrg extends SearchFragment {
    private FrameLayout mainLayout = null;
    private View contentView = null;

    // 状态码
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_CONTENT = 2;
    protected static final int STATE_FAILED = 3;
    protected static final int STATE_EMPTY = 4;

    private View failedLayout = null;
    private View loadingLayout = null;
    private View emptyLayout = null;
    private Button reloadButton;

    /**
     * Set to true the first time a reply parses as STATE_CONTENT; nothing in this class sets it
     * back, so from then on a request error keeps the content visible.
     */
    protected boolean hasData = false;
    /**
     * Guards loadData: it becomes true after a reply has been handled, and createHeaderView,
     * reload and errors clear it so the next loadIfReady or reload sends again.
     */
    protected boolean loadCompleted = false;
    /**
     * Kept even while no views exist, so the views built in createHeaderView start with the
     * visibility that matches the last setState.
     */
    protected int state = STATE_LOADING; // 默认为加载中
    /**
     * Together with visibleToUser, this decides in loadIfReady whether loadData may run; it is set
     * only after all state views are in place.
     */
    private boolean viewInflated = false;
    private boolean visibleToUser = false;

    @Override
    public final View createHeaderView() {
        // Cleared so a newly built header loads again even if an earlier one finished.
        loadCompleted = false;
        View header = getInflater().inflate(R.layout.ixrovik_loadable_fragment,
                null);
        failedLayout = header.findViewById(R.id.load_failed_layout);
        loadingLayout = header.findViewById(R.id.loading_layout);
        emptyLayout = header.findViewById(R.id.empty_data_layout);
        mainLayout = (FrameLayout) header.findViewById(R.id.main_layout);
        reloadButton =  (Button) header.findViewById(R.id.btn_reload);
        if(reloadButton != null){
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = App.getInstance().getResources().getString(R.string.action_reload);
                    // setState switches this same button between the reload text and the settings
                    // text. The reload text triggers a reload; the settings text opens the Wi-Fi
                    // settings.
                    if(text.equals(reloadButton.getText())){
                        reload();
                    } else {
                        v.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });
        }

        // The content view is added before the state views, and viewInflated is set only after all
        // of them, so the setState call inside loadData never runs against half-built views.
        initContentView();
        updateFailedView();
        updateLoadingView();
        updateEmptyView();
        viewInflated = true;
        loadIfReady();
        // Returns the inner main_layout frame, which holds the content view and any subclass state
        // views, rather than the inflated root.
        return mainLayout;
    }

    private void initContentView() {
        contentView = createContentView();
        mainLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // For example, if setState(STATE_CONTENT) ran before the header was built, the new content
        // view starts visible; for any other state it starts gone.
        contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
    }

    private void updateFailedView() {
        View view = createFailedView();
        // A subclass view replaces the default: the default is removed from the frame, the new one
        // is added, and the field is repointed so setState toggles the replacement from then on.
        if (view != null) {
            mainLayout.removeView(failedLayout);
            mainLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            failedLayout = view;
        }
        failedLayout.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
    }

    private void updateLoadingView() {
        View view = createLoadingView();
        if (view != null) {
            mainLayout.removeView(loadingLayout);
            mainLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadingLayout = view;
        }
        loadingLayout.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyView() {
        View view = createEmptyView();
        if (view != null) {
            mainLayout.removeView(emptyLayout);
            mainLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyLayout = view;
        }
        emptyLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
    }

	/**
	 * Returning true delays the first load until setUserVisibleHint(true); the default false lets
	 * loading start as soon as the header is built.
	 */
	protected boolean initHotWordsView() {
        return false;
	}

    @Override
    protected void onSearchCleared() {
        // Only hides the content; state is left as is, so the next setState decides the visibility
        // again.
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void refreshHistoryViews() {
        // Changes only the field; no view changes until setState runs or a rebuilt header reads
        // it.
        state = STATE_CONTENT;
    }

    /**
     * 继承类是否要自定义加载中布局,如果这里返回null,就是用子父类最上层的loading布局,反之,就是用子类的自定义布局
     *
     * @return
     */
    protected View createLoadingView() {
        return null;
    }

    /**
     * 继承类是否要自定义加载失败布局,如果这里返回null,就是用子父类最上层的加载失败布局,反之,就是用子类的自定义布局
     *
     * @return
     */
    protected View createFailedView() {
        return null;
    }

    /**
     * 继承类可以自己设置空布局,如果这里返回null,就是用子父类最上层的空布局,反之,就是用子类的自定义布局
     *
     * @return
     */
    protected View createEmptyView() {
        return null;
    }

    protected int getState() {
        return state;
    }

    /**
     * 创建实际内容布局
     *
     * @return
     */
    protected abstract View createContentView();

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 加载数据
     */
    protected void loadData() {
        // Once a reply has been handled, repeated loadIfReady calls do nothing until reload or an
        // error clears the flag.
        if (loadCompleted) {
            return;
        }

        CategoryDetail request = createRequest();
        // A null request sends nothing and leaves the current state and views as they are.
        if (request == null) {
            return;
        }

        // The loading view is shown before the request goes out and stays until a reply or an
        // error replaces it.
        setState(STATE_LOADING);

        // Cached and network replies both go through onLoadResult, so if both arrive, the later
        // one sets the final state.
        RequestManager.getInstance().sendRequest(request,
                new RequestCallbacks.SuccessCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject t) {
                        onLoadResult(t);
                    }
                }, false, new RequestCallbacks.CacheCallback<JSONObject>() {

                    @Override
                    public void onCache(JSONObject t) {
                        onLoadResult(t);
                    }
                }, new RequestCallbacks.ErrorCallback() {

                    @Override
                    public void onError(RequestError error) {
                        // Once any content has been shown (from cache or an earlier load), an
                        // error shows the content again instead of switching to the failed view.
                        setState(hasData ? STATE_CONTENT : STATE_FAILED);
                        // Left false so the next loadIfReady or reload retries the request.
                        loadCompleted = false;
                    }
                });
    }

    protected void reload() {
        // Clearing the flag first is what lets loadData pass its guard after a completed load.
        loadCompleted = false;
        loadData();
    }

    private void onLoadResult(JSONObject jsonObject) {
        // This local shadows the field; setState below writes the field. For example, a reply
        // parsed as STATE_EMPTY shows the empty view, leaves hasData as it was and still marks the
        // load complete, so no automatic reload follows.
        int state = parseSuggestions(jsonObject);
        if (state == STATE_CONTENT) {
            hasData = true;
        }
        setState(state);
        loadCompleted = true;
    }

    /**
     * 创建请求
     *
     * @return null表示不发送请求
     */
    protected CategoryDetail createRequest() {
        return null;
    }

    /**
     * 解析返回的json数据,根据解析结果返回状态码
     */
    protected int parseSuggestions(JSONObject jsonObject) {
        // The default keeps the loading view up; onLoadResult still marks the load complete.
        return STATE_LOADING;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change to visible records visibility and may start loading; visibleToUser is
        // never cleared in this class.
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadIfReady() {
        // initHotWordsView runs on every call, so it runs when the header is built and each time
        // the page becomes visible.
        boolean hasHotWords = initHotWordsView();
        // Example: once the header is built and no hot words are shown, loading starts at once;
        // with hot words it waits until visibleToUser is true. Before the header exists, nothing
        // loads.
        if (viewInflated && (!hasHotWords || visibleToUser)) {
            loadData();
        }
    }

    /**
     * 根据当前加载状态设置加载中、加载结果界面
     *
     * @param state
     * @see {@link #STATE_LOADING}
     * @see {@link #STATE_CONTENT}
     * @see {@link #STATE_FAILED}
     * @see {@link #STATE_EMPTY}
     */
    protected void setState(int state) {
        // The field is stored even when no views exist yet, so views built later read it.
        this.state = state;

        if (loadingLayout != null) {
            loadingLayout.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        if (failedLayout != null) {
        	View textView = failedLayout.findViewById(R.id.load_failed_tv);
        	if(textView != null && textView instanceof TextView){
        	    // Runs on every state change. With a network but no Wi-Fi, the failed text asks
        	    // about Wi-Fi and the button shows the settings label; otherwise it shows the
        	    // plain failed text and the reload label. The button's click handler compares
        	    // against these labels.
        	    if(NetworkUtil.isNetworkAvailable() && !NetworkUtil.isWifiConnected()){
        	        ((TextView)textView).setText(R.string.wifi_state_load_failed);
        	        reloadButton.setText(R.string.action_setting);
        	    } else {
        	        ((TextView)textView).setText(R.string.state_load_failed);
        	        reloadButton.setText(R.string.action_reload);
        	    }
        	}
            failedLayout.setVisibility(state == STATE_FAILED ? View.VISIBLE : View.GONE);
        }

        if (emptyLayout != null) {
            emptyLayout.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 绑定数据 NOTE: 根据数据为null或者size == 0返回界面状态码
     *
     * @param adapter
     * @param list
     * @return
     * @see {@link #STATE_CONTENT}
     * @see {@link #STATE_FAILED}
     * @see {@link #STATE_EMPTY}
     */
    protected final <T> int bindList(ListAdapter<T> adapter, List<T> list) {
        // Null means failure and an empty list means no data; in both cases the adapter is left
        // untouched. Example: a list of 3 items is set on the adapter and STATE_CONTENT is
        // returned.
        if (list == null) {
            return STATE_FAILED;
        }

        if (list.size() == 0) {
            return STATE_EMPTY;
        }
        adapter.setList(list);
        return STATE_CONTENT;
    }
}
