package cn.zenrevik.ui.show;

import android.widget.ImageView;

import cn.zenrevik.a.b.b_2;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

public class ShowBaseFragment extends BaseFragment {

	/**
	 * Only a special-layer fragment whose view exists repaints its skin background; otherwise this
	 * does nothing.
	 */
	@Override
	protected void resetSkin() {
		if(!bSpecialLayer || getView() == null){
			return;
		}
		ImageView mainSkinBk = (ImageView)getView().findViewById(R.id.mainskinbk);
		mainSkinBk.setImageBitmap(b_2.r().getDefaultSkinImg());
	}
	
}
