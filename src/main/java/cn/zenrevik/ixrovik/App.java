package cn.zenrevik.ixrovik;

import android.content.ContextWrapper;

import cn.zenrevik.ixrovik.upload.UpLoadListFragment;
import cn.zenrevik.ixrovik.upload.UploadBean;

/**
 * The application as the older audiobook screens see it: the app's context, plus the upload
 * state those screens share.
 */
public class App extends ContextWrapper {

    private static App instance;

    /** The chapter uploads of the current user. */
    public UploadBean uploadbean;
    /** Uploads running now. */
    public int uploadingCount;
    /** Uploads started and not finished. */
    public int uploadTaskCount;
    /** The upload list screen while it is open. */
    public UpLoadListFragment uploadListFragment;
    /** A build for the maker's own testers. */
    public boolean isInternal;

    private App() {
        super(cn.zenrevik.player.App.getInstance());
    }

    public static synchronized App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public static App getContext() {
        return getInstance();
    }
}
