package cn.zenrevik.show.core.observers;

import android.graphics.Bitmap;

/** Hears the show account's picture being picked and uploaded (the app's OBSERVER_USERPIC). */
public interface IUserPicObserver {

    /** A picture was picked (and cropped). */
    void onUserPicSelected(boolean success, Bitmap picture);

    /** A picture file was picked; path is where it is. */
    void onUserPicPathSelected(boolean success, String path);

    /** The new head picture was uploaded to url. */
    void onUserPicUploaded(String url);
}
