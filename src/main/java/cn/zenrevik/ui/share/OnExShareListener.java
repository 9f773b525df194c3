/*
 * Share listener that also reports the position of a clicked menu item.
 */
package cn.zenrevik.ui.share;

/*
 * 扩展分享回调事件监听
 */
public interface OnExShareListener extends OnShareListener {
    void onMenuItemClick(int position);
}
