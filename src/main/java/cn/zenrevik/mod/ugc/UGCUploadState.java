package cn.zenrevik.mod.ugc;

/**
 * State of a user upload task.
 */
public enum UGCUploadState {
    Waiting,
    Uploading,
    Paused,
    Finished,
    Failed
}
