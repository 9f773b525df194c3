package cn.zenrevik.mod.show;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An entry of the show's catalogue (a kind of show, or a video list): its id, name and the show
 * type its list loads.
 */
public class ShowItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String name = "";
    public String pic = "";
    public int showtype;

    public static ShowItem parse(JSONObject json) {
        ShowItem item = new ShowItem();
        item.id = json.optLong("id", 0L);
        item.name = json.optString("name", "");
        item.pic = json.optString("pic", "");
        item.showtype = json.optInt("showtype", json.optInt("type", 0));
        return item;
    }
}
