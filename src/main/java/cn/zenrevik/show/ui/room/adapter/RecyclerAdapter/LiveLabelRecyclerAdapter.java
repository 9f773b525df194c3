/*
 * Binds live-room entries (ArtistInfo) into a two-column staggered grid. Each cell shows a cover
 * picture, the online count, a name, an optional song line, and corner labels chosen from the
 * entry's fields. onCreateViewHolder computes the column and picture sizes into shared fields that
 * the holder's constructor then reads, so holders must be built through it. bindItem chooses
 * between an active label (image plus text, sized once its image loads) and the left-tag/pk
 * images. A click on a cell whose root has the grid-item id logs an event, records the enter
 * source, enters that room and closes the label fragment.
 */
package cn.zenrevik.show.ui.room.adapter.RecyclerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.room.fragment.LiveLabelFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

public class LiveLabelRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Half of the parent's measured width, recomputed each time a holder is created. It serves as
     * the cell width and the cover picture width.
     */
    protected int columnWidth;
    /**
     * Column width less 1dp, used as the cover picture height, so covers are nearly square.
     */
    protected int itemWidth;

    private List<ArtistInfo> dataList;
    private Context context;

    /**
     * Swaps the list reference and redraws every cell. A null list is accepted and shows no cells.
     */
    public void setData(List<ArtistInfo> data){
        this.dataList = data;
        this.notifyDataSetChanged();
    }

    public LiveLabelRecyclerAdapter(List<ArtistInfo> dataList,Context context){
        this.dataList = dataList ;
        this.context = context ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Example: a parent measured at 1080px on a density-3 screen gives columnWidth 540 and
        // itemWidth 540 - 3 = 537.
        columnWidth = parent.getMeasuredWidth() / 2;
        itemWidth = columnWidth - DensityUtils.dip2px(1.0F);

        return new ChildItemViewHolder(LayoutInflater.from(context).inflate(R.layout.show_live_list_grid_item_v2,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no list nothing is bound, and getItemCount reports 0 in the same case.
        if(dataList==null) return ;
        ArtistInfo data = dataList.get(position);
        bindItem((ChildItemViewHolder)holder,data);
    }

    /**
     * Caps the label image at the column width less 8dp on each side, so a wide label image stays
     * inside the cell.
     */
    private void limitImageWidth(SimpleDraweeView img)
    {
        // 图片的边距,最小的情况
        int padding = DensityUtils.dip2px(8F);
        int width = columnWidth - padding * 2;
        img.setMaxWidth(width);
    }

    private void setTextMaxWidth(TextView tv, int sureImagewidth)
    {
        tv.setMaxWidth(sureImagewidth);
    }
    /**
     * 重新设置图片的宽度
     *
     * @param imageFromTagImg 图片文件
     * @param targetWidth 要重设置的宽
     * @param targetHeight 要重设置的高
     */
    private void setViewSize(SimpleDraweeView imageFromTagImg, int targetWidth, int targetHeight)
    {
        // Assumes the image sits in a RelativeLayout. When it has no params yet, new ones are
        // created and attached, and the width and height are written below in both cases.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)imageFromTagImg.getLayoutParams();
        if (layoutParams == null)
        {
            layoutParams = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
            imageFromTagImg.setLayoutParams(layoutParams);
        }
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
        // Editing the fields of existing params does not relayout the view by itself, hence the
        // explicit request.
        imageFromTagImg.requestLayout();
    }

    protected void bindItem(final ChildItemViewHolder holder,final ArtistInfo item){
        String active_label_text = item.getActiveLabelText();
        String active_label_text_color = item.getActiveLabelTextColor();
        int active_label_text_size = item.getActiveLabelTextSize();
        // A non-empty active label text takes precedence: the left tag and pk images are hidden,
        // and only the active label can show.
        if (!TextUtils.isEmpty(active_label_text))
        {
            final String active_label_imgurl = item.getActiveLabelImgUrl();
            holder.leftTagImage.setVisibility(View.GONE);
            holder.pkImage.setVisibility(View.GONE);
            // The label shows only when it also has an image URL. Its text, color and size are
            // applied in the success callback, and a failed load hides the whole label block.
            if (!TextUtils.isEmpty(active_label_imgurl))
            {
                holder.activeLabelLayout.setVisibility(View.VISIBLE);
                limitImageWidth(holder.activeLabelImage);

                ImageLoader.load(holder.activeLabelImage, active_label_imgurl,
                        new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onSuccess(String requestUri, ImageInfo imageInfo, Animatable animatable) {
                                // Scales the label image to a fixed 20dp height, keeping its
                                // aspect ratio. At density 3 the height is 60px, so a 200x50
                                // source gives width 200*60/50 = 240px, which also becomes the
                                // text's max width.
                                int surehHeight = DensityUtils.dip2px(20.0F);
                                int sureWidth = imageInfo.getWidth() * surehHeight / imageInfo.getHeight();
                                setViewSize(holder.activeLabelImage, sureWidth, surehHeight);
                                setTextMaxWidth(holder.activeLabelText, sureWidth);
                                holder.activeLabelText.setText(active_label_text);
                                if (!TextUtils.isEmpty(active_label_text_color))
                                {
                                    // The color string must be in a form Color.parseColor accepts,
                                    // such as #RRGGBB or #AARRGGBB; other values make it throw
                                    // IllegalArgumentException.
                                    holder.activeLabelText.setTextColor(Color.parseColor(active_label_text_color));
                                }
                                // A size of 0 or below keeps the layout's text size; positive
                                // values are applied in sp.
                                if (active_label_text_size > 0)
                                {
                                    holder.activeLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, active_label_text_size);
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                holder.activeLabelLayout.setVisibility(View.GONE);
                            }
                        });

            }
            else
            {
                holder.activeLabelLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Without an active label, the active-label block is hidden and the pk and left tag
            // images are chosen from the tag fields.
            String tag_left = item.getTagLeft();
            holder.activeLabelLayout.setVisibility(View.GONE);

            // The pk image appears only for this station id or tag type 1, and only when no left
            // tag URL is set.
            if (item.stationId == 9114 || item.getTagType() == 1)
            {
                if ((TextUtils.isEmpty(tag_left)))
                {
                    holder.pkImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.pkImage.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.pkImage.setVisibility(View.GONE);
            }

            // Left tag priority: tag type -100 uses the built-in follow image, then a non-empty
            // tag URL is loaded, then live method "3" uses the phone image. Otherwise the view is
            // INVISIBLE, so it keeps its space in the layout.
            if (item.getTagType() == -100)
            {
                holder.leftTagImage.setBackgroundResource(R.drawable.kwjx_live_follow_left_img);
                holder.leftTagImage.setVisibility(View.VISIBLE);
            }
            else if (StringUtils.isNotEmpty(tag_left))
            {
                ImageLoader.load(holder.leftTagImage, tag_left);
                holder.leftTagImage.setVisibility(View.VISIBLE);
            }
            else
            {
                if ("3".equals(item.getLiveMethod()))
                {
                    holder.leftTagImage.setBackgroundResource(R.drawable.kwjx_live_phone_left_img);
                    holder.leftTagImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.leftTagImage.setVisibility(View.INVISIBLE);
                }
            }
        }

        String picUrl = ArtistInfo.getPicUrl(item);
        // The default drawable is passed to the loader alongside the cover URL.
        ImageLoader.load(holder.picView, picUrl, R.drawable.show_lib_default);

        holder.countText.setText(item.getOnlineCount());
        // The song row starts hidden and is shown only for a real song name. An empty name puts a
        // "looking up song" placeholder into the text, and "-1" blanks it.
        holder.songRoot.setVisibility(View.GONE);
        holder.songIcon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getSongName()))
        {
            holder.songText.setText("正在查找歌曲");
        }
        else
        {
            if (item.getSongName().equals("-1"))
            {
                holder.songText.setText("");
            }
            else
            {
                holder.songRoot.setVisibility(View.VISIBLE);
                holder.songIcon.setVisibility(View.VISIBLE);
                holder.songText.setVisibility(View.VISIBLE);
                String songName = item.getSongName();
                holder.songText.setText(songName);
            }
        }

        holder.nameText.setText(item.getName());

        // Stored so the click handler enters the room of the entry currently bound to this holder.
        holder.item = item;
    }

    @Override
    public int getItemCount() {
        if (dataList!=null){
            return dataList.size();
        }
        return 0;
    }

    public class ChildItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View rootView;
        ArtistInfo item;

        SimpleDraweeView picView;
        ImageView pkImage;
        SimpleDraweeView leftTagImage;
        TextView nameText;
        TextView countText;
        TextView songText;
        ImageView songIcon;
        View activeLabelLayout;
        SimpleDraweeView activeLabelImage;
        TextView activeLabelText;
        ImageView topIcon;
        RelativeLayout songRoot;

        public ChildItemViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            picView = (SimpleDraweeView)itemView.findViewById(R.id.rec_grid_pic);
            pkImage = (ImageView)itemView.findViewById(R.id.pk_img);
            leftTagImage = (SimpleDraweeView)itemView.findViewById(R.id.left_tag_img);

            // columnWidth and itemWidth are read from the adapter here, so they hold the values
            // onCreateViewHolder computed just before constructing this holder.
            RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(columnWidth, itemWidth);
            itemView.findViewById(R.id.rec_grid_pic).setLayoutParams(pp);

            nameText = (TextView)itemView.findViewById(R.id.rec_grid_name);
            countText = (TextView)itemView.findViewById(R.id.rec_grid_count);
            songText = (TextView)itemView.findViewById(R.id.rec_grid_song);
            songIcon = (ImageView)itemView.findViewById(R.id.rec_grid_song_pic);

            activeLabelLayout = itemView.findViewById(R.id.active_label_rel);
            activeLabelImage = (SimpleDraweeView)itemView.findViewById(R.id.active_label_img);
            activeLabelText = (TextView)itemView.findViewById(R.id.active_label_text);
            songRoot = (RelativeLayout)itemView.findViewById(R.id.rec_grid_song_root);

            // The cell is forced to the column width with wrap-content height. Cells with and
            // without a song line can therefore differ in height within the staggered grid.
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (p != null)
            {
                p.width = columnWidth;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else
            {
                itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
                        columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener sits on the item root, so this check passes only when the inflated root
            // carries the grid-item id; any other view id makes the click do nothing.
            if(v.getId() == R.id.show_grid_list_item_root){
                StatisticsUtils.onEvent("liveroomPage644_click");
                LiveManager.getInstance().setEnterSource("liveroomPage644_enter");
                GiftSelector.enterRoom(item);
                // The label fragment is closed by its simple class name after the room is entered.
                FragmentController.getInstance().closeFragment(LiveLabelFragment.class.getSimpleName());
            }
        }
    }
}
