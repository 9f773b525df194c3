package cn.zenrevik.tingshuweb.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.main.tingshu.mvp.contract.LoginListContract;
import app.mine.ixrovik.presenter.LoginListPresenter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * The accounts saved on this device, to log in again with one tap; with the album each bought
 * and heard last, an edit page and a way to log in with another account.
 */
public class TsLoginListFrg extends BaseFragment implements LoginListContract.ListView2 {

    private static final String KEY_PSRC = "psrc";

    private LoginListPresenter presenter;
    private BaseQuickAdapter<LoginInfoBean, BaseViewHolder> adapter;
    private TextView emptyView;
    private ProgressDialog progressDialog;
    private boolean albumInfoFetched;

    public static TsLoginListFrg newInstance(PsrcInfo psrc) {
        TsLoginListFrg fragment = new TsLoginListFrg();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PSRC, psrc);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tingshuweb_login_list, container, false);
        KwTitleBar titleBar = root.findViewById(R.id.rv_title_container);
        titleBar.setMainTitle("切换账号")
                .setRightTextBtn("编辑")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        close();
                    }
                })
                .setRightListener(new KwTitleBar.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        if (presenter != null) {
                            presenter.openEditList();
                        }
                    }
                });
        emptyView = root.findViewById(R.id.empty_title_tv);
        root.findViewById(R.id.header_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openLoginPage();
                }
            }
        });
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<LoginInfoBean, BaseViewHolder>(R.layout.tingshuweb_item_login_account) {
            @Override
            protected void convert(BaseViewHolder helper, LoginInfoBean item) {
                String name = !TextUtils.isEmpty(item.nickName) ? item.nickName : item.userName;
                helper.setText(R.id.item_title_tv, name);
                String info = !TextUtils.isEmpty(item.lastBuyName) ? item.lastBuyName : item.recentName;
                helper.setText(R.id.item_sub_title_tv, info != null ? info : "");
                SimpleDraweeView avatar = helper.getView(R.id.item_cover_iv);
                String pic = !TextUtils.isEmpty(item.headPic) ? item.headPic : item.iconUrl;
                if (avatar != null && !TextUtils.isEmpty(pic)) {
                    avatar.setImageURI(pic);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                if (presenter != null) {
                    presenter.onItemClick(position, adapter.getItem(position));
                }
            }
        });
        list.setAdapter(adapter);
        PsrcInfo psrc = getArguments() != null ? (PsrcInfo) getArguments().getSerializable(KEY_PSRC) : null;
        presenter = LoginListPresenter.newInstance(psrc);
        presenter.attachView(this);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showEmpty() {
        if (adapter != null) {
            adapter.setNewData(new ArrayList<LoginInfoBean>());
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void refresh(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void setData(List<LoginInfoBean> data) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setNewData(data);
        }
        if (!albumInfoFetched && presenter != null && data != null && !data.isEmpty()) {
            albumInfoFetched = true;
            presenter.fetchAlbumInfo();
        }
    }

    @Override
    public List<LoginInfoBean> getData() {
        return adapter != null ? adapter.getData() : new ArrayList<LoginInfoBean>();
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在登录...");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
