package cn.zenrevik.ui.burn.bean;

/**
 * The state of one burn-in task as the server reports it.
 */
public class SingleBurnInfo {
    public BurnStatus.BurnInfo burnInfo;
}
