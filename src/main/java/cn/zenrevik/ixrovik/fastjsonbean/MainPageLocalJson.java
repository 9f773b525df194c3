package cn.zenrevik.ixrovik.fastjsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's order of the home-page category entries, stored as JSON under "key_is_main_tab".
 */
public class MainPageLocalJson {

    private List<MainPageServerJson.DataBean.MainPageTabParasBean> sortList = new ArrayList<>();

    /** The entries in display order; changed in place when the user drags them. */
    public List<MainPageServerJson.DataBean.MainPageTabParasBean> getSortList() {
        if (sortList == null) {
            sortList = new ArrayList<>();
        }
        return sortList;
    }

    public void setSortList(List<MainPageServerJson.DataBean.MainPageTabParasBean> sortList) {
        this.sortList = sortList;
    }
}
