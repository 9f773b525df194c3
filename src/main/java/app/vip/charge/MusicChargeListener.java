/*
 * Callbacks a charge query reports through: start with its task handle, cancellation, failure, or
 * success with the parsed VIP user entries.
 */
package app.vip.charge;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;

import java.util.List;

public interface MusicChargeListener {
	public void onStart(MusicChargeData chargeData, MusicChargeTask task);

	public void onCancel();

	public void onFailure(MusicChargeData chargeData);

	public void onSuccess(MusicChargeData chargeData,
			List<VipUserInfo> vipUserInfos);
}
