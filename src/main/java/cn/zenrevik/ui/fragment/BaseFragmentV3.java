/*
 * Fragment base that inflates a fixed layout with title, content, state and top-layer containers,
 * then runs the subclass's data loading at the right time. onCreateView builds the containers,
 * moves the content below the title, and calls handlePreloadInViewPager. setUserVisibleHint, which
 * ViewPager adapters call, marks the page as paged and runs a deferred load on its first visible
 * hint. The show methods swap which container holds the visible view, so content, state and top
 * views are not shown together.
 */
package cn.zenrevik.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.ixrovik.R;

import app.log.AppLogger;

/**
 * BaseFragment 的第三版，对于所有数据延迟加载，并支持在 ViewPager 中预加载
 */
public abstract class BaseFragmentV3 extends BaseFragment {
	protected static final String TAG = "BaseFragmentV3";
	/**
	 * Filled with the runtime subclass name in onCreateView and used only as a log prefix.
	 */
	protected String mSimpleName;
	// 整个页面中最上层的视图控件
	private FrameLayout mAboveContainer;
	// 整个页面中内容视图控件
	private FrameLayout mContentContainer;
	// 页面中的 加载动画正在加载 紧急模式 加载失败等状态视图控件
	private FrameLayout mStateViewContainer;

	// 记录子类是否在 onCreateView中是否执行了代码逻辑
	private boolean mExecuteOnCreateView;
	// 记录是否已执行 executeFollowOnCreateView
	private boolean mHasExecuteInOnCreateView;

	// 当前页面是否对用户可见
	private boolean mVisibleToUser;

	// 当前页面是否在ViewPager中
	private boolean mInViewPager;

	/**
	 * Inflater from the latest onCreateView; null until then.
	 */
	private LayoutInflater mInflater;

	/**
	 * 在 ViewPager 中是否预加载
	 * 
	 * @return
	 */
	protected abstract boolean isPreloadInViewPager();

	/**
	 * 实现执行的数据加载逻辑
	 */
	protected abstract void executeFollowOnCreateView();

	/**
	 * 创建内容视图，子类必须实现
	 */
	protected abstract View onCreateContentView(LayoutInflater inflater, String name);

	/**
	 * 创建一个放在title上面的子view
	 *
	 * @param inflater
	 * @param titleContainer
	 * @return
	 */
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup titleContainer) {
		return null;
	}

	protected boolean isUseTitleView() {
		return true;
	}

	protected boolean isUseShade() {
		return false;
	}

	protected View onCreateShadeView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Each Resume call passes the host activity to NotificationUtils2.clear.
	 */
	@Override
	public void Resume() {
		NotificationUtils2.clear(getActivity());
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// Once true it stays true, so from then on setUserVisibleHint acts on hints instead of
		// only recording them.
		mExecuteOnCreateView = true;
		// Reset for each new view, so the load runs again when the views are recreated.
		mHasExecuteInOnCreateView = false;
		mSimpleName = getClass().getSimpleName();

		// 这里是最上层的container，是整个界面的所有ViewGroup的布局容器
		View view = inflater.inflate(R.layout.online_base_fragment_v3, container, false);

		mAboveContainer = (FrameLayout) view.findViewById(R.id.v3_above_container);
		// 使用第二层容器 mContentContainer
		mContentContainer = (FrameLayout) view.findViewById(R.id.v3_content_container);
		// 使用第三层容器 mStateViewContainer
		mStateViewContainer = (FrameLayout) view.findViewById(R.id.v3_sateview_container);

		// 记录当前界面的子布局容器，第一层容器
		FrameLayout titleContainer = (FrameLayout) view.findViewById(R.id.v3_title_container);

		// When the title is used but onCreateTitleView returns null, the container is hidden just
		// as when no title is used.
		if (isUseTitleView()) {
			// 添加返回和title
			View titleView = onCreateTitleView(inflater, titleContainer);
			if (titleView == null) {
				titleContainer.setVisibility(View.GONE);
			} else {
				titleContainer.setVisibility(View.VISIBLE);
				titleContainer.addView(titleView);
				// 测量标题栏高度，内容区域下移该高度；API 19 及以上额外下移 25dp
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentContainer.getLayoutParams();
				// Measures the title container before layout so its height can push the content
				// container down through topMargin.
				titleContainer.measure(View.MeasureSpec.makeMeasureSpec(66666, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(66666, View.MeasureSpec.AT_MOST));
				// Example: a 120px title on API 19 or newer gives topMargin 120 plus dpToPx(25);
				// older versions get 120.
				if (android.os.Build.VERSION.SDK_INT >= 19) {
					params.topMargin = titleContainer.getMeasuredHeight()+DensityUtils.dpToPx(25.0F);
				} else {
					params.topMargin = titleContainer.getMeasuredHeight();
				}
			}
		} else {
			titleContainer.setVisibility(View.GONE);
		}
		// Runs last so the containers and the title offset are set before any subclass load code
		// runs.
		handlePreloadInViewPager();

		return view;
	}

	protected FrameLayout getAboveContainer() {
		return mAboveContainer;
	}

	protected FrameLayout getContentContainer() {
		return mContentContainer;
	}

	protected FrameLayout getStateViewContainer() {
		return mStateViewContainer;
	}

	/**
	 * 处理是否需要在ViewPager中预加载
	 */
	private void handlePreloadInViewPager() {
		// Outside a ViewPager, or with preload on, the load runs during view creation; in a
		// ViewPager without preload it runs now only if the last hint was visible, otherwise
		// setUserVisibleHint runs it later.
		if (mInViewPager) {
			if (isPreloadInViewPager()) {
				executeFollowOnCreateView();
				mHasExecuteInOnCreateView = true;
			} else {
				if (mVisibleToUser) {
					executeFollowOnCreateView();
					mHasExecuteInOnCreateView = true;
				}
			}
		} else {
			executeFollowOnCreateView();
			mHasExecuteInOnCreateView = true;
		}
	}

	protected void onVisibleInViewPager() {
		AppLogger.printTagged(TAG, mSimpleName + " [onVisibleInViewPager]");
	}

	protected void onInVisibleInViewPager() {
		AppLogger.printTagged(TAG, mSimpleName + " [onInVisibleInViewPager]");
	}

	/**
	 * 如果有父容器，则从父容器中移除
	 * 
	 * @param view
	 *            子View
	 * @param targetViewparent
	 *            目标父容器容器，加载到书目标容器中时，需要 检查它 和目标父容器判断，是否是同一个容器，并且会忽略
	 */
	protected void removeParent(View view, View targetViewparent) {
		// Does nothing when the view already sits in targetViewparent or has no parent; a parent
		// that is not a ViewGroup fails the cast and is only printed.
		ViewParent parent = view.getParent();
		try {
			ViewGroup group = (ViewGroup) parent;
			if (targetViewparent != group) {
				if (group != null) {
					group.removeView(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Any hint marks the fragment as paged and the flag is never cleared, so
		// handlePreloadInViewPager then applies the preload rules.
		if (!mInViewPager) {
			mInViewPager = true;
		}

		// 记录 是否处于可显示状态
		mVisibleToUser = isVisibleToUser;
		// 加载逻辑部分 处理
		if (!mExecuteOnCreateView) {
			return;
		}

		AppLogger.logInfo(TAG, mSimpleName + " [setUserVisibleHint] isVisibleToUser "+ isVisibleToUser);
		// The deferred load runs only on the first visible hint after the views are created. On that call onVisibleInViewPager
		// is not invoked. Later hints only report visibility changes.
		if (isVisibleToUser && !mHasExecuteInOnCreateView) {
			handlePreloadInViewPager();
		} else {
			if (isVisibleToUser) {
				onVisibleInViewPager();
			} else if (!isVisibleToUser) {
				onInVisibleInViewPager();
			}
		}
	}

	/**
	 * 显示最上层视图
	 * 
	 * @param aboveView
	 */
	protected void showAboveView(View aboveView) {
		// A null view leaves the current top view in place.
		if (aboveView != null) {
			ViewGroup aboveContainer = getAboveContainer();
			// 首先清空之前的视图
			aboveContainer.removeAllViews();
			aboveContainer.addView(aboveView);
		}
	}

	/**
	 * 显示内容视图
	 * 
	 * @param contentView
	 */
	protected void showContentView(View contentView) {
		if (contentView != null) {
			ViewGroup contentContainer = getContentContainer();
			contentContainer.setVisibility(View.VISIBLE);
			// The first content view is kept; later calls with a different view only show the
			// container again and clear the other two.
			if (contentContainer.getChildCount() == 0) {
				contentContainer.addView(contentView);
			}
			// 不要将其他视图同时显示出来，在切换视图的时候，移除其他视图
			// 移除上面的视图
			getAboveContainer().removeAllViews();
			getStateViewContainer().removeAllViews();
		}
	}

	/**
	 * 配置状态视图（提示视图）
	 * 
	 * @param stateView
	 */
	protected void showStateView(View stateView) {
		// Hides the content instead of removing it, so a later showContentView can show the same
		// view again without adding it.
		if (stateView != null) {
			// 移除上面的视图
			getAboveContainer().removeAllViews();
			getContentContainer().setVisibility(View.GONE);
			ViewGroup stateViewContainer = getStateViewContainer();
			// 首先清空之前的视图
			stateViewContainer.removeAllViews();
			// 添加新视图
			stateViewContainer.addView(stateView);
		}
	}

}
