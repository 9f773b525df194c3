/*
 * A DoraemonKit entry that, when tapped, shows a dialog where a scheme string can be typed and
 * then launched through PlayLauncher.jump. The dialog is built on the MainActivity singleton, not
 * on the context DoraemonKit passes, so that activity must exist when the entry is tapped. The
 * jump button hides the keyboard and dismisses the dialog before it reads the text.
 */
package cn.zenrevik.ui.dokit.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

import app.core.base.log.psrc.PsrcUtils;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import org.jetbrains.annotations.Nullable;

public class SchemeComponent extends AbstractKit {


    @Override
    public int getIcon() {
        return R.drawable.icon_evaluate_reply;
    }

    @Override
    public int getName() {
        return R.string.dokit_scheme;
    }

    @Override
    public void onAppInit(@Nullable Context context) {
    }

    @Override
    public void onClick(@Nullable Context context) {
        // A Dialog needs an activity context for its window, so MainActivity's instance is used
        // and the click's context is not.
        final Dialog dialog = new Dialog(MainActivity.getInstance(), R.style.AlertDialog);
        View view = View.inflate(App.getInstance(), R.layout.scheme_dialog_layout, null);
        final EditText scheme_et = view.findViewById(R.id.scheme_et);
        View jump_tv = view.findViewById(R.id.jump_tv);
        jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the edit text's window token before dismiss,
                // while that window still exists.
                imm.hideSoftInputFromWindow(scheme_et.getWindowToken(), 0);  //强制隐藏键盘
                dialog.dismiss();
                // If there is no text, no jump happens.
                if (scheme_et.getText() == null) return;
                final String scheme = scheme_et.getText().toString();
                // Leading or trailing spaces only bring up a warning toast. The jump still runs
                // with the untrimmed string, so " x" shows the toast and then jumps with " x".
                if (scheme.startsWith(" ") || scheme.endsWith(" ")) {
                    ToastUtils.showToast("注意去掉scheme前后空格");
                }
                PlayLauncher.jump(scheme, PsrcUtils.makePsrc("", -1));
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // The window is adjusted after show. If getWindow returns null, the dialog keeps its
        // default style.
        Window window = dialog.getWindow();
        if (window == null) return;
        //设置背景透明
        window.setBackgroundDrawableResource(R.color.transparent);
        // Width matches the parent and height wraps the content. The decor view's 100-pixel left
        // and right padding keeps the dialog inset from the screen edges.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(100, 0, 100, 0);
        window.setAttributes(params);
    }
}
