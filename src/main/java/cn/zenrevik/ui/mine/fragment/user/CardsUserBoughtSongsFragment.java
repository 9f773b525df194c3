/*
 * Builds a profile card that previews songs the user has bought, fetched from an online URL keyed
 * by the user id `mId`. `onBackgroundParser` reads song and album counts from the same JSON and
 * parses the song list. `onCreateContentView` then fills six fixed rows with song names and a
 * subtitle built from those counts. Tapping the card, or its empty cover, opens the full
 * bought-songs page. For the user's own profile, a pay observer is registered in `onCreate` and
 * removed in `onDestroy`, and it refreshes the card after any song or album purchase.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.observers.PayObserver;
import cn.zenrevik.core.observers.adapters.PayObserverAdapter;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.NumberFormatUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.UserBoughtSongFragment;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;

import org.json.JSONObject;

public class CardsUserBoughtSongsFragment extends CardsOnlineFragment<OnlineMusic> {

	/**
	 * Packs the user id, self flag, title and parent path into the arguments Bundle; of these,
	 * `onCreate` in this class reads back only `isSelf`.
	 */
	public static CardsUserBoughtSongsFragment newInstance(String psrcParent, String title, boolean isSelf, long uid) {
		Bundle args = new Bundle();
		args.putLong("id", uid);
		args.putBoolean("isSelf", isSelf);
		args.putString("title", title);
		args.putString("parentPsrc", psrcParent);
		CardsUserBoughtSongsFragment fragment = new CardsUserBoughtSongsFragment();
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	protected void onEmptyCoverClicked() {
		jumpToUserVip(mId);
	}

	/**
	 * Records a statistics event, then opens the bought-songs page, reusing one already held by
	 * `FragmentControl` when it exists.
	 */
	private void jumpToUserVip(long uid) {
		StatisticsUtils.recordEvent(MainActivity.getInstance(), "PersonalCenterCardsBoughtSongs");
		UserBoughtSongFragment fragment = (UserBoughtSongFragment) FragmentControl
				.getInstance().getFragment(UserBoughtSongFragment.class.getName());
		// Only a newly created page gets the self flag, user id and `userInfo`; a reused page
		// keeps whatever it was given before. `userInfo` must be set by this point, because its id
		// is read here.
		if (fragment == null) {
			fragment = UserBoughtSongFragment.newInstance("个人中心->买的歌曲",
					userInfo.getUserId());
			fragment.setSelf(isSelf);
			fragment.setUserId(uid);
			fragment.setUserInfo(userInfo);
		}
		// The tag appends the page's hashCode, so each page instance gets its own tag.
		JumperUtils.JumpTo(fragment, UserBoughtSongFragment.class.getName()
				+ ": " + fragment.hashCode());
	}

	/**
	 * Defaults to true, so a fragment created without arguments is treated as the user's own card.
	 */
	private boolean isSelf = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before `super.onCreate`, so the setting is already in place when the base class
		// initializes.
		disEnableKSingDecode();
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		setCacheMinutes(0);

		// Without arguments, `isSelf` keeps its default of true.
		if (arguments != null) {
			isSelf = arguments.getBoolean("isSelf");
		}
		// Registration depends on the same flag that `onDestroy` checks, so each register call is
		// paired with exactly one unregister call.
		if (isSelf) {
			ObserverManager.getInstance().registerObserver(
					ObserverIds.OBSERVER_KWPAY, payObserver);
		}
	}

	@Override
	protected String getRequestUrl() {
		return OnlineUrlUtils.getBuyedMusicUrl("all", 0, 7, mId);
	}

	@Override
	protected OnlineMusic onBackgroundParser(String[] raw) throws Exception {
		// The counts are parsed separately and any failure is swallowed, so a bad count block
		// still lets the song list parse below run.
		if (!TextUtils.isEmpty(raw[0])) {
			try {
				JSONObject rootJson = new JSONObject(raw[0]);
				// `optInt` yields 0 for a missing key, so the subtitle then shows zero counts
				// rather than failing.
				songCount = rootJson.optInt("songcnt");
				albumCount = rootJson.optInt("albumcnt");
				setSubTitle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		OnlineMusic music = OnlineParser.analysisVipBuyedSong(raw[0]);
		// A null parse result is passed on as null; a list that parsed but holds no songs instead
		// throws `EmptyResultException`, which takes the base class's empty path.
		if (music == null) {
			return null;
		}
		if (music.getSongs().size() == 0) {
			throw new KSingBaseFragment.EmptyResultException();
		}
		return music;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, OnlineMusic item) {
		View content = inflater.inflate(R.layout.card_user_bought_song_fragment, container, false);
		LinearLayout contentLayout = (LinearLayout) content.findViewById(R.id.bought_songs_layout);

        TextView first_title = (TextView) content.findViewById(R.id.first_title);
        // Stored in a field because `setSubTitle` is also called from the parser, not only while
        // this view is built.
        subtitle = (TextView) content.findViewById(R.id.first_subtitle);
		content.findViewById(R.id.cards_cover_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToUserVip(mId);
			}
		});
		first_title.setText("已购");

		// Applies counts already parsed in the background, since the subtitle view did not exist
		// when the parser ran.
		setSubTitle();

		setSongsInfo(contentLayout, item.getSongs());

		return content;
	}

	private void setSubTitle() {
		// Formats both counts into one line of the form "songs: N | albums: M", using the labels
		// in the string.
		String songs = NumberFormatUtils.formatCount(songCount);
		String albums = NumberFormatUtils.formatCount(albumCount);
		subtitle.setText("单曲:" + songs + " | " + "专辑:" + albums);
	}

	private TextView subtitle;

	private int songCount;

	private int albumCount;

	public UserInfo userInfo;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isSelf) {
			ObserverManager.getInstance().unregisterObserver(
					ObserverIds.OBSERVER_KWPAY, payObserver);
		}
	}

	/**
	 * Shows one song name per row, reusing recycled row views through the ViewHolder stored in
	 * each view's tag.
	 */
	private class CardsBoughtSongAdapter extends BaseAdapter {

		private final List<BaseQukuItem> onlineInfos;

		public CardsBoughtSongAdapter(List<BaseQukuItem> onlineInfos) {
			super();
			this.onlineInfos = onlineInfos;
		}

		@Override
		public int getCount() {
			return onlineInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseQukuItem item = onlineInfos.get(position);
			CardsUGCFragment.ViewHolder vh;
			View itemView = convertView;
			// A recycled view already carries its holder in the tag; a new view is inflated and
			// tagged once, so `findViewById` runs only for new rows.
			if (itemView != null) {
				vh = (CardsUGCFragment.ViewHolder) itemView.getTag();
			} else {
				vh = new CardsUGCFragment.ViewHolder();
				itemView = View.inflate(getActivity(), R.layout.cards_user_bought_songs_item, null);
				vh.tv = (TextView) itemView.findViewById(R.id.cards_user_listview_tv);
				itemView.setTag(vh);
			}

			vh.tv.setText(item.getName());
			return itemView;
		}
	}

	/** 买歌监听 */
	private PayObserverAdapter payObserver = new PayObserverAdapter() {
		// Both purchase callbacks make the same refresh call, so buying either songs or albums
		// reloads this card.
		@Override
		public void IKwPay_BuyMusics_Success(List<Music> list, String kbitrate,
				MusicChargeConstant.AuthType authType, boolean fromAlbum) {
			// 更新listFragment
			executeInOnCreateView();
		}

		@Override
		public void IKwPay_BuyAlbums_Success(List<AlbumInfo> list,
				String kbitrate) {
			// 更新listFragment
			executeInOnCreateView();
		}
	};

	@Override
	protected int getEmptyTip() {
		return R.string.empty_bought_song;
	}

	private void setSongsInfo(LinearLayout contentLayout,
			List<BaseQukuItem> songs) {
		int songsCount = songs.size();
		int showCount = 6;
		// Always adds exactly six rows, whatever the song count; for example, with 2 songs the
		// first two rows get names and the other four stay blank. This keeps the card the same
		// height.
		for (int i = 0; i < showCount; i++) {
			TextView textView = new TextView(getContext());
			// The text size is converted from dp to pixels here and set in pixel units, so it is
			// not scaled a second time as sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(12.0F));
			textView.setTextColor(getContext().getResources().getColor(R.color.kw_common_cl_black_99));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(DensityUtils.dipToPx(15.0F), 0, 0, 0);
			textView.setSingleLine();
			// Height 0 with weight 1 makes the six rows share the layout's height equally.
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1.0F));
			textView.setEllipsize(TextUtils.TruncateAt.END);
			if (i < songsCount) {
				textView.setText(songs.get(i).getName());
			}
			contentLayout.addView(textView);
		}
	}
}
