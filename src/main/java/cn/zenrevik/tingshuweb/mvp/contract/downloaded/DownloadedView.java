package cn.zenrevik.tingshuweb.mvp.contract.downloaded;

import cn.zenrevik.ixrovik.bean.DirBean;

/**
 * Figures of the downloaded books page.
 */
public interface DownloadedView {

    /** Bytes the downloaded chapters of the book take. */
    long getDirSize(DirBean dir);
}
