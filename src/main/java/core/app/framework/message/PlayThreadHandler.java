package core.app.framework.message;

import framework.core.module.message.ThreadHandler;

/**
 * The thread the remote play service runs player commands on, one after another.
 */
public class PlayThreadHandler extends ThreadHandler {

    public PlayThreadHandler() {
        super("kw-play");
    }
}
