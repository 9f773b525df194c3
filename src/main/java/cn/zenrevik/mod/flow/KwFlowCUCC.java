package cn.zenrevik.mod.flow;

/**
 * The China Unicom free-data subscription; it carries the common fields only.
 */
public class KwFlowCUCC extends KwFlow {

    public KwFlowCUCC() {
    }
}
