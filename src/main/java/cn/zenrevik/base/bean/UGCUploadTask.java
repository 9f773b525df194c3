package cn.zenrevik.base.bean;

import cn.zenrevik.mod.ugc.UGCUploadState;

/**
 * An upload of user content (a song or an album) and how far it got.
 */
public class UGCUploadTask {
    public UGCUploadState state = UGCUploadState.Waiting;
    /** 0 to 1. */
    public float progress;
}
