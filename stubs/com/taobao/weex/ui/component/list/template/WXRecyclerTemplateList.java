// Stand-in for the Weex SDK (com.taobao.weex.ui.component.list.template.WXRecyclerTemplateList): a <recycle-list>
// whose cells the page's templates describe, drawn by a RecyclerView.
package com.taobao.weex.ui.component.list.template;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Always a plain vertical linear RecyclerView; Weex's recycle-list wraps its RecyclerView in a
 * bounce view.
 */
public class WXRecyclerTemplateList extends WXVContainer<ViewGroup> {

    public WXRecyclerTemplateList(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(@NonNull Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }
}
