package cn.zenrevik.base.bean;

/**
 * One downloadable file of a song on the server: its quality, bit rate, format and size.
 */
public class NetResource {

    /** Audio file formats the server offers. */
    public enum Format {
        MP3("mp3"),
        AAC("aac"),
        M4A("m4a"),
        WMA("wma"),
        OGG("ogg"),
        FLAC("flac"),
        APE("ape"),
        UNKNOWN("");

        private final String name;

        Format(String name) {
            this.name = name;
        }

        /** The file extension of the format ("" when unknown). */
        public String getName() {
            return name;
        }

        /** The format of a file extension or format name, UNKNOWN when none matches. */
        public static Format fromName(String name) {
            if (name != null) {
                for (Format f : values()) {
                    if (f != UNKNOWN && f.name.equalsIgnoreCase(name.trim())) {
                        return f;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    public MusicQuality quality;
    /** Bit rate in kbit/s. */
    public int bitrate;
    public Format format;
    /** File size in bytes. */
    public long size;

    public NetResource() {
    }

    public NetResource(MusicQuality quality, int bitrate, Format format, long size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }
}
