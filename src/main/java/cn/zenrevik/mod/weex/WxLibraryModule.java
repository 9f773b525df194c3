/*
 * Starts the Weex engine with the app's image, URI and JS exception adapters, then registers the
 * app's script modules under the names kwAuth, kwMusic, kwTool, kwHttp, kwJump, kwModal and tsOwn,
 * and its own classes for the image and refresh component tags. Only the first call to init does
 * this work; later calls return at once.
 */
package cn.zenrevik.mod.weex;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import cn.zenrevik.mod.weex.moudle.KwWxHttpModule;
import cn.zenrevik.mod.weex.moudle.KwWxJumpModule;
import cn.zenrevik.mod.weex.moudle.KwWxLoginModule;
import cn.zenrevik.mod.weex.moudle.KwWxModalModule;
import cn.zenrevik.mod.weex.moudle.KwWxMusicControlModule;
import cn.zenrevik.mod.weex.moudle.KwWxToolModule;
import cn.zenrevik.player.App;
import cn.zenrevik.tingshuweb.talvodex.component.KwWxBlurImage;
import cn.zenrevik.tingshuweb.talvodex.module.TsWxOwnModule;
import cn.zenrevik.ui.weex.adapter.KwWxJsExceptionAdapter;
import cn.zenrevik.ui.weex.adapter.KwWxUriAdapter;
import cn.zenrevik.ui.weex.component.KwWxRefresh;
import talvodex.image.FrescoImageAdapter;

/**
 * Starts Weex with the app's image loading, page addresses and JS error log, and registers the
 * app's modules and components.
 */
public final class WxLibraryModule {

    /**
     * Guarded by the class lock of init and set before the engine starts, so only the first call
     * goes past the check.
     */
    private static boolean initialized;

    private WxLibraryModule() {
    }

    /**
     * Synchronized on the class, so two threads calling at the same time cannot both find the flag
     * false.
     */
    public static synchronized void init(App app) {
        if (initialized) {
            return;
        }
        initialized = true;
        WXSDKEngine.initialize(app, new InitConfig.Builder().setImgAdapter(new FrescoImageAdapter())
                .setURIAdapter(new KwWxUriAdapter()).setJSExceptionAdapter(new KwWxJsExceptionAdapter()).build());
        // The registrations run in order inside one try, so a WXException skips every registration
        // after the one that threw, and the error is only printed.
        try {
            WXSDKEngine.registerModule("kwAuth", KwWxLoginModule.class);
            WXSDKEngine.registerModule("kwMusic", KwWxMusicControlModule.class);
            WXSDKEngine.registerModule("kwTool", KwWxToolModule.class);
            WXSDKEngine.registerModule("kwHttp", KwWxHttpModule.class);
            WXSDKEngine.registerModule("kwJump", KwWxJumpModule.class);
            WXSDKEngine.registerModule("kwModal", KwWxModalModule.class);
            WXSDKEngine.registerModule("tsOwn", TsWxOwnModule.class);
            WXSDKEngine.registerComponent("image", KwWxBlurImage.class);
            WXSDKEngine.registerComponent("refresh", KwWxRefresh.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
