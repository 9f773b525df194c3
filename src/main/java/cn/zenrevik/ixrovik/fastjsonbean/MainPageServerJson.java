package cn.zenrevik.ixrovik.fastjsonbean;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Home-page category entries as the server sends them (parsed with fastjson). The user's own
 * arrangement of the same entries is kept as {@link MainPageLocalJson}.
 */
public class MainPageServerJson {

    public DataBean data;

    /** The "data" object of the answer. */
    public static class DataBean {

        public List<MainPageTabParasBean> mainPageTabParas;

        /**
         * One category entry. Fields the app does not read itself are kept so that a stored
         * arrangement is written back unchanged.
         */
        public static class MainPageTabParasBean {

            /** Tab id the entry opens. */
            public int id;
            public int type;
            public String digest;
            public String iconUrl;
            public String imgUrl;
            /** Page description (JSON text: type, params, page). */
            public String url;
            public List<String> searchWordList;
            /** Client version range the entry is meant for. */
            public JSONObject version;

            private String name;
            private String subtitle;
            private String iconNewUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getIconNewUrl() {
                return iconNewUrl;
            }

            public void setIconNewUrl(String iconNewUrl) {
                this.iconNewUrl = iconNewUrl;
            }
        }
    }
}
