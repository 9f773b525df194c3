package core.app.base.image;

/**
 * Features whose default is looked up by name in SampleSizeCalculator.
 */
public enum SampleSizeType {
    /** Big artist pictures behind the lyrics and on the lock screen. */
    ARTIST_PICTURE
}
