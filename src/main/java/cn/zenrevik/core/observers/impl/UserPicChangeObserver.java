package cn.zenrevik.core.observers.impl;

import cn.zenrevik.core.observers.UserPicMgrObserver;

/**
 * Head picture observer with empty callbacks, for pages that react to a changed picture.
 */
public class UserPicChangeObserver extends UserPicMgrObserver {
}
