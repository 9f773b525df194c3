package cn.zenrevik.sing.ui.fragment.gallery.upload;

/**
 * Listeners of the uploads of {@link UploadHelper}.
 */
public interface UploadListener {

    /** Told how a multipart upload goes, on the main thread. */
    interface Callback {
        /**
         * @param total   bytes of all files (capped at Integer.MAX_VALUE)
         * @param index   the file being sent
         * @param percent share of all bytes sent, 0 to 100
         * @param sent    bytes sent so far
         * @param all     bytes of all files
         */
        void onProgress(int total, int index, float percent, long sent, long all);

        /** The server's answer. */
        void onSuccess(String response);

        /** Why the upload failed. */
        void onFail(String message);
    }
}
