/*
 * Holds the server-configurable texts, colours, image URL and jump URL for the speed-download VIP
 * prompts. The title and description setters replace null or empty input with resource strings.
 * The tip colour setters turn strings into ints: setTipsColor parses hex and keeps an orange
 * default on failure, while the start and end setters pass 0 as the fallback.
 */
package cn.zenrevik.mod.mobilead.accdownloadvip;

import android.text.TextUtils;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

public class AccVipInfo {

    private String dialogTitle; //弹窗标题
    private String dialogDesc; //弹窗描述

    private String tipsText; //提示文案

    private int tipsColor; //文案颜色
    private int tipsColorStart; //开始颜色
    private int tipsColorEnd; //结束颜色

    private String openImg; //图片地址
    private String openText; //提示文案
    private String openButton; //开通按钮文案
    private String openJumpUrl; //开通跳转h5页面


    public String getDialogDesc() {
        return dialogDesc;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getOpenButton() {
        return openButton;
    }

    public String getOpenImg() {
        return openImg;
    }

    public String getOpenJumpUrl() {
        return openJumpUrl;
    }

    public String getOpenText() {
        return openText;
    }

    public int getTipsColor() {
        return tipsColor;
    }

    public int getTipsColorEnd() {
        return tipsColorEnd;
    }

    public int getTipsColorStart() {
        return tipsColorStart;
    }

    public String getTipsText() {
        return tipsText;
    }

    /**
     * Null or empty input is replaced with the default description string, read through
     * MainActivity.getInstance(), whereas setDialogTitle reads through the application context.
     */
    public void setDialogDesc(String dialogDesc) {
        if (TextUtils.isEmpty(dialogDesc)) {
            this.dialogDesc =  MainActivity.getInstance().getResources().getString(R.string.btn_open_acc_down_desc);
        } else {
            this.dialogDesc = dialogDesc;
        }
    }

    public void setDialogTitle(String dialogTitle) {
        if (TextUtils.isEmpty(dialogTitle)) {
            this.dialogTitle =  App.getInstance().getApplicationContext().getResources().getString(R.string.btn_open_acc_down);
        } else {
            this.dialogTitle = dialogTitle;
        }
    }

    public void setOpenButton(String openButton) {
        this.openButton = openButton;
    }

    public void setOpenImg(String openImg) {
        this.openImg = openImg;
    }

    public void setOpenJumpUrl(String openJumpUrl) {
        this.openJumpUrl = openJumpUrl;
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    /**
     * Parses the string as hex into a long, then keeps its low 32 bits. Example: "FFFFA000" gives
     * 4294942720, which casts back to 0xFFFFA000. Null or non-hex input throws; the exception is
     * caught and printed, and the preset 0xFFFFA000 remains.
     */
    public void setTipsColor(String color) {
        tipsColor = 0xFFFFA000;
        try {
            tipsColor = (int) Long.parseLong(color, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTipsColorEnd(String colorEnd) {
        // Uses StringUtils.toInt with 0 as the fallback, unlike setTipsColor, which parses hex.
        tipsColorEnd = StringUtils.toInt(colorEnd, 0);
    }

    public void setTipsColorStart(String colorStart) {
        tipsColorStart = StringUtils.toInt(colorStart, 0);
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }
}
