/*
 * Observer-center task that opens a template area through AdJumpUtils.jumpToTemplateArea and tags
 * the jump with the bridge's psrc, which is read when the task runs.
 */
package cn.zenrevik.tingshuweb.web;

import android.text.TextUtils;

import cn.zenrevik.mod.mobilead.AdJumpUtils;

import cn.zenrevik.core.messages.ObserverCenter;

class JumpToEarlyEducationTask extends ObserverCenter.Task {
    final ActionDispatchTask this$0;

    JumpToEarlyEducationTask(ActionDispatchTask $outer) {
        this.this$0 = $outer;
    }

    @Override // cn.zenrevik.core.messages.ObserverCenter.Task
    public void call() {
        String extra = "";
        if (!TextUtils.isEmpty(this.this$0.bridge.psrc)) {
            extra = this.this$0.bridge.psrc + "->早教";
        }
        // The last argument is psrc plus "->早教" when psrc is non-empty, and "早教" alone otherwise;
        // for example, psrc "home" gives "home->早教", and a null psrc counts as empty under
        // TextUtils.isEmpty.
        AdJumpUtils.jumpToTemplateArea("3", "儿歌", "43", !TextUtils.isEmpty(extra) ? extra : "早教");
    }
}
