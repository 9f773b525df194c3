package cn.zenrevik.ex.model;

import cn.zenrevik.show.base.bean.ArtistInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the live show's singers: its id and name, and the singers in it.
 */
public class CategoryInfo {
    public String id;
    public String name;
    public List<ArtistInfo> singers = new ArrayList<ArtistInfo>();
}
