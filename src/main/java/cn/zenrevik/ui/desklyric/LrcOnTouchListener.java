/*
 * Lets the user drag the floating desktop-lyric window and tap it. Each event's screen position is
 * read with the status bar height removed. A press stores the finger's offset inside the view and
 * the start point. Each move repositions the window through the controller's WindowManager and,
 * past 5 pixels of vertical travel, removes the controller's lyric control view. A release either
 * clicks the lyric view or saves the vertical location.
 */
package cn.zenrevik.ui.desklyric;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class LrcOnTouchListener implements View.OnTouchListener
{
    private DeskLyricController mController;
    /* 记录起始触摸点 */
    private float mTouchX, mTouchY;
    private float mStartX, mStartY;
    private float x, y;
    private View.OnClickListener mClickListener;
    private DeskLyricView mDeskLyricView;
    private RelativeLayout mLyricViweLayout;
    
    private static final String TAG = "LrcOnTouchListener";
    
    public LrcOnTouchListener(DeskLyricController ctrl, DeskLyricView view)
    {
    	super();
    	mController = ctrl;
    	mDeskLyricView = view;
        mClickListener = view.getClickListener();
    }
    
    private void updatePosition()
    {
        // 更新浮动窗口位置参数
        mController.getLayoutParams().x = (int) (x - mTouchX);
        mController.getLayoutParams().y = (int) (y - mTouchY);
        
        mLyricViweLayout = mController.getDeskLrcView();
        if (mLyricViweLayout != null) {

            // 刷新显示
            mController.getWindowManager().updateViewLayout(mLyricViweLayout, mController.getLayoutParams());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        x = event.getRawX();
        // 减去状态栏的高度
        y = event.getRawY() - DeskLyricController.statusBarHeight;

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            mTouchX = event.getX();
            mTouchY = event.getY();
            
            mStartX = x;
            mStartY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            updatePosition();
            if (Math.abs(y - mStartY) > 5)
            {
            	mController.removeLrcControlView();
            }
            break;

        case MotionEvent.ACTION_UP:
        	// Only vertical travel decides here: a release 100 pixels across but 2 down counts as
        	// a click, and exactly 5 goes to the save branch.
        	if (Math.abs(y - mStartY) < 5)
            {
        		if (mClickListener != null)
				{
        			mClickListener.onClick(mDeskLyricView);
				}
            }
            else
            {
            	mController.saveLocationY();
            }
            break;
        }
        // Returning false lets the view's own onTouchEvent also handle every event.
        return false;
    }
}
