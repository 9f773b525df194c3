/*
 * Hosts a small strip of talent badges (musician, song list, comment, K-sing, broadcaster) whose
 * visibility follows a TalentInfo. The view starts hidden, and the first non-null setTalentInfo
 * call inflates one of three layouts, chosen by an XML attribute read in the constructor. Every
 * later setTalentInfo call reuses the same child views and only toggles their visibility. The show
 * type narrows which badges may appear, but it is read only while setTalentInfo runs, so
 * setShowType must come before it to take effect.
 */
package cn.zenrevik.ui.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.ixrovik.R;

public class TalentLayout extends FrameLayout {
    
    /**
     * Layout variants, selected by mType from the styleable attribute; addView() maps each one to
     * a layout resource.
     */
    private static final int SINGLE_ICON=0;
    private static final int VERTICAL_ICON_WITH_TEXT=1;
    private static final int HORIZONTAL_ICON_WITH_TEXT=2;
    
    private int mType;
    
    /**
     * Filters passed to setShowType; setViewVisibleOrHide picks one show method per value.
     */
    public static final int SHOW_ALL = 0;
    public static final int SHOW_ONLY_KSING = 1;
    public static final int SHOW_SONGLIST_AND_COMMENT = 2;
    public static final int SHOW_ONLY_MUSICIAN = 3;
    
    private int mShowType = SHOW_ONLY_MUSICIAN;

    /**
     * Stays null until a non-null TalentInfo is set; every show method dereferences it.
     */
    private TalentInfo mTalentInfo;

    /**
     * Non-null means inflation has happened, so setTalentInfo inflates at most once.
     */
    private LinearLayout mContentView;
    
    private View mViewTalentMusician;
    private View mViewTalentSongList;
    private View mViewTalentComment;
    private View mViewTalentKSing;
    private View mViewTalentBroadCaster;
    
    
    public TalentLayout(Context context) {
        this(context, null);
    }

    public TalentLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TalentLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TalentLayout);
        // Reads the styleable entry at index 0 and falls back to the single-icon layout when the
        // attribute is absent.
        mType = typedArray.getInt(0, SINGLE_ICON);
        typedArray.recycle();
        // Kept hidden until setTalentInfo reports at least one talent.
        this.setVisibility(View.GONE);
    }
    
    /**
     * A type outside 0–2 inflates nothing, so mContentView stays null and setTalentInfo never
     * changes the visibility.
     */
    private void addView() {
        switch (mType) {
            case SINGLE_ICON:
                //单个icon
                addView(R.layout.talent_layout);
                break;
            case VERTICAL_ICON_WITH_TEXT:
                addView(R.layout.talent_vertical_layout);
                break;
            case HORIZONTAL_ICON_WITH_TEXT:
                addView(R.layout.talent_horizontal_layout);
                break;
        
            default:break;
        }
    }

    private void setViewVisibleOrHide() {
        // When there is no talent at all, the whole strip is hidden whatever the show type is.
        if(mTalentInfo.hasTalent()) {
            this.setVisibility(VISIBLE);
            if(SHOW_ONLY_KSING == mShowType) {
                showOnlyKsing();
            }else if(SHOW_SONGLIST_AND_COMMENT == mShowType) {
                showSonglistAndComment();
            }else if(SHOW_ONLY_MUSICIAN == mShowType) {
                showOnlyMusician();
            }else {
                // Reached for SHOW_ALL and also for any unrecognised show type value.
                showAll();
            }
        }else {
            this.setVisibility(GONE);
        }
    }
    
    /**
     * Each badge follows its own flag on the TalentInfo.
     */
    private void showAll() {
        mViewTalentMusician.setVisibility(mTalentInfo.isMusician() ? View.VISIBLE :View.GONE );
        mViewTalentSongList.setVisibility(mTalentInfo.isSongListTalent() ? View.VISIBLE :View.GONE );
        mViewTalentComment.setVisibility(mTalentInfo.isCommentTalent() ? View.VISIBLE :View.GONE );
        mViewTalentBroadCaster.setVisibility(mTalentInfo.isBroadcaster() ? View.VISIBLE :View.GONE );
        mViewTalentKSing.setVisibility(mTalentInfo.isKSingTalent() ? View.VISIBLE :View.GONE );
    }
    
    private void showOnlyKsing() {
        mViewTalentKSing.setVisibility(mTalentInfo.isKSingTalent() ? View.VISIBLE :View.GONE );
        mViewTalentBroadCaster.setVisibility(View.GONE);
        mViewTalentMusician.setVisibility(View.GONE);
        mViewTalentSongList.setVisibility(View.GONE);
        mViewTalentComment.setVisibility(View.GONE);
    }
    
    /**
     * Differs from showAll only in forcing the K-sing badge off; the musician and broadcaster
     * badges still follow their flags.
     */
    private void showSonglistAndComment() {
        mViewTalentKSing.setVisibility(View.GONE);
        mViewTalentMusician.setVisibility(mTalentInfo.isMusician() ? View.VISIBLE :View.GONE );
        mViewTalentSongList.setVisibility(mTalentInfo.isSongListTalent() ? View.VISIBLE :View.GONE );
        mViewTalentComment.setVisibility(mTalentInfo.isCommentTalent() ? View.VISIBLE :View.GONE );
        mViewTalentBroadCaster.setVisibility(mTalentInfo.isBroadcaster() ? View.VISIBLE :View.GONE );
    }
    
    /**
     * Only stores the value; the badges stay as they are until the next setTalentInfo call.
     */
    public void setShowType (int showType) {
        this.mShowType = showType;
    }
    
    public TalentInfo getTalentInfo() {
        return mTalentInfo;
    }
    
    /**
     * A null argument is ignored, and the previously shown info stays in place.
     */
    public void setTalentInfo (TalentInfo talentInfo) {
        if(talentInfo == null) {
            return;
        }
        mTalentInfo = talentInfo;
        if(mContentView == null) {
            addView();
        }
        // Checked again because addView() may have inflated nothing for an unknown type.
        if(mContentView != null) {
            setViewVisibleOrHide();
        }
    }
    
    public void showOnlyMusician() {
        mViewTalentMusician.setVisibility(mTalentInfo.isMusician() ? View.VISIBLE :View.GONE );
        mViewTalentBroadCaster.setVisibility(View.GONE);
        mViewTalentKSing.setVisibility(View.GONE);
        mViewTalentSongList.setVisibility(View.GONE);
        mViewTalentComment.setVisibility(View.GONE);
    }
    
    private void addView(int layoutRes){
        mContentView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(layoutRes, this,false);
        // Resolves to FrameLayout.addView(View), not the private int overload. Each chosen layout
        // must define all five ids, because the show methods call setVisibility on each of them.
        addView(mContentView);
        mViewTalentMusician = mContentView.findViewById(R.id.talent_musician);
        mViewTalentSongList = mContentView.findViewById(R.id.talent_songlist);
        mViewTalentComment = mContentView.findViewById(R.id.talent_comment);
        mViewTalentKSing = mContentView.findViewById(R.id.talent_ksing);
        mViewTalentBroadCaster = mContentView.findViewById(R.id.talent_broadcaster);
    }

}
