/*
 * Extends ListView with a pull-to-refresh header and a load-more footer. The view registers itself
 * as its own scroll listener, records the first visible row and forwards every scroll callback to
 * an optional outside listener. Touch moves while the top row is visible drive a state machine
 * (NORMAL, PULL, RELEASE, LOADING) that reveals the header by changing its top padding and calls
 * OnRefreshListener on release; the caller ends that with finishRefresh. At the bottom, an upward
 * drag or a scroll stop calls OnLoadListener, and setLoading(false) re-arms it.
 */
package cn.zenrevik.ixrovik.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zenrevik.ixrovik.R;

public class KwRefreshListView extends ListView implements AbsListView.OnScrollListener{
	
	private static final String TAG = "LatestListView";  
	private static final int STATE_RELEASE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_NORMAL = 3;
	private static final int STATE_DONE = 4;
	private static final int STATE_IDLE = 3; 
	private final int STATE_FAILED = 5;
	
	/**
	 * Holds one of the STATE_ values and starts as STATE_NORMAL; onTouchEvent, updateHeader and
	 * finishRefresh all read and change it.
	 */
	public int state; 
	private int touchSlop;
	private View footerView;
	private View footerMoreView;
	private View footerLoadingView;
	private View footerNoMoreView;
	private LinearLayout headerView;
	private LayoutInflater inflater;
	private RotateAnimation rotateAnimation;
	private ImageView arrowImage;
	private TextView tipText;
	private int headerHeight;
	/**
	 * View-local y where pull tracking began; the pull distance is always the current y minus this
	 * value.
	 */
	private int startY;
	private boolean isLoading = false;
    private AbsListView.OnScrollListener extScrollListener;
    OnRefreshListener refreshListener;
    private boolean isTracking;
    private OnLoadListener loadListener;
    private int firstVisibleItem;
    private boolean pendingRefresh;
    /**
     * Raw screen y of the last down and move events seen in dispatchTouchEvent; hasMovedEnough
     * compares the two.
     */
    private int downY;
    private int moveY;
    
    public KwRefreshListView(Context context) {
        super(context);
        initView(context);
    }
    
    public KwRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        inflater = LayoutInflater.from(context);
        
        // pull-to-refresh header, hidden above the list until pulled
        headerView = (LinearLayout) inflater.inflate(R.layout.kw_refresh_lv_head, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        tipText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        // The header is measured before any layout pass so its height is known; a top padding of
        // minus that height then keeps it fully out of sight.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);
        // load-more footer
        footerView = LayoutInflater.from(context).inflate(R.layout.kw_refresh_lv_foot, null, false);
        footerView.findViewById(R.id.tvMore).setOnClickListener(new FooterClickListener(this)); 
        footerMoreView = footerView.findViewById(R.id.footview_more);
        footerLoadingView = footerView.findViewById(R.id.footer_loading);
        footerLoadingView.setVisibility(View.GONE);
        footerNoMoreView = footerView.findViewById(R.id.ll_no_more);
        footerNoMoreView.setVisibility(View.GONE);
        addFooterView(footerView);
        footerMoreView.setVisibility(View.GONE);
        
        // Turns a full circle about the arrow's own center every 350 ms; a repeat count of -1
        // keeps it spinning until clearAnimation is called.
        rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(350);
        rotateAnimation.setRepeatCount(-1);
         
        state = STATE_NORMAL;
    }
    public void showNoMoreFooter() {
        if (footerNoMoreView != null) {
            footerNoMoreView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // onTouchEvent uses this value to decide whether a pull may begin.
        this.firstVisibleItem = firstVisibleItem;
        if (extScrollListener != null) {
            extScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { 
        if (extScrollListener != null) {
            extScrollListener.onScrollStateChanged(view, scrollState);
        }
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // Both this path and the ACTION_UP path in dispatchTouchEvent can ask for more rows;
            // notifyLoadMore sets isLoading first, so whichever comes second is turned away by
            // canLoadMore.
            if (canLoadMore()) {
            	notifyLoadMore();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) { 
    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (canLoadMore()) { 
				notifyLoadMore();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	} 
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Tracking starts only when the top row is visible, so a drag in the middle of the
            // list never counts as a pull.
            if (firstVisibleItem == 0) {
                if (!isTracking) {
                    isTracking = true;
                    startY = (int) event.getY();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int tmpY = (int) event.getY();
            // If the finger went down mid-list, tracking begins on the first move after the list
            // reaches the top, and the pull is measured from that point.
            if ( !isTracking && firstVisibleItem == 0) {
                isTracking = true;
                startY = tmpY;
            }
            if (state != STATE_LOADING && isTracking && state != STATE_DONE) {
                if (state == STATE_RELEASE) {
                    setSelection(0);
                    // The finger distance is divided by 3, so a 60 px header needs a 180 px drag
                    // to move from PULL to RELEASE.
                    if (((tmpY - startY) / 3 < headerHeight) && (tmpY - startY) > 0) {
                        state = STATE_PULL;
                        updateHeader();
                    } else if (tmpY - startY <= 0) {
                        state = STATE_NORMAL;
                        updateHeader();
                    }
                }

                // RELEASE is checked before PULL, so a drag that falls back under the threshold
                // lands in PULL and gets its padding updated below in the same event.
                if (state == STATE_PULL) {
                    setSelection(0);
                    if ((tmpY - startY) / 3 >= headerHeight) {
                        state = STATE_RELEASE;
                        pendingRefresh = true;
                        updateHeader();
                    } else if (tmpY - startY <= 0) {
                        state = STATE_NORMAL;
                        updateHeader();
                    }
                }

                if (state == STATE_NORMAL && tmpY - startY > 0) {
                    state = STATE_PULL;
                    updateHeader();
                }

                if (state == STATE_PULL) {
                    // With a 60 px header and a 90 px drag, the padding is -60 + 30 = -30, so half
                    // the header shows; at 180 px it reaches 0, and beyond that the header is
                    // pushed further down.
                    headerView.setPadding(0, -1 * headerHeight + (tmpY - startY) / 3, 0, 0);
                }

                if (state == STATE_RELEASE) {
                    headerView.setPadding(0, (tmpY - startY) / 3 - headerHeight, 0, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (state == STATE_LOADING || state == STATE_DONE) {
            } else if (state == STATE_NORMAL) {
            }
            if (state == STATE_PULL) {
                state = STATE_NORMAL;
                updateHeader();
            }
            // Releasing past the threshold pins the header fully open in LOADING and calls the
            // refresh listener; further moves are ignored until finishRefresh changes the state.
            if (state == STATE_RELEASE) {
                state = STATE_LOADING;
                updateHeader();
                notifyRefresh();
            }
            // Cleared on every up event so the next gesture must meet the top-row check again.
            isTracking = false;
            pendingRefresh = false;
            break;
        }
        return super.onTouchEvent(event);
    }
    
    private void updateHeader() { 
        switch (state) {
        case STATE_PULL:
            tipText.setVisibility(View.VISIBLE);
            if (pendingRefresh) {
            	pendingRefresh = false; 
            }
            tipText.setText("\u4e0b\u62c9\u5237\u65b0");
            break;
        case STATE_RELEASE:
            // The arrow spins for as long as the header reads release; NORMAL and FAILED clear the
            // animation.
            arrowImage.startAnimation(rotateAnimation); 
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("\u677e\u5f00\u5237\u65b0");
            break;
        case STATE_LOADING:
            headerView.setPadding(0, 0, 0, 0);
            tipText.setText("\u73a9\u547d\u52a0\u8f7d\u4e2d...");
            break;
        case STATE_NORMAL:
            arrowImage.clearAnimation();
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
            break;
        // FAILED lasts only for this call: it hides the header, sets the failure tip and drops
        // back to NORMAL so the next pull works.
        case STATE_FAILED:
            arrowImage.clearAnimation();
            headerView.setPadding(0, -1 * headerHeight, 0, 0);
            tipText.setText("\u5237\u65b0\u5931\u8d25");
            state = STATE_NORMAL;
            break;
        }
    }

    public void setOnExtScrollListener(AbsListView.OnScrollListener extScrollListener) {
        this.extScrollListener = extScrollListener;
    } 
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
    
    /**
     * Call after refresh work ends; either outcome hides the header again, and a failure also
     * changes the tip text.
     */
    public void finishRefresh(boolean refreshSuccess) {
        if (refreshSuccess) {
        	state = STATE_NORMAL;  
        } else { 
        	state = STATE_FAILED;
        }
        updateHeader(); 
    }
    
    public void setUpdateTime() { 
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5  HH:mm");
        sdf.format(new Date());
    }
    
    private void notifyRefresh() {
        if (refreshListener != null) {
        	refreshListener.onRefresh();
        }
    }
    
    private void notifyLoadMore() { 
        if (loadListener != null) { 
        	// isLoading is set before the callback so a second trigger from the scroll or touch
        	// path cannot fire again while this load runs.
        	setLoading(true); 
        	loadListener.onLoadMore();
        }
    }
    
    public void setLoading(boolean isLoading) {
    	setLoading(isLoading, false);
    }
    
    /**
     * While loading, show picks the footer row: true shows the loading row, false shows the more
     * row. Not loading hides both and zeroes downY and moveY, so hasMovedEnough stays false until
     * a new drag.
     */
    public void setLoading(boolean isLoading, boolean show) {
        this.isLoading = isLoading;
        if (this.isLoading) { 
            if (show) {
            	footerMoreView.setVisibility(View.GONE);
            	footerLoadingView.setVisibility(View.VISIBLE);
            } else {
            	footerMoreView.setVisibility(View.VISIBLE);
                footerLoadingView.setVisibility(View.GONE);
            } 
        } else {
        	footerMoreView.setVisibility(View.GONE); 
            footerLoadingView.setVisibility(View.GONE);
            downY = 0;
            moveY = 0;
        }
    }
    
    
    private boolean canLoadMore() { 
        return isAtBottom() && !isLoading && hasMovedEnough();
    }
    
    private boolean isAtBottom() {
        // Once header or footer rows exist, ListView's getAdapter covers them too, so this is true
        // when the footer row is the last visible one; with no adapter it is false.
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }
    
    // true when the finger moved upwards by at least the touch slop
    private boolean hasMovedEnough() {
        // With downY 800, moveY 760 and a slop of 24, the difference is 40, so this returns true;
        // a downward drag gives a negative difference and false.
        return downY - moveY >= touchSlop;
    } 
    
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // With no parent size given, the width spec comes from the layout params alone; the height
        // is exact for a fixed positive height and unconstrained otherwise, so the header reports
        // its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    } 
    
}
