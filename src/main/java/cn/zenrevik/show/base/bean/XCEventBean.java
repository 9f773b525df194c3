package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * An event of the show hall: its id and state.
 */
public class XCEventBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int status;
    public String title;
    public String url;
}
