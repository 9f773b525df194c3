/*
 * Shows a Music's name, singer and album, and lets the user edit them or queue the song for
 * upload. Each field opens a UserUploadEditTextFragment, whose result comes back through
 * onTextChange and is written into the shared music object and its label. Outside album mode,
 * upload runs in order: agreement check, network check, field validation, a server duplicate
 * check, then queueing and a return to UserUploadChooseSong. In album mode the upload area is
 * hidden and singer/album come from albumInfo. There the title bar's 完成 button hands music to the
 * finish listener and returns to UserUploadEditAlbum. setMusic, and setAlbumInfo for album mode,
 * must be called before the view is created, because initUIStaff reads them at once.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import app.user.social.SocialUtils;
import app.core.mod.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户上传编辑歌曲信息Fragment
 * 
 */
public class UserUploadEditSongInfoFragment extends KSingLocalFragment
		implements UserUploadEditTextFragment.OnTextChangeListener {

	private View nameFrame;
	/**
	 * Arrow indicators beside the singer and album rows, hidden in album mode because those rows
	 * cannot be edited there.
	 */
	private View singgerOpt;
	private View singerFrame;
	private View albumOpt;
	private View albumFrame;

	private TextView protocol;
	private TextView name;
	private TextView album;
	private TextView singer;
	private TextView agreeTxt;
	private Button upload;
	private View uploadLayout;
	private CheckBox agreeCheck;

	/**
	 * One object read by the labels, validation, the duplicate check and the upload queue, and
	 * changed in place by onTextChange; it must be non-null before onCreateContentView runs.
	 */
	private Music music;
	private AlbumInfo albumInfo;

	/**
	 * Picks between the standalone upload mode and the album-editing mode; it is read by
	 * initUIStaff, onCreateTitleView and the click handler, so it has to be set before the view is
	 * built.
	 */
	private boolean fromAlbum;

	private OnEditSongInfoFinishListener editSongInfoFinishListener = null;
	/**
	 * True while a duplicate-check request is pending, so uploadSong cannot start a second
	 * request; both network callbacks clear it.
	 */
	private boolean checkingReiteration = false;
	/**
	 * 点击事件监听
	 */
	SimpleOnClickListener listener = new SimpleOnClickListener(300L) {

		@Override
		protected void onSimpleClick(View v) {

			// One listener serves every clickable view in this page and dispatches on view id.
			switch (v.getId()) {
			// 歌名编辑
			case R.id.song_info_name_rl:
				// The type codes 0, 1 and 2 passed here must match the cases in onTextChange,
				// which routes the edited text back to the right field.
				jumpToEditStringFragment(0, "歌曲名编辑", music.getName());
				break;
			// 歌手编辑
			case R.id.song_info_singer_rl:
				if (!fromAlbum) {
					jumpToEditStringFragment(1, "歌手名编辑", music.getSonger());
				} else {
					ToastUtils.show("请在专辑信息页修改");
				}
				break;
			// 专辑编辑
			case R.id.song_info_album_rl:
				if (!fromAlbum) {
					jumpToEditStringFragment(2, "专辑名编辑", music.album);
				} else {
					ToastUtils.show("请在专辑信息页修改");
				}
				break;
			// 协议跳转
			case R.id.song_info_protocol:
				JumperUtils.JumpToUploadProtocol();
				break;
			// 上传
			case R.id.song_info_upload:
				// Upload goes ahead only with the box ticked; checkNetworkThenRun then calls
				// onClickConnect, which leads to uploadSong.
				if (agreeCheck.isChecked()) {
					SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {

						@Override
						public void onClickConnect() {
							uploadSong();
						}
					});
				} else {
					ToastUtils.show("请阅读协议");
				}
				break;
			// 点击协议文字切换同意状态
			case R.id.song_info_agree_txt:
				// Toggling through setChecked also fires onCheckedChangeListener, so the button's
				// alpha follows the box.
				refreshAgreeStatus();
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the alpha changes, so the button stays clickable; the click handler checks the
			// box again before uploading.
			if (!isChecked) {
				upload.setAlpha(0.6f);
			} else {
				upload.setAlpha(1.0f);
			}
		}
	};

	/**
	 * 初始化View
	 */
	private void initView(View view) {
		nameFrame = view.findViewById(R.id.song_info_name_rl);
		singerFrame = view.findViewById(R.id.song_info_singer_rl);
		albumFrame = view.findViewById(R.id.song_info_album_rl);
		name = (TextView) view.findViewById(R.id.song_info_name);
		singer = (TextView) view.findViewById(R.id.song_info_singer);
		album = (TextView) view.findViewById(R.id.song_info_album);
		upload = (Button) view.findViewById(R.id.song_info_upload);
		uploadLayout = view.findViewById(R.id.user_upload_layout);
		agreeCheck = (CheckBox) view.findViewById(R.id.song_info_agree_check);
		agreeTxt = (TextView) view.findViewById(R.id.song_info_agree_txt);
		protocol = (TextView) view.findViewById(R.id.song_info_protocol);
		singgerOpt = view.findViewById(R.id.song_info_singer_opt);
		albumOpt = view.findViewById(R.id.song_info_album_opt);
	}

	/**
	 * 初始化界面内容与点击事件
	 */
	private void initUIStaff() {
		name.setText(music.getName());
		// This runs before onCheckedChangeListener is attached, so it does not trigger an alpha
		// change.
		agreeCheck.setChecked(true);
		nameFrame.setOnClickListener(listener);

		if (!fromAlbum) {
			uploadLayout.setVisibility(View.VISIBLE);
			upload.setOnClickListener(listener);
			agreeCheck.setOnClickListener(listener);
			agreeCheck.setOnCheckedChangeListener(onCheckedChangeListener);
			agreeTxt.setOnClickListener(listener);
			protocol.setOnClickListener(listener);
			singer.setText(music.getSonger());
			album.setText(music.album);
		} else {
			// In album mode, if albumInfo is null, the singer and album labels keep whatever the
			// layout sets.
			uploadLayout.setVisibility(View.GONE);

			albumOpt.setVisibility(View.GONE);
			singgerOpt.setVisibility(View.GONE);

			if (albumInfo != null) {
				singer.setText(StringUtils.nonNullText(albumInfo.getArtist()));
				album.setText(StringUtils.nonNullText(albumInfo.getName()));
			}
		}

		// Attached in both modes so that in album mode a tap shows the "edit on the album page"
		// toast instead of doing nothing.
		singerFrame.setOnClickListener(listener);
		albumFrame.setOnClickListener(listener);
	}

	/**
	 * 刷新同意按钮状态
	 */
	private void refreshAgreeStatus() {
		if (agreeCheck.isChecked()) {
			agreeCheck.setChecked(false);
		} else {
			agreeCheck.setChecked(true);
		}
	}

	/**
	 * 跳转到编辑页面
	 * 
	 * @param type
	 * @param title
	 * @param text
	 */
	private void jumpToEditStringFragment(int type, String title, String text) {
		// Returns early if an edit page is already on top, so a repeated trigger does not stack a
		// second editor.
		Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();

		if (topFragment != null && topFragment instanceof UserUploadEditTextFragment) {
			return;
		}

		UserUploadEditTextFragment fragment = UserUploadEditTextFragment.getInstance(type, title, text);
		// This fragment registers itself, so the edited text arrives in onTextChange.
		fragment.setOnTextChangeListener(this);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	/**
	 * 跳转到重复提示界面
	 * 
	 * @param array
	 */
	private void jumpToReiterationFragment(JSONArray array) {
		// Same guard as the editor: a second duplicate page is not pushed if one is already on
		// top.
		Fragment topFragment = FragmentNavigator.getInstance().getTopFragment();
		if (topFragment != null && topFragment instanceof UserUploadReiterationFragment) {
			return;
		}

		UserUploadReiterationFragment fragment = UserUploadReiterationFragment.getInstance();
		fragment.setMusicJsonArray(array);

		View.OnClickListener rightClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming on the duplicate page queues the song despite the match.
				addToUploadList();
			}
		};

		fragment.setOnRightClickListener(rightClickListener);
		FragmentNavigator.getInstance().showFragment(fragment);
	}

	/**
	 * 弹出重复提示框
	 */
	private void showRepeatDialog() {
		final KwDialog kwDialog = new KwDialog(getContext(), -1);
		kwDialog.setTitleBarVisibility(View.GONE);
		kwDialog.setCanceledOnTouchOutside(true);
		
		kwDialog.setOkBtn(R.string.alert_iknow, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				kwDialog.dismiss();
			}
		});
		kwDialog.setCancelBtnVisible(false);
		kwDialog.setMessage(R.string.alert_upload_songinfo_repeat);
		kwDialog.show();
	}

	/**
	 * 获取编辑歌曲监听器
	 */
	public OnEditSongInfoFinishListener getEditSongInfoFinishListener() {
		return editSongInfoFinishListener;
	}

	/**
	 * 获取编辑音乐
	 */
	public Music getMusic() {
		return music;
	}

	/**
	 * 获取UserUploadEditSongInfoFragment实例
	 * 
	 * @param fromAlbum
	 *            是否是从专辑页面跳转而来
	 */
	public static UserUploadEditSongInfoFragment getInstance(boolean fromAlbum) {
		UserUploadEditSongInfoFragment editSongInfoFragment = new UserUploadEditSongInfoFragment();
		editSongInfoFragment.setFromAlbum(fromAlbum);
		return editSongInfoFragment;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
		View view = inflater.inflate(R.layout.user_upload_edit_song_info_fragment, container, false);
		initView(view);
		initUIStaff();
		return view;
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		KwTitleBar view = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		view.setMainTitle("歌曲信息").setBackListener(new KwTitleBar.OnBackClickListener() {
			
			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().back();
			}
		});

		// Only album mode gets a 完成 button; standalone mode finishes through the upload button
		// instead.
		if (fromAlbum) {
			view.setRightTextBtn("完成").setRightListener(new KwTitleBar.OnRightClickListener() {

				@Override
				public void onRightClick() {
					// 完成时，若editSongInfoFinishListener有监听，进行回调
					if (editSongInfoFinishListener != null) {
						// The listener receives the same music instance that onTextChange edited,
						// not a copy made here.
						editSongInfoFinishListener.onEditSongFinish(music);
					}

					FragmentNavigator.getInstance().backToFragment(UserUploadEditAlbum.class.getName(), false);
				}
			});
		}
		return view;
	}

	/**
	 * 查看当前歌曲是否重复
	 */
	private void checkReiteration() {
		checkingReiteration = true;
		// Form body such as "musicname=<encoded name>&artist=<encoded artist>", taking the artist
		// field that checkValidate has already checked.
		String postMsg = "musicname=" + StringUtils.urlEncode(music.getName()) + "&artist=" + StringUtils.urlEncode(music.artist);
		SimpleNetworkUtil.request(UrlManager.getMusicCheckUrl(), postMsg.getBytes(), new SimpleNetworkUtil.SimpleNetworkListener() {

			@Override
			public void onSuccess(String json) {
				// Cleared before parsing, so the flag resets even when the JSON is bad or the
				// fragment is gone.
				checkingReiteration = false;
				try {
					JSONObject reponse = new JSONObject(json);
					int status = reponse.getInt("status");
					// If status is 1 and total is 0 or less, nothing matches and the song is
					// queued; a positive total shows the repeat dialog. Status 0 shows a retry
					// toast and other statuses are ignored. The isFragmentAlive checks keep UI
					// work from running after the page has closed.
					if (1 == status && isFragmentAlive()) {
						// 是否重复
						if (reponse.getInt("total") <= 0) {
							// 通过检测后，添加到待上传列表
							addToUploadList();
						} else {
							showRepeatDialog();
						}
					} else if (status == 0 && isFragmentAlive()) {
						ToastUtils.show("校验歌曲失败, 请重试");
					}
				} catch (JSONException e) {
					if (isFragmentAlive()) {
						ToastUtils.show("校验歌曲失败, 请重试");
					}
				}
			}

			@Override
			public void onFail(SimpleNetworkUtil.FailState failState) {
				checkingReiteration = false;
				if (isFragmentAlive()) {
					ToastUtils.show("校验歌曲失败, 请重试");
				}
			}
		});
	}

	/**
	 * 添加当前歌曲到上传列表
	 */
	private void addToUploadList() {
		// After queueing, the stack returns to UserUploadChooseSong, leaving this page and any
		// pages opened from it.
		UserManager.getUGCMgr().addToEnd(music, 0);
		ToastUtils.show("已添加，进入正在上传查看");
		FragmentNavigator.getInstance().backToFragment(UserUploadChooseSong.class.getName(), true);
	}

	/**
	 * 检测歌曲的合法性
	 */
	private boolean checkValidate() {
		// Checks name, then artist, then album; the first null or empty one shows its toast and
		// stops the upload.
		if (TextUtils.isEmpty(music.getName())) {
			ToastUtils.show("歌曲名不能为空!");
			return false;
		}

		if (TextUtils.isEmpty(music.artist)) {
			ToastUtils.show("歌手名不能为空!");
			return false;
		}

		if (TextUtils.isEmpty(music.album)) {
			ToastUtils.show("专辑名不能为空!");
			return false;
		}

		return true;
	}

	/**
	 * 字符串变化时，执行此方法
	 */
	@Override
	public void onTextChange(int type, String text) {
		// A null text leaves the field unchanged, and an unknown type does nothing; otherwise both
		// the model and its label are updated together.
		switch (type) {
		// 歌名改变
		case 0:
			if (text != null) {
				music.name = text;
				name.setText(text);
			}
			break;
		// 歌手改变
		case 1:
			if (text != null) {
				music.artist = text;
				singer.setText(text);
			}
			break;
		// 专辑改变
		case 2:
			if (text != null) {
				music.album = text;
				album.setText(text);
			}
			break;
		}
	}

	/**
	 * 上传歌曲
	 */
	private void uploadSong() {
		// The pending-check flag is tested before validation, so a second tap during a request
		// only shows a wait toast.
		if (!checkingReiteration) {
			if (checkValidate()) {
				checkReiteration();
			}
		} else {
			ToastUtils.show("请稍等, 正在校验歌曲");
		}
	}

	/**
	 * Read only by initUIStaff in album mode, so it must be set before the view is created.
	 */
	public void setAlbumInfo(AlbumInfo albumInfo) {
		this.albumInfo = albumInfo;
	}

	/**
	 * 添加编辑专辑信息后点击完成确定的监听器
	 * 
	 * @param editSongInfoFinishListener
	 */
	public void setEditSongInfoFinishListener(OnEditSongInfoFinishListener editSongInfoFinishListener) {
		this.editSongInfoFinishListener = editSongInfoFinishListener;
	}

	/**
	 * 设置是否是从专辑跳转过来
	 * 
	 * @param fromAlbum
	 */
	public void setFromAlbum(boolean fromAlbum) {
		this.fromAlbum = fromAlbum;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	/**
	 * Called from the 完成 button in album mode with the edited music object.
	 */
	public interface OnEditSongInfoFinishListener {
		public void onEditSongFinish(Music music);
	}
}
