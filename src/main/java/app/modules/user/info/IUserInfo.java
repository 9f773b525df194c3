package app.modules.user.info;

/**
 * The VIP marks of the current user, for logs.
 */
public interface IUserInfo {

    /** VIP type; -1 for no VIP. */
    int getVipType();

    /** VIP state: 0 none, 1 running, 2 ended. */
    int getVipState();
}
