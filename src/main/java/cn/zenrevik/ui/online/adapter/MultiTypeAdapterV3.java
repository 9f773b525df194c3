/*
 * Builds an online page as a list of single-view pieces (SingleViewAdapterV3) held by the
 * PiecesAdapterV3 base. The root info holds ordered sections. initOrResetAdapter clears the pieces
 * and walks the sections, adding pieces chosen first by section type and then by item class. Each
 * piece receives the same context, extra and click listener, this adapter as parent, and a psrc
 * trail built from the page psrc plus the section label. Data can be set with setRootInfo or
 * merged with addRootInfo, but neither rebuilds the pieces; initOrResetAdapter must follow, and
 * resetRootInfo does both. handlerCarousel starts or stops carousel pieces, and release stops them
 * before dropping everything.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.online.OnlineMvSquareItem;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineTitleLeft;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ChildInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.base.utils.HighlightUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import skin.lib.base.color.HighlightConfig;

/**
 * The adapter of an online page: it turns each section of the page's root info into pieces
 * (section title, batch bar, one row per item, or the special rows of MV, user, category and
 * banner sections) and stacks them into one list.
 */
public class MultiTypeAdapterV3 extends PiecesAdapterV3 {

    /** A piece that runs a carousel, started and stopped with the page. */
    public interface Carousel {
        /**
         * Called with true to start and false to stop; release always passes false.
         */
        void onCarousel(boolean open);
    }

    private final Context mContext;
    private final OnlineExtra mExtra;
    private final MultiTypeClickListenerV3 mClickListener;
    private OnlineRootInfo mRootInfo;
    /**
     * This page's psrc trail, the prefix of every section's psrc; setPsrc keeps it in step with
     * the extra's.
     */
    private String mPsrc;

    public MultiTypeAdapterV3(Context context, OnlineExtra extra, MultiTypeClickListenerV3 listener) {
        mContext = context;
        mExtra = extra;
        mClickListener = listener;
        // The trail starts as the extra's psrc, or null when there is no extra.
        mPsrc = extra == null ? null : extra.getPsrc();
    }

    public OnlineRootInfo getRootInfo() {
        return mRootInfo;
    }

    /** Keeps the root info; the pieces are built by {@link #initOrResetAdapter()}. */
    public void setRootInfo(OnlineRootInfo rootInfo) {
        // Neither rebuilds nor notifies, so the old pieces stay on screen until initOrResetAdapter
        // runs.
        mRootInfo = rootInfo;
    }

    /** Replaces the root info and rebuilds the pieces. */
    public void resetRootInfo(OnlineRootInfo rootInfo) {
        mRootInfo = rootInfo;
        initOrResetAdapter();
    }

    /**
     * Adds a further page: its sections are merged into the sections of the same kind and label
     * already shown, or appended. Call {@link #initOrResetAdapter()} afterwards.
     */
    public void addRootInfo(OnlineRootInfo rootInfo) {
        // A null page is ignored, and the first page becomes the root info as it is.
        if (rootInfo == null) {
            return;
        }
        if (mRootInfo == null) {
            mRootInfo = rootInfo;
            return;
        }
        for (BaseOnlineSection section : rootInfo.getSections()) {
            BaseOnlineSection same = null;
            // The loop does not stop at a match, so when several old sections match, the last one
            // receives the items.
            for (BaseOnlineSection old : mRootInfo.getSections()) {
                // A match needs the exact same runtime class and equal labels; TextUtils.equals
                // also treats two null labels as equal.
                if (old.getClass() == section.getClass()
                        && TextUtils.equals(old.getLabel(), section.getLabel())) {
                    same = old;
                }
            }
            if (same == null) {
                // A section with no match is added as a new section.
                mRootInfo.addSection(section);
            } else {
                // New items are added to the matching section, and the larger total is kept: an
                // old total of 30 with a new 50 gives 50, while a new 20 leaves 30.
                same.addAll(section.getItems());
                if (section.getTotal() > same.getTotal()) {
                    same.setTotal(section.getTotal());
                }
            }
        }
    }

    public void setPsrc(String psrc) {
        mPsrc = psrc;
        if (mExtra != null) {
            // The extra gets the same psrc, so code that reads the trail from the extra sees the
            // new value.
            mExtra.setPsrc(psrc);
        }
    }

    public String getPsrc() {
        return mPsrc;
    }

    public OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    /** Builds the pieces again from the root info. */
    public void initOrResetAdapter() {
        // Pieces are cleared first, so a null root info leaves an empty page.
        clearAdapters();
        if (mRootInfo == null) {
            return;
        }
        List<BaseOnlineSection> sections = mRootInfo.getSections();
        for (int i = 0; i < sections.size(); i++) {
            // The section index is passed on to tag each row's position.
            addSection(i, sections.get(i));
        }
    }

    private String psrcOf(BaseOnlineSection section) {
        String label = section.getLabel();
        // With mPsrc "Home" and label "Hot", the trail is "Home->Hot". An empty label keeps "Home"
        // as it is, and an empty mPsrc gives just "Hot".
        if (TextUtils.isEmpty(label)) {
            return mPsrc;
        }
        return TextUtils.isEmpty(mPsrc) ? label : mPsrc + "->" + label;
    }

    private void addSection(int sectionIndex, BaseOnlineSection section) {
        if (section == null) {
            return;
        }
        String psrc = psrcOf(section);
        List<BaseQukuItem> items = section.getItems();
        // These types build one piece from the whole section and return even when it has no items.
        // The instanceof checks mean a section that reports the type but has another class adds
        // nothing.
        switch (section.getType()) {
            case LIBRARY_MAIN:
                if (section instanceof OnlineLibraryMain) {
                    addAdapter(new LibraryCategoryAdapter(mContext, (OnlineLibraryMain) section, mExtra,
                            mClickListener, this));
                }
                return;
            case TITLE_LEFT:
                if (section instanceof OnlineTitleLeft) {
                    String title = ((OnlineTitleLeft) section).getTitleText();
                    // An empty title text falls back to the section label; unlike the other
                    // pieces, no psrc is passed here.
                    addAdapter(new TitleLeftAdapter(mContext, section,
                            TextUtils.isEmpty(title) ? section.getLabel() : title, mExtra, mClickListener, this));
                }
                return;
            case MV_FUNCTION:
                addAdapter(new MvFunctionAdapter(mContext, section, psrc, mExtra, mClickListener, this));
                return;
            case RECAD:
                if (section instanceof OnlineRecadSection) {
                    addAdapter(new RecadAdapter(mContext, (OnlineRecadSection) section, psrc, mExtra,
                            mClickListener, this));
                }
                return;
            default:
                break;
        }
        // Any other section with no items adds nothing, not even its title.
        if (items.isEmpty()) {
            return;
        }
        // Adds the label row first, but only when the label is non-empty.
        addTitle(section, psrc);
        switch (section.getType()) {
            case MV_SQUARE:
                // Items are shown two per piece, and a last odd item gets a single MvAdapter. With
                // 5 items the pairs are (0,1) and (2,3), then item 4 is shown alone. The third
                // argument tells whether items follow the pair: true for both pairs out of 5
                // items, false for (2,3) out of 4.
                for (int i = 0; i < items.size(); i += 2) {
                    if (i + 1 < items.size()) {
                        addAdapter(new MvSquareAdapter(mContext, new OnlineMvSquareItem(items.get(i),
                                items.get(i + 1), i + 2 < items.size()), psrc, mExtra, mClickListener, this));
                    } else {
                        addAdapter(new MvAdapter(mContext, items.get(i), psrc, mExtra, mClickListener, this));
                    }
                }
                return;
            case MV:
                // One piece per item; the return skips the generic rows below.
                for (BaseQukuItem item : items) {
                    addAdapter(new MvAdapter(mContext, item, psrc, mExtra, mClickListener, this));
                }
                return;
            case MV_RECOMMEND:
                for (BaseQukuItem item : items) {
                    addAdapter(new MvRecommendAdapter(mContext, item, psrc, mExtra, mClickListener, this));
                }
                return;
            case MUSIC:
                // The batch bar is added, then break falls through to the generic rows, so a music
                // section shows the bar plus one row per item. A MUSIC section of another class
                // gets only the rows.
                if (section instanceof OnlineMusic) {
                    addAdapter(new MusicBatchAdapter(mContext, new OnlineMusicBatchItem((OnlineMusic) section),
                            psrc, mExtra, mClickListener, this));
                }
                break;
            default:
                break;
        }
        // The row piece is chosen by item class. ItemAdapter rows are tagged "section,item", e.g.
        // the third item of section 1 is "1,2".
        for (int i = 0; i < items.size(); i++) {
            BaseQukuItem item = items.get(i);
            if (item instanceof OnlineUserInfo) {
                addAdapter(new UserListAdapter(mContext, item, psrc, mExtra, mClickListener, this));
            } else if (item instanceof ChildInfo) {
                addAdapter(new TempletChildInfoAdapter(mContext, item, psrc, mExtra, mClickListener, this));
            } else {
                addAdapter(new ItemAdapter(mContext, item, psrc, mExtra, mClickListener, this,
                        sectionIndex + "," + i));
            }
        }
    }

    private void addTitle(BaseOnlineSection section, String psrc) {
        if (!TextUtils.isEmpty(section.getLabel())) {
            addAdapter(new TitleAdapter(mContext, section, psrc, mExtra, mClickListener, this));
        }
    }

    /** Starts or stops the carousels of the page. */
    public void handlerCarousel(boolean open) {
        for (SingleViewAdapterV3<?> adapter : getmAdapters()) {
            // Only pieces that implement Carousel are told; all others are left as they are.
            if (adapter instanceof Carousel) {
                ((Carousel) adapter).onCarousel(open);
            }
        }
    }

    /** Stops the carousels and drops the pieces and the data. */
    public void release() {
        // Carousels are stopped before the pieces are cleared, since after clearing they are no
        // longer reachable through getmAdapters.
        handlerCarousel(false);
        clearAdapters();
        mRootInfo = null;
        // Notifies the list so the emptied page shows at once.
        notifyDataSetChanged();
    }

    /** The label row above a section. */
    private static final class TitleAdapter extends SingleViewAdapterV3<BaseOnlineSection> {
        private TextView mTitle;

        TitleAdapter(Context context, BaseOnlineSection section, String psrc, OnlineExtra extra,
                     MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
            super(context, section, psrc, extra, listener, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.online_left_title, parent, false);
                // The "no recommendation" hint in the shared layout is hidden when the row is
                // first inflated.
                View hint = convertView.findViewById(R.id.tv_no_rec);
                if (hint != null) {
                    hint.setVisibility(View.GONE);
                }
            }
            // The title view is looked up again on every call because a reused row may be passed
            // in.
            mTitle = (TextView) convertView.findViewById(R.id.pan_square_lable_textview);
            onTextChange();
            return convertView;
        }

        @Override
        public void onTextChange() {
            if (mTitle != null) {
                // Item 0 is the section itself, so the row shows its label.
                mTitle.setText(getItem(0).getLabel());
            }
        }

        @Override
        public void onImageChange() {
        }

        @Override
        public void onShadeChange() {
        }
    }

    /** One item of a section: picture, name and description; a tap goes to the click dispatcher. */
    private static final class ItemAdapter extends SingleViewAdapterV3<BaseQukuItem> {
        /**
         * The "section,item" tag handed to the click listener.
         */
        private final String mPosition;
        /**
         * The holder of the row bound last; onTextChange and onImageChange update only that row.
         */
        private Holder mHolder;

        private static final class Holder {
            SimpleDraweeView img;
            TextView title;
            TextView desc;
        }

        ItemAdapter(Context context, BaseQukuItem item, String psrc, OnlineExtra extra,
                    MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent, String position) {
            super(context, item, psrc, extra, listener, parent);
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
                Holder holder = new Holder();
                holder.img = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
                holder.title = (TextView) convertView.findViewById(R.id.list_title_v3);
                holder.desc = (TextView) convertView.findViewById(R.id.list_desc_v3);
                // Storing the holder as the tag lets a reused row skip the findViewById lookups.
                convertView.setTag(holder);
            }
            mHolder = (Holder) convertView.getTag();
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, not when the row is bound.
                    MultiTypeClickListenerV3 listener = getMultiTypeClickListener();
                    if (listener != null) {
                        listener.onMultiTypeClick(getContext(), v, mPsrc, getOnlineExra(), mPosition, getItem(0));
                    }
                }
            });
            onTextChange();
            onImageChange();
            return convertView;
        }

        private CharSequence highlight(String text) {
            OnlineExtra extra = getOnlineExra();
            // Without a search key the text is returned unchanged; with one, HighlightUtils marks
            // it in the configured highlight colour.
            if (text == null || extra == null || TextUtils.isEmpty(extra.getSearchKey())) {
                return text;
            }
            return HighlightUtils.highlight(text, extra.getSearchKey(),
                    HighlightConfig.getInstance().getHighlightColor());
        }

        @Override
        public void onTextChange() {
            if (mHolder == null) {
                return;
            }
            BaseQukuItem item = getItem(0);
            String desc;
            // For a song the description is "artist - album", e.g. "A - B". It is just the album
            // when the artist is empty, or just the artist when the album is empty.
            if (item instanceof MusicInfo) {
                MusicInfo music = (MusicInfo) item;
                desc = music.getArtist();
                if (!TextUtils.isEmpty(music.getAlbum())) {
                    desc = TextUtils.isEmpty(desc) ? music.getAlbum() : desc + " - " + music.getAlbum();
                }
            } else {
                desc = item.getDescription();
            }
            if (mHolder.title != null) {
                mHolder.title.setText(highlight(item.getName()));
            }
            if (mHolder.desc != null) {
                mHolder.desc.setText(highlight(desc));
                // An empty description hides its view, so the title stands alone.
                mHolder.desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onImageChange() {
            if (mHolder == null || mHolder.img == null) {
                return;
            }
            String url = getItem(0).getImageUrl();
            // The image view is hidden when the item has no image URL.
            mHolder.img.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().display(mHolder.img, url);
            }
        }

        @Override
        public void onShadeChange() {
        }
    }

    /** The recommendation banner under a song list; a tap opens its link. */
    private static final class RecadAdapter extends SingleViewAdapterV3<OnlineRecadSection> {
        private SimpleDraweeView mImg;
        private TextView mText;

        RecadAdapter(Context context, OnlineRecadSection section, String psrc, OnlineExtra extra,
                     MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
            super(context, section, psrc, extra, listener, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.recent_play_list_item, parent, false);
            }
            // The views are looked up again on each bind, because a reused row may be passed in.
            mImg = (SimpleDraweeView) convertView.findViewById(R.id.list_img_v3);
            mText = (TextView) convertView.findViewById(R.id.list_title_v3);
            View desc = convertView.findViewById(R.id.list_desc_v3);
            if (desc != null) {
                // The banner uses only the picture and one line of text, so the description view
                // is always hidden.
                desc.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnlineRecadSection section = getItem(0);
                    // With no link a tap does nothing; otherwise the link, the banner text and
                    // this piece's psrc are passed to JumperUtils.
                    if (!TextUtils.isEmpty(section.getUrl())) {
                        JumperUtils.JumpToWebFragment(section.getUrl(), section.getText(), mPsrc);
                    }
                }
            });
            onTextChange();
            onImageChange();
            return convertView;
        }

        @Override
        public void onTextChange() {
            if (mText != null) {
                mText.setText(getItem(0).getText());
            }
        }

        @Override
        public void onImageChange() {
            // An empty image URL leaves the image view as it is, whereas ItemAdapter hides it in
            // that case.
            if (mImg != null && !TextUtils.isEmpty(getItem(0).getImg())) {
                ImageLoader.getInstance().display(mImg, getItem(0).getImg());
            }
        }

        @Override
        public void onShadeChange() {
        }
    }
}
