package cn.zenrevik.ui.mine.fragment;

import cn.zenrevik.ui.web.WebFragment;

/**
 * The confirm step of importing a song list: the import page showing the songs found, where the
 * user confirms the import (through the JS bridge).
 */
public class ImportConfirmFragment extends WebFragment {
    /** The confirm step of the import page. */
    public static final String CONFIRM_URL = ImportSongListFragment.IMPORT_URL + "?step=confirm";

    public ImportConfirmFragment() {
        setUrl(CONFIRM_URL);
        setTitleEx("确认导入");
        setPagePsrc("我的->导入外部歌单->确认");
    }
}
