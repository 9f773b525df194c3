/*
 * Result code strings for success, pending, error, cancelled and network-error outcomes, held as
 * shared constants.
 */
package app.cost.deduct;

public class ResultCode {

    public static final String CODE_SUCCESS = "9000";
    public static final String CODE_PENDING = "8000";
    public static final String CODE_ERROR = "4000";
    public static final String CODE_CANCELLED = "6001";
    public static final String CODE_NETWORK_ERROR = "6002";


}
