/*
 * Answers whether a request type or item is in a supported array. Matching is by getId(), not by
 * reference. A null argument, a null array or a null entry never matches, so either method returns
 * false for them.
 */
package cn.zenrevik.video.http;

/**
 * Tells whether a loader supports a query or an action, by id.
 */
public final class SupportChecker {

    private SupportChecker() {
    }

    public static boolean supportsQuery(DataLoaderContract.DataRequestType query,
                                        DataLoaderContract.DataRequestType[] supported) {
        if (query == null || supported == null) {
            return false;
        }
        for (DataLoaderContract.DataRequestType type : supported) {
            // Two different instances with the same id count as a match.
            if (type != null && type.getId() == query.getId()) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportsAction(DataLoaderContract.DataRequestItem action,
                                         DataLoaderContract.DataRequestItem[] supported) {
        if (action == null || supported == null) {
            return false;
        }
        for (DataLoaderContract.DataRequestItem item : supported) {
            if (item != null && item.getId() == action.getId()) {
                return true;
            }
        }
        return false;
    }
}
