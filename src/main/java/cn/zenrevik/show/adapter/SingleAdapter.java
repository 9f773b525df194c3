package cn.zenrevik.show.adapter;

/**
 * The list of one category of the show hall; it holds rows like the hall's list does.
 */
public class SingleAdapter extends AllTypeAdapter {

    public SingleAdapter() {
    }
}
