package cn.zenrevik.show.mod.liveplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply to entering a room, as changing rooms reads it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayResultTest {

    /** A family room with nobody on the mic (empty miclist) is entered all the same. */
    @Test
    public void familyRoomWithNobodyOnTheMicIsEntered() throws Exception {
        LivePlayResult result = new LivePlayResult();
        result.parse("{\"status\":1,\"cmd\":\"enterfamilyroom\",\"role\":\"0\",\"chatid\":\"9\","
                + "\"room\":{\"id\":\"70001\",\"onlinecnt\":\"3\"},\"miclist\":[],"
                + "\"chatroom\":{\"ip\":\"127.0.0.1\",\"port\":\"80\",\"tm\":\"1\",\"channel\":{"
                + "\"login\":{\"id\":\"1\",\"sig\":\"s\",\"chatname\":\"guest\"},\"join\":{\"id\":\"2\",\"sig\":\"t\"}}}}");
        assertTrue(result.isFamily());
        assertEquals("70001", result.roomInfo.getRoomId());
    }
}
