/*
 * Pauses or resumes the animator of one rendered component on a page, according to the action
 * string in an animation state bean, and then reports status 0 to a JS callback. The bean is
 * either parsed from a JSON string or passed in directly. executeAction finds the component by
 * page id and ref, then the instance, and only then hands both to pauseOrRestartAnimation.
 */
package com.taobao.weex.ui.action;

import android.animation.Animator;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.ui.WXRenderManager;
import com.taobao.weex.ui.animation.WXAnimationStateBean;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.template.TemplateDom;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;

public class Pause0rRestartAnimationAction extends BasicGraphicAction {
  private static final String TAG = "GraphicActionAnimation";

  private final boolean styleNeedInit;
  @Nullable private WXAnimationStateBean mAnimationBean;
  @Nullable private final String callback;

  public Pause0rRestartAnimationAction(
          @NonNull WXSDKInstance instance,
          @NonNull String pageId,
          @Nullable String animation,
          @Nullable String callback) {
    super(instance, pageId);
    this.styleNeedInit = true;
    this.callback = callback;
    if (!TextUtils.isEmpty(animation)) {
      // A null or empty animation string leaves the bean null, so executeAction later returns
      // without doing anything.
      mAnimationBean = JSON.parseObject(animation, WXAnimationStateBean.class);
    }
  }

  public Pause0rRestartAnimationAction(
          @NonNull WXSDKInstance instance,
          @NonNull String pageId,
          @NonNull WXAnimationStateBean animationBean) {
    super(instance, pageId);
    this.styleNeedInit = false;
    this.callback = null;
    this.mAnimationBean = animationBean;
  }

  public Pause0rRestartAnimationAction(
          @NonNull WXSDKInstance instance,
          @NonNull String pageId,
          @NonNull WXAnimationStateBean animationBean,
          @Nullable String callback) {
    super(instance, pageId);
    this.styleNeedInit = false;
    this.mAnimationBean = animationBean;
    this.callback = callback;
  }

  @Override
  public void executeAction() {
    if(mAnimationBean==null){
      return;
    }
    WXRenderManager manager = WXSDKManager.getInstance().getWXRenderManager();
    WXComponent component = manager.getWXComponent(getPageId(), getRef());
    if (component == null) {
      // Refs the render manager does not know are only retried as virtual template components, and
      // only when the ref is a virtual DOM ref.
      if (!TemplateDom.isVirtualDomRef(getRef())) {
        return;
      }
      component = TemplateDom.findVirtualComponentByVRef(getPageId(), getRef());
      if (component == null) {
        return;
      }
    }
    WXSDKInstance instance = manager.getWXSDKInstance(getPageId());
    if (instance == null) {
      return;
    }
    // Animator.pause and resume need API 19 (KITKAT). A null action also skips the call, so no
    // callback is fired.
    if (mAnimationBean.action!=null&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      pauseOrRestartAnimation(instance, component);
    }
  }

  private void pauseOrRestartAnimation(@NonNull WXSDKInstance instance, @Nullable WXComponent component) {
    if (component == null || component.getHostView() == null || mAnimationBean ==null) {
      return;
    }
    try {
      //支持暂停以后的继续
      Animator animator = component.getAnimator();
      String action = mAnimationBean.action;
      // The match is case-insensitive. "pause" only affects a running animator and "continue" only
      // a paused one. Any other action leaves the animator unchanged.
      if (animator!=null && animator.isRunning() && "pause".equalsIgnoreCase(action)) {
        animator.pause();
      }
      if (animator!=null && animator.isPaused() && "continue".equalsIgnoreCase(action)) {
        animator.resume();
      }
      // The callback fires even when there is no animator or the action changed nothing, and it
      // always reports status 0.
      SimpleJSCallback callback = new SimpleJSCallback(component.getInstanceId(),this.callback);
      Map<String,Object> result = new HashMap<>(8);
      result.put("status",0);
      callback.invoke(result);
    } catch (RuntimeException ignore) {
      //ignore exception
    }
  }

}
