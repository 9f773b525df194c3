package cn.zenrevik.ixrovik;

import android.content.Intent;

/** The audiobook sound page shown in the live-show host: it gets the results of its pickers. */
public interface SoundPage {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
