package cn.zenrevik.ui.burn.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of a burn-in (earphone run-in) plan.
 */
public class BurnMusicBean {

    /** One song of the plan. */
    public static class BurnMusic {
        public long musicrid;
        public String name;
        public String artist;
        public String album;
    }

    public List<BurnMusic> burnMusicList = new ArrayList<BurnMusic>();
}
