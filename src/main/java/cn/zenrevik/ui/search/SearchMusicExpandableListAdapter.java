package cn.zenrevik.ui.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.utils.HighlightUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.menu.MusicOptionHelper;
import cn.zenrevik.ui.menu.OnlineMusicMenuController;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import skin.lib.base.color.HighlightConfig;

/**
 * Grouped search results: a group is one result, its children are the other versions folded
 * under it. A tap on a row opens or plays its item, a long press on a song opens the song's menu
 * (download, add to, share ...); the "versions" line under a group folds the children in and out.
 */
public class SearchMusicExpandableListAdapter extends BaseExpandableListAdapter {

    private final Activity mActivity;
    private final List<SearchResultData> mData;
    private final OnlineExtra mExtra;
    private final ExpandableListView mListView;
    private final LayoutInflater mInflater;
    private final MultiTypeClickListenerV3 mClickListener = new MultiTypeClickListenerV3();

    private static final class Holder {
        SimpleDraweeView img;
        TextView title;
        TextView desc;
        TextView toggle;
    }

    public SearchMusicExpandableListAdapter(Activity activity, List<SearchResultData> data, OnlineExtra extra,
                                            ExpandableListView listView) {
        mActivity = activity;
        mData = data;
        mExtra = extra;
        mListView = listView;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SearchResultData data = getGroup(groupPosition);
        return data == null ? 0 : data.getChildren().size();
    }

    @Override
    public SearchResultData getGroup(int groupPosition) {
        if (mData == null || groupPosition < 0 || groupPosition >= mData.size()) {
            return null;
        }
        return mData.get(groupPosition);
    }

    @Override
    public BaseQukuItem getChild(int groupPosition, int childPosition) {
        SearchResultData data = getGroup(groupPosition);
        if (data == null || childPosition < 0 || childPosition >= data.getChildren().size()) {
            return null;
        }
        return data.getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createRow(parent);
        }
        Holder holder = (Holder) convertView.getTag();
        SearchResultData data = getGroup(groupPosition);
        final BaseQukuItem item = data == null ? null : data.getItem();
        bindItem(holder, item, String.valueOf(groupPosition), convertView);
        int childCount = getChildrenCount(groupPosition);
        if (childCount > 0) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setText(isExpanded ? "收起其他版本" : "展开其他" + childCount + "个版本");
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListView == null) {
                        return;
                    }
                    if (mListView.isGroupExpanded(groupPosition)) {
                        mListView.collapseGroup(groupPosition);
                    } else {
                        mListView.expandGroup(groupPosition);
                    }
                }
            });
        } else {
            holder.toggle.setVisibility(View.GONE);
            holder.toggle.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = createRow(parent);
            int indent = mActivity.getResources().getDisplayMetrics().densityDpi / 8;
            convertView.setPadding(indent, 0, 0, 0);
        }
        Holder holder = (Holder) convertView.getTag();
        bindItem(holder, getChild(groupPosition, childPosition), groupPosition + "-" + childPosition, convertView);
        holder.toggle.setVisibility(View.GONE);
        return convertView;
    }

    /** A result row with the "versions" line under it. */
    private View createRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.VERTICAL);
        View item = mInflater.inflate(R.layout.recent_play_list_item, row, false);
        row.addView(item);
        Holder holder = new Holder();
        holder.img = (SimpleDraweeView) item.findViewById(R.id.list_img_v3);
        holder.title = (TextView) item.findViewById(R.id.list_title_v3);
        holder.desc = (TextView) item.findViewById(R.id.list_desc_v3);
        holder.toggle = new TextView(mActivity);
        row.addView(holder.toggle);
        row.setTag(holder);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void bindItem(Holder holder, final BaseQukuItem item, final String position, View row) {
        if (item == null) {
            holder.title.setText("");
            holder.desc.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
            row.setOnClickListener(null);
            row.setOnLongClickListener(null);
            return;
        }
        String desc;
        if (item instanceof MusicInfo) {
            MusicInfo music = (MusicInfo) item;
            desc = music.getArtist();
            if (!TextUtils.isEmpty(music.getAlbum())) {
                desc = TextUtils.isEmpty(desc) ? music.getAlbum() : desc + " - " + music.getAlbum();
            }
        } else {
            desc = item.getDescription();
        }
        holder.title.setText(highlight(item.getName()));
        holder.desc.setText(highlight(desc));
        holder.desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        String url = item.getImageUrl();
        // Songs show no cover in the list; other results (albums, artists, lists) do.
        if (item instanceof MusicInfo || TextUtils.isEmpty(url)) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(holder.img, url);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psrc = mExtra == null ? "" : mExtra.getPsrc();
                mClickListener.onMultiTypeClick(mActivity, v, psrc, mExtra, position, item);
            }
        });
        row.setOnLongClickListener(!(item instanceof MusicInfo) ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new MusicOptionHelper(((MusicInfo) item).getMusic(), new OnlineMusicMenuController(false, mExtra, -1))
                        .showMenu(item, false);
                return true;
            }
        });
    }

    private CharSequence highlight(String text) {
        if (text == null || mExtra == null || TextUtils.isEmpty(mExtra.getSearchKey())) {
            return text;
        }
        return HighlightUtils.highlight(text, mExtra.getSearchKey(), HighlightConfig.getInstance().getHighlightColor());
    }
}
