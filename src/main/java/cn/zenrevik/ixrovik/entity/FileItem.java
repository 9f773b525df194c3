/*
 * A named file entry with checked and expanded flags, ordered by name, plus a check for visible
 * subdirectories.
 */
package cn.zenrevik.ixrovik.entity;

import cn.zenrevik.base.utils.StringUtils;

import java.io.File;

public class FileItem implements Comparable<FileItem> {
    public String name;
    public File file;
    public boolean checked;
    public boolean expanded;

    public static boolean hasSubDirectory(File file) {
        if (file == null) {
            return false;
        }
        // listFiles gives null for a non-directory or on an I/O error, and this then yields false.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Entries whose names start with "." are skipped, so only non-hidden directories
                // count.
                if (!f.getName().startsWith(".") && f.isDirectory()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int compareTo(FileItem another) {
        if (!StringUtils.isEmpty(this.name)) {
            if (StringUtils.isEmpty(another.name)) {
                return 1;
            }
            return this.name.compareTo(another.name);
        } else if (StringUtils.isEmpty(another.name)) {
            return 0;
        } else {
            return -1;
        }
    }
}
