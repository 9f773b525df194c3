package cn.zenrevik.tingshuweb.ui.fragment;

import android.os.Bundle;

import cn.zenrevik.tingshuweb.mvp.contract.UserInfoContract;

/**
 * The nickname editor opened from the profile page: it shows the page's nickname and reports the
 * saved one back to it.
 */
public class TsEditNickNameFrg extends TsEditNickNameFragment {

    public static TsEditNickNameFrg newInstance(String parentPsrc, String titleName) {
        TsEditNickNameFrg fragment = new TsEditNickNameFrg();
        Bundle args = new Bundle();
        args.putString("parentPsrc", parentPsrc);
        args.putString("title", titleName);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page whose nickname is edited. */
    public void setEditCallback(UserInfoContract.View callback) {
        setCallback(callback);
    }
}
