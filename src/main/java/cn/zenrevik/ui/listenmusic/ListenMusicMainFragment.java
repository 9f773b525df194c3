/*
 * Runs the listen-to-identify-song screen, which turns a list of recognition results into a list
 * of songs and then opens the result screen. onCreateView builds the title bar, starts an async
 * load of the play history, creates the refresh timer and registers searchObserver, and
 * onDestroyView unregisters it. Each recognition result is looked up in turn by name: the observer
 * advances mNum through list_result, firing one search per result, and collects matched songs in
 * list_musics. When results run out or three songs are found, it jumps to the result screen. If
 * nothing matches, it resets the button and the hint texts.
 */
package cn.zenrevik.ui.listenmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.FeeSettings;
import app.log.LogUploader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.listenmusic.ListenResultBean;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.search.SearchResultData;
import cn.zenrevik.ui.utils.JumperUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.search.ISearchObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 听歌识曲的主界面
 *
 */
public class ListenMusicMainFragment extends BaseFragment implements RefreshTimer.TimerCallback {
	public static final String TAG = "ListenMusicMainFragment";
	/**
	 * Static, so the collected songs outlive this fragment instance; the observer fills it before
	 * each jump to the result screen and clears it when a new round starts at mNum 0.
	 */
	public static List<Music> list_musics = new ArrayList<Music>();

	private ImageView entry_image;
	private RefreshTimer timer;
	private View in_image, out_image;
	private ImageView roll_image;
	private TextView btn_text;
	private TextView m_text;
	private TextView l_text;
	private boolean islistening = true;
	/**
	 * Recognition hits in order; mNum indexes the one whose search is in flight.
	 */
	private List<ListenResultBean> list_result = new ArrayList<ListenResultBean>();

	/**
	 * Static flag read by onTimer; when true, a timer tick ends the listening round.
	 */
	private static boolean timeUp;

	@Override
	public void Pause() {
		super.onPause();

	}

	@Override
	public void Resume() {
		super.Resume();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.listen_music_view, container, false);
		((KwTitleBar) ret.findViewById(R.id.main_header)).setMainTitle(getString(R.string.listen_music_title)).setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				KeyboardUtils.hideKeyboard(getActivity());
				FragmentNavigator.getInstance().back();
				setUserManuStop();
			}
		}).setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				JumperUtils.JumpToListenHistroy();
				setUserManuStop();
			}
		});

		// Loads the history off the UI thread so the observer's later history checks have data.
		ObserverCenter.getInstance().runAsync(new ObserverCenter.Task2() {

			@Override
			public void call() {
				UserManager.getHistoryMgr().loadHistoryList();

			}
		});
		timer = new RefreshTimer(this);
		entry_image = (ImageView) ret.findViewById(R.id.listen_music_entry_image);
		in_image = ret.findViewById(R.id.listen_music_in_image);
		out_image = ret.findViewById(R.id.listen_music_out_image);
		roll_image = (ImageView) ret.findViewById(R.id.listen_music_roll_image);
		m_text = (TextView) ret.findViewById(R.id.listen_music_entry_default_text);
		l_text = (TextView) ret.findViewById(R.id.listen_music_entry_default_text1);
		btn_text = (TextView) ret.findViewById(R.id.listen_music_entry_btn);
		btn_text.setOnClickListener(mOnClickListener);
		entry_image.setOnClickListener(mOnClickListener);

		// Paired with the detach in onDestroyView so searches finishing after the view is gone are
		// not delivered here.
		ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);

		initSDKLibs();
		return ret;
	}

	@Override
	public void onDestroyView() {
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
		super.onDestroyView();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			if (!NetworkStateUtil.isAvailable()) {
				ToastUtils.show(R.string.network_no_available);
				return;
			}

			// The button's own label is the state: "停止识别" means listening is in progress, while
			// "继续识别" or "开始识别" means it is idle.
			if (btn_text.getText().toString().equals("停止识别")) {
				setUserManuStop();
			} else if (btn_text.getText().toString().equals("继续识别") || btn_text.getText().toString().equals("开始识别")) {

				setStartPic();
			}
		}
	};
	private boolean initSuccess = false;

	private void initSDKLibs() {
	}

	@Override
	public void onTimer(RefreshTimer timer) {
		if (timeUp) {
			setAutoStop();
			LogUploader.sendLog(FeeSettings.FeeKind.LISTEN_KUGOU.name(), "onTimer", 8);
			// The views or activity may already be gone when the tick arrives, so the stop is
			// logged but the text updates are skipped.
			if (btn_text == null || m_text == null || l_text == null || getActivity() == null) {
				return;
			}

			btn_text.setText("继续识别");
			m_text.setText(getActivity().getString(R.string.listen_music_over_m));
			l_text.setText(getActivity().getString(R.string.listen_music_over_l));
		}
	}

	public void setStartPic() {

	}

	public void setNetStopPic() {

	}

	public void setUserManuStop() {

	}

	public void setAutoStop() {

	}

	private int mNum = 0;

	private ISearchObserver searchObserver = new ISearchObserver() {

		@Override
		public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus result, boolean isAppend, boolean isAll, List<SearchResultData> infolist) {
			String logInfo = result.toString();
			// Adds the hit count and the first item's name to the log line when available; the log
			// level is 0 for SUCCESS and 1 otherwise.
			if (infolist != null && infolist.size() > 0 && infolist.get(0).getItem() != null) {
				logInfo += ":" + infolist.size() + ":" + infolist.get(0).getItem().getName();
			}
			LogUploader.sendLog(FeeSettings.FeeKind.LISTEN_KUGOU.name(), logInfo, SearchDefine.RequestStatus.SUCCESS == result ? 0 : 1);

			if (SearchDefine.RequestStatus.SUCCESS == result) {
				// A success at index 0 marks a fresh round, so the previous round's songs are
				// dropped.
				if (mNum == 0) {
					list_musics.clear();
				}

				if (infolist != null && infolist.size() >= 1) {
					Music tmus = null;
					BaseQukuItem item = infolist.get(0).getItem();
					if (item instanceof MusicInfo) {
						tmus = ((MusicInfo) item).getMusic();
					}
					// A first item that is not a MusicInfo, or has no Music, ends handling here
					// without advancing mNum.
					if (tmus == null) {
						return;
					}
					// Copies rating and play offset from the matching recognition hit. For
					// example, with four hits, three successes move mNum from 0 to 3 and fill
					// three songs, at which point the size check jumps to the result screen.
					if (mNum < list_result.size()) {
						tmus.rating = list_result.get(mNum).getRating();
						tmus.playOffset = (int) list_result.get(mNum).getPlay_offset();
						mNum++;
						list_musics.add(tmus);

						// With a single hit, the song is stored in history once, marked EXIST if
						// the local library already holds it, and shown right away.
						if (list_result.size() == 1) {// 只识别到一个结果时，若历史中没有该歌曲则保存进历史
							if (!UserManager.getHistoryMgr().contains(tmus)) {
								if (UserManager.getLocalMgr().getAllMusics() != null
										&& UserManager.getLocalMgr().getAllMusics().indexOfEx(tmus) != -1) {
									tmus.localFileState = Music.LocalFileState.EXIST;
								}
								UserManager.getHistoryMgr().addHistory(tmus);
							}
							JumperUtils.JumpToListenResult();
							return;
						}

						if (list_musics.size() < 3) {
							if (list_result.size() > mNum) {
								UserManager.getSearchMgr().search(list_result.get(mNum).getSearchname(), SearchDefine.SearchMode.ALL);
							} else {
								JumperUtils.JumpToListenResult();
							}
						} else {
							JumperUtils.JumpToListenResult();
						}
					}

				}
				return;
			} else if (SearchDefine.RequestStatus.NONE == result) {
				ActivityHelper.onSearchNone(getActivity());
			}
			// On a failed search the current hit is skipped, and the next one is searched if any
			// remain.
			mNum++;
			if (list_result.size() > mNum) {
				try {
					UserManager.getSearchMgr().search(list_result.get(mNum).getSearchname(), SearchDefine.SearchMode.ALL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Every hit has been tried, so listening stops and the "continue" label and
				// end-of-round hints are shown.
				setAutoStop();
				btn_text.setText("继续识别");
				m_text.setText(getActivity().getString(R.string.listen_music_over_m));
				l_text.setText(getActivity().getString(R.string.listen_music_over_l));
			}
		}

	};
	private StringBuffer logContent = new StringBuffer();

}
