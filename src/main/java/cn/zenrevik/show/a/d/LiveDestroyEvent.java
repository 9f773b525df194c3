package cn.zenrevik.show.a.d;

import cn.zenrevik.show.core.observers.LiveDestroyData;

/** A {@link LiveDestroyData} observer, as the landscape room names it. */
public interface LiveDestroyEvent extends LiveDestroyData {
}
