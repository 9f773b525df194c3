/*
 * Shows a user's personal QR card and lets the user save it to the gallery or share it through a
 * grid of share providers. After the view is created, the QR text is built from header.codeUrl
 * plus a URL-encoded scheme. loadQrCode then loads the avatar, makes it round on a ThreadUtils
 * task and embeds it in a QR image of size 600, using the app logo if loading fails. Saving and
 * sharing both take a bitmap of cardLayout through its drawing cache, hiding the download button
 * so it stays out of the picture. Each share tap is also reported to statistics with a mapped
 * share type.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.thunderstone.decoding.CodeUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.mod.mvcache.proxy.Utils.QrFileUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.sharenew.BitmapSharePlug;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.ShareMenuImpl;
import cn.zenrevik.ui.sharenew.ShareMgrImpl;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.core.CommonProvider;
import cn.zenrevik.ui.sharenew.core.ShareProviderAdapter;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import lib.core.kit.image.callback.ImageCallback;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PersonalCodeFragment extends BaseFragment {

    /**
     * The view captured as the card image. It is null until onCreateView runs, and both shareCard
     * and saveCard check it.
     */
    private LinearLayout cardLayout;

    private Button downloadButton;

    /**
     * Source-path info used in statistics. Each report extends it with a further appendPath call.
     */
    private PsrcInfo shareInfo;

    private ImageView qrImageView;

    /**
     * Supplies the user name, avatar URL, id info and codeUrl shown on or encoded into the card.
     */
    private PersonalCenterHeader header;

    /**
     * Keeps the header and derives shareInfo from psrcInfo through two appendPath calls.
     */
    public PersonalCodeFragment(PsrcInfo psrcInfo, PersonalCenterHeader header) {
        shareInfo = psrcInfo;
        this.header = header;

        shareInfo = PsrcUtils.appendPath(shareInfo,"");

        shareInfo = PsrcUtils.appendPath(shareInfo,"");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_personal_code, container, false);

        KwTitleBar titleBar = view.findViewById(R.id.rl_header);

        RecyclerView recyclerView = view.findViewById(R.id.rv_share);


        downloadButton = view.findViewById(R.id.btn_down);
        qrImageView = view.findViewById(R.id.iv_code);

        TextView tv_name = view.findViewById(R.id.tv_name);

        tv_name.setText(header.getUserName());

        Drawable drawable = getResources().getDrawable(R.drawable.person_code_download);

        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // a 20 dp square first.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(20.0F), DensityUtils.dpToPx(20.0F));

        downloadButton.setCompoundDrawables(drawable,null,null,null);

        titleBar.setMainTitle(getString(R.string.personal_code))
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().back();
                    }
                });

        titleBar.setBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent));

        cardLayout = view.findViewById(R.id.rl_mycode_view);


        //设置为网格布局
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 5);
        // Share providers are laid out five per row, filling downward.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });

        ArrayList<ShareProvider> data = ShareMenuImpl.getProviderList(getActivity(), false, false);

        ShareProviderAdapter adapter = new ShareProviderAdapter(data);

        adapter.setItemClickListener(new MenuItemOnClickListener() {
            @Override
            public void onItemClick(CommonProvider provider, int position) {

                // The card is shared first. The statistics report follows whether or not sharing
                // got far.
                shareCard(provider.type);

                // maps the share provider type to the statistics share type
                int type = 0;
                // Maps the provider type to the reported share type. For example, provider 3 is
                // reported as 5, provider 5 as 3 and provider 6 as 4. Types 1 and 2 keep their
                // value, and any other type, such as 4, is reported as 0.
                switch (provider.type)
                {
                    case 1:
                    {
                        type = 1;
                    }break;
                    case 2:
                    {
                        type = 2;
                    }break;
                    case 3:
                    {
                        type = 5;
                    }break;
                    case 5:
                    {
                        type = 3;
                    }break;
                    case 6:
                    {
                        type = 4;
                    }break;
                }

                PsrcInfo psrca = PsrcUtils.appendPath(shareInfo,"");

                // The report carries the header's id as a string, the user name, the mapped type,
                // from-type 84, and the psrc detail and referrer taken from the extended path.
                StatReporter.report(new StatReporter.Builder("NTS_SHARE").setTargetId(StringUtils.toIdString(header.getIdInfo())).setTargetName(header.getUserName())
                        .setShareType(type).setFromType(84).setPsrcDetail(PsrcUtils.getStatInfo(psrca).getPsrcDetail()).
                        setRefPsrc(PsrcUtils.getStatInfo(psrca).getPsrc()));


            }
        });

        recyclerView.setAdapter(adapter);


        // A statistics report is sent once each time the view is created.
        StatReporter.report(new StatReporter.Builder("").setPsrc(PsrcUtils.getStatInfo(PsrcUtils.appendPath(shareInfo,"")).getPsrc()));

        return view;
    }

    private void loadQrCode(String url) {
        // The avatar is requested at 600 by 600. The url parameter is captured by both callbacks,
        // so success and failure encode the same text.
        ImageLoader.getInstance().loadBitmap(header.getUserImg(), 600, 600, new ImageCallback<Bitmap>() {

            @Override
            public void onSuccess(final Bitmap result) {

                ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
                    @Override
                    public void run() {

                        // Rounds the avatar at its loaded size before it is placed in the QR code.
                        final Bitmap bitmap = BitmapUtils.toRoundBitmap(result,result.getWidth(),result.getHeight());

                        final Bitmap res = CodeUtils.createQRCode(url, 600, bitmap);

                        // The finished QR bitmap is handed back through ObserverCenter, and the
                        // image view is set in that posted task.
                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                qrImageView.setImageBitmap(res);
                            }
                        });

                    }
                });
            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFailure(Throwable e) {
                ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
                    @Override
                    public void run() {

                        // On failure the logo resource is rounded and used in the same way, so the
                        // card still gets a QR code.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        bitmap = BitmapUtils.toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight());
                        Bitmap res = CodeUtils.createQRCode(url, 600, bitmap);

                        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                qrImageView.setImageBitmap(res);
                            }
                        });

                    }
                });
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Encoding the scheme keeps its own ? and & from being read as parameters of codeUrl. For
        // example, a=1&b=2 becomes a%3D1%26b%3D2 after &scheme=.
        loadQrCode(header.codeUrl+"&scheme="+ URLEncoder.encode(PlayLauncher.buildScheme(header.getIdInfo())));
    }

    /**
     * Delegates the write to QrFileUtils.saveToGallery with the given id and shows a toast on
     * success.
     */
    public static void saveBitmap(Activity context, Bitmap bitmap, int id) throws IOException {

        if (QrFileUtils.saveToGallery(context, bitmap, id)) {
            ToastUtils.show("图片已保存到手机相册");
        } else {
            ToastUtils.show("");
        }
    }

    /**
     * Takes a bitmap of the card, makes sure a file for the current uid exists, then shares
     * through ShareMgrImpl with the tapped provider's type.
     */
    private void shareCard(int shareType){


        if (null == cardLayout) {
            return;
        }
        try {

            if (null == cardLayout) {
                ToastUtils.show("");
                return;
            }


            // Turning the cache off first drops any earlier cache, so buildDrawingCache captures
            // the layout as it is now.
            if (cardLayout.isDrawingCacheEnabled()) {
                cardLayout.setDrawingCacheEnabled(false);
            }

            // Hidden before the capture so the download button is not drawn into the card image.
            downloadButton.setVisibility(View.GONE);

            cardLayout.buildDrawingCache(true);
            cardLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(cardLayout.getDrawingCache(true));

            // Stays -1 when no user info is available, which names the file -1.png.
            int id = -1;

            if(UserManager.getUserInfoMgr().getUserInfo() != null)
            {
                id = UserManager.getUserInfoMgr().getUserInfo().getUid();
            }

            // The file is named after the uid in QrFileUtils.saveDir. For example, uid 1234 gives
            // 1234.png.
            File f = new File(new File(QrFileUtils.saveDir), id+".png");

            String platform = f.getAbsolutePath();

            // An existing file for this uid is reused without being saved again. Its path is what
            // shareMsgInfo carries.
            if (!f.exists()) {
                if(!QrFileUtils.saveToGallery(getActivity(), bitmap, id))
                {
                    ToastUtils.show("");
                    return;
                }
            }

            downloadButton.setVisibility(View.VISIBLE);

            Resources resources = App.getInstance().getResources();

            String title = header.getUserName();

            // The title is the user name, the fourth argument is the card file path, and the
            // description and text fields hold fixed promo strings.
            ShareMsgInfo shareMsgInfo = new ShareMsgInfo(title, "我在声海玩儿,大家快来瞅瞅", "", platform);

            shareMsgInfo.setShareText("我正在使用声海，扫一扫关注我");
            shareMsgInfo.setDefaultText(resources.getString(R.string.songlist_card_share_default));
            shareMsgInfo.setFromText("来自声海");

            if(TextUtils.isEmpty(platform))
            {
                ToastUtils.show("");
                return;
            }

            // The plug carries both the in-memory bitmap and the message. Its cancel and finish
            // callbacks do nothing.
            BitmapSharePlug sharePlug = new BitmapSharePlug(bitmap,shareMsgInfo);
            sharePlug.setOnShareEventListener(new OnShareEventListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish(int code) {
                }
            });

            sharePlug.setActivity(getActivity());

            // provider.type is passed as it is; the mapped value is used only for statistics.
            ShareMgrImpl.getInstance().share(shareType, sharePlug);

        } catch (Exception e) {
            // Any exception while capturing, saving or sharing ends here with a toast.
            e.printStackTrace();
            ToastUtils.show("");
            return;
        }

    }



    /**
     * Takes the drawing cache of the card as it is, saves it with id 11 through saveBitmap and
     * sends a statistics report. An OutOfMemoryError while doing this is caught and shown as a
     * toast.
     */
    public void saveCard(){


        if (null != cardLayout) {

            downloadButton.setVisibility(View.GONE);
            cardLayout.setDrawingCacheEnabled(true);
            try {
                Bitmap mCurrentPhotoFile = cardLayout.getDrawingCache();

                try {
                    saveBitmap(getActivity(), mCurrentPhotoFile, 11);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                StatReporter.report(new StatReporter.Builder("").setPsrc(PsrcUtils.getStatInfo(PsrcUtils.appendPath(shareInfo,"")).getPsrc()));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ToastUtils.show("");
            }
        }
        // Runs whether or not cardLayout was null or the save failed, so the button always returns
        // after a save attempt.
        downloadButton.setVisibility(View.VISIBLE);
    }



}
