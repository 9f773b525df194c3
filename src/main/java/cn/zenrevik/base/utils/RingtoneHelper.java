package cn.zenrevik.base.utils;

import android.app.Activity;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.Toast;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets an edited ring as a ringtone: straight as the phone ringtone, or for the types the user
 * picks.
 */
public final class RingtoneHelper {

    private RingtoneHelper() {
    }

    /** Sets music; chooseTypes asks which sounds to replace; done runs after a success. */
    public static void setRingtone(final Activity activity, final Music music, boolean chooseTypes,
                                   final Runnable done) {
        final List<Integer> types = new ArrayList<>();
        if (!chooseTypes) {
            types.add(RingtoneManager.TYPE_RINGTONE);
            apply(activity, types, music, done);
            return;
        }
        RingUtils.showRingTypeDialog(activity, types, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply(activity, types, music, done);
            }
        }, null);
    }

    private static void apply(Activity activity, List<Integer> types, Music music, Runnable done) {
        int rc = types.isEmpty() ? -1 : RingUtils.setRing(types, music);
        if (activity != null) {
            Toast.makeText(activity, rc == 0 ? "铃声设置成功" : "铃声设置失败", Toast.LENGTH_SHORT).show();
        }
        if (rc == 0 && done != null) {
            done.run();
        }
    }
}
