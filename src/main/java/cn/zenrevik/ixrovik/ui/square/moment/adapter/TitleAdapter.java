/*
 * Binds a section header row from TitleData. The title is prefixed according to whether the
 * section is the user's own, and the count is shown in parentheses, with a private-only note in
 * one case. An optional go-to link hands its clicks to the adapter and carries a type code in its
 * tag for that click handler to read.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.TitleData;
import cn.zenrevik.tingshuweb.ui.fragment.personal.PersonalPrivacySettings;

import com.chad.library.adapter.base.BaseViewHolder;

public class TitleAdapter extends com.chad.library.adapter.base.provider.BaseItemProvider<SquareItem, BaseViewHolder> {

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_SECOND = 1;
    public static int TYPE_THIRD = 2;
    public static int TYPE_FOURTH = 3;

    @Override
    public void convert(BaseViewHolder helper, SquareItem item, int position) {
        TitleData titleData = (TitleData) item;

        View llGoTo = helper.getView(R.id.ll_goto);
        TextView tvLook = helper.getView(R.id.tv_look);

        if (titleData.needMore){
            llGoTo.setVisibility(View.VISIBLE);
            if (titleData.isMain){
                tvLook.setText("查看");
            }else {
                tvLook.setText("管理");
            }


            // For main sections the raw titleType is remapped before tagging: TYPE_THIRD (2) to 2,
            // TYPE_SECOND (1) to 3, TYPE_FOURTH (3) to 4, TYPE_DEFAULT (0) to 5, and any other
            // value to 0. Non-main sections keep the raw value. For example, a main header with
            // titleType 1 is tagged 3.
            int type = titleData.titleType;
            if (titleData.isMain) {
                if (type == TYPE_THIRD){
                    type = 2;
                }else if (type == TYPE_SECOND){
                    type = 3;
                }else if (type == TYPE_FOURTH){
                    type = 4;
                }else if (type == TYPE_DEFAULT){
                    type = 5;
                }else {
                    type = 0;
                }
            }

            llGoTo.setTag(type);
            helper.addOnClickListener(R.id.ll_goto);
        }else {
            llGoTo.setVisibility(View.GONE);
        }

        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText((titleData.isSelf ? "我" : "他") + titleData.titleName);

        TextView tvDesc = helper.getView(R.id.tv_des);
        String des = "";
        // The privacy check uses the raw titleType, not the remapped tag. With titleNum 5, an own
        // main section whose setting is not enabled reads "(5个,仅自己可见)", and every other case reads
        // "(5)".
        if (titleData.isSelf && titleData.isMain && !PersonalPrivacySettings.getInstance().isEnabled(titleData.titleType)){
            des = titleData.titleNum + "个,仅自己可见";
            tvDesc.setText("(" + des + ")");
        }else {
            tvDesc.setText("(" + titleData.titleNum + ")");
        }

    }

    @Override
    public int layout() {
        return R.layout.item_square_title;
    }


    @Override
    public int viewType() {
        return 1011;
    }
}
