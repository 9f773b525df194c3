package org.fenlato;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * The media player of the audiobook player: the system player that also tells what it plays.
 */
public class IjkMediaPlayer extends MediaPlayer {
    private String dataSource;

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        super.setDataSource(path);
        dataSource = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        super.setDataSource(context, uri);
        dataSource = uri == null ? null : uri.toString();
    }

    @Override
    public void reset() {
        super.reset();
        dataSource = null;
    }

    /** The path or url being played, null when none. */
    public String getDataSource() {
        return dataSource;
    }
}
