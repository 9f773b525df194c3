package cn.zenrevik.base.bean;

/**
 * What a click on the personal business dialog opens: the jump type and its parameter, the
 * name shown, and the ad it belongs to.
 */
public class BusinessPersonalClickInfo {
    private String name;
    private String jumpType;
    private String jumpParam;
    private String showChannel;
    private String adType;
    private String resource;
    private String resourceDesc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Where the click goes (artist, song list, web page ...). */
    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /** The id or url the jump opens. */
    public String getJumpParam() {
        return jumpParam;
    }

    public void setJumpParam(String jumpParam) {
        this.jumpParam = jumpParam;
    }

    public String getShowChannel() {
        return showChannel;
    }

    public void setShowChannel(String showChannel) {
        this.showChannel = showChannel;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResourceDesc() {
        return resourceDesc;
    }

    public void setResourceDesc(String resourceDesc) {
        this.resourceDesc = resourceDesc;
    }
}
