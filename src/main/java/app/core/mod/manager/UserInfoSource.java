package app.core.mod.manager;

/**
 * A module the module manager creates: it is set up with init() and torn down with release().
 */
public interface UserInfoSource {

    /** Called once after the module is created. */
    void init();

    /** Called when the module is dropped; detaches observers and frees resources. */
    void release();
}
