/*
 * A menu that, once shown, reports a chosen item id, a cancel or a dismissal to one listener.
 */
package cn.zenrevik.ui.sharenew.core;

public interface IShareMenu {
    void show();

    void setOnItemClickListener(OnItemClickListener itemClickListener);

    public interface OnItemClickListener {
        void onItemClick(int itemId);

        void onCancel();

        void onDismiss();
    }
}
