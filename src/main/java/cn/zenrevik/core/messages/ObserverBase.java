package cn.zenrevik.core.messages;

/**
 * Marker of every observer that attaches to an {@link ObserverCenter} channel.
 */
public interface ObserverBase {
}
