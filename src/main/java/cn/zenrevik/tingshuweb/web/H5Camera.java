package cn.zenrevik.tingshuweb.web;

/**
 * Options of a web page's "selectPhoto" request (parsed with fastjson from its payload): the
 * JavaScript callback and the wanted crop size of the picture.
 */
public class H5Camera {

    /** JavaScript function that receives the picture. */
    public String callback;

    /** Whether the picture should be cropped. */
    public boolean crop;

    /** Wanted width and height in pixels; 0 when the page has no wish. */
    public int width;
    public int height;
}
