package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of singers as a list request returns it.
 */
public class SingerListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ArtistInfo> singers = new ArrayList<ArtistInfo>();
    public int total;
}
