package cn.zenrevik.show.base.bean.banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner of the live pages: its picture (or page, for show type 1), target, and the
 * banners of the carousel it heads.
 */
public class BannerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pic;
    public int showType;
    public String type;
    public String addr;
    public String title;
    private String averageColor;
    private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();

    public String getAverageColor() {
        return averageColor;
    }

    public void setAverageColor(String averageColor) {
        this.averageColor = averageColor;
    }

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
