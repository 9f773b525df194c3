/*
 * Validates user-entered phone numbers, emails, passwords, verification codes and nicknames for
 * the user info screens, returning true only when the input passes. Every failing check except an
 * empty phone in checkMobileNoUI raises a message through UserInfoLocalFragment.InitDialog. The
 * overloads that take views also set the warning text and toggle the views' visibility, while
 * checkMobileNoUI and the one-argument checkNickname leave views alone. Phone, email and password
 * rules are delegated to StringUtils, and nickname characters are matched locally by checkSpecial.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验信息是否符合条件。
 */
public class VerifyMsgUtils {

    /**
     * @param phoneText 用户输入的手机号或者邮箱。
     */
    public static boolean checkMobile(String phoneText, TextView tvWarnText, RelativeLayout warn_parent) {
        // Empty (null or zero-length) input hides both warning views and shows a dialog, so the
        // inline text set here stays hidden.
        if (TextUtils.isEmpty(phoneText)) {
            tvWarnText.setText("请输入正确的手机号。");
            warn_parent.setVisibility(View.GONE);
            tvWarnText.setVisibility(View.GONE);
            UserInfoLocalFragment.InitDialog("请输入正确的手机号");
            return false;
        }
        // Input that is not empty but is rejected by StringUtils.isMobileNumber makes warn_parent
        // visible while the inline text stays GONE, so the message appears only in the dialog.
        if (!StringUtils.isMobileNumber(phoneText)) {
            // 若是验证手机号，那么用这个提示。
            tvWarnText.setText("请输入符合规范的中国大陆手机号码。");
            UserInfoLocalFragment.InitDialog("请输入符合规范的中国大陆手机号码。");
            warn_parent.setVisibility(View.VISIBLE);
            tvWarnText.setVisibility(View.GONE);
            return false;
        }
        // Success leaves the views in the same state as the format-failure branch, so callers must
        // rely on the return value rather than on view state.
        tvWarnText.setVisibility(View.GONE);
        warn_parent.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Does the same checks as checkMobile without touching views; empty input fails silently, and
     * only a bad format raises a dialog.
     */
    public static boolean checkMobileNoUI(String phoneText) {
        if (TextUtils.isEmpty(phoneText)) {
            return false;
        }
        if (!StringUtils.isMobileNumber(phoneText)) {
            // 若是验证手机号，那么用这个提示。
            
            UserInfoLocalFragment.InitDialog("请输入符合规范的中国大陆手机号码。");
            return false;
        }
        return true;
    }

    /**
     * @param phoneText 用户输入的手机号或者邮箱。
     */
    public static boolean checkMobile(String phoneText, View view) {
        // The single view plays the part of warn_parent: it is hidden on empty input and visible
        // after any non-empty input, whether valid or not.
        if (TextUtils.isEmpty(phoneText)) {
            view.setVisibility(View.GONE);
            UserInfoLocalFragment.InitDialog("请输入正确的手机号");
            return false;
        }
        if (!StringUtils.isMobileNumber(phoneText)) {
            // 若是验证手机号，那么用这个提示。
            UserInfoLocalFragment.InitDialog("请输入符合规范的中国大陆手机号码。");
            view.setVisibility(View.VISIBLE);
            return false;
        }
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * @param phoneText 用户输入的手机号或者邮箱。
     */
    public static boolean checkEmail(String phoneText, TextView tvWarnText, RelativeLayout warn_parent) {

        // Every email failure raises the same dialog text; only the empty case hides warn_parent.
        if (TextUtils.isEmpty(phoneText)) {
            tvWarnText.setText("请输入符合规范的常用邮箱。");
            UserInfoLocalFragment.InitDialog("请输入符合规范的常用邮箱。");
            warn_parent.setVisibility(View.GONE);
            tvWarnText.setVisibility(View.GONE);
            return false;
        }
        // Addresses over 40 characters are rejected before StringUtils.isEmail runs, so a
        // 41-character address fails here even if its format is valid.
        if (phoneText.length() > 40) {
            tvWarnText.setText("请输入符合规范的常用邮箱。");
            UserInfoLocalFragment.InitDialog("请输入符合规范的常用邮箱。");
            warn_parent.setVisibility(View.VISIBLE);
            tvWarnText.setVisibility(View.GONE);
            return false;
        }
        if (!StringUtils.isEmail(phoneText)) {
            tvWarnText.setText("请输入符合规范的常用邮箱。");
            UserInfoLocalFragment.InitDialog("请输入符合规范的常用邮箱。");
            warn_parent.setVisibility(View.VISIBLE);
            tvWarnText.setVisibility(View.GONE);
            return false;
        }
        tvWarnText.setVisibility(View.GONE);
        warn_parent.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * @param password 用户输入的密码
     */
    public static boolean checkPassword(String password, TextView tvWarnText, RelativeLayout warn_parent) {
        // The dialog for an empty password uses the length message, not the inline "请输入密码" text,
        // which stays hidden.
        if (TextUtils.isEmpty(password)) {
            tvWarnText.setText("请输入密码");
            UserInfoLocalFragment.InitDialog("密码长度不符合规范，请重新输入。");
            tvWarnText.setVisibility(View.GONE);
            warn_parent.setVisibility(View.GONE);
            return false;
        }
        // The accepted length is 6 to 16 inclusive: 5 characters fail here and 17 fail at the next
        // check. Every password branch, success included, leaves both views GONE.
        if (password.length() < 6) {
            tvWarnText.setText("密码长度不符合规范，请重新输入。");
            UserInfoLocalFragment.InitDialog("密码长度不符合规范，请重新输入。");
            tvWarnText.setVisibility(View.GONE);
            warn_parent.setVisibility(View.GONE);
            return false;
        }
        if (password.length() > 16) {
            tvWarnText.setText("密码长度不符合规范，请重新输入。");
            UserInfoLocalFragment.InitDialog("密码长度不符合规范，请重新输入。");
            tvWarnText.setVisibility(View.GONE);
            warn_parent.setVisibility(View.GONE);
            return false;
        }
        // When the password both lacks a letter-digit mix and contains characters flagged by
        // StringUtils, the illegal-character dialog is the one shown.
        if (!StringUtils.isLetterDigitMix(password) || StringUtils.containsIllegalChars(password)) {
            if (StringUtils.containsIllegalChars(password)) {
                UserInfoLocalFragment.InitDialog("密码含有不符合规范的字符或词语，请重新输入。");
            } else {
                UserInfoLocalFragment.InitDialog("密码不能为纯数字或者字母，无法正常注册");
            }
            tvWarnText.setVisibility(View.GONE);
            warn_parent.setVisibility(View.GONE);
            return false;
        }
        warn_parent.setVisibility(View.GONE);
        tvWarnText.setVisibility(View.GONE);
        return true;
    }

    /**
     * @param code 用户输入的验证码
     */
    public static boolean checkCode(String code, TextView warn_text) {
        // Only the length is checked, so any 5 characters pass, for example "ab12c", whether or
        // not they are digits.
        if (TextUtils.isEmpty(code) || code.length() != 5) {
            warn_text.setText("请输入5位的验证码");
            UserInfoLocalFragment.InitDialog("请输入5位验证码");
            warn_text.setVisibility(View.GONE);
            return false;
        }
        warn_text.setVisibility(View.GONE);
        return true;
    }

    /**
     * @param nickname 用户输入的昵称
     */
    public static boolean checkNickname(String nickname, TextView warn_text, RelativeLayout warn_parent) {
        // Checks run in order: empty, length 2 to 16, the two fixed words, then the character
        // pattern. The first check that fails chooses the dialog.
        String errorText = "昵称长度不符合规范，请重新输入。";
        if (TextUtils.isEmpty(nickname)) {
            warn_text.setText(errorText);
            UserInfoLocalFragment.InitDialog(errorText);
            warn_parent.setVisibility(View.GONE);
            warn_text.setVisibility(View.GONE);
            return false;
        }
        if (nickname.length() < 2 || nickname.length() > 16) {
            warn_text.setText(errorText);
            UserInfoLocalFragment.InitDialog(errorText);
            warn_text.setVisibility(View.GONE);
            warn_parent.setVisibility(View.VISIBLE);
            return false;
        }
        // Rejects nicknames that contain either of two fixed words; the Latin one is matched
        // case-insensitively through toLowerCase.
        if (nickname.toLowerCase().contains("kuwo") || nickname.contains("酷我")) {
            warn_text.setText("昵称含有不符合规范的字符或词语，请重新输入。");
            UserInfoLocalFragment.InitDialog("昵称含有不符合规范的字符或词语，请重新输入。");
            warn_text.setVisibility(View.GONE);
            warn_parent.setVisibility(View.VISIBLE);
            return false;
        }

        // checkSpecial repeats the 2 to 16 length bound, so after the length check above only the
        // allowed characters decide the result here.
        if (!checkSpecial(nickname)) {
            warn_text.setText("昵称含有不符合规范的字符或词语，请重新输入。");
            UserInfoLocalFragment.InitDialog("昵称含有不符合规范的字符或词语，请重新输入。");
            warn_text.setVisibility(View.GONE);
            warn_parent.setVisibility(View.VISIBLE);
            return false;
        }

        warn_parent.setVisibility(View.VISIBLE);
        warn_text.setVisibility(View.GONE);
        return true;
    }

    /**
     * Unlike the view overload, empty input passes here. Length is enforced only through
     * checkSpecial's {2,16} quantifier, so "a" fails with the character-rule dialog.
     */
    public static boolean checkNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return true;
        }
        if (nickname.toLowerCase().contains("kuwo") || nickname.contains("酷我")) {
            UserInfoLocalFragment.InitDialog("昵称含有不符合规范的字符或词语，请重新输入。");
            return false;
        }

        if (!checkSpecial(nickname)) {
            UserInfoLocalFragment.InitDialog("昵称含有不符合规范的字符或词语，请重新输入。");
            return false;
        }
        return true;
    }

    /**
     * Uses a whole-string match (matches, not find): every character must be a CJK ideograph in
     * U+4E00 to U+9FA5, an ASCII letter, a digit or an underscore, and there must be 2 to 16 of
     * them. So "小明_1" passes and "a b" fails on the space. The pattern is compiled on each call.
     */
    public static boolean checkSpecial(String nickname) {

        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5_a-zA-Z0-9_]{2,16}");
        Matcher matcher = pattern.matcher(nickname);
        return matcher.matches();
    }
}
