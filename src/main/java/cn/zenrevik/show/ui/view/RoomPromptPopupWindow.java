/*
 * Shows a popup holding a single image from a drawable resource, sized to that image, centered
 * horizontally just above an anchor view. The constructor builds and measures the content once,
 * and show uses those measured sizes to work out the screen position. A touch on the image
 * dismisses the popup, and so can a touch outside it, because the popup is focusable,
 * outside-touchable and has a background set.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zenrevik.ixrovik.R;

/**
 * 提示框
 */
public class RoomPromptPopupWindow extends PopupWindow {

	Context context;
	RelativeLayout mContentView;

	public RoomPromptPopupWindow(Context context, int drawableId) {
		super(context);
		this.context = context;
		initView(drawableId);
	}

	public void initView(int drawableId) {
		// 内容视图，图片作为背景
		mContentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContentView.setLayoutParams(lp);
		mContentView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(drawableId);
		mContentView.addView(iv);

		// Measuring with unspecified specs makes getMeasuredWidth and getMeasuredHeight valid
		// before the popup is shown, and show depends on both values.
		mContentView.measure(0, 0);
		setContentView(mContentView);

		setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a non-null background before outside touches and the back key close
		// it.
		setBackgroundDrawable(new BitmapDrawable());

		if (mContentView != null) {
			mContentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismiss();
					// Dismisses on the first touch event of any kind and returns false so the
					// event is not consumed.
					return false;
				}
			});
		}
	}


	/**
	 * 显示提示框
	 */
	public void show(View view) {

		if (mContentView != null) {
			// Example: an anchor at screen x 100 that is 200 wide, with content 80 wide, gives x =
			// 100 + 100 - 40 = 160; an anchor top at 500 with content 60 high gives y = 440.
			int contentViewWidth = mContentView.getMeasuredWidth();
			int contentViewHeight = mContentView.getMeasuredHeight();

			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// 水平方向与view居中对齐
			int x = location[0] + view.getWidth() / 2 - contentViewWidth / 2;
			// 垂直位置在view上方
			int y = location[1] - contentViewHeight;

			// 弹出提示框
			showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		}
	}
}
