package cn.zenrevik.mod.mvcache;

/**
 * Hears the qualities of an MV fetched by {@link MvUpdateQualityThreadRunner}.
 */
public interface IMVUpdateListener {

    /** The MV rid is offered in the qualities given ("MP4L;MP4;..."). */
    void getMvQualitySuccess(Long rid, String quality);

    void getMvQualityFail();
}
