/*
 * Listener for a deduction outcome; CostDeducter calls onSuccess with null, and onFail.
 */
package app.cost.deduct;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface DeductListener {
    void onStart();
    void onSuccess(List<Music> musicList);
    void onFail();
}
