package cn.zenrevik.ixrovik.ui.album.program;

/**
 * One page of an album answer (chapters, recommended albums) and the total count.
 */
public class AlbumPageResult<T> {
    private T data;
    private int total;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The chapters of a chapter page. */
    public T getChapters() {
        return getData();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
