package cn.zenrevik.ui.listenmusic;

/**
 * The song recognition page as owner of its Wi-Fi limit prompt: the prompt's listener restarts
 * recognition on this page.
 */
public class ListenMusicMainFragment$4 {
    public final ListenMusicMainFragment fragment;

    public ListenMusicMainFragment$4(ListenMusicMainFragment fragment) {
        this.fragment = fragment;
    }
}
