/*
 * Feeds a list of GiftInfo entries into an AdapterView. Each row is inflated from
 * item_danmaku_gift and reused through a GiftViewHolder stored as the row's tag. getView looks up
 * the gift by position and passes it to the holder's bind, which fills the name, cost text and
 * picture. For the selected gift, bind also bounces the picture and fades in the selection mask.
 * selectGift moves the selection by reference identity and refreshes the rows so bind runs again.
 * The showCount flag is read at every bind, so a change made through setShowCount appears only
 * after the next refresh.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku.gift;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; a null list is treated as empty by getCount and getItem.
     */
    private List<GiftInfo> gifts;
    /**
     * When true, rows show a price or the free label; when false they show "x" followed by the
     * gift's count.
     */
    private boolean showCount;
    /**
     * Built once with FIT_CENTER scaling and shared by every row's image load.
     */
    private final ImageOptions2 imageOptions;

    public GiftAdapter(Activity context, List<GiftInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
        this.imageOptions = new ImageOptions2.ImageOptionsBuilder()
                .setScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
    }

    /**
     * Matching uses ==, so an equal-looking copy of a gift is not selected; if the passed gift is
     * not in the list, every gift ends up unselected. A null list does nothing and triggers no
     * refresh.
     */
    public void selectGift(GiftInfo gift) {
        if (gifts != null) {
            for (int i=0;i< gifts.size(); i++) {
                if (gifts.get(i) == gift) {
                    gift.setSelected(true);
                } else {
                    gifts.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setShowCount(boolean b) {
        this.showCount = b;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gifts != null ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_danmaku_gift, parent, false);
            holder = new GiftViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        GiftInfo gift = (GiftInfo) getItem(position);
        // A null element leaves the recycled row showing whatever gift it last displayed.
        if (gift != null) {
            holder.bind(gift, position, showCount);
        }

        return convertView;
    }

    public class GiftViewHolder {
        TextView nameView;
        TextView costView;
        ImageView costIcon;
        View selectMask;
        SimpleDraweeView picView;


        /**
         * Both axes use the same keyframes, so the picture scales uniformly over 840 ms. At
         * fraction 0.142 (about 119 ms) it shrinks to 85%, returns to 100% at 0.285 (about 239
         * ms), and overshoots to 107% at 0.428 (about 360 ms). It then settles through 97% and
         * 101% and ends at 100%.
         */
        private ObjectAnimator createBounceAnimator(View view) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.142f, 0.85f),
                    Keyframe.ofFloat(0.285f, 1f),
                    Keyframe.ofFloat(0.428f, 1.07f),
                    Keyframe.ofFloat(0.714f, 0.97f),
                    Keyframe.ofFloat(0.857f, 1.01f),
                    Keyframe.ofFloat(1f, 1f)
            );
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.142f, 0.85f),
                    Keyframe.ofFloat(0.285f, 1f),
                    Keyframe.ofFloat(0.428f, 1.07f),
                    Keyframe.ofFloat(0.714f, 0.97f),
                    Keyframe.ofFloat(0.857f, 1.01f),
                    Keyframe.ofFloat(1f, 1f)
            );
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
            anim.setDuration(840);
            return anim;
        }

        public void bindViews(View view) {
            nameView = view.findViewById(R.id.grid_gift_name);
            costView = view.findViewById(R.id.grid_gift_cost);
            costIcon = view.findViewById(R.id.grid_gift_cost_icon);
            selectMask = view.findViewById(R.id.grid_gift_select);
            picView = view.findViewById(R.id.grid_gift_pic);
        }

        public void bind(GiftInfo gift, int position, boolean showCount) {
            nameView.setText(gift.getName());
            // A free gift hides the coin icon and shows a fixed label instead of its price.
            if (showCount) {
                if (gift.isFree()) {
                    costIcon.setVisibility(View.GONE);
                    costView.setText("限时免费");
                } else {
                    costIcon.setVisibility(View.VISIBLE);
                    costView.setText(gift.getPrice() + "积分");
                }
            } else {
                costIcon.setVisibility(View.GONE);
                costView.setText("x" + gift.getCount());
            }

            // The placeholder is set first, so a recycled row does not keep the previous gift's
            // picture while the new image loads or when the URL is empty.
            picView.setImageResource(R.drawable.icon_play_danmaku_header);

            if (!TextUtils.isEmpty(gift.getImageUrl())) {
                ImageLoader.getInstance().load(picView,
                        gift.getImageUrl(), imageOptions);
            }

            // The animations run on every bind of a selected gift, so each notifyDataSetChanged
            // replays the bounce and the 120 ms fade on that row.
            if (gift.isSelected()) {
                ObjectAnimator bounce = createBounceAnimator(picView);
                bounce.start();
                selectMask.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(selectMask, "alpha", 0f, 1f);
                alpha.setDuration(120);
                alpha.start();
            } else {
                // INVISIBLE rather than GONE keeps the mask's layout space, so the row does not
                // change size when the selection changes.
                selectMask.setVisibility(View.INVISIBLE);
            }
        }
    }
}
