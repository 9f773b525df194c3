package cn.zenrevik.p2p;

/**
 * Reachability of a peer address as the search server reports it.
 */
public enum AddressScope {
    UNKNOWN(0),
    PUBLIC(1),
    PRIVATE(2),
    LOOPBACK(3);

    private final int code;

    AddressScope(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The scope for a code; UNKNOWN for a code that names none. */
    public static AddressScope fromCode(int code) {
        for (AddressScope scope : values()) {
            if (scope.code == code) {
                return scope;
            }
        }
        return UNKNOWN;
    }
}
