/*
 * Puts the default skin image into the mainskinbk background view of a show screen whenever the
 * skin is reset.
 */
package cn.zenrevik.ui.show;

import android.widget.ImageView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.core.modulemgr.AppCoreManager;

public class ShowBaseFragment extends BaseFragment {

	@Override
	protected void resetSkin() {
		// Nothing is done when the special-layer flag is off or when no view exists yet.
		if(!bSpecialLayer || getView() == null){
			return;
		}
		ImageView mainSkinBk = (ImageView)getView().findViewById(R.id.mainskinbk);
		mainSkinBk.setImageBitmap(AppCoreManager.getInstance().getDefaultSkinImg());
	}
	
}
