/*
 * Shows a section of users as one row containing an eight-column grid, or an empty-state message
 * when the section has no users. The outer getView builds or recycles a row whose holder keeps the
 * grid, the empty text and a nested TagSquareItemAdapter. On recycling, the nested adapter is
 * handed the new section's list and told to redraw instead of being recreated. The nested adapter
 * draws each user cell with an avatar and, for the collector type, a VIP badge. The type is read
 * once from the section in the constructor and used by both adapters.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineUser6s;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.common.core.image.options.ImageDisplayConfig;
import cn.zenrevik.base.image.options.ImageOptions;

import java.util.List;

public class UserSingleLineAdapter extends
        SingleViewAdapterV3<BaseOnlineSection> {

    /**
     * User type whose empty state gets its own message and whose grid cells show the VIP badge
     * instead of the text label.
     */
    public static final int TYPE_COLLECTOR = 1;

    private Context mContext;
    private int type;

    public UserSingleLineAdapter(Context context,
            BaseOnlineSection mSingleViewContent, OnlineExtra extra,
            MultiTypeClickListenerV3 multiTypeClickListener,
            MultiTypeAdapterV3 adapter) {
        // The section's own label is passed where the base class takes a tab id; the content must
        // be an OnlineUser6s for the type read below.
        super(context, mSingleViewContent, mSingleViewContent.getLabel(), extra,
                multiTypeClickListener, adapter);
        this.mContext = context;
        this.type = ((OnlineUser6s) mSingleViewContent).getUserType();
        this.config = ImageOptions.getOptions(1);
    }

    /**
     * convertView is not used; the new view is inflated against parent without attaching. The
     * nested adapter is built here with the current section's list, so a fresh row needs no
     * setInfos call.
     */
    private View inflaterNewView(View convertView, ViewGroup parent,
            ViewHolder holder, int location) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ksing_square_play_flows, parent, false);
        holder.gridView = (GridView) view
                .findViewById(R.id.ksing_online_square);
        holder.emptyView = (TextView) view.findViewById(R.id.ksing_info_empty);
        holder.gridView.setNumColumns(8);

        BaseOnlineSection item = getItem(location);
        holder.adapter = new TagSquareItemAdapter(item.getOnlineInfos(),
                LayoutInflater.from(getContext()));
        holder.gridView.setAdapter(holder.adapter);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        // Read before the branch so a fresh row and a recycled row both check the same list below.
        BaseOnlineSection item = getItem(location);
        List<BaseQukuItem> infos = item.getOnlineInfos();
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflaterNewView(convertView, parent, holder, location);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The recycled row may have shown another section, so its nested adapter is pointed at
            // this section's list and redrawn.
            holder.adapter.setInfos(infos);
            holder.adapter.notifyDataSetChanged();
        }
        // A null or empty list hides the grid and shows the empty text; only the collector type
        // sets that text here, so other types keep whatever text the view already had.
        if (infos != null && infos.size() > 0) {
            holder.emptyView.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            // The click listener is attached only when there are users to click.
            holder.gridView.setOnItemClickListener(itemClcikListener);
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            if (type == TYPE_COLLECTOR) {
                holder.emptyView.setText(R.string.songlist_no_collector);
            }
        }
        return convertView;
    }

    @Override
    public void onImageChange() {
    }

    @Override
    public void onTextChange() {
    }

    @Override
    public void onShadeChange() {
    }
    
    /**
     * Grid adapter over one section's users; every element is cast to OnlineUserInfo, so the list
     * may hold only that type.
     */
    private final class TagSquareItemAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<BaseQukuItem> panContents;

        public TagSquareItemAdapter(List<BaseQukuItem> panContents,
                LayoutInflater inflater) {
            this.inflater = inflater;
            this.panContents = panContents;
        }

        private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
            View view = inflater.inflate(R.layout.ksing_cicle_square_item,
                    parent, false);
            holder.imageView = (SimpleDraweeView)view.findViewById(R.id.square_middle_img);
            holder.textView = (TextView)view.findViewById(R.id.square_left_desc);
            holder.vipIcon = (ImageView) view.findViewById(R.id.img_user_isvip);
            view.setTag(holder);
            return view;
        }

        @Override
        public int getCount() {
            // The list must be non-null here; the outer adapter hides the grid when the list is
            // empty or null.
            return panContents.size();
        }

        @Override
        public OnlineUserInfo getItem(int index) {
            return (OnlineUserInfo) panContents.get(index);
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        /**
         * Holder of the cell bound last, reassigned on each getView call.
         */
        private TagSquareItemHolder holder;

        @Override
        public View getView(int location, View convertView, ViewGroup parent) {

            if (convertView == null) {
                holder = new TagSquareItemHolder();
                convertView = inflaterNewView(parent, holder);
            } else {
                holder = (TagSquareItemHolder) convertView.getTag();
            }

            OnlineUserInfo item = getItem(location);
            // Uses the outer adapter's image options, shared by every cell.
            ImageLoader.getInstance().displayImage(holder.imageView,
                    item.getUrl(), config);

            // For collectors the text label is cleared and hidden and the VIP badge set; other
            // types leave both views as the layout or a recycled cell had them.
            if(type == TYPE_COLLECTOR){
                holder.textView.setText(String.valueOf(0));
                holder.textView.setVisibility(View.GONE);
                UIUtils.setVipIcon(holder.vipIcon, item.getVipLevel(), item.getVipType(), item.getVipState());
            }

            return convertView;
        }

        /**
         * Replaces the list without redrawing; the caller must call notifyDataSetChanged
         * afterward, as the outer getView does.
         */
        public void setInfos(List<BaseQukuItem> infos) {
            this.panContents = infos;
        }
    }

    /**
     * Set on the grid only while the section has users.
     */
    private AdapterView.OnItemClickListener itemClcikListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            BaseOnlineSection section = getItem(position);
            OnlineUserInfo item = (OnlineUserInfo) section.getOnlineInfos().get(position);
        }
    };

    /**
     * Keeps the nested adapter with the row so recycling can swap its data instead of building a
     * new adapter.
     */
    private static final class ViewHolder {
        public GridView gridView;
        public TextView emptyView;
        public TagSquareItemAdapter adapter;
    }

    private static final class TagSquareItemHolder {
        public SimpleDraweeView  imageView;
        public TextView textView;
        public ImageView vipIcon;
    }

    private ImageDisplayConfig config;
}
