/*
 * Shows a searchable view of the current music list. Each edit in the query field calls
 * updateData, which filters what the adapter shows and toggles the clear button. Tapping a result
 * plays it in a temporary queue made from the whole list, then leaves the screen. Resume focuses
 * the field and opens the keyboard, and Pause hides the keyboard again. The back button and the
 * title both close the fragment.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.utils.UIUtils;
import app.core.mod.manager.UserManager;

import java.util.List;

public class SearchFragment extends MineBaseFragment implements View.OnClickListener {
	private ImageView btnClear;
	private EditText edtQuery;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list view gets its adapter here, before initMusicData runs at the end of this
		// method.
		View search_layout = inflater.inflate(R.layout.fragment_mine_search, container, false);
		musicListView = (ListView) search_layout.findViewById(R.id.listview_music);
		AdapterView.OnItemClickListener l = new MusicItemClickListener();
		musicListView.setOnItemClickListener(l);
		musicListView.setAdapter(musicAdapter);

		btnClear = (ImageView) search_layout.findViewById(R.id.search_bar_btn_clear);
		btnClear.setOnClickListener(this);
		View mineBack = search_layout.findViewById(R.id.btn_back);
		mineBack.setOnClickListener(this);
		TextView title = (TextView) search_layout.findViewById(R.id.tv_Title);
		title.setOnClickListener(this);
		edtQuery = (EditText) search_layout.findViewById(R.id.search_bar_et);
		// afterTextChanged also runs for programmatic edits, so the clear button's setText("")
		// takes this same path and restores the full list.
		edtQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (TextUtils.isEmpty(text)) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
				updateData(text);
			}
		});
		mineBack.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.nav_back_up_2x));
		title.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
		initMusicData();
		return search_layout;
	}

	/**
	 * An empty target resets the adapter to the whole list through both setList and setMusicList.
	 * Any other target replaces only the shown items with musicList.search(target) and leaves
	 * setMusicList alone.
	 */
	private void updateData(String target) {
		if (TextUtils.isEmpty(target)) {
			// 置空
			this.musicAdapter.setList(musicList.toList());
			this.musicAdapter.setMusicList(musicList);
		} else {
			List<Music> list = musicList.search(target);
			this.musicAdapter.setList(list);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void Resume() {
		super.Resume();
		// This runs on every Resume, so returning to the screen puts focus back in the field with
		// the keyboard open.
		UIUtils.setFocusAndOpenIme(edtQuery);
	}

	@Override
	public void Pause() {
		super.Pause();
		// The keyboard is hidden with the query field's window token, so Pause depends on
		// onCreateView having set edtQuery.
		InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtQuery.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and title share one branch, and the keyboard is hidden before the fragment is
		// popped.
		case R.id.btn_back:
		case R.id.tv_Title: {
			UIUtils.hideKeyboard(edtQuery);
			FragmentNavigator.getInstance().popBackStack();
		}
			break;
		case R.id.search_bar_btn_clear: {
			edtQuery.setText("");
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 菜单键
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MusicItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			// Playback happens only in onSdcardAvailable, and the unavailable callback is empty,
			// so a tap with no card does nothing.
			SdcardUtil.runWithSdcard(new SdcardUtil.SdcardListener() {

				@Override
				public void onSdcardUnavailable(String msg) {
				}

				@Override
				public void onSdcardAvailable() {
					// The item comes from the adapter, so it belongs to the filtered results. The
					// queue passed below is still the full musicList.toList().
					Music music = musicAdapter.getItem(index);
					if (musicList != null) {
						ConfigStore.setBoolean("nowplay", "nowplay_firstshow", false,
								false);
						TemporaryPlayUtils.playLocalMusic(music, musicList.toList(),
								UserManager.getPlayControl().getPlayMode(),musicList.getDefaultLsrc());
					}
					// The fragment is popped even when musicList is null and nothing was played.
					FragmentNavigator.getInstance().popBackStack();
				}
			});

		}

	}
}
