/*
 * Runs the topic loader against a local server, which each test starts from the data folder and
 * points the app's hosts at. It checks the topic delivered for chapter 700201 and the null
 * delivered for chapter 700401. A helper turns the loader's callback into a blocking call by
 * polling a done flag.
 */
package cn.zenrevik.ixrovik.ui.square.topic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.ixrovik.ui.square.topic.bean.TopicBean;
import localserver.LocalServer;
import localserver.Wait;

/** The play page's topic of the chapter playing: its book's community topic with its vote, or none. */
@RunWith(RobolectricTestRunner.class)
public class TopicLoaderTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void loadsTheTopicOfTheChaptersBook() throws Exception {
        TopicBean topic = load("700201");
        assertEquals("701", topic.id);
        assertEquals("Stories before sleep", topic.name);
        assertEquals("2027-06-30", topic.endDate);
        assertEquals(2, topic.vote.getOptions().size());
        assertEquals(3, topic.participantCount);

        assertNull(load("700401"));
    }

    private static TopicBean load(String chapterId) throws Exception {
        // Slot 0 holds the delivered bean and slot 1 a done flag. The flag is kept apart because
        // null is a valid answer, so waiting on slot 0 alone would never end for chapter 700401.
        final Object[] out = {null, false};
        new TopicLoader().load(chapterId, bean -> {
            out[0] = bean;
            out[1] = true;
        });
        assertTrue(Wait.until(() -> (Boolean) out[1]));
        return (TopicBean) out[0];
    }
}
