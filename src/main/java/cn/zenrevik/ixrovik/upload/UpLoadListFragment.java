/*
 * Shows the upload list for one album, chosen by ablumid in UploadInfoManager's shared bean. It
 * starts one HttpMultipartPost per file and tracks those posts in posts. It polls transcoding
 * through GetTranStatusTask, which reads and writes the package-private cids, currTranPos, timer,
 * isTraning and handler fields. The constructors resolve the album index and chapter count before
 * initView builds the adapter from them. Pause cancels every post and moves active chapters to
 * status "7"; continue restarts chapters in "7" or "6" and rebuilds the polling queue.
 */
package cn.zenrevik.ixrovik.upload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fragment.BaseTitleFragment;
import cn.zenrevik.ixrovik.fragment.ProducerInfoFragment;
import cn.zenrevik.ixrovik.ui.tool.KwMaskButton;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.SpKeys;
import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ixrovik.util.UploadFileUtil;
import cn.zenrevik.ixrovik.view.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The lint suppression is needed because the fragment is built through constructors that take
 * arguments.
 */
@SuppressLint("ValidFragment")
public class UpLoadListFragment extends BaseTitleFragment {
	private ListView lv;
	private KwMaskButton tv_upload_continue;
	private KwMaskButton tv_upload_pause;
	UploadListFragmentAdapter adapter;
	private LinearLayout rl;
	private List fileList = new ArrayList();
	/**
	 * Holds the most recently created post; it is passed to the adapter in initView together with
	 * posts.
	 */
	private HttpMultipartPost post;
	private ArrayList posts = new ArrayList();
	String ablumid = "";
	/**
	 * Chapter count of the selected album; setListviewSelect compares it with the adapter's
	 * current upload position.
	 */
	private int count = 0;
	private int currentAblumPos = 0;
	/**
	 * Queue of cids awaiting a transcoding result; currTranPos is the index GetTranStatusTask is
	 * working on.
	 */
	ArrayList cids = new ArrayList();
	int currTranPos = 0;
	/**
	 * Receives messages from the upload posts and from GetTranStatusTask, and refreshes the list
	 * after every message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 4444 carries a cid. If polling is already queued, the cid is
			// appended. Otherwise the queue is rebuilt from the bean first and isTraning is
			// cleared, so getTranCodeToLocal may schedule on a timer that still exists.
			if (msg.what == 4444 && msg.obj != null) {
				if (cids != null && cids.size() != 0) {
					cids.add((String) msg.obj);
					getTranCodeToLocal();
				} else {
					getTranCids();
					cids.add((String) msg.obj);
					isTraning = false;
					getTranCodeToLocal();
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * Finds the album (with duplicate ids, the last match wins) and caches it, its index and its
	 * chapter count. The adapter is still null here, so setListviewSelect does nothing;
	 * getTranCids then starts polling.
	 */
	public UpLoadListFragment(String ablumid) {
		this.ablumid = ablumid;
		for (int k = 0; k < UploadInfoManager.getUploadBean().getAblums()
				.size(); k++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(k).getAblumid())) {
				mAblum = UploadInfoManager.getUploadBean().getAblums().get(k);
				currentAblumPos = k;
				count = UploadInfoManager.getUploadBean().getAblums().get(k)
						.getChapters().size();
			}
		}
		setListviewSelect();
		getTranCids();
	}

	UploadBean.Ablum mAblum;

	/**
	 * Starts the given uploads before resolving the album, then registers this fragment in App.
	 */
	public UpLoadListFragment(String ablumid, List fileList) {
		this.ablumid = ablumid;
		this.fileList = fileList;
		startUpload();
		for (int k = 0; k < UploadInfoManager.getUploadBean().getAblums()
				.size(); k++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(k).getAblumid())) {
				mAblum = UploadInfoManager.getUploadBean().getAblums().get(k);
				currentAblumPos = k;
				count = UploadInfoManager.getUploadBean().getAblums().get(k)
						.getChapters().size();
			}
		}
		setListviewSelect();
		getTranCids();
		App.getInstance().uploadListFragment = UpLoadListFragment.this;
	}

	@Override
	protected View initView() {
		SpKeys.IS_UPLOADLIST_FRAGMENT = true;
		rl = (LinearLayout) View.inflate(getActivity(),
				R.layout.fragment_classify, null);
		lv = (ListView) rl.findViewById(R.id.lv);
		tv_upload_continue = (KwMaskButton) rl.findViewById(R.id.tv_continue);
		tv_upload_continue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContinue();
			}
		});
		tv_upload_pause = (KwMaskButton) rl.findViewById(R.id.tv_pause);
		tv_upload_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPause();
			}

		});

		// The adapter takes the album index and chapter count that the constructors computed, plus
		// the handler and the posts list.
		adapter = new UploadListFragmentAdapter(this, ablumid, count,
				currentAblumPos, handler, post, posts);
		lv.setAdapter(adapter);
		setListviewSelect();
		return rl;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLeftBtnClick() {
		FragmentManager fm = MainActivity.Instance.getSupportFragmentManager();
		// With more than 3 back-stack entries, pops everything down to and including entry 1;
		// otherwise uses the default back behaviour.
		if (fm.getBackStackEntryCount() > 3) {
			fm.popBackStack(fm.getBackStackEntryAt(1).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			super.onLeftBtnClick();
		}
	}

	@Override
	public void onDestroy() {
		// The global flag is reset on both destroy and detach, so it is cleared whichever callback
		// comes.
		SpKeys.IS_UPLOADLIST_FRAGMENT = false;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		SpKeys.IS_UPLOADLIST_FRAGMENT = false;
		super.onDetach();
	}

	/**
	 * Rebuilds the polling queue from chapters in status "3" or "5" that have a usable cid.
	 * Chapters lacking one are set to "6" with an error message, which setContinue treats as
	 * restartable. Polling is scheduled afterwards.
	 */
	final void getTranCids() {
		cids.clear();
		for (int i = 0; i < UploadInfoManager.getUploadBean().getAblums().size(); i++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(i).getAblumid())) {
				for (int j = 0; j < UploadInfoManager.getUploadBean().getAblums().get(i).getChapters().size(); j++) {
					if ("3".equals(UploadInfoManager
							.getUploadBean().getAblums().get(i).getChapters().get(j)
							.getStatus())
							|| "5".equals(UploadInfoManager
									.getUploadBean().getAblums().get(i)
									.getChapters().get(j).getStatus())) {
						if (!TextUtils.isEmpty(UploadInfoManager
								.getUploadBean().getAblums().get(i)
								.getChapters().get(j).getCid())&&!"null".equals(UploadInfoManager
								.getUploadBean().getAblums().get(i)
								.getChapters().get(j).getCid())) {
							cids.add(UploadInfoManager.getUploadBean()
									.getAblums().get(i).getChapters().get(j)
									.getCid());
						} else {
							UploadInfoManager.getUploadBean().getAblums()
									.get(i).getChapters().get(j).setStatus("6");
							UploadInfoManager.getUploadBean().getAblums()
									.get(i).getChapters().get(j)
									.setMsg("异常退出");
						}
					}
				}
			}
		}
		getTranCodeToLocal();
	}

	boolean isTraning = false;

	Timer timer;

	/**
	 * Schedules polling only when the queue is non-empty. Without a timer, a new one runs the task
	 * after 2 seconds and then every 3 seconds. With a timer already present, another task is
	 * added only when none is marked active.
	 */
	final synchronized void getTranCodeToLocal() {
		if (cids.size() >= 1) {
			GetTranStatusTask task = new GetTranStatusTask(this);

			if (timer == null) {
				timer = new Timer();
				timer.schedule(task, 2000L, 3000L);
			} else if (!isTraning) {
				timer.schedule(task, 2000L, 3000L);
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 暂停上传
	 */
	final void setPause() {
		// Emptying the queue makes any scheduled task find nothing to poll on its next runs.
		cids.clear();
		for (int i = 0; i < posts.size(); i++) {
			((HttpMultipartPost) posts.get(i)).cancel(true);
		}
		posts.clear();
		// Resets the global count of running uploads, since every post was just cancelled.
		App.getInstance().uploadingCount = 0;
		for (int i = 0; i < UploadInfoManager.getUploadBean().getAblums().size(); i++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(i).getAblumid())) {
				for (int j = 0; j < UploadInfoManager.getUploadBean().getAblums().get(i).getChapters().size(); j++) {
					// Statuses "2", "1" and "8" become "7", the status setContinue resumes.
					if ("2".equals(UploadInfoManager
							.getUploadBean().getAblums().get(i).getChapters().get(j)
							.getStatus())
							|| "1".equals(UploadInfoManager.getUploadBean()
									.getAblums().get(i).getChapters().get(j)
									.getStatus())
							|| "8".equals(UploadInfoManager.getUploadBean()
									.getAblums().get(i).getChapters().get(j)
									.getStatus())) {
						UploadInfoManager.getUploadBean().getAblums().get(i)
								.getChapters().get(j).setStatus("7");
					}
				}
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	final void setContinue() {
		// Without a network nothing changes; a non-Wi-Fi network only produces a warning.
		if (!NetworkStateUtil.isNetworkAvailable()) {
			ToastUtil.show("网络不可用");
			return;
		}
		if (!NetworkStateUtil.isWifi()) {
			ToastUtil.show("当前不是Wifi网络");
		}
		ArrayList al = new ArrayList();
		for (int i = 0; i < UploadInfoManager.getUploadBean().getAblums()
				.size(); i++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(i).getAblumid())) {
				for (int j = 0; j < UploadInfoManager.getUploadBean().getAblums().get(i).getChapters().size(); j++) {
					// Chapters in "7" or "6" are set back to "1", and their file paths are
					// collected for restarting.
					if ("7".equals(UploadInfoManager
							.getUploadBean().getAblums().get(i).getChapters().get(j)
							.getStatus())
							|| "6".equals(UploadInfoManager.getUploadBean()
									.getAblums().get(i).getChapters().get(j)
									.getStatus())) {
						UploadInfoManager.getUploadBean().getAblums().get(i)
								.getChapters().get(j).setStatus("1");
						al.add(UploadInfoManager.getUploadBean().getAblums()
								.get(i).getChapters().get(j).getFilepath());
					}
				}

			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Only files still on disk are re-posted, each with its index in the restarted list. A
		// missing file keeps status "1" without a post.
		for (int i = 0; i < al.size(); i++) {

			File f = new File((String) al.get(i));
			if (f.exists()) {
				post = new HttpMultipartPost((String) al.get(i), i, ablumid,
						handler);
				posts.add(post);
				post.execute();
			}
		}
		// The count is set to the size of posts, which setContinue does not clear.
		App.getInstance().uploadingCount = posts.size();
		getTranCids();
	}

	/**
	 * For each file, clears its UploadFileUtil record and then starts a post with the file's list
	 * index.
	 */
	private void startUpload() {
		LogUtil.debug("upload", "上传开始");
		for (int i = 0; i < fileList.size(); i++) {
			UploadFileUtil.clear((String) fileList.get(i));
			post = new HttpMultipartPost((String) fileList.get(i), i, ablumid,
					handler);
			posts.add(post);
			post.execute();
		}
		App.getInstance().uploadingCount = posts.size();
	}

	@Override
	protected String getHeaderTitle() {
		return "作品上传";
	}

	/**
	 * 设置listview需要显示数据
	 */
	public void setData(String ablumid, List fileList) {
		// Requires initView to have run, because the adapter is refreshed without a null check.
		this.ablumid = ablumid;
		this.fileList = fileList;
		for (int k = 0; k < UploadInfoManager.getUploadBean().getAblums()
				.size(); k++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(k).getAblumid())) {
				currentAblumPos = k;
				count = UploadInfoManager.getUploadBean().getAblums().get(k)
						.getChapters().size();
			}
		}
		startUpload();
		adapter.notifyDataSetChanged();
		setListviewSelect();
		getTranCids();
	}

	/**
	 * Before initView only the album id, index and count are stored; the refresh and polling
	 * happen only once the adapter exists.
	 */
	public void setData(String ablumid) {
		this.ablumid = ablumid;
		for (int k = 0; k < UploadInfoManager.getUploadBean().getAblums()
				.size(); k++) {
			if (ablumid.equals(UploadInfoManager.getUploadBean().getAblums()
					.get(k).getAblumid())) {
				currentAblumPos = k;
				count = UploadInfoManager.getUploadBean().getAblums().get(k)
						.getChapters().size();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.setSelection(adapter.getCurrtntUploadPos());
			setListviewSelect();
			getTranCids();
		}
	}

	/**
	 * 设置listview 选择的item position值
	 */
	private void setListviewSelect() {
		// Example: with count 10 and current position 4, 6 > 3 so row 6 is selected. With count 6,
		// 2 is not > 3 so row 4 is selected.
		if (adapter != null) {
			if (count - adapter.getCurrtntUploadPos() > 3) {
				lv.setSelection(adapter.getCurrtntUploadPos() + 2);
			} else {
				lv.setSelection(adapter.getCurrtntUploadPos());
			}
		}
	}

	@Override
	protected void initTvRight() {
		// The right button opens the album's info page with its details in a Bundle. It does
		// nothing if no album matched in a constructor.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("继续上传");
		mTvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAblum != null) {
					Bundle bundle = new Bundle();
					bundle.putString("bid", mAblum.getAblumid());
					bundle.putString("productorName", mAblum.getName());
					bundle.putString("productorTalker", mAblum.getTalker());
					bundle.putString("productorIntro",
							mAblum.getAblumDescription());
					bundle.putString("productorNovel", mAblum.getAuthor());
					bundle.putString("imageUrl", mAblum.getImageurl());
					FragmentLauncher.launch(R.id.mainFragment,
							new ProducerInfoFragment(bundle));
				}
			}
		});
	}
}
