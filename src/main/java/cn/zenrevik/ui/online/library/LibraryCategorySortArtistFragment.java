/*
 * Shows the artists of one library sublist as a label-indexed list with pinned section headers and
 * a side letter bar. onCreate turns the arguments into an OnlineExtra, which getUrl uses to build
 * the request. onCreateContentView parses the returned text and flattens each labelled section's
 * ArtistInfo entries into mItems. The first entry under each new label also goes into mSections,
 * and the label into mIndexNameSection. ArtistSortAdapter reads these three lists to draw rows,
 * place headers and map side-bar letters to positions, and clicking a row opens that artist's tab
 * page.
 */
package cn.zenrevik.ui.online.library;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.DebugLogUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwPinnedHeaderListView;
import cn.zenrevik.ui.mine.widget.SideBar;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import lib.core.base.config.ConfigKey;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.user.social.CountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 歌手按字母排序页面，歌手列表都是按照字母分类索引展示
 */
public class LibraryCategorySortArtistFragment extends OnlineFragment {

	private String mDigest;
	/**
	 * Stays 0 when no id argument arrives, which onCreate treats as an error state.
	 */
	private long mId = 0;

	private int mFrom = -1; // 列表来源

	private String mPsrc;
	private String mTitle;
	private OnlineExtra mExtra;

	private KwPinnedHeaderListView listView;
	private ArtistSortAdapter adapter;
	private SideBar artistSideBar;

	/**
	 * Flat row list in display order; each row's index here equals its listPosition.
	 */
	private List<Item> mItems = new ArrayList<Item>();

	/**
	 * One entry per distinct label, holding the first artist seen under it, in first-seen order;
	 * an entry's index here equals its sectionPosition.
	 */
	private List<Item> mSections = new ArrayList<Item>();

	/**
	 * Distinct labels in the same order as mSections, with "@" already replaced by "热门";
	 * getSections returns this list as an array.
	 */
	private List<String> mIndexNameSection = new ArrayList<String>();

	/**
	 * Copies the id, name and digest of the item list into the arguments; onCreate reads them back
	 * under the same keys.
	 */
	public static LibraryCategorySortArtistFragment newInstance(String psrc,
			int from, BaseQukuItemList qukuItemList) {
		LibraryCategorySortArtistFragment fragment = new LibraryCategorySortArtistFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);

		bundle.putString("psrc", psrc);
		bundle.putLong("id",
				qukuItemList.getId());
		bundle.putString("title",
				qukuItemList.getName());
		bundle.putString("digest",
				qukuItemList.getDigest());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public boolean isNeedSkin() {
		return false;
	}

	@Override
	protected boolean isUseTitleView() {
		return false;
	}

	@Override
	protected OnlineExtra getOnlineExtra() {
		return mExtra;
	}

	@Override
	protected int getFrom() {
		return 133;
	}

	@Override
	protected String getUrl() {
		return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.LIBRARY_SUBLIST;
	}

	/**
	 * saveItemPostion holds the last position getView bound, and the touch listener reads it to
	 * update the side bar; -1 means no row has been drawn yet.
	 */
	protected int visibleStart = -1;
	protected int visibleEnd = -1;
	protected int saveItemPostion = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mFrom = bundle.getInt("from");
			mId = bundle.getLong("id");
			mPsrc = bundle.getString("psrc");
			mTitle = bundle
					.getString("title");
			mDigest = bundle
					.getString("digest");
		}

		// The extra is built even when arguments are missing, so the setters below always have a
		// target; a missing bundle or a zero id only flags the error state.
		mExtra = OnlineExtra.createOnlineExtra(mId, mDigest, getOnlineType());
		if (bundle == null || mId == 0) {
			setFragmentStateError();
		}

		String defaultTitle = OnlineUtils.getDefaultString(mTitle, "未知");
		// Appends the title to the source path; for example, psrc "X" and title "Y" give "X->Y",
		// and the defaults stand in where getDefaultString finds no value.
		mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->" + defaultTitle;
		mExtra.setFrom(mFrom);
		mExtra.setPsrc(mPsrc);
		mExtra.setTitle(mTitle);

		AppLogger.logInfo("OnlineFragment", "psrc:" + mPsrc);

		// A config switch decides whether rows load artist images; getView hides the image view
		// when it is off.
		isNeedImg = SampleSizeCalculator.isEnabled(ConfigKey.ARTIST_SHOW_IMG);

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, String string) {
		// Cleared first because the parse loop below only appends, so entries from an earlier call
		// would otherwise repeat.
		mItems.clear();
		mIndexNameSection.clear();
		mSections.clear();
		View view = inflater.inflate(R.layout.artist_online_quku,
				getContentContainer(), false);
		listView = (KwPinnedHeaderListView) view
				.findViewById(R.id.listview_music);
		artistSideBar = (SideBar) view.findViewById(R.id.listview_sidebar);

		artistSideBar.setSections(mIndex);

		TextView dialog = (TextView) view
				.findViewById(R.id.listview_dialog_text);
		artistSideBar.setVisibility(View.VISIBLE);
		artistSideBar.setTextView(dialog);
		artistSideBar
				.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
		listView.setOnTouchListener(new sideBarChangeOnTouchListener());
		try {

			OnlineRootInfo rootInfo = OnlineParser.parse(getActivity(), string);
			HashMap<String, Integer> sectionMaps = new HashMap<String, Integer>();

			// sectionPosition counts the distinct labels seen and listPosition counts the rows
			// added; both only grow, so rows and sections stay in parse order.
			int sectionPosition = 0;
			int listPosition = 0;
			for (BaseOnlineSection section : rootInfo.getSections()) {
				String name = section.getLabel();
				// The replaced name is what gets matched and stored below, so "@" never appears as
				// a label.
				if ("@".equalsIgnoreCase(name)) {
					name = "热门";
				}
				for (BaseQukuItem object : section.getItems()) {

					// Non-artist entries are skipped and take no list position.
					if (object instanceof ArtistInfo) {
						ArtistInfo item = (ArtistInfo) object;
						// The first artist under a label becomes a SECTION row and registers the
						// label; later artists under a known label become ITEM rows that point at
						// that section. For example, labels A, A, B give row 0 (section 0), row 1
						// (section 0) and row 2 (section 1). A SECTION row still shows its artist,
						// and getView draws the header above it.
						if (false == mIndexNameSection.contains(name)) {

							sectionMaps.put(name, sectionPosition);
							Item temp_section = new Item(Item.SECTION, item);
							temp_section.sectionPosition = sectionMaps
									.get(name);
							temp_section.listPosition = listPosition;
							mSections.add(temp_section);
							mIndexNameSection.add(name);
							temp_section.index = name;
							mItems.add(temp_section);
							listPosition++;
							sectionPosition++;
						} else {
							Item temp_section = new Item(Item.ITEM, item);
							temp_section.sectionPosition = sectionMaps
									.get(name);
							temp_section.listPosition = listPosition;
							temp_section.index = name;
							mItems.add(temp_section);
							listPosition++;

						}
					}
				}
			}
			adapter = new ArtistSortAdapter(getActivity(), mSections, mItems);
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(inflater.inflate(
					R.layout.artist_list_head, listView, false));
			// The adapter also listens to scrolling, so it can move the pinned header as rows
			// pass.
			listView.setOnScrollListener(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {

					// Relies on the clicked position matching the index in mItems, which is the
					// list the adapter shows.
					ArtistInfo info = LibraryCategorySortArtistFragment.this.mItems
							.get(position).artist;
					String psrc = LibraryCategorySortArtistFragment.this.mExtra
							.getPsrc();
					LibraryArtistTabFragment fragment = LibraryArtistTabFragment
							.newInstance(psrc, false, info);
					FragmentNavigator.getInstance().showFragment(
							fragment,
							new FragmentOptions.FragmentOptionsBuilder().setMode(3)
									.build());

					BehaviorLogger.logBehavior(
							"CLICK",
							7,
							psrc + "->" + info.getName(),
							info.getId(),
							info.getName(),
							"");

				}
			});
		} catch (Exception e) {
			// On any parse failure, null is returned and the cached response for getUrl is
			// removed, so that stored text is not reused.
			view = null;
			AppLogger.logException(e);
			CacheManager.getInstance().remove("QUKU_CACHE",
					getUrl());
		}

		return view;
	}

	/**
	 * One list row: type tells a SECTION row (the first artist of a label) from an ITEM row. index
	 * holds the label, sectionPosition the label's number, and listPosition the row's place in
	 * mItems.
	 */
	static class Item {

		public static final int SECTION = 1;

		public static final int ITEM = 0;

		public String index;

		public final int type;

		public final ArtistInfo artist;

		public int sectionPosition;

		public int listPosition;

		public Item(int type, ArtistInfo artist) {
			this.type = type;
			this.artist = artist;
		}

	}

	/**
	 * Jumps the list to the first row of the touched letter and leaves it where it is when no
	 * label matches. Matching is by substring of the label, so "热" finds "热门".
	 */
	SideBar.OnTouchingLetterChangedListener onTouchRightLetterListener = new SideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {

			int position = adapter.getExactPositionForSectionLetter(s);
			if (position != -1) {
				listView.setSelection(position);

			}

			ActivityHelper.hideSoftInput(getActivity());
		}

		@Override
		public void onThouchFinish() {

		}

	};

	private static class ViewHolder {
		public SimpleDraweeView listImg;
		public TextView listTitle;
		public TextView listDesc;
		public LinearLayout headerParent;
		public TextView headerText;
	}

	private boolean isNeedImg = true;
	/**
	 * Letters offered by the side bar from top to bottom; only those found inside a parsed label
	 * move the list.
	 */
	public String[] mIndex = { "·", "热", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * When the finger lifts, highlights in the side bar the first character of the label of the
	 * row last bound by getView. It returns false so the list still handles the touch itself.
	 */
	public class sideBarChangeOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && saveItemPostion >= 0) {
				Item entity = adapter.getItem(saveItemPostion);
				char item = entity.index.charAt(0);
				artistSideBar.setChoose(item);
				artistSideBar.invalidate();
			}
			return false;
		}

	}

	/**
	 * Renders mItems as rows and serves section data to the pinned-header list and the side bar,
	 * all from the lists built during parsing.
	 */
	public class ArtistSortAdapter extends BaseAdapter implements
			SectionIndexer, KwPinnedHeaderListView.PinnedHeaderAdapter,
			AbsListView.OnScrollListener {

		private List<Item> items;
		private List<Item> sections;

		private LayoutInflater inflater;
		private ImageOptions2 config;
		private int mLocationPosition = -1;

		public ArtistSortAdapter(Context context, List<Item> sections,
				List<Item> items) {
			this.items = items;
			this.sections = sections;

			inflater = LayoutInflater.from(context);
			config = ImageOptions.create(1);
		}

		/**
		 * Sets the pinned header text to the label of the section that owns position, and fades
		 * its background by the alpha the list passes in.
		 */
		@Override
		public void configurePinnedHeader(View header, int position, int alpha) {
			int section = getSectionForPosition(position);
			String title_name = (String) getSections()[section];
			((TextView) header.findViewById(R.id.artist_list_header_text))
					.setText(title_name);
			header.getBackground().setAlpha(alpha);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * 得到某一个字母开头的首次出现位置
		 * 
		 * @param section
		 *            字母的顺序值
		 */
		public int getExactPositionForSection(int section) {
			// Returns -1 past the last section, which getPinnedHeaderState reads as no next
			// section.
			if (section >= sections.size())
				return -1;
			return sections.get(section).listPosition;
		}

		/**
		 * Scans mSections in order and returns the row of the first label that contains s.
		 */
		public int getExactPositionForSectionLetter(String s) {
			for (Item objects : mSections) {

				if (objects.index.contains(s)) {
					return objects.listPosition;
				}
			}
			return -1;
		}

		/**
		 * Returns 0 for a negative position, 2 for the last row before the next section starts,
		 * and otherwise 1. For example, with section 0 on rows 0 to 4 and section 1 from row 5,
		 * position 4 gives 2 and position 3 gives 1.
		 */
		@Override
		public int getPinnedHeaderState(int position) {
			if (position < 0) {
				return 0;
			}
			if (mLocationPosition != -1 && mLocationPosition == position) {
				return 0;
			}
			mLocationPosition = -1;

			int section = getSectionForPosition(position);
			int nextSectionPosition = getExactPositionForSection(section + 1);

			if (nextSectionPosition != -1
					&& position == nextSectionPosition - 1) {
				return 2;
			}
			return 1;

		}

		@Override
		public int getPositionForSection(int section) {

			// For '#', counts the rows whose label's first character, after DebugLogUtil.convert,
			// upper-cases to A–Z; empty labels and the two unknown-name labels are converted as a
			// space instead.
			if (section == '#') {

				int count = 0;

				for (int i = 0; i < getCount(); i++) {

					String itemIndex = getItem(i).index;

					String convertedName = DebugLogUtil.convert(String
							.valueOf(!TextUtils.isEmpty(itemIndex)
									&& !itemIndex.equals("未知歌手")
									&& !itemIndex
											.equals("未知专辑") ? itemIndex
									.toUpperCase().charAt(0) : ' '));

					if (convertedName == null || convertedName.length() == 0)
						continue;
					char tempStringToUpper = convertedName.toUpperCase()
							.charAt(0);

					if (tempStringToUpper >= 'A' && tempStringToUpper <= 'Z') {
						count++;
					}
				}
				return count;
			}

			// Otherwise returns the first row whose converted label starts with the section
			// character, or -1 if none does; an empty conversion also stops the scan with -1.
			for (int i = 0; i < getCount(); i++) {

				String itemIndex = getItem(i).index;

				String convertedName = DebugLogUtil.convert(String
						.valueOf(TextUtils.isEmpty(itemIndex) ? ' '
								: itemIndex.toUpperCase().charAt(0)));

				if (convertedName.length() == 0) {
					return -1;
				}

				char tempStringToUpper = convertedName.toUpperCase().charAt(0);
				if (tempStringToUpper == section) {
					return i;
				}

			}

			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Positions past the end are clamped to the last row, so they map to the last section.
			if (position >= getCount()) {
				position = getCount() - 1;
			}
			return items.get(position).sectionPosition;
		}

		@Override
		public Object[] getSections() {
			// Labels in section order, so the number from getSectionForPosition selects the
			// matching label in configurePinnedHeader.
			return mIndexNameSection.toArray();
		}

		public Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * 设置列表可见区域所对应的缩略图开始位置与结束位置
		 */
		public void setVisibleIndex(int visibleStart, int visibleEnd) {
			LibraryCategorySortArtistFragment.this.visibleStart = visibleStart;
			LibraryCategorySortArtistFragment.this.visibleEnd = visibleEnd;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final int section = getSectionForPosition(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.artist_list_item,
						parent, false);

				holder = new ViewHolder();
				holder.listImg = (SimpleDraweeView) convertView
						.findViewById(R.id.list_img_v3);
				holder.listTitle = (TextView) convertView
						.findViewById(R.id.list_title_v3);
				holder.listDesc = (TextView) convertView
						.findViewById(R.id.list_desc_v3);
				holder.headerParent = (LinearLayout) convertView
						.findViewById(R.id.artist_item_header_parent);
				holder.headerText = (TextView) convertView
						.findViewById(R.id.artist_item_header_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row shows its inline header only when it is the first row of its section, using
			// the same labels as the pinned header.
			int exactPositionForSection = getExactPositionForSection(section);
			if (exactPositionForSection == position) {
				holder.headerParent.setVisibility(View.VISIBLE);
				holder.headerText.setText(mSections.get(section).index);
			} else {
				holder.headerParent.setVisibility(View.GONE);
			}

			// Remembered for the touch listener, which reads the label of the last bound row.
			saveItemPostion = position;
			Item entity = getItem(position);

			ArtistInfo artist = entity.artist;
			if (isNeedImg) {
				ImageLoader.getInstance().display(holder.listImg, artist.getImageUrl(), config);
			} else {
				holder.listImg.setVisibility(View.GONE);
			}

			String title = artist.getName();

			holder.listTitle.setText(title);
			// The description feeds the artist's song count, shortened by CountFormatter, into the
			// attention_artist_like_num string.
			holder.listDesc.setText(String.format(getContext().getString(
					R.string.attention_artist_like_num),
					CountFormatter.formatCount(artist.getSongCount())));
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Each scroll passes the first visible row to the list so it can redraw the pinned header;
		 * other list types are ignored.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (!(view instanceof KwPinnedHeaderListView)) {
				return;
			}

			KwPinnedHeaderListView listView = (KwPinnedHeaderListView) view;
			listView.configureHeaderView(firstVisibleItem);
		}
	}

}
