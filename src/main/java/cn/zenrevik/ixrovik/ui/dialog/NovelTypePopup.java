/*
 * A dropdown popup with three ranking tabs (hot, latest, editor recommended) that highlights the
 * current rank type and reports the user's pick through TypeSelectListener. One shared instance is
 * created lazily with the application context, and the constructor finds and wires the tab views
 * once. showAtAnchor resets all tabs before highlighting one, so no highlight carries over from an
 * earlier show. A click hands the matching RankType and tab label to the listener and then
 * dismisses; while no listener is set, clicks do nothing and the popup stays open.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.RankType;

public class NovelTypePopup extends PopupWindow implements View.OnClickListener{

    /**
     * Shared instance, built on the first getInstance call.
     */
    public static NovelTypePopup instance;

    private TextView hotTab,latestTab,editorRecTab;
    private TypeSelectListener listener;

    public NovelTypePopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_novel_type_view,null), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable so a touch outside the popup dismisses it. The
        // background is a 1x1 ARGB_8888 bitmap, which starts fully transparent, so it adds a
        // drawable without adding anything visible.
        setFocusable(true);
        setOutsideTouchable(true);
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        setBackgroundDrawable(new BitmapDrawable(App.getInstance().getResources(), bitmap));
        // The dismiss listener and the touch interceptor are both no-ops. The interceptor returns
        // false, so touches keep their normal handling.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        initViews(getContentView());
    }

    public static NovelTypePopup getInstance() {
        if ( instance == null ) {
            instance = new NovelTypePopup(App.getInstance());
        }
        return instance;
    }

    private void initViews(View  contentView) {
        // Forces the type panel visible whatever the layout's default visibility is.
        contentView.findViewById(R.id.novel_type_panel).setVisibility(View.VISIBLE);
        hotTab = contentView.findViewById(R.id.index_1);
        latestTab = contentView.findViewById(R.id.index_2);
        editorRecTab = contentView.findViewById(R.id.index_3);
        hotTab.setOnClickListener(this);
        latestTab.setOnClickListener(this);
        editorRecTab.setOnClickListener(this);
    }

    public void setListener(TypeSelectListener l) {
        listener = l;
    }
    /**
     * Resets every tab to default text color with no drawable, then gives the matching tab the
     * theme color and a trailing down-arrow. For LATEST, only the second tab is highlighted; a
     * null or unmatched type leaves all three plain. The y offset is minus the anchor height minus
     * 6 dp in pixels: with a 120 px anchor and 6 dp at 18 px, it is -138.
     */
    public void showAtAnchor(View anchor, RankType type) {
        Resources r = App.getInstance().getResources();
        hotTab.setTextColor(r.getColor(R.color.dark_text_0));
        latestTab.setTextColor(r.getColor(R.color.dark_text_0));
        editorRecTab.setTextColor(r.getColor(R.color.dark_text_0));
        hotTab.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        latestTab.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        editorRecTab.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        if ( RankType.HOT == type ) {
            hotTab.setTextColor(r.getColor(R.color.main_theme_color));
            hotTab.setCompoundDrawablesWithIntrinsicBounds(null,null,r.getDrawable(R.drawable.ixrovik_more_down_default),null);
        } else if ( RankType.LATEST == type ) {
            latestTab.setTextColor(r.getColor(R.color.main_theme_color));
            latestTab.setCompoundDrawablesWithIntrinsicBounds(null,null,r.getDrawable(R.drawable.ixrovik_more_down_default),null);
        } else if ( RankType.EDITOR_REC == type ) {
            editorRecTab.setTextColor(r.getColor(R.color.main_theme_color));
            editorRecTab.setCompoundDrawablesWithIntrinsicBounds(null,null,r.getDrawable(R.drawable.ixrovik_more_down_default),null);
        }
        // Shift the popup up so it overlaps the anchor instead of hanging below it.
        showAsDropDown(anchor,0,-(anchor.getHeight() + DensityUtils.dip2px(6.0F)));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored and the popup is not dismissed.
        if ( listener == null ) return;
        switch (v.getId()) {
            case R.id.index_1:
                // Notifies before dismissing, passing the tab's label text along with its rank
                // type.
                listener.onTypeSelected(RankType.HOT, "热度");
                dismiss();
                break;
            case R.id.index_2:
                listener.onTypeSelected(RankType.LATEST, "最新");
                dismiss();
                break;
            case R.id.index_3:
                listener.onTypeSelected(RankType.EDITOR_REC, "推荐");
                dismiss();
                break;
        }
    }

    /**
     * Receives the chosen rank type and the label text to show for it.
     */
    public interface TypeSelectListener {
        void onTypeSelected(RankType rankType, String tabText);
    }
}
