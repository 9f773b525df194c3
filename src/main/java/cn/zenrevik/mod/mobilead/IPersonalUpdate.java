package cn.zenrevik.mod.mobilead;

import cn.zenrevik.base.bean.BusinessPersonalDiaBean;

/**
 * Hears that a personalised dialog's content was fetched again from the server.
 */
public interface IPersonalUpdate {

    void update(BusinessPersonalDiaBean bean);
}
