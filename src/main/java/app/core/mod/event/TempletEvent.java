package app.core.mod.event;

/**
 * Observer of template areas (OBSERVER_TEMPLET): the area's data changed and it should reload.
 */
public interface TempletEvent {

    void dataChangeDoRefresh();
}
