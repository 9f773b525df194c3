package cn.zenrevik.ixrovik.ui.square.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import localserver.LocalServer;
import localserver.Wait;

/** Publishing a moment: text, a topic and a photo go up as a multipart form; an empty moment is refused. */
@RunWith(RobolectricTestRunner.class)
public class PublishRequestTest {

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
    public void publishesTextTopicAndPhoto() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        PublishData data = new PublishData();
        data.comment = "Reading by the window";
        TopicModel topic = new TopicModel();
        topic.setId("703");
        data.topics = Collections.singletonList(topic);
        File photo = File.createTempFile("moment", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PhotoItem item = new PhotoItem();
        item.setPath(photo.getPath());
        data.photos = Collections.singletonList(item);

        JSONObject answer = submit(data);
        assertEquals(200, answer.optInt("code"));
        MomentItem moment = MomentJsonParser.parseMoment(answer.optJSONObject("data"));
        assertEquals("Reading by the window", moment.getContent());
        assertEquals("Mystery corner", moment.getTopics().get(0).getTitle());
        assertEquals(1, moment.getImages().size());
        assertEquals("Night Reader", moment.getUser().getNickName());

        assertEquals(400, submit(new PublishData()).optInt("code"));
    }

    private static JSONObject submit(PublishData data) throws Exception {
        final String[] answer = {null};
        PublishRequest.submit(data, new PublishRequest.PublishCallback() {
            public void onSuccess(String response) {
                answer[0] = response;
            }

            public void onFailure() {
                answer[0] = "{}";
            }
        });
        assertTrue(Wait.until(() -> answer[0] != null));
        return new JSONObject(answer[0]);
    }
}
