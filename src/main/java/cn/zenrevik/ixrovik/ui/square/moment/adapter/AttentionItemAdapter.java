/*
 * Shows a horizontal strip of artists inside one square feed card and reports clicks and exposure
 * for them. convert stores the last bound AttentionItem in a field and reuses the nested list
 * adapter when the card is bound again. The nested ArtistAdapter sizes each cell from the screen
 * width, loads the avatar, picks a badge, and sets a click handler that reports the click and
 * opens the artist page. sendExposure reports every artist of the stored item in one event and
 * then clears it, so a second call with no new bind in between sends nothing.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.bean.DTypeConstant;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.attention.AttentionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.kw.base.image.loader.FrescoImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionItemAdapter extends BaseItemProvider<SquareItem, BaseViewHolder> {
    private PsrcInfo statContext;
    /**
     * Left inset applied to the first artist only. The same value is subtracted from the screen
     * width when the cell width is computed.
     */
    private final int itemMargin = DensityUtils.dip2px(8.0f);

    public AttentionItemAdapter(PsrcInfo statContext) {
        this.statContext = statContext;
    }

    @Override
    public int layout() {
        return R.layout.item_square_attention;
    }

    @Override
    public int viewType() {
        return 1006;
    }

    @Override
    public void convert(BaseViewHolder holder, SquareItem item, int position) {
        // Stored so that sendExposure can report this list; sendExposure then resets the field.
        attentionData = (AttentionItem) item;
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        ArtistAdapter adapter = (ArtistAdapter) recyclerView.getAdapter();
        // A null adapter means this RecyclerView is being bound for the first time. The layout
        // manager, adapter and item decoration are set up only then, so a rebind never adds a
        // second decoration or creates a new adapter.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new ArtistAdapter(attentionData.getArtists()));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    // Only the cell at position 0 gets the left inset; every other cell keeps zero
                    // offsets.
                    if (itemPosition == 0) {
                        outRect.left = itemMargin;
                    }
                }
            });
        } else {
            // On a rebind, the new artist list is swapped into the existing adapter.
            adapter.setNewData(attentionData.getArtists());
        }
    }

    private class ArtistAdapter extends BaseQuickAdapter<ArtistInfo, BaseViewHolder> {
        private final int minAvatarSize = DensityUtils.dip2px(54.0f);
        private final int avatarPadding = DensityUtils.dip2px(8.0f);
        private ImageOptions2 imageOptions;

        ArtistAdapter(@Nullable List<ArtistInfo> data) {
            super(R.layout.item_square_moment_attention, data);
            imageOptions = ImageOptions.create(2);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArtistInfo item) {
            View itemView = helper.itemView;

            // about four and a half items fit across the screen
            ViewGroup.LayoutParams lpItemView = itemView.getLayoutParams();
            // Two ninths of the usable width gives four and a half cells per screen. For example,
            // a 1080 px screen at density 3 has an 8dp margin of 24 px, so the cell is (1080 - 24)
            // * 2 / 9 = 234 px wide.
            int itemWidth = (int) ((DisplayUtils.screenWidth - itemMargin) * 2f / 9f);
            lpItemView.width = itemWidth;
            itemView.setLayoutParams(lpItemView);

            SimpleDraweeView avatarView = helper.getView(R.id.iv_head);
            ((FrescoImageLoader) ImageLoader.getInstance()).load(avatarView, item.getImageUrl(), imageOptions);
            // The avatar shrinks only when the cell cannot hold the 54dp minimum plus 8dp of
            // padding on each side. At density 3 that threshold is 162 + 48 = 210 px: a 194 px
            // cell gets a 146 px square avatar, while a 234 px cell keeps the size from the
            // layout.
            if (itemWidth < minAvatarSize + avatarPadding * 2) {
                ViewGroup.LayoutParams lpAvatar = avatarView.getLayoutParams();
                lpAvatar.width = itemWidth - avatarPadding * 2;
                lpAvatar.height = itemWidth - avatarPadding * 2;
                avatarView.setLayoutParams(lpAvatar);
            }

            View avatarLayout = helper.getView(R.id.head_root);
            if (item.isShown()) {
                avatarLayout.setBackgroundResource(R.drawable.bg_square_attention_artist);
            } else {
                // Resource 0 clears the background, so a recycled cell does not keep the
                // highlighted background of a previous artist.
                avatarLayout.setBackgroundResource(0);
            }

            ImageView userAuthView = helper.getView(R.id.iv_user_auth);
            // An album count of 1, 2 or 3 picks one of three badge drawables. Any other value
            // clears the image, which also resets recycled cells.
            if (item.getAlbumCount() == 1) {
                userAuthView.setImageResource(R.drawable.pic_orangev);
            } else if (item.getAlbumCount() == 2) {
                userAuthView.setImageResource(R.drawable.pic_bulev);
            } else if (item.getAlbumCount() == 3) {
                userAuthView.setImageResource(R.drawable.pic_goldv);
            } else {
                userAuthView.setImageResource(0);
            }

            helper.setText(R.id.tv_artist, item.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read with getAdapterPosition when the click happens, so it
                    // reflects the cell's current place in the list rather than where it was at
                    // bind time.
                    PsrcInfo psrc = PsrcUtils.append(statContext, "");
                    psrc = PsrcUtils.appendPosition(psrc, DTypeConstant.ofArtist(item.getId()), helper.getAdapterPosition());
                    StatReporter.sendArtistClick(item.getName(), item.getId(), 84, psrc);
                    LoginHelper.jumpToArtist(item, psrc);
                }
            });
        }
    }

    private AttentionItem attentionData;

    // reports the exposure of the last bound artist list once
    public void sendExposure() {
        // If nothing has been bound since the last report, there is nothing to send.
        if (attentionData == null || attentionData.getArtists() == null) {
            return;
        }
        try {
            PsrcInfo psrc = PsrcUtils.append(statContext, "");
            List<ArtistInfo> attetions = attentionData.getArtists();
            JSONArray arrays = new JSONArray();
            // Builds one JSON object per artist with its index, the type value 84, the artist id
            // and the name. The whole array is sent as the EXP property of a single event.
            for (int i = 0; i < attetions.size(); i++) {
                ArtistInfo data = attetions.get(i);
                JSONObject object = new JSONObject();
                object.put("", i);
                object.put("DTYPE", 84);
                object.put("", data.getId());
                object.put("NAME", data.getName());
                arrays.put(object);
            }
            StatReporter.send(new StatReporter.Builder("")
                    .setSourceType(-1)
                    .setPsrc(PsrcUtils.parse(psrc).getPsrc())
                    .setGpsrc(PsrcUtils.parse(psrc).getGpsrc())
                    .addProperty("EXP", arrays.toString()));
        } catch (Exception e) {
            // Exceptions only print a stack trace, and the field is still cleared below.
            e.printStackTrace();
        }
        // Clearing the field makes the exposure report happen only once per bind.
        attentionData = null;
    }
}
