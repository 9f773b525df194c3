package cn.zenrevik.core.observers.ext;

/**
 * Playback observer with empty callbacks; subclasses override what they need.
 */
public class PlayControlObserver implements IPlayControlObserver {
}
