package lib.app.mod.observers;

import app.framework.core.observers.Book61Observer;

/**
 * The reading recorder's events as the web pages hear them.
 */
public interface IBook61Observer extends Book61Observer {
}
