/*
 * Reuses the agreement layout to show a privacy-policy screen, with the declaration view hidden.
 * The body text is read as UTF-8 from the asset police.txt. The title bar's back action closes the
 * fragment through FragmentControl.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.TextUtil;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TSPoliceFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_use_protocol, container, false);

		KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
		titleBar.setMainTitle("隐私政策").setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});
		
		view.findViewById(R.id.txt_down_declaration).setVisibility(View.GONE);

		TextView txtProtocol = (TextView) view.findViewById(R.id.about_use_protocol);
		txtProtocol.setText(getTextFile());

		return view;
	}

	public String getTextFile() {
		BufferedReader reader;
		StringBuilder sb = new StringBuilder();
		try {
			InputStream is = App.getInstance().getResources().getAssets().open("police.txt");
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			
			// str only keeps the skipped first line; each later line is appended with a trailing
			// newline, so a file with lines A, B and C yields "B\nC\n".
			String line = "", str = "";
			while ((line = reader.readLine()) != null) {
				// the first line is held back and not appended
				if(TextUtil.isEmpty(str)){
					str = line;
					continue;
				}
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
