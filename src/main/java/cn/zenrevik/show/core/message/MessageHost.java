package cn.zenrevik.show.core.message;

import androidx.lifecycle.LifecycleOwner;

/**
 * Something observers can be tied to: the observers attached through {@link ObserverRegistry}
 * with a host are detached when the host's lifecycle is destroyed. The plug-in's pages are hosts.
 */
public interface MessageHost extends LifecycleOwner {
}
