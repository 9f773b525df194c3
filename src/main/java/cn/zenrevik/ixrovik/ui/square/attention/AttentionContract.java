/*
 * Callbacks a followed-artists view receives, and the call that starts loading them.
 */
package cn.zenrevik.ixrovik.ui.square.attention;

public interface AttentionContract {
    interface AttentionView {
        void showAttention(AttentionItem item);

        void showAttentionEmpty();
    }

    public interface AttentionLoader {
        void loadArtists();
    }
}
