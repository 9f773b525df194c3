/*
 * Shows the share providers in a ShareMenuDialog and turns its callbacks into
 * IShareMenu.OnItemClickListener calls. It uses the isCancelWhenDis scheme: an item click clears
 * the flag before dismissing, so the dismiss listener reports onDismiss. The cancel button and any
 * other dismissal report onCancel. Subclasses can replace the dialog through createShareDialog and
 * adjust behaviour through the useBlackTheme and needCommentClick hooks.
 */
package cn.zenrevik.ui.sharenew.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.zenrevik.ixrovik.ui.dialog.ShareMenuDialog;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.List;

public class HorizontalShareMenuImpl implements IShareMenu {
    private List<ShareProvider> menuData;
    private PsrcInfo psrcInfo;
    private Context context;
    private OnItemClickListener mListener;
    boolean isCancelWhenDis = true;

    public HorizontalShareMenuImpl(Context context, List<ShareProvider> menuData, PsrcInfo psrcInfo) {
        this.menuData = menuData;
        this.psrcInfo = psrcInfo;
        this.context = context;
    }

    /**
     * The anonymous subclass forwards the dialog's theme query to this menu's useBlackTheme(), so
     * overriding that hook is enough to change the theme.
     */
    protected ShareMenuDialog createShareDialog(Context context, List<ShareProvider> menuData) {
        return new ShareMenuDialog(context, menuData) {
            protected boolean useBlackTheme() {
                return HorizontalShareMenuImpl.this.useBlackTheme();
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void show() {
        this.isCancelWhenDis = true;
        final ShareMenuDialog dialog = this.createShareDialog(this.context, this.menuData);
        dialog.setOnItemClickListener(new MenuItemOnClickListener() {
            public void onItemClick(CommonProvider provider, int index) {
                HorizontalShareMenuImpl.this.isCancelWhenDis = false;
                dialog.dismiss();
                if (HorizontalShareMenuImpl.this.mListener != null) {
                    // When needCommentClick returns false, the click is consumed without
                    // onItemClick. The flag is already cleared, so the listener still receives
                    // onDismiss.
                    if (HorizontalShareMenuImpl.this.needCommentClick(provider)) {
                        HorizontalShareMenuImpl.this.mListener.onItemClick(provider.type);
                    }

                }
            }
        });
        dialog.setCancelBtn(new View.OnClickListener() {
            public void onClick(View view) {
                HorizontalShareMenuImpl.this.isCancelWhenDis = true;
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (HorizontalShareMenuImpl.this.mListener != null) {
                    if (HorizontalShareMenuImpl.this.isCancelWhenDis) {
                        HorizontalShareMenuImpl.this.mListener.onCancel();
                    } else {
                        HorizontalShareMenuImpl.this.mListener.onDismiss();
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * Hook that decides whether a tapped provider reaches the listener; by default every provider
     * passes through.
     */
    public boolean needCommentClick(CommonProvider provider) {
        return true;
    }

    /**
     * Default light theme; the dialog created in createShareDialog reads this value.
     */
    protected boolean useBlackTheme() {
        return false;
    }
}
