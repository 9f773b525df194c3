package cn.zenrevik.ui.quku;

/**
 * Told when the user agrees to go online (for example through the mobile-data prompt).
 */
public interface OnClickConnectListener {
    void onClickConnect();
}
