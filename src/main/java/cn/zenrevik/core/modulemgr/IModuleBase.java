package cn.zenrevik.core.modulemgr;

/**
 * A module the module manager sets up when the app starts and releases when it exits.
 */
public interface IModuleBase {

    void init();

    void release();
}
