package cn.zenrevik.ixrovik.bean;

/**
 * Base of the download records.
 */
public class BaseDownloadBean {
}
