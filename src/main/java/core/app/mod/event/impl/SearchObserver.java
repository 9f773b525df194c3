package core.app.mod.event.impl;

import app.core.mod.observers.search.ISearchObserver;

/**
 * Search events with empty callbacks: an observer overrides only the events it needs.
 */
public class SearchObserver implements ISearchObserver {
}
