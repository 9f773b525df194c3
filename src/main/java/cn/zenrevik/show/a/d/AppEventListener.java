package cn.zenrevik.show.a.d;

import cn.zenrevik.show.core.observers.AppListener;

/** An {@link AppListener}, as the landscape room names it. */
public interface AppEventListener extends AppListener {
}
