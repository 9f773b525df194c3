/*
 * Extends the Weex web element so that, after a page loads, a script measures the document and
 * passes its height and width to a callback that the Weex page supplies. createWebView wraps
 * whatever page listener the base element installs. Each page start then clears the finished flag,
 * and each page finish sets it, forwards the event and measures. Both setCallback and the finish
 * event lead to measure, so the size is sent whichever of the two comes first. While a callback is
 * set, each later finished load measures again.
 */
package cn.zenrevik.tingshuweb.talvodex.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;
import com.taobao.weex.ui.view.IWebView;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.web.KwWebViewWrapper;
import cn.zenrevik.tingshuweb.web.KwWebView;

/**
 * The Weex web element of the audiobook pages. Besides showing the page it can report the size
 * of the loaded HTML ({@link #setCallback}) so the Weex page can fit the element to its content.
 */
public class TsWXWeb extends WXWeb {

    /**
     * The script takes the larger of the body and root-element scroll sizes, so content
     * overflowing either one is covered, and returns both values as a JSON string.
     */
    private static final String MEASURE_JS = "(function(){var b=document.body,e=document.documentElement;"
            + "return JSON.stringify({height:Math.max(b.scrollHeight,e.scrollHeight),"
            + "width:Math.max(b.scrollWidth,e.scrollWidth)});})()";

    /**
     * Assigned in createWebView; measure checks it for null because it stays unset until the web
     * view exists.
     */
    private KwWebViewWrapper wrapper;
    private JSCallback sizeCallback;
    /**
     * True from a page finish until the next page start; it lets setCallback measure at once when
     * the page is already loaded.
     */
    private boolean pageFinished;

    public TsWXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public TsWXWeb(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    @Override
    protected IWebView createWebView(Context context) {
        // Overriding setOnPageListener means any listener the base element installs gets wrapped:
        // its events still reach it when it is not null, and the flag and the measurement run
        // alongside.
        wrapper = new KwWebViewWrapper(context) {
            @Override
            public void setOnPageListener(final IWebView.OnPageListener listener) {
                super.setOnPageListener(new IWebView.OnPageListener() {
                    @Override
                    public void onReceivedTitle(String title) {
                        if (listener != null) {
                            listener.onReceivedTitle(title);
                        }
                    }

                    @Override
                    public void onPageStart(String url) {
                        pageFinished = false;
                        if (listener != null) {
                            listener.onPageStart(url);
                        }
                    }

                    @Override
                    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                        pageFinished = true;
                        if (listener != null) {
                            listener.onPageFinish(url, canGoBack, canGoForward);
                        }
                        // Runs on every finished load; it does nothing until setCallback has
                        // supplied a callback.
                        measure();
                    }
                });
            }
        };
        return wrapper;
    }

    /**
     * Where to send the HTML size ({"height": h, "width": w}, CSS pixels); sent once the page has
     * loaded, at once when it already has.
     */
    public void setCallback(JSCallback callback) {
        this.sizeCallback = callback;
        if (pageFinished) {
            measure();
        }
    }

    private void measure() {
        // Copied to a final local so the asynchronous result goes to the callback set when the
        // script started, even if setCallback replaces it meanwhile.
        final JSCallback callback = sizeCallback;
        KwWebView webView = wrapper != null ? wrapper.getWebView() : null;
        if (callback == null || webView == null) {
            return;
        }
        webView.evaluateJavascript(MEASURE_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // Zeros are stored first so the map still holds both keys when parsing fails.
                Map<String, Object> size = new HashMap<>(4);
                size.put("height", 0);
                size.put("width", 0);
                try {
                    // The result is the JSON string literal returned by the script.
                    String json = new org.json.JSONTokener(value).nextValue().toString();
                    JSONObject obj = new JSONObject(json);
                    // optInt yields 0 for a missing key; e.g. {"height":1200,"width":360} gives
                    // height 1200 and width 360.
                    size.put("height", obj.optInt("height"));
                    size.put("width", obj.optInt("width"));
                } catch (Exception ignored) {
                    // Page without a body: report zero.
                }
                // Reached on every result, with zeros when the value could not be parsed.
                callback.invoke(size);
            }
        });
    }
}
