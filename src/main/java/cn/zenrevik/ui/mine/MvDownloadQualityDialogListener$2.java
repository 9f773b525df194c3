/*
 * Network-limit prompt callback that, once the user chooses to connect anyway, starts the MV
 * download on its dialog listener.
 */
package cn.zenrevik.ui.mine;

import cn.zenrevik.ui.fragment.WifiLimitHelper;

	class MvDownloadQualityDialogListener$2 extends WifiLimitHelper.onClickConnnetNetworkListener {
		final MvDownloadQualityDialogListener outer;

		MvDownloadQualityDialogListener$2(MvDownloadQualityDialogListener listener) {
			this.outer = listener;
		}

		@Override
		public void onClickConnnet() {
			this.outer.downMv();
		}
	}
