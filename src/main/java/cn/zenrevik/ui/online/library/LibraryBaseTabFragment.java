/*
 * Base for secondary library pages that pair a collapsible picture header and title bar with a tab
 * pager of child fragments. requestNetData builds the content view at once from an empty string.
 * requestMoreInfo later fetches giveMeRequestUrl on a background OnlineThread and routes the
 * outcome to dealResult or onInfoFailure. dealResult pulls the big picture URL from the JSON,
 * hands the whole object to parseChildJsonData, and loads the picture, falling back to a default
 * drawable. KwDragLayout callbacks then fade and recolor the header and title as it collapses.
 */
package cn.zenrevik.ui.online.library;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwDragLayout;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.listener.ImageLoadListener;
import app.log.AppLogger;

import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Libray中的二级页面 有header部分
 */
public abstract class LibraryBaseTabFragment extends
		OnlineFragment implements KwDragLayout.IHeaderHiddenListener,
		KwTitleBar.OnBackClickListener, KwDragLayout.IControlWhenFirstListener {

	public interface OnGetChildFragmentDataListener {

		/**
		 * 获取第一首歌曲
		 * 
		 * @param music
		 */
		public void onGetFirstMusic(MusicInfo music);
	}

	/**
	 * Set true only from the image-load success callback and never reset in this class.
	 */
	protected boolean isLoadingPicSuccess = false;
	private Interpolator mInterpolator;
	protected FrameLayout mRootHeadView;
	protected SimpleDraweeView mHeadPic;
	protected KwDragLayout mDragLayout;
	protected KwTitleBar mTitleBar;
	protected String mBigPicUrl;
	protected String mPicDesc;
	/**
	 * When true, the title stays fully visible: its alpha is not zeroed, onHeaderScroll neither
	 * fades nor shifts it, and the header overlay starts from a transparent color.
	 */
	protected boolean mPinnedTitleView;
	protected BaseTabAdapter mAdapter;
	protected ViewPager mViewPager;
	protected TabPageIndicator mIndicator;
	/**
	 * Last request thread started; requestMoreInfo checks it so a second request is not started
	 * while one is alive.
	 */
	protected OnlineTask.OnlineThread mOnlineThread;
	private View mHeadView;
	private int startForgroundColor;
	private int pinnedStartForgroundColor;
	private int endForgroundColor;
	private int startTitleColor;
	private int endTitleColor;
	private ViewGroup mBottomPanel;
	private ViewGroup mDigtalAlbumPanel;
	@Override
	protected View onCreateTitleView(LayoutInflater inflater,
			ViewGroup windowContainer) {
		
		return null;
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, String jsonStr) {
		// With attachToRoot true, inflate returns the container itself, so rootView is
		// getContentContainer() and the lookups below search that container.
		View rootView=inflater.inflate(R.layout.online_artist_songlist_rankinglist_common_fragment, getContentContainer(),true);
		mTitleBar = (KwTitleBar) rootView.findViewById(R.id.title);
		mTitleBar.setBackListener(this);
		// Hidden title text becomes visible only once the header has scrolled past half way (see
		// onHeaderScroll).
		if (!mPinnedTitleView) {
			mTitleBar.getTitleView().setAlpha(0);
		}
		mTitleBar.setStyleByThemeType(false);
		
		mDragLayout =(KwDragLayout) rootView.findViewById(R.id.kw_drag_layout); 
		mRootHeadView=(FrameLayout)rootView.findViewById(R.id.head_rootLayout);
		
		
		mDragLayout.setPullDownEnable(true);
		mDragLayout.setHeaderHiddenListener(this);
		mDragLayout.setControlWhenFirstListener(this);
		
		mBottomPanel=(ViewGroup)rootView.findViewById(R.id.head_click_panel);
		// Any exception from the subclass head view is printed and swallowed, leaving the bottom
		// panel without a head view.
		try {
			mHeadView=onCreateHeadView(inflater, mBottomPanel);
			if(mHeadView!=null){
				mBottomPanel.addView(mHeadView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mDigtalAlbumPanel=(ViewGroup)rootView.findViewById(R.id.digtal_pay_pannel);
		onCreateDigtalAlbumPannel(mDigtalAlbumPanel);
		mHeadPic = (SimpleDraweeView) rootView.findViewById(R.id.songlist_img_v3);
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);

		// Tab order follows the LinkedHashMap's insertion order, because the adapter copies
		// entries in iteration order.
		mAdapter = new BaseTabAdapter(getChildFragmentManager(), giveMePagerFragments());
		mViewPager.setAdapter(mAdapter);
		// Up to four pages on each side of the current one stay alive, so nearby tab fragments
		// keep their state while swiping.
		mViewPager.setOffscreenPageLimit(4);

		initView(rootView);
		
		if(hasNoHeadShadow()){
			mRootHeadView.setForeground(null);
		}
		// These ARGB colors are what onHeaderScroll blends between: dark gray at partial alpha or
		// fully transparent, down to opaque light gray, and white down to dark gray for the title.
		startForgroundColor = Color.parseColor("#cc333333");
		pinnedStartForgroundColor=Color.parseColor("#00333333");
		endForgroundColor = Color.parseColor("#f9f9f9");
		startTitleColor = Color.WHITE;
		endTitleColor = Color.parseColor("#333333");
		
		initCommentWriteView(rootView);
		
		return rootView;
	}
	
	
	protected void onCreateDigtalAlbumPannel(ViewGroup target) {
		
	}

	protected void initCommentWriteView(View root){
		
	}

	protected boolean hasNoHeadShadow() {
		return false;
	}

	protected View onCreateHeadView(LayoutInflater inflater,ViewGroup headContainer) throws Exception {
		return null;
	}
	
	protected abstract LinkedHashMap<CharSequence, Fragment> giveMePagerFragments();

	protected View initView(View root) {
		return root;
	}

	@Override
	protected OnlineType getOnlineType() {
		return null;
	}

	@Override
	protected int getFrom() {
		return -1;
	}

	@Override
	protected String getUrl() {
		return null;
	}

	protected String giveMeRequestUrl() {
		return null;
	}

	@Override
	protected OnlineExtra getOnlineExtra() {
		return null;
	}

	@Override
	protected void requestNetData() {
		if (isDetached()) {
			return;
		}
		
		// The base class parses nothing here; real data arrives later through requestMoreInfo and
		// dealResult.
		View contentView=onCreateContentView(getInflater(), "");
		showContentView(contentView);  
	}

	/**
	 * A new request starts only when no thread exists or the previous one has finished, so
	 * repeated calls while loading are ignored.
	 */
	protected void requestMoreInfo() {
		if (mOnlineThread == null) {
			runThread(giveMeRequestUrl());
		} else if (!mOnlineThread.isAlive()) {
			runThread(giveMeRequestUrl());
		}
	}

	private void runThread(String url) {
		AppLogger.logToDebugFile("LibraryBaseTabFragment", "url ：" + url);
		// With an empty or null URL nothing starts and mOnlineThread keeps its old value. The url
		// argument is only logged; the thread re-reads giveMeRequestUrl().
		if (TextUtils.isEmpty(giveMeRequestUrl())) {
			return;
		}
		OnlineTask.OnlineThread thread = new OnlineTask.OnlineThread(giveMeRequestUrl(), getOnlineExtra(),
				new OnlineViewListener() {
					@Override
					public void onViewRefresh(OnlineFragmentState state, String content) {
						// SUCCESS parses the content, the five failure-like states reset the
						// header picture, and any other state is ignored.
						if (state == OnlineFragmentState.SUCCESS) {
							dealResult(content);
						} else if (state == OnlineFragmentState.FAILURE
								|| state == OnlineFragmentState.ONLY_WIFI
								|| state == OnlineFragmentState.NET_UNAVAILABLE
								|| state == OnlineFragmentState.EMPTY
								|| state == OnlineFragmentState.ERROR) {
									onInfoFailure();
						}
					}
				});

		// The thread is stored before it runs, so a requestMoreInfo call during the request sees
		// it alive.
		mOnlineThread = thread;
		OnlineTask.run(thread);
	}

	protected abstract void parseChildJsonData(JSONObject json);

	protected void onLoadImageSuccess(String url) {
		
	}
	
	@Override
	public void Resume(){
		NotificationUtils2.clear(getActivity());
	}
	
	protected void onInfoFailure() {
        setHeadDefaultPic();
    }
	
	protected void dealResult(String result) {
		AppLogger.logToDebugFile("LibraryBaseTabFragment", "Result data ："+ result);
		try {
			JSONObject json = new JSONObject(result);
			JSONObject musicJson =null;
			// "bang_data" takes precedence over "sl_data". If the key holds something other than
			// an object, optJSONObject gives null and the top-level fields are used instead.
			if(json.has("bang_data")){
				musicJson = json.optJSONObject("bang_data");
			}else if(json.has("sl_data")){
				musicJson = json.optJSONObject("sl_data");
			}
			
			String bigPicUrl;
			// Without a nested object, big_pic and desc come from the top level, and optString
			// yields "" when missing. mPicDesc is set only on this path.
			if (musicJson == null || TextUtils.isEmpty(musicJson.toString())) {
				bigPicUrl = json.optString("big_pic");
				mPicDesc=json.optString("desc");
			} else {
				bigPicUrl = musicJson.optString("big_pic");
			}
			mBigPicUrl=bigPicUrl;
			// Subclass parsing sees the top-level object and runs before the picture load starts.
			// A malformed result skips it and shows the default picture.
			parseChildJsonData(json);

			AppLogger.logToDebugFile("LibraryBaseTabFragment", "bigPicUrl ："+ bigPicUrl);
			displayPic(bigPicUrl);
		} catch (JSONException e) {
			setHeadDefaultPic();
			AppLogger.logToDebugFile("LibraryBaseTabFragment", "e ："+ e);

		}
	}

	/**
	 * 显示大图
	 * 
	 * @param bigPicUrl
	 */
	protected  void displayPic(final String bigPicUrl) {
		// The placeholder shows while loading. An empty URL goes straight to the default picture
		// without a request.
		if (!TextUtils.isEmpty(bigPicUrl)) {
			ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder()
					.setPlaceholder(R.drawable.mine_header_big_pic_default)
					.build();
			ImageLoader.getInstance().loadImage(mHeadPic, bigPicUrl, options, new ImageLoadListener<ImageInfo>() {

				@Override
				public void onSuccess(ImageInfo result, Animatable animatable) {
					onLoadImageSuccess(bigPicUrl);
					isLoadingPicSuccess=true;
				}

				@Override
				public void onFailure(Throwable t) {
					setHeadDefaultPic();

				}
			});
		} else {
			setHeadDefaultPic();
		}
	

	}

	/**
	 * The default drawable is set first, then subclasses are told its resource id through
	 * onHeadDefaultPic.
	 */
	protected void setHeadDefaultPic() {
		mHeadPic.setImageResource(R.drawable.mine_header_big_pic_default);
		onHeadDefaultPic(R.drawable.mine_header_big_pic_default);
	}
	
	protected void setRootHeaderViewForground(Drawable d){
		if(mRootHeadView!=null){
			mRootHeadView.setForeground(d);
		}
	}


	protected void onHeadDefaultPic(int resId) {

	}

	@Override
	public int getTitleBarHeight() {
        // Requires onCreateContentView to have run, since mTitleBar is only assigned there.
        return mTitleBar.getHeight();
	}

	@Override
	public IDragCallBack getCurrentTargetView() {
		// Only a current tab fragment implementing IDragCallBack is returned; any other kind of
		// fragment yields null.
		Fragment child = mAdapter.getCurrentFragment(mViewPager.getCurrentItem());
		if(child!=null&&child instanceof IDragCallBack){
			return (IDragCallBack)child;
		}
        return null;
	}

	@Override
    public void onHeaderScroll(float progress) {
        if(mInterpolator==null)
            mInterpolator=new DecelerateInterpolator();
        
		if(!mPinnedTitleView){
			// The title fades in only over the second half of the scroll: progress 0.3 gives alpha
			// 0, and progress 0.75 gives (0.75-0.5)*2 = 0.5 before interpolation.
			double alpha = progress<0.5?0:(progress-0.5)*2;
			mTitleBar.getTitleView().setAlpha(mInterpolator.getInterpolation((float)alpha));
		}
		// top is the decelerated progress, and the head view fades out inversely: top 0 is fully
		// opaque, top 1 is invisible.
		float top = mInterpolator.getInterpolation(progress);
		if(mHeadView!=null){
			mHeadView.setAlpha(1-top);
		}
		ArgbEvaluator argbEvaluator = new ArgbEvaluator();
		int color;
		if(!mPinnedTitleView){
			// At top 0 the overlay is the start color, and at top 1 it is the opaque light gray,
			// hiding the picture.
			color = (Integer) argbEvaluator.evaluate(top, startForgroundColor, endForgroundColor);
		}else{
			color = (Integer) argbEvaluator.evaluate(top, pinnedStartForgroundColor, endForgroundColor);
		}
		int titleColor = (Integer) argbEvaluator.evaluate(top, startTitleColor, endTitleColor);
		mTitleBar.setMainTitleColor(titleColor);
		
		if(!mPinnedTitleView){
			// The title slides from 52dp above its place down into place: top 0 gives -52dp, and
			// top 1 gives 0.
			mTitleBar.getTitleView().setTranslationY(DensityUtils.dipToPx(52)*(top-1));
		}
		// A new overlay replaces the foreground on every scroll, including the null set when
		// hasNoHeadShadow is true.
		mRootHeadView.setForeground(new ColorDrawable(color));
		
	}

	@Override
    public void onBackStack() {
		FragmentNavigator.getInstance().goBack();
    }

	@Override
    public void onIsHidden(boolean isFirst) {
        // isFirst true hides the bottom panel and switches to the black back icon; false restores
        // the panel and the default icon.
        if(isFirst){
            mBottomPanel.setVisibility(View.GONE);
            mTitleBar.setSimpleLeftIcon(R.drawable.nav_back_up_2x_black);
        }else{
            mBottomPanel.setVisibility(View.VISIBLE);
            mTitleBar.setSimpleLeftIcon(R.drawable.nav_back_up_2x);
        }
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
    }
	
	/**
	 * Splits the ordered name-to-fragment map into two parallel lists, so index i gives both the
	 * tab title and its fragment.
	 */
	public static class BaseTabAdapter extends FragmentPagerAdapter {

		private List<CharSequence> mTabNames;
		private List<Fragment> mFragments;

		public BaseTabAdapter(FragmentManager fm, LinkedHashMap<CharSequence, Fragment> fragments) {
			super(fm);

			mTabNames = new ArrayList<>(fragments.size());
			mFragments = new ArrayList<>(fragments.size());
			Set<Map.Entry<CharSequence, Fragment>> entrySet = fragments.entrySet();
			for (Map.Entry<CharSequence, Fragment> entry : entrySet) {
				mTabNames.add(entry.getKey());
				mFragments.add(entry.getValue());
			}
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		public Fragment getCurrentFragment(int pos) {
			if(mFragments!=null){
				// A pos outside 0..getCount()-1 throws IndexOutOfBoundsException.
				return mFragments.get(pos);
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabNames.get(position);
		}

		public List<CharSequence> getTitles() {
			// Returns the adapter's own list, so changes made by callers alter the page titles.
			return mTabNames;
		}
	}

}
