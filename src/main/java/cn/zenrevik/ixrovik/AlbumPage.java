package cn.zenrevik.ixrovik;

import android.content.Intent;

/**
 * The audiobook album page shown in the live-show host: it gets the results of the share and
 * login pages it started; source names the kind of result ("1" QQ, "2" Weibo, "5" other).
 */
public interface AlbumPage {

    void onActivityResult(int requestCode, int resultCode, Intent data, String source);
}
