/*
 * Lists ad entities fetched by AdBackdoorGetDataImpl. onCreateView sets up the title bar and a
 * RecyclerView backed by an adapter over an empty list. It then starts the request and shows a
 * loading dialog. Results arrive through the OnGetAdDataListener callbacks. On success, a task
 * posted to ObserverCenter dismisses the dialog and gives the list to the adapter; on failure, the
 * dialog is dismissed and a toast is shown. onDestroy calls cancle on the pending request.
 */
package cn.zenrevik.ui.adbackdoor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.mobilead.adbackdoor.AdBackDoorEntity;
import cn.zenrevik.mod.mobilead.adbackdoor.AdBackdoorGetDataImpl;
import cn.zenrevik.mod.mobilead.adbackdoor.OnGetAdDataListener;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.adbackdoor.adapter.AdReclyerItemAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.core.messages.ObserverCenter;

import java.util.ArrayList;

public class AdBackDoorFragment extends BaseFragment implements OnGetAdDataListener {
    private RecyclerView mAdRecylerView;
    private ArrayList<AdBackDoorEntity> mAdEntities;
    private AdReclyerItemAdapter mAdReclyerItemAdapter;
    private LoadingDialog mProgressDialog;
    private AdBackdoorGetDataImpl mGetDataImpl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_ad_backdoor, container, false);
        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
        title.setMainTitle("商务广告列表").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        mAdRecylerView = (RecyclerView) view.findViewById(R.id.ad_backdoor_recycler_view);

        // init must come first, so that the adapter exists if the success callback arrives.
        init();
        requestData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGetDataImpl != null) {
            mGetDataImpl.cancle();
        }
    }

    private void init() {
        mAdEntities = new ArrayList<>();
        mAdReclyerItemAdapter = new AdReclyerItemAdapter(mAdEntities);
        mAdRecylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdRecylerView.setAdapter(mAdReclyerItemAdapter);
    }

    private void requestData() {
        // This fragment is passed as the listener that receives the results.
        mGetDataImpl = new AdBackdoorGetDataImpl(this);
        mGetDataImpl.accessAdData();
        showProgressDialog("刷新中");
    }

    /**
     * Shows nothing when MainActivity.getInstance() returns null. Otherwise one dialog is created
     * and reused; if it is already showing, it is dismissed before its message is updated and it
     * is shown again.
     */
    private void showProgressDialog(String msg) {
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mainActivity);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    @Override
    public void onGetAdDataSucc(final ArrayList<AdBackDoorEntity> adBackDoorEntities) {
        // Results are dropped when the fragment has no activity or the adapter was never created.
        if (getActivity() == null) {
            return;
        }
        if (mAdReclyerItemAdapter == null) {
            return;
        }
        // The dialog and adapter are updated inside a task posted to ObserverCenter, not directly
        // in the callback.
        ObserverCenter.getInstance().post(new ObserverCenter.Task() {
            @Override
            public void call() {
                dismissProgressDialog();
                mAdReclyerItemAdapter.setAdEntities(adBackDoorEntities);
                mAdReclyerItemAdapter.notifyDataSetChanged();
            }
        });
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was ever created, as happens when MainActivity was
        // unavailable.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onGetAdDataFail() {
        // Unlike the success path, the failure path acts directly rather than through
        // ObserverCenter.
        dismissProgressDialog();
        ToastUtils.showToast("暂无数据");
    }
}
