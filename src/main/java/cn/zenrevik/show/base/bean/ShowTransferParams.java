package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * What the app hands the live show when it opens a room: the source page and the
 * context string of the jump.
 */
public class ShowTransferParams implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** The jump context: where the room was opened from. */
    public static class ShowParmas implements Serializable {
        private static final long serialVersionUID = 1L;
        private String context;
        private String from;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }
    }

    private ShowParmas showParmasContext = new ShowParmas();

    public ShowParmas getShowParmasContext() {
        return showParmasContext;
    }

    public void setShowParmasContext(ShowParmas showParmasContext) {
        this.showParmasContext = showParmasContext;
    }
}
