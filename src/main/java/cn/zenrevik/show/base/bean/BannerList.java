/*
 * Wraps the hall's banners in one serializable holder whose list starts empty rather than null.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the show hall.
 */
public class BannerList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Banner> bannerList = new ArrayList<Banner>();

    public List<Banner> getBannerList() {
        return bannerList;
    }

    /**
     * Replaces the list itself rather than copying it, and a null argument is stored as given.
     */
    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
}
