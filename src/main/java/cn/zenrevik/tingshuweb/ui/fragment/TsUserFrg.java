/*
 * Shows the signed-in user's profile and sends every editable field's tap to the presenter from
 * createPresenter. The presenter sends values back through the show methods one field at a time,
 * or through updateUserInfo all at once. initView must run first, since it looks up and caches
 * every view field. The show methods skip views that are not yet bound, but updateUserInfo does
 * not check for them. Tapping the ID text or the copy button puts the displayed ID on the
 * clipboard. srcInfo is set by newInstance, passed through PsrcUtils in onCreate, and handed to
 * the privacy-settings jump.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.module.ui.profile.contract.ProfileEditContract;
import app.mine.ixrovik.presenter.PagePresenter;
import app.mine.ixrovik.presenter.UserProfilePresenter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * The presenter and view type parameters come from ProfileEditContract, and implementing
 * ProfileEditView is what the show and update callbacks below fulfil.
 */
public class TsUserFrg extends BaseMVPFragment<ProfileEditContract.BaseUserProfilePresenter, ProfileEditContract.UserContractView> implements ProfileEditContract.ProfileEditView {

    private TextView nameView;
    private SimpleDraweeView headerPic;
    private TextView genderView;
    private TextView idView;
    private TextView birthdayView;
    private TextView regionView;
    private TextView descView;
    /**
     * Set directly on the instance by newInstance rather than through the arguments Bundle, then
     * replaced in onCreate by the PsrcUtils.ensurePsrc result.
     */
    public PsrcInfo srcInfo;

    @Override
    public int getLayoutId() {
        return R.layout.tingshuweb_user;
    }

    /**
     * The arguments Bundle is created empty; the only state carried in is srcInfo, which is
     * assigned straight to the field.
     */
    public static TsUserFrg newInstance(PsrcInfo psrcInfo) {
        TsUserFrg fragment = new TsUserFrg();
        fragment.srcInfo = psrcInfo;
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each editable row only forwards its tap to a presenter callback, and the presenter decides
     * which edit flow to open; the view fields cached here are what the show and update methods
     * write to later.
     */
    @Override
    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        ((KwTitleBar) findView(contentView, R.id.user_title_container)).setMainTitle("").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // The back arrow closes the current page through the shared FragmentNavigator
                // instead of finishing the activity.
                FragmentNavigator.getInstance().close();
            }
        });
        headerPic = ((SimpleDraweeView) findView(contentView, R.id.user_header_pic));
        findView(contentView, R.id.user_header_pic_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAvatarClick();
            }
        });
        nameView = ((TextView) findView(contentView, R.id.user_name));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                presenter.onNicknameClick();
            }
        });
        genderView = ((TextView) findView(contentView, R.id.user_gender));
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onGenderClick();
            }
        });
        birthdayView = ((TextView) findView(contentView, R.id.user_birthday));
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBirthdayClick();
            }
        });
        // One listener is shared by the ID text and the copy button, so both copy exactly the same
        // text: whatever idView shows at the moment of the tap.
        View.OnClickListener copyIdListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Newer SDKs get a ClipData labelled "info", and older ones use the plain setText
                // path; both go through ClipboardMonitor instead of calling the ClipboardManager
                // directly.
                if (ImageUtils.isSdkAtLeast11()) {
                    ClipData clip = ClipData.newPlainText("info", idView.getText());
                    ClipboardMonitor.setPrimaryClip(clipboardManager, clip);
                } else {
                    ClipboardMonitor.setText(clipboardManager, idView.getText());
                }
                ToastUtils.show("");
            }

        };
        idView = ((TextView) findView(contentView, R.id.user_id));
        idView.setOnClickListener(copyIdListener);
        findView(contentView, R.id.user_copy_btn).setOnClickListener(copyIdListener);
        regionView = ((TextView) findView(contentView, R.id.user_region));
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAreaClick();
            }
        });
        // The privacy settings page receives srcInfo, which onCreate has already run through
        // ensurePsrc because onCreate always precedes any click.
        findView(contentView, R.id.privacy_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.jumpToPrivacySetting(srcInfo);
            }
        });
        descView = ((TextView) findView(contentView, R.id.user_des));
        findView(contentView, R.id.user_des).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onIntroClick();
            }
        });

    }

    /**
     * Like the other show methods, this ignores the call while the view is unbound, so the
     * presenter may call it before initView without crashing.
     */
    @Override
    public void showBirthday(String newBirthday) {
        if (birthdayView != null) {
            birthdayView.setText(newBirthday);
        }
    }

    @Override
    public void showGender(String gender) {
        if (genderView != null) {
            genderView.setText(gender);
        }
    }

    @Override
    public CharSequence getNickname() {
        // Falls back to an empty string until initView has bound the name view.
        return nameView != null ? nameView.getText() : "";
    }

    @Override
    public void showIntro(String intro) {
        if (descView != null) {
            descView.setText(intro);
        }
    }

    @Override
    public void showArea(String area) {
        if (regionView != null) {
            regionView.setText(area);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, so every click handler that reads srcInfo sees the value returned
        // by ensurePsrc, not only the one newInstance stored.
        srcInfo= PsrcUtils.ensurePsrc(srcInfo,"");
    }

    @Override
    public void showAvatar(String avatar) {
        // Besides the bound-view check, this also needs a live fragment and a non-empty URL; an
        // empty avatar keeps whatever image is already shown.
        if (headerPic != null && isFragmentAlive() && !TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().load(headerPic, avatar, ImageOptions.create(1));
        }
    }

    @Override
    public void showNickname(String nickname) {
        if (nameView != null) {
            nameView.setText(nickname);
        }
    }

    @NonNull
    @Override
    public PagePresenter createPresenter() {
        // The concrete presenter is a UserProfilePresenter, returned under the PagePresenter type
        // that the base class expects.
        return UserProfilePresenter.newInstance();
    }


    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // A null userInfo is ignored entirely; otherwise every field is overwritten, and the views
        // are used without null checks, so this needs initView to have run.
        if (userInfo != null) {
            //设置头像
            ImageLoader.getInstance().load(headerPic, userInfo.getHeadPic(), ImageOptions.create(1));

            nameView.setText(userInfo.getNickName());
            int sex = userInfo.getSex();
            // Maps the sex code to a label: 0 gives secrecy, 1 boy, 2 girl, and anything else, for
            // example 3 or -1, falls to unknown.
            if (sex == 0) {
                genderView.setText(getResources().getString(R.string.secrecy));
            } else if (sex == 1) {
                genderView.setText(getResources().getString(R.string.boy));
            } else if (sex == 2) {
                genderView.setText(getResources().getString(R.string.girl));
            } else {
                genderView.setText(getResources().getString(R.string.unknown));
            }
            // 生日为空或""
            String birthday = userInfo.getBirthday();
            // An empty birthday clears the field explicitly, so a value from an earlier call
            // cannot remain on screen.
            if (TextUtils.isEmpty(birthday) || "".equals(birthday)) {
                birthdayView.setText("");
            } else {
                birthdayView.setText(userInfo.getBirthday());
            }
            // The numeric uid becomes the text that the copy listener later puts on the clipboard.
            idView.setText(String.valueOf(userInfo.getUid()));
            String province = userInfo.getProvince();
            String city = userInfo.getCity();
            // Region is province then a space and city: province "A" with city "B" gives "A B",
            // city only gives " B" with a leading space, and neither gives an empty label.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(province)) {
                builder.append(province);
            }
            if (!TextUtils.isEmpty(city)) {
                builder.append(" " + city);
            }

            regionView.setText(builder.toString());
            descView.setText(userInfo.getIntro());
        }
    }
}
