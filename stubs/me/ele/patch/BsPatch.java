// Stand-in for the me.ele bspatch helper (me.ele.patch.BsPatch): applies a pending hot
// patch. The native bspatch library is not part of the stand-in, so no patch is ever pending.
package me.ele.patch;

import android.content.Context;

public class BsPatch {

    /**
     * @return whether a patch was applied: always false here
     */
    public static boolean applyPatch(Context context) {
        return false;
    }
}
