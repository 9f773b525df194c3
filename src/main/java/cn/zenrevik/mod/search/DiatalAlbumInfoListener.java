package cn.zenrevik.mod.search;

/**
 * Told when the sale info of a digital album has arrived or could not be had.
 */
public interface DiatalAlbumInfoListener {
    void onGetDigtalAlbumInfoSuccess(DigitAlbum album);

    void onGetDigtalAlbumInfoFail();
}
