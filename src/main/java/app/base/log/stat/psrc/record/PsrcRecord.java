package app.base.log.stat.psrc.record;

/**
 * A stored source of an album: the path and positions that led to it and when it was stored.
 */
public class PsrcRecord {
    public long rid;
    /** Time the record was stored, in ms. */
    public long date;
    public String psrc;
    public String lcn;
    public String type;
}
