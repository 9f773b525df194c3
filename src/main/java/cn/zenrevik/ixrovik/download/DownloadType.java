package cn.zenrevik.ixrovik.download;

/**
 * Why a chapter file is kept: downloaded by the user, cached while playing, or both. Stored as
 * its code, the sum of its {@link DownloadFlag} bits.
 */
public enum DownloadType {
    Download(DownloadFlag.DOWNLOAD),
    Cache(DownloadFlag.CACHE),
    CAndD(DownloadFlag.DOWNLOAD | DownloadFlag.CACHE);

    private final int code;

    DownloadType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** True when this type has the given {@link DownloadFlag} bit. */
    public boolean hasFlag(int flag) {
        return (code & flag) != 0;
    }

    /** The type of a stored code; an unknown code is a plain download. */
    public static DownloadType fromCode(int code) {
        for (DownloadType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Download;
    }
}
