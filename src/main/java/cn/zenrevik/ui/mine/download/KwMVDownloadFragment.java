/*
 * Shows MV downloads as a two-group expandable list: group 0 holds in-progress tasks and group 1
 * holds finished items, and both are rebuilt from the MV download manager by initData. onCreate
 * registers the fragment for MV download events. List changes replace the adapter data, and
 * progress events are forwarded to the parent fragment's tip. Header clicks toggle group 0, the
 * more button opens a pause/start-all and clear-all popup, and child clicks are dispatched by
 * group and opType. The fragment must be created through newInstance, because onViewInflated and
 * the observer callbacks dereference the parent fragment.
 */
package cn.zenrevik.ui.mine.download;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ixrovik.util.SdcardUtil.SdcardListener;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.nowplay.MVController;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MV下载
 */

public class KwMVDownloadFragment extends KwDownloadItemFragment implements OnClickListener, OnDismissListener {

	/**
	 * Views of the downloading header; only this header's more and arrow buttons get click
	 * listeners.
	 */
	private View vHeaderDownloadingMore;
	private View vHeaderDownloadingArrow;
	private TextView tvHeaderDownloading;
	private TextView tvHeaderDownloaded;
	private ImageView ivHeaderDownloadingArrow;

    /**
     * Non-null only while the popup is open: showMenu builds one only when this is null, and
     * onDismiss resets it to null.
     */
    private PopupWindow menuWindow;
    
    /**
     * Parent fragment set by newInstance and cleared in onDestroy; it receives
     * accelerated-download tip refreshes.
     */
    private KwDownloadFragment mDownloadFragment;

    /**
     * 清除下载中任务的参数
     */
    private void cleanDownloadTaskParam() {
        // A null or empty list does nothing; otherwise the param of every in-progress task is set
        // to null.
        List<DownloadTask> list = UserManager.getMVDownloadMgr().getDownloadingTasks();
        if (list != null && !list.isEmpty()) {
            for (DownloadTask task : list) {
                task.param = null;
            }
        }
    }

	/**
	 * Index 0 is the downloading bean and index 1 the downloaded bean, matching the group indexes
	 * read by onGroupChanged and onChildOptClick.
	 */
	private List<KwDownloadItemBean> initData() {
		List<KwDownloadItemBean> result = new ArrayList<KwDownloadItemBean>(2);
		// ...add TYPE_DOWNLOADING
		@SuppressWarnings("rawtypes")
		KwDownloadItemBean downloading = new KwDownloadItemBean();
		downloading.setType(KwDownloadItemBean.TYPE_DOWNLOADING);
		downloading.setDatas(UserManager.getMVDownloadMgr().getDownloadingTasks());
		result.add(downloading);
		
		// ...add TYPE_DOWNLOADED
		@SuppressWarnings("rawtypes")
		KwDownloadItemBean downloaded = new KwDownloadItemBean();
		downloaded.setType(KwDownloadItemBean.TYPE_DOWNLOADED);
		MusicList musicList = UserManager.getMVDownloadMgr().getDownloadedList();
		downloaded.setMusicList(musicList);
		downloaded.setDatas(musicList.toList());
		result.add(downloaded);

		return result;
	}

	/**
	 * The only place mDownloadFragment is assigned.
	 */
	public static KwMVDownloadFragment newInstance(KwDownloadFragment parent) {
		KwMVDownloadFragment fragment = new KwMVDownloadFragment();
		fragment.mDownloadFragment = parent;
		return fragment;
	}

	@Override
	protected KwDownloadItemAdapter onViewInflated() {
		List<KwDownloadItemBean> data = initData();
		// Kept in mAdapter so IDownloadObserver_OnListChanged can swap in fresh data later.
		mAdapter = new KwMVDownloadItemAdapter(getActivity(), data);
		// Resets the parent's tip with no task and the flag false before any progress arrives.
		mDownloadFragment.refreshAccDownloadTip(null, false);
		return mAdapter;
	}

	@Override
	protected View onHeaderViewsCreated(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_headers, container, false);
		// ...render header of 'downloading'
		mDownloadingHeader = view.findViewById(R.id.mDownloadingHeader);
		// onClick reads this tag as the group index to toggle.
		mDownloadingHeader.setTag(0);
		mDownloadingHeader.setOnClickListener(this);
		View groupContentView = mDownloadingHeader.findViewById(R.id.vGroupContent);
		DrawableUtils.setDrawable(groupContentView, R.drawable.bg_mine_list);
		View spaceView = mDownloadingHeader.findViewById(R.id.vSpace);
		// The space view is hidden above the first header and shown above the second, separating
		// the two groups.
		spaceView.setVisibility(View.GONE);
		tvHeaderDownloading = (TextView)mDownloadingHeader.findViewById(R.id.tvTitle);
		vHeaderDownloadingMore = mDownloadingHeader.findViewById(R.id.rlMore);
		vHeaderDownloadingMore.setTag(0);
		vHeaderDownloadingMore.setOnClickListener(this);
		vHeaderDownloadingArrow = mDownloadingHeader.findViewById(R.id.rlArrow);
		vHeaderDownloadingArrow.setTag(0);
		vHeaderDownloadingArrow.setOnClickListener(this);
		ivHeaderDownloadingArrow = (ImageView)mDownloadingHeader.findViewById(R.id.ivArrow);
		// ...render header of 'downloaded'
		mDownloadedHeader = view.findViewById(R.id.mDownloadedHeader);
		mDownloadedHeader.setTag(0);
		mDownloadedHeader.setOnClickListener(this);
		groupContentView = mDownloadedHeader.findViewById(R.id.vGroupContent);
		DrawableUtils.setDrawable(groupContentView, R.drawable.bg_mine_list);
		spaceView = mDownloadedHeader.findViewById(R.id.vSpace);
		spaceView.setVisibility(View.VISIBLE);
		tvHeaderDownloaded = (TextView)mDownloadedHeader.findViewById(R.id.tvTitle);
		// ...filter out more & arrow buttons of 'downloaded'
		View more = mDownloadedHeader.findViewById(R.id.rlMore);
		more.setVisibility(View.GONE);
		View arrow = mDownloadedHeader.findViewById(R.id.rlArrow);
		arrow.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onGroupChanged(int index, KwDownloadItemBean data) {
		// The count suffix is added only for a non-empty group; with 3 tasks, group 0 reads
		// 正在下载(3), and with none it reads 正在下载.
		StringBuilder sb = new StringBuilder();
		if (data.getDatas() != null && data.getDatas().size() > 0) {
			sb.append("(");
			sb.append(data.getDatas().size());
			sb.append(")");
		}
		if (index == 0) {
			// An empty suffix means no tasks, so the more button becomes INVISIBLE and keeps its
			// layout space.
			vHeaderDownloadingMore.setVisibility(TextUtils.isEmpty(sb.toString()) ? View.INVISIBLE : View.VISIBLE);
			sb.insert(0, "正在下载");
			tvHeaderDownloading.setText(sb.toString());
		} else if (index == 1) {
			sb.insert(0, "已下载");
			tvHeaderDownloaded.setText(sb.toString());
		}
	}

	@Override
	public void onGroupOptClick(int groupIndex, int childIndex, int optType) {
		// 1: expand or collapse the 'downloading' group
		if (optType == 1) {
			if (this.mExpandableListView.isGroupExpanded(0)) {
				this.mExpandableListView.collapseGroup(0);
				DrawableUtils.setDrawable(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_close);
			} else {
				this.mExpandableListView.expandGroup(0);
				// Selecting the group scrolls it to the top after it expands.
				this.mExpandableListView.setSelectedGroup(0);
				DrawableUtils.setDrawable(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_open);
			}
		}
	}

	/**
	 * Waiting or Downloading tasks are paused; Paused or Failed tasks are restarted, but only from
	 * the sdcard-available callback. The unavailable callback does nothing, and other states are
	 * ignored. Package-private so MVDownloadConnectListener can call it.
	 */
	final void optItemBydownloadState(final DownloadTask task) {

		switch (task.state) {
		case Waiting:
		case Downloading:
			UserManager.getMVDownloadMgr().pauseTask(task);
			break;
		case Paused:
		case Failed:
			SdcardUtil.checkSdcard(new SdcardListener() {
				@Override
				public void onSdcardUnavailable(String status) {
				}

				@Override
				public void onSdcardAvailable() {
					UserManager.getMVDownloadMgr().startTask(task);
				}
			});
			break;
		default:
			break;
		}
	}

  /**
   * Does nothing while a popup is already open. The pause/start label reflects isPauseAll at build
   * time. The main window is dimmed to alpha 0.6, and onDismiss restores it.
   */
  private void showMenu(View parent) {
    if (menuWindow == null) {
      LayoutInflater inflater = this.getActivity().getLayoutInflater();
      View view = inflater.inflate(R.layout.download_menu, null);
      TextView tvPauseOrStartAll = (TextView) view.findViewById(R.id.tvPauseOrStartAll);
      tvPauseOrStartAll.setOnClickListener(this);
      tvPauseOrStartAll.setText(isPauseAll() ? "全部暂停" : "全部开始");
      TextView tvClearAll = (TextView) view.findViewById(R.id.tvClearAll);
      tvClearAll.setOnClickListener(this);
      menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      menuWindow.setFocusable(true);
      menuWindow.setOutsideTouchable(true);
      menuWindow.setOnDismissListener(this);
      LayoutParams params = MainActivity.getInstance().getWindow().getAttributes();
      params.alpha = 0.6f;
      MainActivity.getInstance().getWindow().setAttributes(params);
      menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // show the popup window
      menuWindow.setBackgroundDrawable(new BitmapDrawable());
      menuWindow.setAnimationStyle(R.style.KwPopupAnimation);
      menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }
  }

	/**
	 * An out-of-range childIndex or null data returns silently. In group 0, delete removes the
	 * task with no confirmation, and view toggles pause or start only when the network is
	 * available. In group 1, delete asks for confirmation first, and view plays the local file if
	 * it exists; otherwise it offers a dialog.
	 */
	@Override
	public void onChildOptClick(int groupIndex, int childIndex, int optType) {
		// optType: 1 = view, 2 = delete
		if (groupIndex == 0) {

			KwDownloadItemBean<DownloadTask> header = mAdapter.getGroup(groupIndex);
			List<DownloadTask> data = header.getDatas();
			if (data == null || data.size() <= childIndex) {
				return;
			}
			final DownloadTask task = data.get(childIndex);
			if (optType == 2) {

				UserManager.getMVDownloadMgr().deleteTask(task);

			} else if (optType == 1) {
				// No network means a toast and no state change.
				if (NetworkStateUtil.isAvailable() == false) {
					ToastUtils.showToast("没有联网，暂时不能用哦");
					return;
				}
				optItemBydownloadState(task);

			}
		} else if (groupIndex == 1) {

			KwDownloadItemBean<Music> header = mAdapter.getGroup(groupIndex);
			List<Music> data = header.getDatas();
			if (data == null || data.size() <= childIndex) {
				return;
			}
			final Music item = data.get(childIndex);
			if (optType == 2) {

				ActivityHelper.onDeleteClicked(this.getActivity());
				KwDialog dialog = new KwDialog(this.getActivity(), -1);
				dialog.setTitle(R.string.alert_title);
				dialog.setMessage(String.format(this.getResources().getString(
						R.string.alert_delete_mv),item.name));
				dialog.setCancelBtn(R.string.alert_cancel, null);
				dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityHelper.onDeleteConfirmed(KwMVDownloadFragment.this.getActivity());
						UserManager.getMVDownloadMgr().delDownedMusic(item, item.mvQuality);
					}
				});
				dialog.show();

			} else if (optType == 1) {

				SdcardUtil.checkSdcard(new SdcardListener() {
					@Override
					public void onSdcardUnavailable(String status) {
					}

					@Override
					public void onSdcardAvailable() {
						// ...check file exist or not
						String path = item.filePath;
						// An empty path or a missing file leads to the lost-file dialog instead of
						// local playback.
						if (!TextUtils.isEmpty(path) && new File(path).exists()) {
							MVController.startPlayLocalMv(KwMVDownloadFragment.this.getActivity(), item,
									UserManager.getMVDownloadMgr().getDownloadedList());
						} else {
							KwDialog dialog = new KwDialog(KwMVDownloadFragment.this.getActivity(),
									-1);
							dialog.setTitle(R.string.alert_title);
							dialog.setMessage(R.string.alert_native_file_lose);
							// Both buttons delete the downloaded entry; only confirm also plays
							// the MV through startPlayMv with the downloaded list.
							dialog.setCancelBtn(R.string.alert_cancel, new OnClickListener() {
								@Override
								public void onClick(View v) {
									UserManager.getMVDownloadMgr()
											.delDownedMusic(item, item.mvQuality);
								}
							});
							dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {
								@Override
								public void onClick(View v) {
									UserManager.getMVDownloadMgr()
											.delDownedMusic(item, item.mvQuality);
									MVController.startPlayMv(KwMVDownloadFragment.this.getActivity(), item,
											UserManager.getMVDownloadMgr().getDownloadedList(), true);
								}
							});
							dialog.show();
						}
					}
				});
				
				// Called right after checkSdcard, outside the listener, so it runs whichever
				// callback fires.
				ActivityHelper.onMvPlayClicked(getActivity(), "我的MV");
			}

		}
	}
	
	/**
	 * Returns true as soon as any task is Downloading; Waiting and Paused tasks do not count. For
	 * tasks [Paused, Downloading] it returns true, and the menu offers 全部暂停.
	 */
	private boolean isPauseAll() {
	      List<DownloadTask> list = UserManager.getMVDownloadMgr().getDownloadingTasks();
	      if (list != null && !list.isEmpty()) {
	          for (DownloadTask task : list) {
	              if (task.state == DownloadState.Downloading) {
	                  return true;
	              }
	          }
	      }
	      return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mDownloadingHeader:
		case R.id.mDownloadedHeader:
		case R.id.rlArrow:
			
			// The tag is boxed as an Integer; any group other than 0 is ignored.
			int groupIndex = (Integer)view.getTag();
			if (groupIndex != 0) return;
			
			if(this.mExpandableListView.isGroupExpanded(groupIndex)){
				this.mExpandableListView.collapseGroup(groupIndex);
				DrawableUtils.setDrawable(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_close);
			} else {
				this.mExpandableListView.expandGroup(groupIndex);
				this.mExpandableListView.setSelectedGroup(groupIndex);
				DrawableUtils.setDrawable(ivHeaderDownloadingArrow, R.drawable.download_action_arrow_open);
			}
			break;
		    case R.id.rlMore:
		      showMenu(view);
		      break;
		    case R.id.tvPauseOrStartAll:
		      if (menuWindow != null) {
		        // Recomputed at click time, so the action follows the current task states rather
		        // than the label shown when the menu opened.
		        boolean isPauseAll = isPauseAll();
		        if (isPauseAll) {
		          UserManager.getMVDownloadMgr().pauseAllTask();
		        } else {
                    //全部开始
                    SdcardUtil.checkSdcard(new SdcardListener() {
                        @Override
                        public void onSdcardUnavailable(String status) {
                        }

                        @Override
                        public void onSdcardAvailable() {
                            UserManager.getMVDownloadMgr().startAllTask();
                        }
                    });
		        }
		        // Dismissing triggers onDismiss, which restores window alpha and clears
		        // menuWindow.
		        menuWindow.dismiss();
		      }
		      break;
		    case R.id.tvClearAll:
		      if (menuWindow != null) {
		        KwDialog dialog = new KwDialog(this.getActivity(), -1);
		        dialog.setTitle(R.string.alert_title);
		        dialog.setMessage(R.string.alert_delete_allmv);
		        // The ok slot carries the cancel label and no action, while the cancel slot
		        // carries the confirm label and runs clearAllTask.
		        dialog.setOkBtn(R.string.alert_cancel, null);
		        dialog.setCancelBtn(R.string.alert_confirm, new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		              UserManager.getMVDownloadMgr().clearAllTask();
		            }
		        });
		        dialog.show();
                // The popup closes as soon as the dialog is shown, before the user answers.
                menuWindow.dismiss();
		      }
		      break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the detach in onDestroy.
		ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_MVDOWNLOAD, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// In-progress task params are cleared before the parent reference is dropped and the
		// observer detached.
		cleanDownloadTaskParam();
		mDownloadFragment = null;
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_MVDOWNLOAD, this);
	}
	
	@Override
	public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
		super.IDownloadObserver_OnProgressChanged(task);
		// Passes each progress update and the flag true to the parent's tip.
		mDownloadFragment.refreshAccDownloadTip(task, true);
	}
	
	@Override
	public void IDownloadObserver_OnListChanged(int group) {
		// mAdapter is null before the view is inflated; after that, both groups are rebuilt
		// wholesale from the manager.
		if (mAdapter != null) {
			List<KwDownloadItemBean> data = initData();
			mAdapter.setDatas(data);
			mAdapter.notifyDataSetChanged();
			
			//停止
			List<DownloadTask> list = UserManager.getMVDownloadMgr().getDownloadingTasks();
	        // When no in-progress tasks remain, the tip is reset just as in onViewInflated.
	        if (list == null || list.isEmpty()) {
	        	mDownloadFragment.refreshAccDownloadTip(null, false);
	        }
			
		}
	}

	@Override
	public void onDismiss() {
		// Restores full window alpha and clears menuWindow so the next showMenu builds a fresh
		// popup.
		LayoutParams params = MainActivity.getInstance().getWindow().getAttributes();
		params.alpha = 1f;
		MainActivity.getInstance().getWindow().setAttributes(params);
		menuWindow = null;
	}

}
