package cn.zenrevik.base.bean.quku;

/**
 * A live show entry: the show channel and the parameters the show page opens with.
 */
public class ShowInfo extends BaseQukuItem {
    private static final long serialVersionUID = 1L;

    private String channel;
    private String param;

    public ShowInfo() {
        super(TYPE_SHOW);
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
