/*
 * Lets the user pick up to three tags for a song list. The current selection arrives as a
 * serialized tag list. The tag catalogue is then fetched over the network, parsed into groups of
 * tags, padded with blank cells, and matched against the selection by id before the list adapter
 * is set. Each list row draws one group in a CustomGridView, with a name cell carrying an icon,
 * and tapping a tag toggles it in the selection. The done button passes the selection to
 * SONGLISTTAG observers and closes the screen.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.SongListTag;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.CustomGridView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.module.observer.SongListTagObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongListTagFragment extends BaseFragment implements KwTitleBar.OnRightClickListener, SimpleNetworkUtil.SimpleNetworkListener{

	private ListView mListView;

	/**
	 * Stays null until onSuccess parses the catalogue; the adapter reads it directly.
	 */
	private List<SongListTag> songListTags;

	/**
	 * Current selection, limited to three by the click handler. checkTagStatus swaps its entries
	 * for the catalogue's own Tag objects, so the grid toggles and this list share the same
	 * instances.
	 */
	private ArrayList<Tag> mCheckedItem = new ArrayList<Tag>();

	public static SongListTagFragment newInstance(List<Tag> tags) {
		SongListTagFragment songList = new SongListTagFragment();
		Bundle bundle = new Bundle();
		// The list goes in as Serializable, and onCreate casts it back to ArrayList, so callers
		// must pass an ArrayList.
		bundle.putSerializable("tags", (Serializable)tags);
		songList.setArguments(bundle);
		return songList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		Object object = bundle.getSerializable("tags");
		@SuppressWarnings("unchecked")
		ArrayList<Tag> list = (ArrayList<Tag>) object;
		// A missing "tags" entry just leaves the selection empty.
		if (list != null) {
			mCheckedItem.addAll(list);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.songlist_tag, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		KwTitleBar title = (KwTitleBar) view.findViewById(R.id.songlist_tag_title);
		title.setMainTitle("选择标签");
		title.setRightTextBtn("完成");
		title.setRightListener(this);
		title.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				close();
			}
		});
		mListView = (ListView) view.findViewById(R.id.list_songlist_tag);

		TextView textView = new TextView(getActivity());
		textView.setText("请选择合适的标签，最多选择3个");
		textView.setTextSize(14);
		textView.setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(15),0,DensityUtils.dp2px(15));
		dynamicAddView(getActivity(), textView, "textColor", R.color.skin_desc_color);
		// The header is added before any adapter is set; the adapter's own positions still start
		// at the first group.
		mListView.addHeaderView(textView);
		OnlineExtra.createOnlineExtra(0, "", OnlineType.LIBRARY_MAIN).setFrom(119);
		// The catalogue loads asynchronously; the list is only filled in onSuccess.
		SimpleNetworkUtil.request(UrlManager.getSlbqListUrl(), this);
	}

	@Override
	public void onRightClick() {
		ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTTAG, new ObserverCenter.ObserverCallback<SongListTagObserver>() {
			@Override
			public void call() {
				// The live selection list itself is handed over, not a copy.
				ob.songlistTag(mCheckedItem);
			}
		});
		close();
	}

	@Override
	public void onFail(SimpleNetworkUtil.FailState failState) {

	}

	@Override
	public void onSuccess(String result) {
		// Any exception here, such as a missing "fl" or "bq" array, is swallowed, and no adapter
		// is set.
		try {
			songListTags = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("fl");
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				SongListTag songListTag = new SongListTag();
				JSONObject jsonSongListTag = jsonArray.getJSONObject(i);
				// optString yields an empty string for a missing key, so a tag without "id" looks
				// like padding and cannot be tapped.
				songListTag.setId(jsonSongListTag.optString("id"));
				songListTag.setName(jsonSongListTag.optString("name"));

				JSONArray jsonTags = jsonSongListTag.getJSONArray("bq");
				int tagsLen = jsonTags.length();
				for (int j = 0; j < tagsLen; j++) {
					Tag tag = new Tag();
					JSONObject jsonTag = jsonTags.getJSONObject(j);
					tag.setId(jsonTag.optString("id"));
					tag.setName(jsonTag.optString("name"));
					songListTag.addTag(tag);
				}

				// Padding goes after the real tags so blank cells sit at the end of the group.
				addEmptyTag(songListTag, tagsLen);
				songListTags.add(songListTag);
			}

			// Marking must happen before the adapter is created, because getItemView draws the
			// check mark from each tag's state.
			checkTagStatus();
			mListView.setAdapter(new SongListTagAdapter());
		} catch (Exception e) {

		}
	}

	// Pads the group with blank tags so the last grid row is full
	private void addEmptyTag(SongListTag songListTag, int tagsLen) {
		// The first six cells are counted in rows of three and the rest in rows of four. For
		// example, 5 tags gives 5 % 3 = 2, so 1 blank is added. With 11 tags, (11 - 6) % 4 = 1, so
		// 3 blanks make 14. With 6 or 0 tags, none are added.
		int len = 0;

		if (tagsLen <= 6) {
			int yu = tagsLen % 3;
			if (yu != 0)
				len = 3 - yu;
		} else {
			int yu = (tagsLen - 6) % 4;
			if (yu != 0)
				len = 4 - yu;
		}

		for (int i = 0; i < len; i++ ) {
			Tag tag = new Tag();
			tag.setId("");
			tag.setName("");
			songListTag.addTag(tag);
		}
	}

	/**
	 * For every catalogue tag, any selected entry with the same id is marked checked and replaced
	 * in place by the catalogue object, so selection order is kept. Selected tags missing from the
	 * catalogue stay as given and unchecked.
	 */
	private void checkTagStatus() {
		for (SongListTag songListTag: songListTags) {
			List<Tag> tags = songListTag.getTags();
			for (Tag tag: tags) {
				for (int i=0; i < mCheckedItem.size(); i++) {
					Tag checkedTag = mCheckedItem.get(i);
					if (tag.getId().equals(checkedTag.getId())) {
						tag.setChecked(true);
						mCheckedItem.remove(i);
						mCheckedItem.add(i, tag);
					}
				}
			}
		}
	}

	class SongListTagAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is ignored. A recycled row
			// therefore never keeps stale check marks; they come from the tag state.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.songlist_tag_item, parent,false);
			CustomGridView customGridView = (CustomGridView) convertView.findViewById(R.id.custom_gridview);
			final SongListTag songListTag = songListTags.get(position);
			customGridView.setAdatper(new CustomGridView.CustomGridViewAdapter() {
				@Override
				public int getCount() {
					return songListTag.getTags().size();
				}

				@Override
				public View getMainView() {
					// The group's leading cell shows its name with an icon above it, chosen by
					// setLabelIcon.
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_songlist_tag, null);
					TextView tagText = ((TextView)view.findViewById(R.id.tv_tag_text));
					setLabelIcon(songListTag.getName(),tagText);
					tagText.setText(songListTag.getName());
					return view;
				}

				@Override
				public View getItemView(int index) {
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_songlist_tag, null);
					TextView tagText = ((TextView)view.findViewById(R.id.tv_tag_text));
					View selectedView = view.findViewById(R.id.iv_selected);
					final Tag tag = songListTag.getTag(index);
					if (tag.isChecked()) {
						selectedView.setVisibility(View.VISIBLE);
					} else {
						selectedView.setVisibility(View.GONE);
					}
					tagText.setText(tag.getName());
					return view;
				}
			});

			// 设置监听事件
			customGridView.setOnItemClickListener(new CustomGridView.CustomGridViewItemClickListener() {
				@Override
				public void onItemClickListener(int position, View view) {
					final Tag tag = songListTag.getTag(position);

					// Padding cells have an empty id and do nothing when tapped.
					if (TextUtils.isEmpty(tag.getId())) {return;}

					// Only the tapped cell's mark is updated, directly on the view. The list, the
					// tag flag and the view are changed together, so no adapter refresh is needed.
					if (tag.isChecked()) {
						mCheckedItem.remove(tag);
						view.findViewById(R.id.iv_selected).setVisibility(View.GONE);
						tag.setChecked(!tag.isChecked());
					} else {
						// With three tags already selected, a fourth pick is refused with a toast.
						if (mCheckedItem.size() == 3) {
							ToastUtils.showToast("最多只能选择三个标签");
						} else {
							mCheckedItem.add(tag);
							view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
							tag.setChecked(!tag.isChecked());
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return songListTags.size();
		}

		@Override
		public Object getItem(int position) {
			return songListTags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}


	/**
	 * The parameter receives the group's name, not an id. Names outside the listed ones get the
	 * default icon.
	 */
	private void setLabelIcon(String labelId,TextView tv){
		if("专区".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_perfactuer);
		}else if("场景".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_scene);
		}else if("特色".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_feature);
		}else if ("热门".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_hot);
		}else if("主题".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_theme);
		}else if("曲风流派".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_genre);
		}else if ("心情".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_mood);
		}else if ("语言".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_language);
		}else if("音乐综艺".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_musicvariety);
		}else if("有声系列".equals(labelId)){
			loadIconSkin(tv, R.drawable.classification_talk);
		}else{
			loadIconSkin(tv, R.drawable.classification_default);
		}
	}
	private void loadIconSkin(TextView tv, int id)
	{
		// The drawable sits above the text, with a 10dp gap between them.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, App.getInstance().getResources().getDrawable(id), null, null);
		tv.setCompoundDrawablePadding(DensityUtils.dp2px(10));
	}
}
