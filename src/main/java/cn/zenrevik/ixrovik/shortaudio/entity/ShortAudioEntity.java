package cn.zenrevik.ixrovik.shortaudio.entity;

import java.io.Serializable;

/**
 * A short audio waiting to be downloaded: its id, its address and the file it is saved as.
 */
public class ShortAudioEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String url;
    public String fileName;
}
