package cn.zenrevik.ixrovik.flow.unicom;

public class UnicomFlowDialogUtils {
    /**
     * @Function: 对话框的类型
     * @Description: UNICOM_FLOW_FAILURE 免流失败 APN_SETTING_ERROR APN设置错误
     *               LOCAL_CACHE_MISSING 本地缓存信息缺失
     */
    public enum UnicomFlowDialogType {
        UNICOM_FLOW_FAILURE, APN_SETTING_ERROR, LOCAL_CACHE_MISSING, START_DIALOG,
        FLOW_TIP_DIALOG, UNICOM_FLOW_MAYBE_FAILURE,
    }
}
