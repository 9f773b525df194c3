package app.main.ui.mine.contract.lists;

/**
 * Told how much the user bought, by kind: K-sing works, VIP songs, audiobook chapters and
 * audiobook albums.
 */
public interface IBoughtCountCallback {
    void onSuccess(int kSing, int vipBuy, int tsBuy, int tingAlbumBuy);

    void onFailed();
}
