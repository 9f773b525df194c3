/*
 * Shows a ShareMenuDialog2 listing the given share providers and extra menu items, and turns its
 * item clicks, cancel button and dismissal into calls on an OnItemClickListener. show() creates a
 * fresh dialog each time through the overridable createShareDialog, and the isCancelWhenDis flag
 * tells the dismiss listener whether the dialog closed through an item click or some other way.
 */
package cn.zenrevik.ui.sharenew.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zenrevik.ixrovik.ui.dialog.ShareMenuDialog2;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import java.util.List;

/**
 * 可以处理更多的分享item
 */
public class ShareMenuImplUpStyle implements IShareMenu {
    protected Context mContext;
    private List<ShareProvider> mMenuData;
    private List<ExShareMenuItem> mExMenuItems;
    private OnItemClickListener mListener;
    private OnItemClickListener normalShareListener;
    /**
     * Set false just before an item click dismisses the dialog and true otherwise, so the dismiss
     * listener reports onDismiss for a chosen item and onCancel for the cancel button or any other
     * close.
     */
    boolean isCancelWhenDis = true;

    public ShareMenuImplUpStyle(Context context, @NonNull List<ShareProvider> data,
    List<ExShareMenuItem> exShareMenuItems) {
        mContext = context;
        mMenuData = data;
        mExMenuItems = exShareMenuItems;
    }

    /**
     * Subclasses may override to supply a different dialog; show() calls it once per show.
     */
    protected ShareMenuDialog2 createShareDialog(Context context,
                                                List<ShareProvider> data, List<ExShareMenuItem> exShareMenuItems, OnItemClickListener listener){
        return new ShareMenuDialog2(context,data, exShareMenuItems, listener);
    }

    public void setNormalShareClickListener(OnItemClickListener listener) {
        normalShareListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void show(){
        // Reset on every show so a click in an earlier dialog does not turn the next close into
        // onDismiss.
        isCancelWhenDis = true;
        final ShareMenuDialog2 dialog = createShareDialog(mContext, mMenuData, mExMenuItems, mListener);
        dialog.setOnItemClickListener(new MenuItemOnClickListener() {
            @Override
            public void onItemClick(CommonProvider item, int itemId) {
                isCancelWhenDis = false;
                dialog.dismiss();
                // normalShareListener is reached only when mListener is set and needCommentClick
                // returns true for the item.
                if(mListener != null){
                    if (needCommentClick(item)) {
                        mListener.onItemClick(item.type);
                        if(normalShareListener != null){
                            normalShareListener.onItemClick(item.type);
                        }
                    }
                }
            }
        });
        dialog.setCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelWhenDis = true;
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mListener!=null){
                    if (isCancelWhenDis) {
                        mListener.onCancel();
                    } else {
                        mListener.onDismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    // 某些item点击需要统计常规点击，某些item点击则不需要，子类可覆盖
    public boolean needCommentClick(CommonProvider item){
        return true;
    }
}
