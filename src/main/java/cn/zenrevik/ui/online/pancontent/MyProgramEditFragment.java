/*
 * Shows the user's saved programs in an edit mode where each row offers a delete icon instead of a
 * play label. Tapping an icon opens a confirmation dialog, and OK removes that program from the
 * program manager and from the list the adapter draws. The adapter gets this fragment as its click
 * listener and tags each delete icon with its ProgramInfo, which onClick reads back. The title
 * bar's right button hides the soft keyboard and slides the screen away.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyProgramEditFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Replaced in onCreateView by the manager's list; the adapter keeps the same reference, so
	 * removing from it here changes the rows it draws.
	 */
	private List<ProgramInfo> items = new ArrayList<>();
	private MyProgramListAdapter myProgramListAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.my_program, null);
		KwTitleBar topbar = (KwTitleBar) root.findViewById(R.id.rl_setting_header);
		topbar.setMainTitle("我常听的节目");
		topbar.setRightTextBtn(getActivity().getResources().getString(R.string.mine_create_list_ok));
		topbar.setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				KeyboardUtils.hideSoftInput(MyProgramEditFragment.this.getActivity());
				UIUtils.slideOut(MyProgramEditFragment.this.getSwipeBackLayout());
			}
		});
		ListView lv = (ListView) root.findViewById(R.id.lv_my_program_list);
		// Adds 45 dp of empty space below the last row, converted to pixels for the screen
		// density.
		lv.setPadding(0, 0, 0, DensityUtils.dip2px(45.0F));
		items = UserManager.getMyProgramMgr().getMyProgramList();
		// true selects edit mode: the adapter hides the play label and shows the delete icon with
		// this fragment as its listener.
		myProgramListAdapter = new MyProgramListAdapter(items, true, lv);
		myProgramListAdapter.setOnClickListener(this);
		lv.setAdapter(myProgramListAdapter);

		return root;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the menu key on this screen; returning false for other keys leaves them to the
		// caller.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		// The listener sits only on delete icons, each tagged with its ProgramInfo, so an untagged
		// view is ignored.
		if (v.getTag() != null) {
			final ProgramInfo info = (ProgramInfo) v.getTag();
			KwDialog manageDia = new KwDialog(getActivity(), -1);
			manageDia.setTitle(R.string.program_list_delete_title);
			// Only the title and the two buttons are shown; nothing is deleted unless OK is
			// pressed.
			manageDia.setMsgViewVisible(false);
			manageDia.setOkBtn(R.string.mine_list_delete_ok, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MyProgramEditFragment.this.deleteMyProgram(info);
				}
			});
			manageDia.setCancelBtn(R.string.mine_list_delete_cancel, null);
			manageDia.show();
		}
	}

	/**
	 * Deletes by id (long cast to int) in the manager first, then drops the same object from the
	 * shown list and redraws.
	 */
	private void deleteMyProgram(ProgramInfo info) {
		UserManager.getMyProgramMgr().deleteMyProgram((int) info.getId());
		items.remove(info);
		myProgramListAdapter.notifyDataSetChanged();
	}


}
