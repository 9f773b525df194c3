package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A file signature: two numbers, the high and the low part. Downloads and the p2p search use it
 * to tell files apart.
 */
public class Sign implements Serializable {
    private static final long serialVersionUID = 1L;

    public final long sign1;
    public final long sign2;

    /** The empty signature, 0 and 0. */
    public Sign() {
        this(0, 0);
    }

    public Sign(long sign1, long sign2) {
        this.sign1 = sign1;
        this.sign2 = sign2;
    }

    public boolean isEmpty() {
        return sign1 == 0 && sign2 == 0;
    }

    /** "sign1,sign2", the form the server writes signatures in. */
    public String toSignString() {
        return sign1 + "," + sign2;
    }

    public String getSignText() {
        return toSignString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sign)) {
            return false;
        }
        Sign other = (Sign) o;
        return sign1 == other.sign1 && sign2 == other.sign2;
    }

    @Override
    public int hashCode() {
        return (int) (sign1 ^ (sign1 >>> 32)) * 31 + (int) (sign2 ^ (sign2 >>> 32));
    }

    @Override
    public String toString() {
        return toSignString();
    }
}
