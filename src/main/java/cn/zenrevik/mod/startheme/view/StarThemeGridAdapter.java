/*
 * Binds a list of StarTheme items to grid cells for the star-theme screens. getView inflates a
 * cell once, keeps its subviews in a ViewHolder stored as the view tag, and rebinds cover, name,
 * size or update flag, corner badge, using or type label, download progress and an optional delete
 * button. notifyIfNecessary replaces one theme and redraws only its progress bar when the cell is
 * visible, without a full rebind. Deleting goes through deleteListener: a theme that is in use
 * needs a confirm dialog and falls back to the pure blue skin. isMine and isEdit switch the cell
 * layout between the store view and the user's own list.
 */
package cn.zenrevik.mod.startheme.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.base.image.config.DisplayConfig;
import cn.zenrevik.base.image.config.ImageConfigFactory;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.mod.startheme.StarThemeUtil;
import cn.zenrevik.mod.startheme.bean.StarTheme;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwProgressBar;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kuwo.skin.loader.SkinLoader;
import com.kuwo.skin.loader.SkinManager;

import java.util.List;

public class StarThemeGridAdapter extends BaseAdapter {

    /**
     * Held by reference: deleteTheme removes items from the list the caller passed in, and
     * setThemes swaps the reference.
     */
    private List<StarTheme> mThemes;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayConfig mConfig;
    /**
     * Called when a deletion leaves the list empty; set through setDeleteListener.
     */
    private IDeleteTheme mListener;
    private boolean mIsMineTheme;//我的主题：显示更新标记，隐藏大小和类型标签
    private boolean mIsEdit; //编辑页可删除

    public StarThemeGridAdapter(Context context, List<StarTheme> tListTheme) {
        super();
        mThemes = tListTheme;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mConfig = ImageConfigFactory.createConfig(8);
    }

    /**
     * Reads the shared holder field, so it must run inside getView after holder is assigned for
     * the current cell. Order of precedence: an in-use theme shows only the using badge; otherwise
     * a store theme with both type and title shows the title as a label; in every other case both
     * are hidden.
     */
    private void setTitleStatus(StarTheme tt,boolean isUsing) {

        String type = tt.getType();
        String title = tt.getTitle();
        if (isUsing) {
            holder.themeUsing.setVisibility(View.VISIBLE);
            holder.themeType.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title) && !mIsMineTheme ) {
            holder.themeUsing.setVisibility(View.GONE);
            holder.themeType.setVisibility(View.VISIBLE);
            holder.themeType.setText(title);
            // An explicit type colour wins over the built-in backgrounds. Types other than the
            // listed vip_*, song_1, album_1 and free hide the label.
            if (!TextUtils.isEmpty(tt.getTypeColor())) {
                setTypeBgColor(tt.getTypeColor(), holder.themeType);
            } else if ("vip_1".equals(type) || "vip_2".equals(type)
                    || "vip_4".equals(type) || "vip_7".equals(type)) {
                holder.themeType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_theme_vip));
            } else if ("song_1".equals(type)) {
                holder.themeType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_theme_song));
            } else if ("album_1".equals(type)) {
                holder.themeType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_theme_album));
            } else if ("free".equals(type)) {
                holder.themeType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_theme_free));
            } else {
                holder.themeType.setVisibility(View.GONE);
            }
        } else {
            holder.themeUsing.setVisibility(View.GONE);
            holder.themeType.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a solid rounded background from a colour string such as "#FF6600". Color.parseColor
     * throws IllegalArgumentException on text it cannot parse.
     */
    private void setTypeBgColor(String color, TextView textView) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(color));
        gd.setCornerRadius(DensityUtils.dip2px(1.0F));
        textView.setBackgroundDrawable(gd);
    }

    /**
     * Removes from the shared list and redraws. Later positions shift down by one, and rebinding
     * gives delete buttons their new position tags.
     */
    public void deleteTheme(int position) {
        mThemes.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The holder of the most recently bound cell. setTitleStatus depends on it; notifyIfNecessary
     * uses its own local holder instead.
     */
    private ViewHolder holder;

    @Override
    public int getCount() {
        return mThemes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions at or past the end return null, and callers such as
        // deleteListener check for it. A negative position still reaches List.get.
        if (position < mThemes.size()) {
            return mThemes.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.star_theme_gridview_item, parent, false);
            // The cell is a third of the width left after four 15dp gaps. With 1080px and
            // dip2px(15) = 45: (1080 - 180) / 3 = 300px wide, and 900 / 2 + 108 = 558px tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    (ScreenUtils.screenWidth - DensityUtils.dip2px(15.0F) * 4) / 3,
                    (ScreenUtils.screenWidth - DensityUtils.dip2px(15.0F) * 4)
                            / 2 + DensityUtils.dip2px(36.0F)));
            holder = new ViewHolder();
            holder.themePic = (SimpleDraweeView) convertView
                    .findViewById(R.id.theme_pic);
            holder.themeNew = (ImageView) convertView
                    .findViewById(R.id.theme_new);
            holder.themeName = (TextView) convertView
                    .findViewById(R.id.theme_name);
            holder.themeSize = (TextView) convertView
                    .findViewById(R.id.theme_size);
            holder.themeType = (TextView) convertView
                    .findViewById(R.id.theme_type);

            holder.themeUpdate = (RelativeLayout) convertView
                    .findViewById(R.id.theme_updte);
            holder.themeUsing = (LinearLayout) convertView
                    .findViewById(R.id.theme_using);
            holder.themeProgress = (KwProgressBar) convertView
                    .findViewById(R.id.theme_progress);
            holder.themeDelete = (ImageView) convertView
                    .findViewById(R.id.tv_theme_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StarTheme theme = mThemes.get(position);

        ImageLoader.getInstance().display(holder.themePic, theme.getCoverPicPath(), mConfig);
        holder.themeName.setText(theme.getName());
        if (mIsMineTheme) {
            if (StarThemeUtil.isLocalStarThemeNeedUpdate(theme.getId())) {
                holder.themeUpdate.setVisibility(View.VISIBLE);
            } else {
                holder.themeUpdate.setVisibility(View.GONE);
            }
            holder.themeSize.setVisibility(View.GONE);

        } else {
            holder.themeSize.setText(Formatter.formatFileSize(mContext, theme.getSize()));
        }

        if (mIsEdit) {
            holder.themeDelete.setVisibility(View.VISIBLE);
            // The position is stored on each bind, so a recycled delete button always carries the
            // row it currently shows.
            holder.themeDelete.setTag(position);
            holder.themeDelete.setOnClickListener(deleteListener);
        } else {
            holder.themeDelete.setVisibility(View.GONE);

        }

        // A resource id of 0 clears the badge, which a recycled cell needs when it moves from a
        // NEW theme to an ordinary one.
        int backgroundId = 0;
        if ("NEW".equalsIgnoreCase(theme.getCorner())) {
            backgroundId = R.drawable.rec_new;
        }
        holder.themeNew.setBackgroundResource(backgroundId);

        boolean isUsing = StarThemeUtil.isStarThemeUsing(mContext,theme.getId());

        setTitleStatus(theme,isUsing);

        // Progress is a fraction scaled to whole percent, e.g. 0.456 becomes 45. The bar shows
        // only for 1 to 99, so finished or not-started themes hide it.
        int percentProgress = (int) (theme.getProgress() * 100);
        if (percentProgress > 0 && percentProgress < 100) {
            holder.themeProgress.setProgress(percentProgress);
            holder.themeProgress.setVisibility(View.VISIBLE);
            SkinManager.getInstance().applySkin(holder.themeProgress);
        } else {
            holder.themeProgress.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setDeleteListener(IDeleteTheme listener) {
        mListener = listener;
    }

    private static class ViewHolder {
        public SimpleDraweeView themePic;
        public ImageView themeNew;
        public TextView themeName;
        public TextView themeSize;
        public TextView themeType;
        public RelativeLayout themeUpdate;
        public LinearLayout themeUsing;
        public KwProgressBar themeProgress;
        public ImageView themeDelete;
    }

    /**
     * Finds the theme by id, stores the new object in its place, and maps the list position to a
     * child index through the first visible position. For example, item 10 with first visible 8 is
     * child 2. Items scrolled above the top give a negative index; getChildAt returns null for
     * those past the end; both cases skip the redraw.
     */
    public void notifyIfNecessary(GridView mThemeGridView, StarTheme theme) {
        int findPosition = -1;
        int count = mThemes.size();
        for (int i = 0; i < count; i++) {
            if (mThemes.get(i).getId().equals(theme.getId())) {
                findPosition = i;
                break;
            }
        }
        if (findPosition == -1) {
            return;
        }

        mThemes.set(findPosition, theme);
        int visibleFirst = mThemeGridView.getFirstVisiblePosition();
        int index = findPosition - visibleFirst;
        if (index >= 0) {
            View v = mThemeGridView.getChildAt(index);
            if (v == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            StarTheme theTheme = (StarTheme) getItem(findPosition);
            int intPercentProgress = (int) (theTheme.getProgress() * 100);
            // Unlike getView, this shows the bar for every value below 100, including 0.
            if (intPercentProgress < 100) {
                holder.themeProgress.setProgress(intPercentProgress);
                holder.themeProgress.setVisibility(View.VISIBLE);
                SkinManager.getInstance().applySkin(holder.themeProgress);
            } else {
                holder.themeProgress.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The position comes from the tag that getView set on this delete button.
            int position = (Integer) v.getTag();
            final StarTheme curTheme = (StarTheme) getItem(position);
            if (curTheme == null) {
                return;
            }
            // Deleting the theme in use needs confirmation: removal, the switch to the pure blue
            // skin and its log all happen inside the dialog's click, and only if the theme manager
            // reports success.
            if (StarThemeUtil.isStarThemeUsing(mContext, curTheme.getId())) {
                View.OnClickListener cl = new View.OnClickListener() {
                    public void onClick(View v) {
                        boolean isSuccess = AppCoreManager.getThemeManager().deleteStarThemeById(curTheme.getId());
                        if (isSuccess) {
                            deleteTheme(position);
                            SkinLoader.getInstance().applyPureBlueSkin();
                            StarThemeUtil.sendRealLog("官方蓝",1);
                        }
                    }
                };
                UIUtils.deleteThemeDialog(mContext, cl);
            } else {
                boolean isSuccess = AppCoreManager.getThemeManager().deleteStarThemeById(curTheme.getId());
                if (isSuccess) {
                    deleteTheme(position);
                }
            }

            // Runs right after the click is handled, so in the confirm-dialog case it checks the
            // count before the user has answered.
            if (getCount() <= 0) {
                mListener.emptyThemeListener();
            }

        }
    };

    public interface IDeleteTheme {
        public void emptyThemeListener();
    }

    /**
     * Does not refresh the grid by itself, so it should be set before cells are bound.
     */
    public void isMine(boolean isMine) {
        this.mIsMineTheme = isMine;
    }

    public void isEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setThemes(List<StarTheme> themes) {
        mThemes = themes;
        notifyDataSetChanged();
    }
}
