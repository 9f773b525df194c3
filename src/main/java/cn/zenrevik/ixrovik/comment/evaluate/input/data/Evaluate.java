package cn.zenrevik.ixrovik.comment.evaluate.input.data;

/**
 * The "useful" marks of an album evaluation: how many users marked it and whether the current
 * user did (the evaluation pages show them on the input panel's button).
 */
public interface Evaluate {

    long getId();

    /** The current user marked the evaluation useful. */
    boolean isEffective();

    /** How many users marked it useful. */
    int getCount();
}
