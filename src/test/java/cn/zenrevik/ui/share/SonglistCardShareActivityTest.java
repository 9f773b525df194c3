/*
 * Launches SonglistCardShareActivity with an album-origin intent and checks that the card's title
 * and description views show the name and the default text.
 */
package cn.zenrevik.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SonglistCardShareActivityTest {

    @Test
    public void albumCardShowsTitleAndDefaultDescription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SonglistCardShareActivity.class);
        intent.putExtra("from", SonglistCardShareActivity.FROM_ALBUM);
        intent.putExtra("name", "Album One");
        // The id is put as a long and a creation time is given, but no description extra, so the
        // description view falls back to its default.
        intent.putExtra("id", 12L);
        intent.putExtra("crttime", "2020-01-01");
        // setup takes the activity through create, start and resume, so its views exist when they
        // are looked up.
        SonglistCardShareActivity activity = Robolectric.buildActivity(SonglistCardShareActivity.class, intent).setup().get();
        assertEquals("Album One", ((TextView) activity.findViewById(R.id.tv_songlist_name)).getText().toString());
        assertEquals("暂无专辑简介", ((TextView) activity.findViewById(R.id.tv_songlist_desc)).getText().toString());
    }
}
