/*
 * Lists the accounts saved on this device on top of the TsLoginListEditFrg list base. initViews
 * sets the title bar, wires the login header and row clicks to a LoginListPresenter built from the
 * psrc argument, and returns that presenter to the base. Each row is drawn by bindRow. The first
 * non-empty setData starts a single album-info fetch. A reusable progress dialog is shown and
 * hidden through the list-view interface.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.main.tingshu.mvp.contract.LoginListContract;
import app.main.tingshu.mvp.contract.LoginListContract.BasePresenter;
import app.main.tingshu.mvp.contract.LoginListContract.ListModel;
import app.mine.ixrovik.presenter.LoginListPresenter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.tingshuweb.ui.fragment.editlist.TsLoginListEditFrg;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * The accounts saved on this device, to log in again with one tap; with the album each bought
 * and heard last, an edit page and a way to log in with another account.
 */
public class TsLoginListFrg extends TsLoginListEditFrg implements LoginListContract.ListView2 {

    /**
     * Argument key under which newInstance stores the PsrcInfo and initViews reads it back.
     */
    private static final String KEY_PSRC = "psrc";

    /**
     * The same object initViews returns to the base; it is kept here typed as LoginListPresenter
     * so clicks and onPause can reach its own methods.
     */
    private LoginListPresenter loginPresenter;
    private ProgressDialog progressDialog;
    /**
     * Set once the album info has been requested, so later setData calls with fresh rows do not
     * request it again.
     */
    private boolean albumInfoFetched;

    public static TsLoginListFrg newInstance(PsrcInfo psrc) {
        TsLoginListFrg fragment = new TsLoginListFrg();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PSRC, psrc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter<ListModel, LoginInfoBean> initViews(View root, KwTitleBar titleBar) {
        titleBar.setMainTitle("切换账号").setRightTextBtn("编辑");
        root.findViewById(R.id.header_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginPresenter != null) {
                    loginPresenter.openLoginPage();
                }
            }
        });
        // The adapter comes from the base; a tap passes the row index and its bean to the
        // presenter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                if (loginPresenter != null) {
                    loginPresenter.onItemClick(position, adapter.getItem(position));
                }
            }
        });
        // Without arguments, or without the key, the presenter is built with a null psrc.
        PsrcInfo psrc = getArguments() != null ? (PsrcInfo) getArguments().getSerializable(KEY_PSRC) : null;
        return loginPresenter = LoginListPresenter.newInstance(psrc);
    }

    @Override
    protected void onTitleRightClick() {
        loginPresenter.openEditList();
    }

    @Override
    protected void bindRow(BaseViewHolder helper, LoginInfoBean item) {
        // The subtitle takes the last bought name when it is non-empty, else the recent name; if
        // both are null, an empty string is set so the view holder gets no null.
        String info = !TextUtils.isEmpty(item.lastBuyName) ? item.lastBuyName : item.recentName;
        helper.setText(R.id.item_sub_title_tv, info != null ? info : "");
        SimpleDraweeView avatar = helper.getView(R.id.item_cover_iv);
        // The avatar prefers headPic over iconUrl; when both are empty, no image is set on the
        // row.
        String pic = !TextUtils.isEmpty(item.headPic) ? item.headPic : item.iconUrl;
        if (avatar != null && !TextUtils.isEmpty(pic)) {
            avatar.setImageURI(pic);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginPresenter != null) {
            loginPresenter.onPause();
        }
    }

    @Override
    public void setData(List<LoginInfoBean> data) {
        super.setData(data);
        // The fetch waits for a non-null, non-empty list. For example, an empty first load
        // followed by three rows fetches on the second call.
        if (!albumInfoFetched && presenter != null && data != null && !data.isEmpty()) {
            albumInfoFetched = true;
            presenter.fetchAlbumInfo();
        }
    }

    @Override
    public void showProgressDialog() {
        // Without a host activity there is no window to show a dialog in, so the request is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        // The dialog is created on first use and reused afterwards; it can be cancelled with back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在登录...");
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Dismissing only while showing lets this be called when no dialog was ever made or it is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
