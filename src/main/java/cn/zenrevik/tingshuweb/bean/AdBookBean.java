package cn.zenrevik.tingshuweb.bean;

/**
 * A book advertised in the history list, with its tip text.
 */
public class AdBookBean {

    public long bookId;
    public String tip;
}
