/*
 * Factory for the edit-mode play history: a TsHistoryEdit subclass whose only addition is the
 * PsrcInfo stored in its arguments Bundle under "psrc", which the fragment keeps across
 * recreation.
 */
package cn.zenrevik.tingshuweb.ui.fragment.editlist;

import android.os.Bundle;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.ui.fragment.TsHistoryEdit;

/**
 * The play history in edit mode, opened from the recent-listening page.
 */
public class TsHistoryEditFrg extends TsHistoryEdit {

    private static final String KEY_PSRC = "psrc";

    /**
     * psrc is stored as given, null included; putSerializable accepts null.
     */
    public static TsHistoryEditFrg newInstance(PsrcInfo psrc) {
        TsHistoryEditFrg fragment = new TsHistoryEditFrg();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PSRC, psrc);
        fragment.setArguments(args);
        return fragment;
    }
}
