/*
 * Shows the result of a finished burn task. Two progress views animate the performance and value
 * percentages, then a recommended song list is fetched and shown. If the performance number is
 * still zero or less, onCreateView first asks the request manager to finish the task; its reply
 * arrives in musicObserver, which updates mBurnInfo and calls showInfo. When the animation with
 * the larger target completes, it calls getMusicList, and the reply fills the list that play
 * actions hand to TemporaryPlayUtils. Observers attached in onCreate and detached in onDestroy
 * also retry on reconnect.
 */
package cn.zenrevik.ui.burn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.a.d.a.BurnObserverAdapter;
import cn.zenrevik.a.d.IBurnObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.burn.adapter.BurnMusicAdapter;
import cn.zenrevik.ui.burn.bean.BurnMusicBean;
import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.bean.SingleBurnInfo;
import cn.zenrevik.ui.burn.utils.BurnTaskManager;
import cn.zenrevik.ui.burn.utils.BurnUtils;
import cn.zenrevik.ui.burn.widget.FinishProgressView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.core.observers.ext.AppObserver;
import com.facebook.drawee.drawable.ScalingUtils;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.user.social.SocialUtils;

/**
 * 煲机完成界面
 */

public class BurnFinishFragment extends BurnBaseFragment {

	private static final String TAG = "BurnFinishFragment";

	/**
	 * Set only through getInstance, and overwritten with the server numbers in
	 * onGetFinishBurnSuccess.
	 */
	private BurnStatus.BurnInfo mBurnInfo;
	private ViewHolder mViewHolder;
	/**
	 * Stays null until a non-empty song list arrives, so every click path checks it first.
	 */
	private List<BurnMusicBean.BurnMusic> mData;
	/**
	 * Indexed by BurnUtils.getBurnPlanIndex; an index out of range leaves the title unchanged.
	 */
	public String[] BURN_PLAN = { "快速煲机", "标准煲机(推荐)", "极致煲机" };
	private ImageOptions2 mConfig;
	private BurnMusicAdapter adapter;

	/**
	 * 创建实例
	 * 
	 * @param burnInfo
	 * @return
	 */
	public static BurnFinishFragment getInstance(BurnStatus.BurnInfo burnInfo) {
		BurnFinishFragment fg = new BurnFinishFragment();
		// The burn info is held only in this field, not in an arguments Bundle.
		fg.mBurnInfo = burnInfo;
		return fg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bSpecialLayer = true;
		bIsNeedSwipeBack = false;
		mSwipeBackEnable = false;
		// Both observers stay attached until onDestroy detaches them.
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_BURN, musicObserver);
		ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, finishNetworkObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater
				.inflate(R.layout.fragment_burn_finish, container, false);
		// The placeholder and the failure image are the same drawable, and the failure image is
		// drawn centered.
		mConfig = new ImageOptions2.ImageOptionsBuilder().setPlaceholderImage(R.drawable.burn_add_master)
				.setFailureImage(R.drawable.burn_add_master, ScalingUtils.ScaleType.CENTER)
				.build();
		mViewHolder = new ViewHolder();
		mViewHolder.initView(view);
		//网络无法连接
		if(!NetworkStateUtil.isAvailable()){
			ToastUtils.show("网络连接有问题~");
		}else if (mBurnInfo.performanceNum <= 0) {
			finishBurnTask();
		} else {
			mViewHolder.showInfo(mBurnInfo);
		}

		return view;
	}

	private void setAdapte(List<BurnMusicBean.BurnMusic> list) {
		// A new adapter is built for each list that arrives.
		adapter = new BurnMusicAdapter(getActivity(), list);
		mViewHolder.listview.setAdapter(adapter);
	}

	public class ViewHolder {
		public RelativeLayout rl_playall;
		public TextView tv_title;
		public TextView tv_divide;
		public ListView listview;
		public ScrollView scrollview;
		public TextView tv_brand_moudle;
		public SimpleDraweeView iv_handwire;
		public ImageView iv_progress_yellow;
		public ImageView iv_progress_green;
		public ImageView iv_play;
		public TextView tv_performance;
		public TextView tv_playall;
		public TextView tv_value;
		public RelativeLayout rl_hifi;
		public FinishProgressView progress_view_yellow;
		public FinishProgressView progress_view_green;
		public LinearLayout title_back;
		public LinearLayout title_share;

		/**
		 * One listener serves the back, share, HiFi, play-all and play views, and picks its action
		 * by view id.
		 */
		public View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_back:
					closeFragment();
					break;
				case R.id.title_share:
					ShareUtils.getInstance().shareMsgInfo(
							BurnUtils.getShareInfo(mBurnInfo), true, true);
					break;
				case R.id.rl_hifi:
					// 点击hifi 跳转到cd
					SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
						@Override
						public void onClickConnect() {
							closeFragment();
							JumperUtils.JumpToCDFragment(
									ShowUrls.HIFI_PAGE_URL, "HiFi音乐");
						}
					});

					break;
				case R.id.tv_playall:
				case R.id.iv_play:
					// 点击播放
					Logger.debug(TAG, "开始播放");
					// Play-all starts the first song, with the whole converted list as the queue.
					if (mData != null && mData.size() > 0) {

						List<Music> musics = getPlayMusicList();
						Music music = musics.get(0);

						closeFragment();
						TemporaryPlayUtils.playOnlineMusic(getActivity(), music,
								musics, null, "煲机完成页中播放歌曲", null, false);
					} else {
						ToastUtils.show("没有歌曲");
					}
					break;
				}
			}

		};

		private FinishProgressView.OnProgressListener mPerformanceListener = new FinishProgressView.OnProgressListener() {
			@Override
			public void onProgress(int progress) {
				tv_performance.setText(progress + "%");
			}

			@Override
			public void onComplete() {
				tv_performance.setText(mBurnInfo.performanceNum + "%");
				// A tie goes to this listener because the value listener uses a strict comparison,
				// so only one of the two completions requests songs. Example: performance 80 and
				// value 65 makes this listener ask; 70 and 70 also makes this one ask.
				if (mBurnInfo.performanceNum >= mBurnInfo.worthNum) {
					getMusicList();
				}
			}
		};

		private FinishProgressView.OnProgressListener mValueListener = new FinishProgressView.OnProgressListener() {
			@Override
			public void onProgress(int progress) {
				tv_value.setText(progress + "%");
			}

			@Override
			public void onComplete() {
				tv_value.setText(mBurnInfo.worthNum + "%");
				// Example: performance 40 and value 60 makes only this listener request the list.
				if (mBurnInfo.worthNum > mBurnInfo.performanceNum) {
					getMusicList();
				}
			}
		};

		public void initView(View view) {
			rl_playall = (RelativeLayout) view.findViewById(R.id.rl_playall);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_divide = (TextView) view.findViewById(R.id.tv_divide);
			listview = (ListView) view.findViewById(R.id.listview);
			scrollview = (ScrollView) view.findViewById(R.id.scrollview);
			tv_brand_moudle = (TextView) view
					.findViewById(R.id.tv_brand_moudle);
			iv_handwire = (SimpleDraweeView) view
					.findViewById(R.id.iv_handwire);
			iv_progress_yellow = (ImageView) view
					.findViewById(R.id.iv_progress_yellow);
			iv_progress_green = (ImageView) view
					.findViewById(R.id.iv_progress_green);
			iv_play = (ImageView) view.findViewById(R.id.iv_play);
			tv_performance = (TextView) view.findViewById(R.id.tv_performance);
			tv_playall = (TextView) view.findViewById(R.id.tv_playall);
			tv_value = (TextView) view.findViewById(R.id.tv_value);
			rl_hifi = (RelativeLayout) view.findViewById(R.id.rl_hifi);
			progress_view_yellow = (FinishProgressView) view
					.findViewById(R.id.progress_view_yellow);
			progress_view_green = (FinishProgressView) view
					.findViewById(R.id.progress_view_green);
			title_back = (LinearLayout) view.findViewById(R.id.title_back);
			title_share = (LinearLayout) view.findViewById(R.id.title_share);

			progress_view_yellow.setProgressListener(mPerformanceListener);
			progress_view_green.setProgressListener(mValueListener);
			iv_play.setOnClickListener(clickListener);
			tv_playall.setOnClickListener(clickListener);
			rl_hifi.setOnClickListener(clickListener);
			title_back.setOnClickListener(clickListener);
			title_share.setOnClickListener(clickListener);

			// Brand text and the headphone image load on every path, including when offline.
			String brandAndMoudle = BurnUtils.getBrandMoudleName(
					mBurnInfo.userBrandName, mBurnInfo.userBrandModuleName);
			tv_brand_moudle.setText(brandAndMoudle);

			ImageLoader.getInstance().load(iv_handwire, mBurnInfo.pic, mConfig);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes both mData and the list built from it, since both keep the
					// same order and size.
					if (mData != null && mData.size() > 0) {

						BurnMusicBean.BurnMusic mBurnMusic = mData
								.get(position);
						if (mBurnMusic != null) {
							List<Music> musics = getPlayMusicList();
							Music music = musics.get(position);
							closeFragment();
							TemporaryPlayUtils.playOnlineMusic(getActivity(),
									music, musics, null, "煲机完成页中播放歌曲", null, false);
						}
					}

				}
			});
		}

		/**
		 * Converts each BurnMusic into a Music with rid, album, artist and name, in mData's order;
		 * mData must not be null.
		 */
		private List<Music> getPlayMusicList() {
			List<Music> list = new ArrayList<>();
			for (int i = 0; i < mData.size(); i++) {
				BurnMusicBean.BurnMusic bean = mData.get(i);
				Music music = new Music();
				music.rid = bean.musicrid;
				music.album = bean.album;
				music.artist = bean.artist;
				music.name = bean.name;
				list.add(music);
			}
			return list;
		}

		public void showInfo(final BurnStatus.BurnInfo burnInfo) {
			if (burnInfo == null) {
				return;
			}

			int index = BurnUtils.getBurnPlanIndex(burnInfo);

			if (index >= 0 && index < BURN_PLAN.length) {
				tv_title.setText(BURN_PLAN[index]);
			}
			// The animation start waits until the view has run its posted work, then waits 500 ms
			// more before starting.
			progress_view_yellow.post(new Runnable() {
				@Override
				public void run() {
					ObserverCenter.getInstance().asyncRunDelayed(500, new ObserverCenter.Task() {
						@Override
						public void call() {
							// A value of 0 or less shows a fixed 0% and starts no animation, so
							// that view's onComplete never runs. When both values are 0, no song
							// request is made.
							if (burnInfo.performanceNum > 0) {
								progress_view_yellow.start(burnInfo.performanceNum);
							} else {
								tv_performance.setText("0%");
							}
							if (burnInfo.worthNum > 0) {
								progress_view_green.start(burnInfo.worthNum);
							} else {
								tv_value.setText("0%");
							}
						}
					});
				}
			});
		}

		/**
		 * Stops both progress views; onDestroy calls this.
		 */
		public void release() {
			progress_view_yellow.release();
			progress_view_green.release();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and the animations released before the observers are detached.
		cancelProgressDialog();
		mViewHolder.release();
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_BURN, musicObserver);
		ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, finishNetworkObserver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeFragment();
		}
		// Returns true for every key, so all key events stop here; only back does anything.
		return true;
	}

	/**
	 * 获取音乐列表
	 */
	private void getMusicList() {
		// The default type list is written back into mBurnInfo, so later requests reuse it.
		if (TextUtils.isEmpty(mBurnInfo.userBurnInType)) {
			// userBurnInType为空时给默认值
			mBurnInfo.userBurnInType = "0,1,2";
		}
		// The dialog is closed by onGetMusicListSuccess or onGetMusicListError.
		showProgressDialog();
		cn.zenrevik.a.b.ExtraModuleManager.getBurnRequestMgr().requestMusicList(mBurnInfo.userBurnInType);
	}

	/**
	 * 结束煲机
	 */
	private void finishBurnTask() {
		showProgressDialog();
		// Sends the task id and the plan's total time; the reply arrives in onGetFinishBurnSuccess
		// or onGetFinishBurnError.
		cn.zenrevik.a.b.ExtraModuleManager.getBurnRequestMgr().finishBurnTask(mBurnInfo.id, mBurnInfo.burnPlan.totalTime);
	}

	/**
	 * 重新获取该煲机信息
	 */
	private void requestFinishedBurn() {
		// No dialog is shown here; the reply arrives in onGetSingleBurnInfoSuccess or its error
		// callback.
		cn.zenrevik.a.b.ExtraModuleManager.getBurnRequestMgr().requestBurnStatusById(mBurnInfo.id);
	}

	/**
	 * 关闭Fragment
	 */
	private void closeFragment() {
		// When a BurnMachineFragment is open, closeFragmentUp is called with its simple name;
		// otherwise only the top fragment is closed.
		if (FragmentControl.getInstance().getFragmentCountByType(
				BurnMachineFragment.class) > 0) {
			FragmentControl.getInstance().closeFragmentUp(
					BurnMachineFragment.class.getSimpleName());
		} else {
			FragmentControl.getInstance().closeFragment();
		}
	}

	private IBurnObserver musicObserver = new BurnObserverAdapter() {

		@Override
		public void onGetMusicListSuccess(BurnMusicBean monitor) {
			cancelProgressDialog();
			// A null or empty list leaves the list views hidden and mData unchanged.
			if (monitor != null && monitor.burnMusicList != null
					&& monitor.burnMusicList.size() > 0) {
				mData = monitor.burnMusicList;
				mViewHolder.rl_playall.setVisibility(View.VISIBLE);
				mViewHolder.tv_divide.setVisibility(View.VISIBLE);
				mViewHolder.listview.setVisibility(View.VISIBLE);
				setAdapte(mData);
			}
		}

		@Override
		public void onGetMusicListError(String errorMsg, int errorCode) {
			cancelProgressDialog();
			BurnUtils.showErrorToast(errorCode);
		}

		@Override
		public void onGetFinishBurnSuccess(
				final SingleBurnInfo singleBurnInfo) {
			cancelProgressDialog();
			if (singleBurnInfo.burnInfo != null) {
                BurnUtils.sendLog(2);
                // The local plan's total time is copied into the server result before other burn
                // observers are notified.
                singleBurnInfo.burnInfo.userBurnInTime =  mBurnInfo.burnPlan.totalTime;
                ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_BURN, new ObserverCenter.ObserverCallback<IBurnObserver>() {
                    @Override
                    public void call() {
                        ob.onFinishObserver(singleBurnInfo.burnInfo);
                    }
                });
				// These numbers must be updated before showInfo runs, because the completion
				// listeners compare mBurnInfo and not the new info. A performance above 0 also
				// makes a reconnect re-fetch the status rather than finish the task again.
				mBurnInfo.performanceNum = singleBurnInfo.burnInfo.performanceNum;
				mBurnInfo.worthNum = singleBurnInfo.burnInfo.worthNum;
				mViewHolder.showInfo(singleBurnInfo.burnInfo);

				// The finished info is passed to the request manager and to BurnTaskManager.
				cn.zenrevik.a.b.ExtraModuleManager.getBurnRequestMgr().finishBurnTask(
						singleBurnInfo.burnInfo);
				BurnTaskManager.updateBurnTask(singleBurnInfo.burnInfo);
			}
		}

		@Override
		public void onGetFinishBurnError(long burnId, int errorCode) {
			cancelProgressDialog();
			BurnUtils.showErrorToast(errorCode);
		}

		@Override
		public void onGetSingleBurnInfoSuccess(SingleBurnInfo singleBurnInfo) {
			cancelProgressDialog();
			if (singleBurnInfo != null && singleBurnInfo.burnInfo != null) {
				mViewHolder.showInfo(singleBurnInfo.burnInfo);
			}
		}

		@Override
		public void onGetGetSingleBurnInfoError(long burnId, int errorCode) {
			cancelProgressDialog();
			BurnUtils.showErrorToast(errorCode);
		}
	};

	private AppObserver finishNetworkObserver = new AppObserver() {

		/**
		 * 当网络状态发生变化时，该接口被触发
		 * 
		 * @param isConnected
		 *            返回当前的网络状态
		 */
		@Override
		public void IAppObserver_NetworkStateChanged(boolean isConnected,
				boolean isWifi) {
			// Only a reconnect does anything here. With performance 0 or less, the task is
			// finished again; otherwise the status is re-fetched, and showInfo then replays the
			// animations.
			if (isConnected && mBurnInfo != null && mBurnInfo.performanceNum <= 0) {
				finishBurnTask();
			} else if (isConnected && mBurnInfo != null
					&& mBurnInfo.performanceNum > 0) {
				requestFinishedBurn();
			}
		}
	};

}
