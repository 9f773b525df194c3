package cn.zenrevik.show.core.message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Attaches observers to the plug-in's {@link ObserverCenter} for an owner: when the owner is a
 * {@link LifecycleOwner} (a page, a {@link MessageHost}), its observers are detached when its
 * lifecycle is destroyed, so pages need not detach them by hand.
 */
public final class ObserverRegistry {

    private ObserverRegistry() {
    }

    /** Attaches observer to type for as long as owner lives. */
    public static void attach(final ObserverType type, final Object observer, Object owner) {
        if (type == null || observer == null) {
            return;
        }
        if (owner instanceof LifecycleOwner) {
            final Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        ObserverCenter.detach(type, observer);
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
        ObserverCenter.attach(type, observer);
    }

    public static void register(ObserverType type, Object observer, Object owner) {
        attach(type, observer, owner);
    }

    public static void attachMessage(ObserverType type, Object observer, MessageHost host) {
        attach(type, observer, host);
    }

    /** Detaches observer from type before its owner goes away. */
    public static void detach(ObserverType type, Object observer) {
        ObserverCenter.detach(type, observer);
    }
}
