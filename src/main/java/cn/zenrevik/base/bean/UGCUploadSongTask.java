package cn.zenrevik.base.bean;

/**
 * The upload of one song file; the song's uploadedSize grows as it goes.
 */
public class UGCUploadSongTask extends UGCUploadTask {
    public Music music;

    public UGCUploadSongTask() {
    }

    public UGCUploadSongTask(Music music) {
        this.music = music;
    }
}
