/*
 * Shows a contribution ranking with three tab pages hosted in a ViewPager, plus a bar with the
 * current user's own rank. Clicking a tab moves the pager, and each page change updates the tab
 * selection, the sliding indicator and currentTag, a key formed from the page fragment's simple
 * class name and its index. Rank results arrive through roomObserver, attached in onAttach and
 * detached in onDetach; updateRankInfo draws only results whose tag matches the page now shown.
 * The action button closes the current window and shares the room, and the blank area closes the
 * window.
 */
package cn.zenrevik.show.ui.artistlive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.FontUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.room.fragment.FansTabFullFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 新伴侣 艺人直播 贡献榜
 * */
public class NewArtistContributionFragment extends HalfScreenBaseFragment implements View.OnClickListener {
	/**
	 * Key for the shown page, the fragment's simple class name followed by the page index, for
	 * example "FansTabFullFragment1" for the second page; rank results carry the same form of tag.
	 */
	private String currentTag;
	private View myRankLayout; // 我的排行布局
	private TextView rankNumText; // 排行
	private SimpleDraweeView avatarView;
	private ImageView rankImage;
	private TextView starCoinText; // 星币
	private View indicator;
	private ViewPager contributionPager; // “左右滑动”页
	/**
	 * Index i of tabViews matches index i of tabFragments and the pager position.
	 */
	private View[] tabViews = new View[3]; // “日榜”、“周榜”、“月榜”控件
	private Fragment[] tabFragments = new Fragment[3]; // “日榜”、“周榜”、“月榜”页面
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Forwards only the visible state to the current page's fragment; becoming hidden is not
		// forwarded.
		if (isVisibleToUser) {
			if (contributionPager != null) {
				int currentItem = contributionPager.getCurrentItem();
				Fragment fragment = tabFragments[currentItem];
				if(fragment != null) {
					fragment.setUserVisibleHint(true);
				}
			}
		}
	}
	// 排行榜切换
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tabs are tagged with their index in initViews, so moving the pager fires
			// onPageSelected, which updates the selection.
			if (v.getTag() != null && v.getTag() instanceof Integer) {
				int index = (Integer) v.getTag();
				contributionPager.setCurrentItem(index);
			}
		};
	};
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attached before any views exist, so updateRankInfo must tolerate being called before
		// initViews.
		ObserverCenter.attach(ObserverType.OBSERVER_ROOM, roomObserver);

	}
	@Override
	public void onDetach() {
		super.onDetach();
		ObserverCenter.detach(ObserverType.OBSERVER_ROOM, roomObserver);

	}
	RankDataListener roomObserver = new RankDataListener() {

		@Override
		public void onRankInfoLoaded(AnchorInfo anchorInfo, String tag) {
			super.onRankInfoLoaded(anchorInfo, tag);
			// Every rank result goes to updateRankInfo, which filters it by tag.
			updateRankInfo(anchorInfo, tag);
		}
	};

	@Override
	protected void initContent(Bundle savedInstanceState){
		setContentView(createView(getLayoutInflater(),null,null));
	}
	@Override
	protected View createView(LayoutInflater inflater, Object b, List d){
		// Only inflates; the views are looked up and wired in initViews from onViewCreated.
		return inflater.inflate(R.layout.kwjx_new_art_contribution_fragment,null,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View rootView) {
		myRankLayout = rootView.findViewById(R.id.rank_mine_rl);
		rankNumText = (TextView) rootView.findViewById(R.id.fans_num_tv);
		avatarView = (SimpleDraweeView)rootView.findViewById(R.id.fans_icon);
		starCoinText = (TextView) rootView.findViewById(R.id.fans_usercb);
		rankImage = (ImageView)rootView.findViewById(R.id.fans_num_img);
		View cb_action_iv = rootView.findViewById(R.id.cb_action_iv);//分享、投诉
		cb_action_iv.setOnClickListener(this);
		// The action button is hidden only when a camera data source exists and reports it cannot
		// be shared; with no source it stays visible.
		CameraDataSource cameraCtr = LiveManager.getRoomMgr().getCameraDataSource();
		if(cameraCtr!=null && cameraCtr.isShareable()==false){
			cb_action_iv.setVisibility(View.GONE);
		}else{
			cb_action_iv.setVisibility(View.VISIBLE);
		}
		//左侧的空白处，防点击穿透
		rootView.findViewById(R.id.empty_view).setOnClickListener(this);


		indicator = rootView.findViewById(R.id.cb_indicator);
		tabViews[0] = rootView.findViewById(R.id.cb_1);
		tabViews[1] = rootView.findViewById(R.id.cb_7);
		tabViews[2] = rootView.findViewById(R.id.cb_30);

		// Each tab view is tagged with its index for tabClickListener.
		for (int i = 0; i < 3; i++) {
			View v = tabViews[i];
			v.setTag(i);
			v.setOnClickListener(tabClickListener);
		}
		// ViewPager does not call onPageSelected for the initial page, so the first tab is marked
		// selected here and currentTag is set at the end for the same reason.
		tabViews[0].setSelected(true);
		tabFragments[0] = new FansTabFullFragment(0);
		tabFragments[1] = new FansTabFullFragment(1);
		tabFragments[2] = new FansTabFullFragment(2);
		contributionPager = (ViewPager) rootView.findViewById(R.id.cb_view_pager);
		// A limit equal to the page count keeps all three page fragments alive while swiping.
		contributionPager.setOffscreenPageLimit(tabFragments.length);
		contributionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Only tab views that are TextViews have their selection changed.
				currentTag = tabFragments[index].getClass().getSimpleName() + index;
				for (int i = 0; i < tabViews.length; i++) {
					View v = tabViews[i];
					boolean selected = index == i;
					if(v instanceof  TextView) {
						TextView tvView = ((TextView)v);
						tvView.setSelected(selected);
						tvView.invalidate();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				float marginLeftF = 0;

				if(position == 0){
					// Centers the indicator under a tab: the slot centre is (position + 0.5 +
					// offset) times a third of 210dp, minus half the indicator width, with a 5dp
					// shift for the first position and 1dp for the last; at density 2, position 0
					// and offset 0 with a 20px indicator give 0.5*420/3 - 10 - 10 = 50px.
					marginLeftF = (position + 0.5f + positionOffset)*DensityUtil.dip2px(getContext(), 210f) / (float)3 + -indicator.getWidth() / 2 - DensityUtil.dip2px(getContext(),5f);
				}else if(position == 2){
					marginLeftF = (position + 0.5f + positionOffset)*DensityUtil.dip2px(getContext(), 210f) / (float)3 + -indicator.getWidth() / 2 + DensityUtil.dip2px(getContext(),1f);
				}else{
					// The middle position uses 207dp and no extra shift; the half-width term uses
					// integer division.
					marginLeftF = (position + 0.5f + positionOffset)*DensityUtil.dip2px(getContext(), 207f) / (float)3 + -indicator.getWidth() / 2;
				}
				indicator.setTranslationX(marginLeftF);
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		contributionPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instances, so the pager always shows the same three
				// fragments.
				return tabFragments[position];
			}

			@Override
			public int getCount() {
				return tabFragments.length;
			}
		});
		currentTag = tabFragments[0].getClass().getSimpleName() + 0;
	}

	/**
	 * 获取当前tag值
	 */
	public String getCurrentTag() {
		return currentTag;
	}

	public void updateRankInfo(AnchorInfo info, String tag){
		// Rank results can arrive before initViews has run, and are then dropped.
		if (myRankLayout == null || contributionPager == null) {
			return;
		}
		boolean isLogin = LiveManager.getUserMgr().isLogin();
		// For a logged-out user the own-rank bar is hidden and the result is ignored.
		if(!isLogin){
			myRankLayout.setVisibility(View.GONE);
			return;
		}else{
			int currentIndex = contributionPager.getCurrentItem();
			String currentTag = tabFragments[currentIndex].getClass().getSimpleName() + currentIndex;
			// Results for a page other than the one now shown are ignored, so a late result for
			// another page cannot overwrite the bar.
			if(!currentTag.equals(tag)){
				return ;
			}
		}
		myRankLayout.setVisibility(View.VISIBLE);
		UserInfo2 user = LiveManager.getUserMgr().getCurrentUser();
		if(user != null) {
			// The avatar is loaded only when the user and a non-empty avatar URL are present.
			if(StringUtils.isNotEmpty(user.getAvatarUrl()))
				ImageLoader.load( avatarView, user.getAvatarUrl());
		}

		// A null result shows "99+" with zero coins.
		if(info == null){
			rankImage.setVisibility(View.GONE);
			rankNumText.setVisibility(View.VISIBLE);
			rankNumText.setText("99+");
			starCoinText.setText("贡献星币:0");
		}else{
			rankNumText.setTypeface(FontUtils.getInstance().getNumberTypeface());
			int rank = info.getRank();
			// Ranks 1 to 3 show a medal image instead of the number.
			rankImage.setVisibility(rank <=3 ? View.VISIBLE:View.GONE);
			rankNumText.setVisibility(rank <=3?View.GONE:View.VISIBLE);
			if (rank <= 3){
				if(rank==1){
					rankImage.setImageResource(R.drawable.live_fans_rank_1);
				}else if(rank==2){
					rankImage.setImageResource(R.drawable.live_fans_rank_2);
				}else if(rank==3){
					rankImage.setImageResource(R.drawable.live_fans_rank_3);
				}
			}else{
				// Ranks above 99 show "99+", so 45 shows "45" and 120 shows "99+".
				rankNumText.setText(rank > 99?"99+":"" + rank);
			}
			starCoinText.setText("贡献星币:"+info.getCoins());
			starCoinText.setTypeface(FontUtils.getInstance().getNumberTypeface());
		}



	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cb_action_iv) {
			// 关闭窗口
			FragmentController controller = FragmentController.getInstance();
			controller.closeCurrent();
			RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
			if (roomInfo != null) {
				ShareHelper.share(roomInfo.getRoomId());
			}
		} else if (id == R.id.empty_view) {
			// 关闭窗口
			FragmentController controller = FragmentController.getInstance();
			// Tapping the blank area closes the window and keeps the tap from reaching views
			// behind it.
			controller.closeCurrent();
		}

	}
}
