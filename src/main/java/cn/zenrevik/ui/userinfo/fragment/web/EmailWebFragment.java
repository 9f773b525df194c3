/*
 * Shows a web page for activating the account email: onCreateView sets the title and reads the
 * address from the "USEREMAIL" argument, and onActivityCreated, which the fragment lifecycle runs
 * afterwards, turns that address into a mail host URL and loads it.
 */
package cn.zenrevik.ui.userinfo.fragment.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.web.WebFragment;

// 邮箱激活页面
public class EmailWebFragment extends WebFragment
{
    private String mEmail;
    private String mUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (StringUtils.isNotEmpty(mEmail))
        {
            mUrl = "http://mail." + mEmail.split("@")[1];
        }

        doRefresh(mUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mTitleBar.setMainTitle("Acme账号邮箱激活");
        mEmail = this.getArguments().getString("USEREMAIL");
        return view;
    }

}
