/*
 * Backs a RecyclerView of main-page tabs from the sort list in MainPageLocalJson and lets the user
 * reorder them while in edit mode. Position 0 always gets the recommend holder: it cannot be
 * dragged, never shows the move handle and only dims in edit mode. Every other item shows a move
 * handle while editing and reports long presses to the listener. Edit mode reaches views two ways:
 * setEditMode changes the children attached now, and bind, create and attach apply the flag to
 * views as they come in. onItemMove, called from ItemDragHelperCallback, edits the shared list in
 * place, and saveData persists it and notifies tab-bar observers.
 */
package cn.zenrevik.ui.drag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fastjsonbean.MainPageLocalJson;
import cn.zenrevik.ixrovik.fastjsonbean.MainPageServerJson;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.listener.TabBarObserver;

import cn.zenrevik.ixrovik.util.JsonUtil;
import com.facebook.drawee.drawable.ScalingUtils;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.NormalViewHolder> implements OnItemMoveListener {

    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_OTHER = 1;
    /**
     * Read by the click listeners, which jump to a tab only when this is false, and by every
     * visibility update.
     */
    private boolean isEditMode = false;
    private LayoutInflater mInflater;
    private ImageOptions2 config;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Kept so the adapter can reach the attached children and turn a clicked view back into an
     * adapter position.
     */
    private RecyclerView mRecyclerView;
    /**
     * Its sort list is the data source, and onItemMove reorders that list directly.
     */
    private MainPageLocalJson mLocalJson;

    public DragAdapter(Context context, MainPageLocalJson mainPageLocalJson, RecyclerView recyclerView, OnItemClickListener longClickListener) {
        mInflater = LayoutInflater.from(context);
        // The image options are built once and shared by every bind.
        config = new ImageOptions2.ImageOptionsBuilder().setPlaceholder(R.drawable.bg_trans, ScalingUtils.ScaleType.FIT_XY).applyDefaultStyle().build();
        mOnItemClickListener = longClickListener;
        mRecyclerView = recyclerView;
        mLocalJson = mainPageLocalJson;
    }

    private void showEditMode(int vis) {
        // Only attached children are walked. Views attached later pick up the mode in
        // onBindViewHolder and onViewAttachedToWindow. The first child is skipped only when it is
        // the recommend holder, so after scrolling a normal item at child 0 still gets its handle
        // updated.
        int count = mRecyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mRecyclerView.getChildAt(i);
            if (i == 0 && mRecyclerView.getChildViewHolder(itemView) instanceof RecommendViewHolderHolder) {
                continue;
            }
            ImageView imgView = itemView.findViewById(R.id.iv_move);
            if (imgView != null) imgView.setVisibility(vis);
        }
    }

    private void showRecommendView(boolean isEdit) {
        // This acts only when the first attached child is the recommend holder. In edit mode it
        // shows the cover and dims the text to black40, otherwise it hides the cover and uses
        // black80. The handle stays hidden in both cases.
        View itemView = mRecyclerView.getChildAt(0);
        if (mRecyclerView.getChildViewHolder(itemView) instanceof RecommendViewHolderHolder) {
            TextView mTv = itemView.findViewById(R.id.tv);
            FrameLayout cover = itemView.findViewById(R.id.f_cover);
            if (isEdit) {
                cover.setVisibility(View.VISIBLE);
                mTv.setTextColor(App.getInstance().getResources().getColor(R.color.black40));
            } else {
                cover.setVisibility(View.GONE);
                mTv.setTextColor(App.getInstance().getResources().getColor(R.color.black80));
            }
            ImageView imgView = itemView.findViewById(R.id.iv_move);
            imgView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mLocalJson.getSortList().size();
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        MainPageServerJson.DataBean.MainPageTabParasBean bean = mLocalJson.getSortList().get(position);
        // For the recommend holder this can show the handle, but onViewAttachedToWindow runs after
        // the bind and hides it again.
        holder.imgEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.tv.setText(bean.getName());
        String subTitle = bean.getSubtitle();
        // The subtitle is hidden when it is null or empty.
        if (TextUtils.isEmpty(subTitle)) {
            holder.tvSubTitle.setVisibility(View.GONE);
        } else {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(subTitle);
        }
        ImageLoader.getInstance().load(holder.img, bean.getIconNewUrl(), config);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. The recommend holder differs only in its
        // listeners and its handle.
        if (viewType == TYPE_RECOMMEND) {
            RecommendViewHolderHolder holder = new RecommendViewHolderHolder(mInflater.inflate(R.layout.classify_drag, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEditMode) {
                        // The position is looked up at click time, not captured at creation, so it
                        // stays right after items have moved.
                        int position = mRecyclerView.getChildAdapterPosition(view);
                        MainPageServerJson.DataBean.MainPageTabParasBean bean = mLocalJson.getSortList().get(position);
                        LoginHelper.jumpToTab(bean.id);
                    }
                }
            });
            // The recommend holder gets no long-click listener, so it never passes a long press to
            // the listener.
            holder.imgEdit.setVisibility(View.GONE);
            return holder;
        }
        NormalViewHolder holder = new NormalViewHolder(mInflater.inflate(R.layout.classify_drag, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEditMode) {
                    int position = mRecyclerView.getChildAdapterPosition(view);
                    MainPageServerJson.DataBean.MainPageTabParasBean bean = mLocalJson.getSortList().get(position);
                    LoginHelper.jumpToTab(bean.id);
                }
            }
        });
        // Long-press dragging is turned off in ItemDragHelperCallback, so the item view is handed
        // to the listener here instead. Returning true consumes the event.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemLongClickListener(view);
                return true;
            }
        });
        holder.imgEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NormalViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Recycled views that are attached again get the current edit state re-applied here.
        if (holder instanceof RecommendViewHolderHolder) {
            holder.cover.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            holder.tv.setTextColor((isEditMode ? App.getInstance().getResources().getColor(R.color.black40) : App.getInstance().getResources().getColor(R.color.black80)));
            holder.imgEdit.setVisibility(View.GONE);
        } else {
            holder.imgEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the recommend type. ItemDragHelperCallback refuses moves between view
        // types, so no other item can take that position.
        if (position == 0) return TYPE_RECOMMEND;
        return TYPE_OTHER;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item is removed and then re-inserted. With [A,B,C,D], moving 3 to 1 gives [A,B,C]
        // and then [A,D,B,C]. notifyItemMoved animates the move without a full rebind.
        MainPageServerJson.DataBean.MainPageTabParasBean force = mLocalJson.getSortList().get(fromPosition);
        mLocalJson.getSortList().remove(fromPosition);
        mLocalJson.getSortList().add(toPosition, force);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Caches the row's child views. It implements OnDragVHListener so the drag callback can reset
     * its background when a drag ends.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView tv;
        SimpleDraweeView img;
        ImageView imgEdit;
        FrameLayout cover;
        TextView tvSubTitle;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            img = itemView.findViewById(R.id.sd_image);
            imgEdit = itemView.findViewById(R.id.iv_move);
            cover = itemView.findViewById(R.id.f_cover);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // When a drag ends, the background is set to the classify_white drawable.
            // onItemSelected above leaves the row unchanged.
            itemView.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.classify_white));
        }
    }

    /**
     * Only a type marker: the adapter and ItemDragHelperCallback check it with instanceof to treat
     * position 0 differently.
     */
    class RecommendViewHolderHolder extends NormalViewHolder {

        public RecommendViewHolderHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemLongClickListener(View itemView);
    }

    public void setEditMode(boolean isEditMode) {
        // The flag is set first, so any bind that follows sees the new mode, and then the attached
        // views are updated.
        this.isEditMode = isEditMode;
        showEditMode(isEditMode ? View.VISIBLE : View.GONE);
        showRecommendView(this.isEditMode);
    }

    public void saveData() {
        // The whole local JSON, including the reordered list, is stored under key_is_main_tab
        // before tab-bar observers are told of the change.
        String jsonStr = JsonUtil.toJsonString(mLocalJson);
        ConfigStore.setString("", "key_is_main_tab", jsonStr, false);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_MAIN_TAB_BAR_OBSERVER, new ObserverCenter.ObserverCallback<TabBarObserver>() {
            @Override
            public void call() {
                ob.onTabBarChanged();
            }
        });
    }

    public void updateData(MainPageLocalJson mainPageLocalJson) {
        // Replaces the list and rebinds everything. Then, 100 ms later, it shows the move handle
        // on each attached child except a leading recommend holder, whatever isEditMode holds.
        mLocalJson = mainPageLocalJson;
        notifyDataSetChanged();
        ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
            @Override
            public void call() {
                showEditMode(View.VISIBLE);
            }
        });
    }

    public boolean isEditMode() {
        return isEditMode;
    }
}
