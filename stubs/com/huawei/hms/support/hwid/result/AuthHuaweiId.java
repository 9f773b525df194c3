// Stand-in for HMS Account (com.huawei.hms.support.hwid.result.AuthHuaweiId): a signed-in Huawei ID.
package com.huawei.hms.support.hwid.result;

/**
 * The HMS class also has getOpenId, getEmail and more getters.
 */
public class AuthHuaweiId {
    private final String authorizationCode;
    private final String avatarUriString;
    private final String displayName;

    public AuthHuaweiId(String authorizationCode, String avatarUriString, String displayName) {
        this.authorizationCode = authorizationCode;
        this.avatarUriString = avatarUriString;
        this.displayName = displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getDisplayName() {
        return displayName;
    }
}
