package cn.zenrevik.ixrovik.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.ixrovik.R;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void showsItsUrlAndThePageSubmitsTheResult() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/page").putExtra("isShowHeader", false);
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, start).setup().get();
        WebView web = activity.findViewById(R.id.webview_content);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        activity.submitResult();
        assertTrue(activity.isFinishing());
        assertEquals(10068, shadowOf(activity).getResultCode());
        assertEquals("提交成功", shadowOf(activity).getResultIntent().getStringExtra("sa_result"));
    }
}
