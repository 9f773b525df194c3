/*
 * Shows a user's profile (avatar, nickname, gender, birthday, uid and region) and passes taps on
 * the editable fields to the presenter, which pushes data back through showUserInfo or the
 * single-field show methods. Copying the uid is handled here, without the presenter. initView
 * binds every view field, so showUserInfo, which does not check its views for null, must only run
 * after it; the single-field setters and getName tolerate unbound views. getName lets the
 * presenter read the nickname currently on screen.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.imageloader.options.DisplayOptions;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DeviceCapability;
import cn.zenrevik.base.uilib.Toast;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.mvp.contract.UserContract.UserModel;
import cn.zenrevik.tingshuweb.mvp.contract.UserContract.UserPresenter;
import cn.zenrevik.tingshuweb.mvp.contract.UserContract.UserView;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;
import cn.zenrevik.tingshuweb.mvp.presenter.UserControllers;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

public class TsUserFragment extends BaseMVPFragment<UserPresenter, UserModel> implements UserView
{
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView idView;
    private TextView regionView;

    /**
     * An empty Bundle is still attached so that getArguments() is non-null for this fragment.
     */
    public static TsUserFragment newInstance()
    {
        Bundle args = new Bundle();
        TsUserFragment fragment = new TsUserFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId()
    {
        return R.layout.tingshuweb_user;
    }
    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState)
    {
        // The title is blank, and back closes the top fragment through FragmentControl rather than
        // through the activity's back handling.
        KwTitleBar titlebar = findView(view, R.id.user_title_container);
        titlebar.setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });

        //头像
        avatarView = findView(view, R.id.user_header_pic);
        // Avatar, name, gender, birthday and region taps only notify the presenter, which decides
        // how to edit the field and then calls the matching show method.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.onAvatarClick();
            }
        });

        //名字
        nameView = findView(view, R.id.user_name);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.onNameClick();
            }
        });

        //性别
        genderView = findView(view, R.id.user_gender);
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.onGenderClick();
            }
        });

        //生日
        birthdayView = findView(view, R.id.user_birthday);
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.onBirthdayClick();
            }
        });

        //复制
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever idView shows at click time: the uid once showUserInfo has run,
                // or empty text before that.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // When DeviceCapability reports ClipData support, a labelled plain-text clip is
                // set; otherwise the older setText call on the clipboard is used.
                if (DeviceCapability.supportsClipData()) {
                    ClipData clipData = ClipData.newPlainText("info", idView.getText()); //Label
                    cmb.setPrimaryClip(clipData);
                } else {
                    cmb.setText(idView.getText());
                }
                Toast.show("");
            }
        };

        //id
        idView = findView(view, R.id.user_id);
        //复制
        idView.setOnClickListener(l);
        // The copy button and the uid text share one listener, so tapping either copies the same
        // value.
        findView(view, R.id.user_copy_btn).setOnClickListener(l);

        //位置
        regionView = findView(view, R.id.user_region);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                presenter.onRegionClick();
            }
        });
    }

    @NonNull
    @Override
    public BasePresenter createPresenter()
    {
        // The click handlers above reach this presenter through the inherited presenter field.
        return UserControllers.create();
    }

    @Override  //显示头像
    public void showAvatar(String url)
    {
        // Skips loading when the avatar view is not bound or the fragment is no longer alive; an
        // empty url also leaves the previous image in place.
        if(avatarView != null && isAlive()){
            if(!TextUtils.isEmpty(url)){
                ImageLoader.getInstance().load(avatarView,url, DisplayOptions.create(1));
            }
        }
    }

    @Override  //显示用户基本信息
    public void showUserInfo(UserInfo info)
    {
        // A null info leaves every field unchanged.
        if(info != null){
            //加载头像
            ImageLoader.getInstance().load(avatarView, info.getAvatarUrl(), DisplayOptions.create(1));
            //显示名称
            nameView.setText(info.getNickname());
            //显示性别
            int gender = info.getGender();
            // Gender codes map 0 to secrecy, 1 to boy and 2 to girl; any other value, for example
            // 3 or -1, shows unknown.
            if(gender == 0){ //保密
                genderView.setText(getResources().getString(R.string.secrecy));
            }else if(gender == 1){ //男
                genderView.setText(getResources().getString(R.string.boy));
            }else if(gender == 2){ //女
                genderView.setText(getResources().getString(R.string.girl));
            }else { //未知
                genderView.setText(getResources().getString(R.string.unknown));
            }
            //显示生日
            String birthday = info.getBirthday();
            // A null or empty birthday clears the field instead of keeping an older value.
            if (TextUtils.isEmpty(birthday) || "".equals(birthday)) {
                birthdayView.setText("");
            }else {
                birthdayView.setText(info.getBirthday());
            }
            //显示用户id
            idView.setText(String.valueOf(info.getUid()));
            //显示位置
            String city = info.getCity();
            String domain = info.getDomain();

            // City and domain are joined with a space: "A" and "B" give "A B", only "B" gives " B"
            // with a leading space, and both empty give "".
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(city)){
                sb.append(city);
            }
            if(!TextUtils.isEmpty(domain)){
                sb.append(" "+domain);
            }
            regionView.setText(sb.toString());
        }
    }

    @Override  //显示用户名称
    public void showName(String name)
    {
        // Each single-field setter does nothing while its view is not yet bound.
        if(nameView != null){
            nameView.setText(name);
        }
    }

    @Override  //显示用户性别
    public void showGender(String gender)
    {
        if(genderView != null){
            genderView.setText(gender);
        }
    }

    @Override  //显示用户生日
    public void showBirthday(String birthday)
    {
        if(birthdayView != null){
            birthdayView.setText(birthday);
        }
    }

    @Override  //显示用户所在位置
    public void showRegion(String region)
    {
        if(regionView != null){
            regionView.setText(region);
        }
    }

    @Override //获取用户名称
    public CharSequence getName()
    {
        // Returns an empty string when the name view is not bound yet.
        return nameView != null ? nameView.getText() : "";
    }
}
