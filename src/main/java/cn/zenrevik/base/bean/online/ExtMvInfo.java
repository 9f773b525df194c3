package cn.zenrevik.base.bean.online;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.MvInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An MV from an outside source: instead of MV resources it carries a play URL for each
 * definition (picture height), and maybe a downloaded file.
 */
public class ExtMvInfo extends MvInfo {
    private static final long serialVersionUID = 1L;

    /** One play URL of an outside MV. */
    public static class ExtMvUrl implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private int definition;
        private long size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** Picture height, such as 360, 480 or 720. */
        public int getDefinition() {
            return definition;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        /** File size in bytes. */
        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    /** Lowest definition first. */
    private final List<ExtMvUrl> urls = new ArrayList<ExtMvUrl>();
    private String path;

    public ExtMvInfo() {
        super(TYPE_EXT_MV);
    }

    public void addExtMvUrl(ExtMvUrl url) {
        if (url == null || TextUtils.isEmpty(url.getUrl())) {
            return;
        }
        urls.add(url);
        Collections.sort(urls, new Comparator<ExtMvUrl>() {
            @Override
            public int compare(ExtMvUrl l, ExtMvUrl r) {
                return l.getDefinition() - r.getDefinition();
            }
        });
    }

    public List<ExtMvUrl> getExtMvUrls() {
        return urls;
    }

    /** The downloaded file of the MV. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The address to play for a view of the given height: the downloaded file when it exists,
     * else the URL of the highest definition not above it, else the lowest definition. Null
     * without any URL.
     */
    public String getUrl(int size) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        if (urls.isEmpty()) {
            return null;
        }
        ExtMvUrl best = urls.get(0);
        for (ExtMvUrl url : urls) {
            if (url.getDefinition() <= size) {
                best = url;
            }
        }
        return best.getUrl();
    }

    public String getPlayUrl(int size) {
        return getUrl(size);
    }

    public String getMvPlayUrl(int size) {
        return getUrl(size);
    }

    public String getUrlByLevel(int level) {
        return getUrl(level);
    }
}
