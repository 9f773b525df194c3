/*
 * Tests publishing a moment and the photo picking that feeds it, against the local stub server.
 * One case sends text, a topic and a photo file through PublishRequest, parses the answer back
 * into a MomentItem, then checks that an empty moment gets code 400. A second binds a tall photo
 * to a cell that has no size yet and waits for a bitmap. A third backs MediaStore with a
 * ContentProvider whose query blocks until the test releases it, so the test can see whether the
 * picker's grid changes before main-thread work runs.
 */
package cn.zenrevik.ixrovik.ui.square.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.photo.PublishPhotoAdapter;
import cn.zenrevik.ixrovik.ui.square.publish.photo.TsPhotoSelectFragment;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import localserver.LocalServer;
import localserver.Wait;

/**
 * Publishing a moment: text, a topic and a photo go up as a multipart form; an empty moment is refused. The photos
 * are picked from the gallery and shown in the publish page's cells.
 */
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
        // Only the topic id is set; the title checked below comes back in the server's answer.
        topic.setId("703");
        data.topics = Collections.singletonList(topic);
        // A real temp file is written because the PhotoItem carries only a path.
        File photo = File.createTempFile("moment", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        PhotoItem item = new PhotoItem();
        item.setPath(photo.getPath());
        data.photos = Collections.singletonList(item);

        // submit waits for the callback and returns its JSON; the data object in it is parsed as
        // the published moment.
        JSONObject answer = submit(data);
        assertEquals(200, answer.optInt("code"));
        MomentItem moment = MomentJsonParser.parseMoment(answer.optJSONObject("data"));
        assertEquals("Reading by the window", moment.getContent());
        assertEquals("Mystery corner", moment.getTopics().get(0).getTitle());
        assertEquals(1, moment.getImages().size());
        assertEquals("Night Reader", moment.getUser().getNickName());

        // A PublishData with nothing set is refused with code 400.
        assertEquals(400, submit(new PublishData()).optInt("code"));
    }

    /** A long photo bound to a cell that is not measured yet is cropped, scaled down and shown. */
    @Test
    public void largePhotoShowsInACellNotMeasuredYet() throws Exception {
        File file = File.createTempFile("long", ".png");
        // A 300x1200 image, four times taller than wide; the PhotoItem is given the same size.
        ImageIO.write(new BufferedImage(300, 1200, BufferedImage.TYPE_INT_RGB), "png", file);
        PhotoItem photo = new PhotoItem();
        photo.setPath(file.getPath());
        photo.setWidth(300);
        photo.setHeight(1200);
        PublishPhotoAdapter adapter = new PublishPhotoAdapter(new ArrayList<>(Collections.singletonList(photo)));
        // The list gets a layout manager and adapter but is never measured or laid out.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // the list binds a new cell before it measures it
        BaseViewHolder cell = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(cell, 0);
        SimpleDraweeView picture = cell.getView(R.id.pic_view);
        assertEquals(0, picture.getWidth());
        // The image must still load although the cell's size at bind was zero.
        assertTrue(Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable));
    }

    /** The photo picker fills the lists its grid and folder list read on the main thread only, then shows them. */
    @Test
    public void photoPickerFillsItsListsOnTheMainThread() throws Exception {
        Gallery gallery = new Gallery(File.createTempFile("photo", ".jpg").getPath());
        // Registered under the MediaStore authority so the picker's gallery query reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TsPhotoSelectFragment picker = TsPhotoSelectFragment.newInstance(null, new ArrayList<PhotoItem>());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // asked turns true when the picker's scan enters query, where it now blocks on go.
        assertTrue(Wait.until(() -> gallery.asked));

        // Releases the scan; closed is counted down when the picker closes the cursor after
        // reading the row.
        gallery.go.countDown();
        assertTrue(gallery.closed.await(15, TimeUnit.SECONDS));
        Thread.sleep(300); // what the scan does after reading the gallery, on its worker thread
        GridView grid = picker.getView().findViewById(R.id.gv_photo_list);
        // The grid must still be empty here: a count of 1 before the main thread has handled
        // queued work would mean the scan's thread changed the list itself.
        assertEquals("the grid's list changed off the main thread", 0, grid.getAdapter().getCount());
        // Once main-thread work runs, the single gallery row appears in the grid.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 1));
    }

    /** A gallery of one photo whose scan waits until the test lets it go on. */
    private static class Gallery extends ContentProvider {
        /**
         * Released by the test to let the blocked query return its row.
         */
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Counted down when the returned cursor is closed.
         */
        final CountDownLatch closed = new CountDownLatch(1);
        final String path;
        /**
         * Volatile because query sets it on the scan's thread while the test thread polls it.
         */
        volatile boolean asked;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            asked = true;
            try {
                go.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interrupted while waiting, it returns no cursor.
                return null;
            }
            // The cursor takes whatever columns the caller asked for, and its close also signals
            // the test.
            MatrixCursor rows = new MatrixCursor(columns) {
                @Override
                public void close() {
                    super.close();
                    closed.countDown();
                }
            };
            // Four values fill one row, so the caller's projection must name four columns or
            // addRow throws an IllegalArgumentException; the values are the path, "Camera", 100
            // and 100.
            rows.addRow(new Object[]{path, "Camera", 100, 100});
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as loaded; the remaining operations return null or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs PublishRequest.submit and waits for either callback, returning its answer as JSON.
     */
    private static JSONObject submit(PublishData data) throws Exception {
        // One-element array so the anonymous callback can hand the response string back.
        final String[] answer = {null};
        PublishRequest.submit(data, new PublishRequest.PublishCallback() {
            public void onSuccess(String response) {
                answer[0] = response;
            }

            public void onFailure() {
                // A failure becomes an empty JSON object, so optInt("code") gives 0 and the
                // caller's code check fails instead of the wait timing out.
                answer[0] = "{}";
            }
        });
        assertTrue(Wait.until(() -> answer[0] != null));
        return new JSONObject(answer[0]);
    }
}
