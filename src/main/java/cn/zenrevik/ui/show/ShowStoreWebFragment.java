/*
 * Store page built on ShowLiveWebFragment's web view. Its resume sets FragmentControl's touch mode
 * to none after the parent's resume.
 */
package cn.zenrevik.ui.show;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.core.modulemgr.AppCoreManager;

public class ShowStoreWebFragment extends ShowLiveWebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void Resume() {
        super.Resume();
        FragmentControl.getInstance().setTouchModeNONE();
    }

    /**
     * Skipped when bSpecialLayer is false or there is no view. Only with a special layer and a
     * live view is the bottom skin layer set to the default skin image.
     */
    @Override
    protected void resetSkin() {
        if (!bSpecialLayer) {
            if (getView() != null) {
                return;
            }
        }
        if (getView() == null) {
            return;
        }

        ImageView mainskinbk = (ImageView) getView().findViewById(R.id.mainskinbk);//获取背景皮肤最底下那一层
        Bitmap bmp = AppCoreManager.getInstance().getDefaultSkinImg();//获取缺省皮肤
        mainskinbk.setImageBitmap(bmp);
    }
}
