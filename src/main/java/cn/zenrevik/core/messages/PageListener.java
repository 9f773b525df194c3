package cn.zenrevik.core.messages;

/**
 * Marker of the page and skin observers (page refresh, skin and theme changes) that pages keep
 * in one field and attach to an {@link ObserverCenter} channel.
 */
public interface PageListener extends ObserverBase {
}
