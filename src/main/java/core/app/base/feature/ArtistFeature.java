package core.app.base.feature;

/**
 * Feature switches of the artist pages; the switch's default is looked up by its name.
 */
public enum ArtistFeature {
    /** The big artist picture behind the play page. */
    ARTIST_PICTURE
}
