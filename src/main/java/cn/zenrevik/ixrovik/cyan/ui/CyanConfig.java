package cn.zenrevik.ixrovik.cyan.ui;

/**
 * Settings of the comment module.
 */
public class CyanConfig {

    /** Whether comments offer sharing. */
    public boolean shareEnabled = true;
}
