package cn.zenrevik.ui.mine.fragment;

import cn.zenrevik.ui.web.WebFragment;

/**
 * Imports a song list from another music app: the import web page, where the user pastes the
 * list's share link; the page hands the list back through the JS bridge ("import_song_list"),
 * which creates the list.
 */
public class ImportSongListFragment extends WebFragment {
    /** The import page. */
    public static final String IMPORT_URL = "http://m.music-app.example/static/page/importSheet/import.html";

    public ImportSongListFragment() {
        setUrl(IMPORT_URL);
        setTitleEx("歌单导入");
        setPagePsrc("我的->导入外部歌单");
    }
}
