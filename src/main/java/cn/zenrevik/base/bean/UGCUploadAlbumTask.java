package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload of an album: the album as the user entered it, its songs, and once published the
 * album as the server lists it.
 */
public class UGCUploadAlbumTask extends UGCUploadTask {
    /** The album as entered. */
    public AlbumInfo albumInfo;
    /** The published album, set when the upload finished. */
    public AlbumInfo album;
    /** The songs to upload with the album. */
    public List<Music> musics = new ArrayList<Music>();

    /** The number of songs the task uploads, or -1 before they are known. */
    public int getMusicCount() {
        return musics == null || musics.isEmpty() ? -1 : musics.size();
    }
}
