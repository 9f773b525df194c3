package cn.zenrevik.ui.mine.motor;

/**
 * Asks the advert popup of the mine page to close.
 */
public interface MineAdPopupWinDismissListener {
    void dismissPopWin();
}
