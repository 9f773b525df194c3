package app.user.social;

/**
 * Request codes of the photo picker, the camera and the crop screen.
 */
public final class RequestCodes {

    public static final int REQUEST_PHOTO = 1001;
    public static final int REQUEST_TAKE_PHOTO = 1002;
    public static final int REQUEST_CROP = 1003;

    private RequestCodes() {
    }
}
