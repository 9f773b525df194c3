package cn.zenrevik.tingshuweb.mvp.contract.downloading;

/**
 * Data of the download queue page.
 */
public interface DownloadingView {
}
