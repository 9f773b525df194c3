package cn.zenrevik.ixrovik.comment.evaluate.input.data;

/**
 * The "useful" marks of an album evaluation: how many users marked it and whether the current
 * user did.
 */
public class Evaluate {

    private long id;
    private boolean effective;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The current user marked the evaluation useful. */
    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
