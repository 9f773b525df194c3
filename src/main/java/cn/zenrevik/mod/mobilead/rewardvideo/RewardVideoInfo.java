/*
 * Public-field holder for reward video settings and the texts of its dialogs and tips; it has no
 * logic of its own.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

public class RewardVideoInfo {
    public String notifyUrl;
    public int advertNum;
    public String extra;
    public String videoDialogText;
    public String videoConfirmButtonText;
    public String videoCancelButtonText;
    public String videoHasDoneTipsText;
    public String[] videoUnmetVideoTipsText;
    public String videoUnmetVideoTipsTextCt;
}
