package cn.zenrevik.mod.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.ui.weex.adapter.KwWxJsExceptionAdapter;
import cn.zenrevik.ui.weex.adapter.KwWxUriAdapter;
import cn.zenrevik.ui.weex.component.KwWxRefresh;

@RunWith(RobolectricTestRunner.class)
public class WxLibraryModuleTest {

    /**
     * The app's start hands Weex the program's page-address and JS-error adapters, and pages'
     * refresh headers are drawn by the program's own refresh component.
     */
    @Test
    public void appStartHandsWeexTheProgramsAdaptersAndRefresh() {
        // the application's onCreate (run before each test) started Weex
        assertTrue(WXSDKEngine.isInitialized());
        assertTrue(WXSDKManager.getInstance().getURIAdapter() instanceof KwWxUriAdapter);
        assertTrue(WXSDKManager.getInstance().getIWXJSExceptionAdapter() instanceof KwWxJsExceptionAdapter);
        assertEquals(KwWxRefresh.class, WXSDKEngine.getComponentClass("refresh"));
    }
}
