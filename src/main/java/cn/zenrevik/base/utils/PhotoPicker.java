package cn.zenrevik.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Lets the user pick a picture from the gallery; the choice comes back to the activity's
 * onActivityResult under the request code given.
 */
public class PhotoPicker {

    public PhotoPicker() {
    }

    public void open(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // no gallery app
        }
    }
}
