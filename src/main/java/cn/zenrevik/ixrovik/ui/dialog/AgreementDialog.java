/*
 * Full-screen popup that shows either the user agreement or the privacy policy, read from an app
 * asset each time it is shown. showContent first displays the window, then reads the chosen asset
 * and splits off its first non-empty line as the title and the remaining lines as the body. A
 * single shared instance is created lazily from the application context.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementDialog extends BasePopupWindow {
    private static final String TAG = "RatingWnd";
    Window window;

    private TextView describeView;
    private TextView titleView;
    public static AgreementDialog instance;

    public static AgreementDialog getInstance() {
        if (instance == null) {
            instance = new AgreementDialog(App.getInstance());
        }
        return instance;
    }

    public AgreementDialog(Context context) {
        // Fills the whole screen; setupWindow then finds the title, body and close views through
        // bindView.
        super(LayoutInflater.from(context).inflate(R.layout.ixrovik_popwindow_text, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupWindow();
    }

    @Override
    protected void bindView(View contentView) {
        titleView = contentView.findViewById(R.id.agree_title);
        describeView = contentView.findViewById(R.id.agree_describe);
        View closeView = contentView.findViewById(R.id.agree_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Holds a title and a body; the no-argument form leaves both null, so showContent keeps
     * whatever text the views already had.
     */
    class TextContent {
        private String title;
        private String text;

        public TextContent(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public TextContent() {
        }
    }

    /**
     * Picks the asset by type and decodes it as UTF-8. Each body line gets a trailing newline, so
     * a file with the lines "Terms", "A" and "B" yields the title "Terms" and the body "A\nB\n".
     */
    public TextContent readAgreement(AgreementType type) throws IOException {
        InputStream inputStream = null;
        switch (type) {
            case agreemen:
                inputStream = App.getInstance().getResources().getAssets().open("agreement.txt");
                break;
            case policy:
                inputStream = App.getInstance().getResources().getAssets().open("police.txt");
                break;
        }
        if (inputStream == null) {
            return null;
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        String result = "";
        // The first non-empty line is the title, the rest is the body text
        while ((line = reader.readLine()) != null) {
            if (StringUtils.isEmpty(result)) {
                result = line;
            } else {
                sb.append(line + "\n");
            }
        }
        return new TextContent(result, sb.toString());
    }

    public enum AgreementType {
        agreemen,
        policy
    }

    public void showContent(View parent, AgreementType type) {
        show(parent);
        TextContent content;
        // A read failure falls back to an empty content object, which leaves the views' previous
        // text in place.
        try {
            content = readAgreement(type);
        } catch (IOException e) {
            content = new TextContent();
        }

        if (content.title != null) {
            titleView.setText(content.title);
        }

        if (content.text != null) {
            describeView.setText(content.text);
        }

    }
}
