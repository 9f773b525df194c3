/*
 * Shows a user-agreement screen whose body text comes from a string resource, with a title bar
 * whose back action closes the fragment through FragmentControl. Tapping the declaration view
 * works out a .doc path and, if no file exists there yet, copies the asset application.doc to it.
 * It then asks another app to view that file with a Word MIME type. If no app can handle that
 * request, a toast is shown instead.
 */
package cn.zenrevik.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.PathUtil;
import cn.zenrevik.ixrovik.util.FileHelper;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TSAgreementFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_use_protocol, container, false);

		KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
		titleBar.setMainTitle("蓝鲸有声用户服务协议").setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentControl.getInstance().closeFragment();
			}
		});

		view.findViewById(R.id.txt_down_declaration).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = getPath();
				// copy the bundled document out of the assets on first use
				if (!FileHelper.exists(path)) {
					write(path);
				}
				Intent intent = getWordFileIntent(path);
				// startActivity throws ActivityNotFoundException when no installed app accepts
				// this view request, so the exception is caught here rather than left to end the
				// click handler.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtils.show("没有可以打开文档的应用");
				}
			}
		});

		TextView txtProtocol = (TextView) view.findViewById(R.id.about_use_protocol);
		txtProtocol.setText(R.string.use_protocol);

		return view;
	}

	private static Intent getWordFileIntent(String param) {  
        Intent intent = new Intent("android.intent.action.VIEW");  
        intent.addCategory(Intent.CATEGORY_DEFAULT);  
        // The read-grant flag gives the receiving app permission to read the data Uri set below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
        Uri uri = FileUtils.getUriForFile(App.getInstance(), new File(param));  
        intent.setDataAndType(uri, "application/msword");   // 类型  
        return intent;  
    }	
	
	private String getPath(){
		String path = PathUtil.getDirPath(1)+"/侵权投诉申请书.doc";  
		return path;
	}
	
	/**
	 * Streams the asset into path in 4 KiB chunks until read returns -1. On an IOException, any
	 * partly written file is deleted, so the exists check in onClick finds no file and copies
	 * again on the next tap.
	 */
	private void write(String path){
    	AssetManager am = getActivity().getAssets();    
        File file = new File(path); 
        InputStream is = null;  
        FileOutputStream fos = null;
		try {
			is = am.open("application.doc");
			fos = new FileOutputStream(file);  
	        byte[] buffer = new byte[1024*4];  		  
	        int count = 0;  
	        while (-1 != (count = is.read(buffer))) {  
	           fos.write(buffer, 0, count);  
	        }  
	        fos.flush();  
	        fos.close();  
	        is.close(); 
		} catch (IOException e) {
			if(file.exists()){
				file.delete();
			}
			e.printStackTrace();
		}      
	}	
}
