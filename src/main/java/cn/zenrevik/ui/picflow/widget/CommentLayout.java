/*
 * Shows a rotating column of up to four comment rows, each an avatar beside a one-line message,
 * fading in one row per timer tick. setComments sizes the active rows from the list and decides
 * whether anything can be shown. start schedules a Timer task every 1500 ms; each tick hops to the
 * UI thread through post and advances a shared index, and stop and release tear the schedule down.
 * Rows fill top to bottom, and once the visible rows are full or the list runs out, a tick blanks
 * them before the next batch begins.
 */
package cn.zenrevik.ui.picflow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.emoji.EmojiParser;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.ImageConfig;
import cn.zenrevik.base.image.options.ImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentLayout extends LinearLayout {
    /**
     * Number of row views built up front; the count of active rows never exceeds it.
     */
    private static final int PAGE_MAX = 4;

    private List<CommentInfo> mCommentModels;
    private List<ViewGroup> mViews;
    private Timer mTimer;
    private TimerTask mTimeTask;

    private int mPageSize;
    /**
     * Absolute position in mCommentModels of the next comment to show; its remainder by mPageSize
     * picks the row.
     */
    private int mCurrentIndex;
    /**
     * True only while a non-empty list is set and stop has not been called since; start and every
     * tick bail out when it is false.
     */
    private boolean mShowable;
    /**
     * Set when the last row of a batch was just filled and more comments follow, so the next tick
     * blanks the rows instead of showing one.
     */
    private boolean mClearable;

    private ViewGroup mCurrentShow;
    private Animation mShowAnimation;

    public CommentLayout(Context context) {
        super(context);
        initCommentLayout(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCommentLayout(context);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCommentLayout(context);
    }

    private void clearComment() {
        // Hides only the active rows and keeps their space; rows past mPageSize are already GONE
        // from initPageSize.
        for (int i = 0; i < mPageSize; i++) {
            mViews.get(i).setVisibility(View.INVISIBLE);
        }
    }

    private void creatCommentItem(Context context) {
        Resources resources = context.getResources();
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.RIGHT);
        for (int i = PAGE_MAX; i > 0; i--) {
            // 容器Item
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // 容器（Item）子view
            // 用户头像
            SimpleDraweeView userImage = new SimpleDraweeView(context);
            // Child 0 is the avatar and child 1 the message; showComment reads them back by these
            // positions.
            linearLayout.addView(userImage,
                    new LinearLayout.LayoutParams(DensityUtils.dip2px(30), DensityUtils
                            .dip2px(30)));

            // 显示评论
            TextView msgText = new TextView(context);
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(12));
            msgText.setMaxLines(1);
            msgText.setGravity(Gravity.CENTER_VERTICAL);
            msgText.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            msgText.setBackgroundDrawable(resources.getDrawable(R.drawable.sofa_taker_msg_bg));
            linearLayout.addView(msgText,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(30)));

            // Item的LayoutParams
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DensityUtils.dip2px(10), DensityUtils.dip2px(10), 0);
            this.addView(linearLayout, lp);

        }
    }

    private void initCommentLayout(Context context) {
        creatCommentItem(context);

        mViews = new ArrayList<>(PAGE_MAX);
        for (int i = 0; i < PAGE_MAX; i++) {
            // The rows just added are the first PAGE_MAX children, so positions 0 to 3 map to them
            // top to bottom.
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            mViews.add(viewGroup);
        }
    }

    private void initPageSize() {
        // 计算默认Pagesize
        mPageSize = mCommentModels != null ? mCommentModels.size() : 0;
        if (mPageSize > PAGE_MAX) {
            mPageSize = PAGE_MAX;
        }
        // 重新计算Pagesize
        if (mCommentModels == null || mCommentModels.size() == 0) {
            mPageSize = 0;
            mShowable = false;
        } else if (mCommentModels.size() <= PAGE_MAX) {
            mPageSize = mCommentModels.size();
            mShowable = true;
        } else {
            mPageSize = PAGE_MAX;
            mShowable = true;
        }
        // Active rows start INVISIBLE so they keep their place until a tick shows them; unused
        // rows go GONE so the column shrinks, e.g. two comments leave rows 2 and 3 collapsed.
        for (int i = 0; i < PAGE_MAX; i++) {
            View view = mViews.get(i);
            if (i < mPageSize) {
                view.setVisibility(INVISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    private void showComment() {
        // The row comes from the index modulo the page size, the comment from the absolute index:
        // with four rows, comment 5 lands in row 1.
        int index = mCurrentIndex % mPageSize;
        mCurrentShow = mViews.get(index);
        mCurrentShow.setVisibility(VISIBLE);
        CommentInfo commentInfo = mCommentModels.get(mCurrentIndex);

        ImageConfig userimageOptions = ImageOptions.create(1);
        SimpleDraweeView userImage = (SimpleDraweeView) mCurrentShow.getChildAt(0);
        if (userImage != null) {
            ImageLoader.getInstance().loadImage(userImage, commentInfo.getU_pic(), userimageOptions);
        } else {
            ImageLoader.getInstance().loadResource(userImage, R.drawable.default_circle, userimageOptions);
        }
        TextView msgText = (TextView) mCurrentShow.getChildAt(1);
        msgText.setText(EmojiParser.getInstance(MainActivity.getInstance()).parse(commentInfo.getMsg()));

        // One animation is built lazily and reused for every row: a 1000 ms fade from transparent
        // to opaque that slows toward the end.
        if (mShowAnimation == null) {
            mShowAnimation = new AlphaAnimation(0, 1);
            mShowAnimation.setInterpolator(new DecelerateInterpolator());
            mShowAnimation.setDuration(1000);
        }
        mCurrentShow.startAnimation(mShowAnimation);
    }

    private void startInner() {
    	// TimerTask ticks run on the Timer's own thread, so the work is posted to this view's UI
    	// thread before any child view is touched.
    	post(new Runnable() {
    		
    		@Override
    		public void run() {
    			if (!mShowable) {
    				clearComment();
    				return;
    			}
    			// Trace with six comments and four rows: indexes 0 to 2 show and advance; at 3 the
    			// last row fills and mClearable is set without advancing; the next tick blanks and
    			// moves to 4; 4 and 5 show in rows 0 and 1; at 6 the rows blank and the index
    			// wraps to 0.
    			if (mCurrentIndex >= mCommentModels.size()) {
    				clearComment();
    				mCurrentIndex = 0;
    			} else if (mClearable) {
    				clearComment();
    				mClearable = false;
    				mCurrentIndex++;
    			} else if (mCurrentIndex % mPageSize == mPageSize - 1) {
    				showComment();
    				// When the full batch also ends the list, e.g. exactly four comments, the
    				// index just advances past the end, so the wrap branch above does the
    				// blanking.
    				if (mCurrentIndex + 1 >= mCommentModels.size()) {
    					mClearable = false;
    					mCurrentIndex++;
    				} else {
    					mClearable = true;
    				}
    			} else {
    				showComment();
    				mCurrentIndex++;
    			}
    		}
    	});
    }

    public void release() {
        stop();
        // Dropping the Timer lets a later start create a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
            mShowAnimation = null;
        }
    }

    /**
     * 设置评论内容
     *
     * @param comments 评论内容
     */
    public void setComments(List<CommentInfo> comments) {
        // An equal list (compared element by element) returns early without stopping while still
        // showable, so a running rotation continues. A null list always resets.
        if (comments != null && mShowable && comments.equals(mCommentModels)) {
            return;
        }
        // Stopping first cancels any pending tick before the list and row count it reads are
        // replaced.
        stop();
        mCommentModels = comments;
        initPageSize();
    }

    /**
     * 开始展示
     */
    public void start() {
        if (!mShowable) {
            return;
        }
        // A task is already scheduled, so a second start neither doubles the ticks nor restarts
        // the rotation.
        if (mTimeTask != null) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                startInner();
            }
        };
        // Each start begins from the first comment; the first tick fires 1500 ms later and then
        // every 1500 ms.
        mCurrentIndex = 0;
        mClearable = false;
        mTimer.schedule(mTimeTask, 1500, 1500);
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        // Once mShowable is cleared, start does nothing until setComments runs again, since only
        // initPageSize sets it back; an equal list is accepted then because the early return needs
        // mShowable.
        mShowable = false;
        clearComment();
    }

}
