/*
 * Declares no members, so implementing it adds no methods or obligations.
 */
package cn.zenrevik.ixrovik.ui.square.moment.contract;

public interface MomentContract {
}
