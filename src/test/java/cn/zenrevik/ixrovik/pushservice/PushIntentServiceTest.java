package cn.zenrevik.ixrovik.pushservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    /** P4 (old app): a later push's notification carries its own data, not the first push's. */
    @Test
    public void eachPushNotificationCarriesItsOwnData() throws Exception {
        PushIntentService service = Robolectric.buildService(PushIntentService.class).create().get();
        assertEquals("{\"book\":7004}", tapData(push(service, "m1", "{\"book\":7004}")));
        assertEquals("{\"book\":7005}", tapData(push(service, "m2", "{\"book\":7005}")));
    }

    private static Notification push(PushIntentService service, String id, String custom) throws Exception {
        JSONObject body = new JSONObject().put("title", id).put("text", id).put("ticker", id)
                .put("custom", custom).put("after_open", "go_custom");
        JSONObject msg = new JSONObject().put("msg_id", id).put("display_type", "notification").put("body", body);
        service.onMessage(service, new Intent().putExtra("body", msg.toString()));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private static String tapData(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("data");
    }
}
