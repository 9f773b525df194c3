/*
 * Keeps one shared manager whose activity is replaced on every getInstance call. show requests the
 * similar-radio URL for an id and parses the answer into id-and-name pairs. If there are none it
 * shows a toast; otherwise it lists them in a dialog. Picking one clears the temporary play list
 * and plays that radio with a source built from PSRC and its name. A failed request only shows a
 * toast.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

/**
 * The "similar radios" dialog of the playing page: asks the radio server for radios like the one
 * playing and plays the one the user picks.
 */
public final class RecRadioDialogManager {

    /**
     * Source label passed on play; picking a radio named "X" gives PSRC + "->X".
     */
    private static final String PSRC = "播放页->相似电台";

    private static RecRadioDialogManager instance;

    private Activity activity;

    private RecRadioDialogManager() {
    }

    /** The manager, showing its dialogs over activity. */
    public static synchronized RecRadioDialogManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new RecRadioDialogManager();
        }
        // The activity is overwritten on every call, so dialogs appear over the activity given
        // last.
        instance.activity = activity;
        return instance;
    }

    /** Loads the radios similar to radioId and lists them. */
    public void show(int radioId) {
        SimpleNetworkUtil.request(UrlManager.getRadioType30Url(radioId), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String jsonStr) {
                // parse never returns null: an empty answer, a JSON error or an unexpected shape
                // all give an empty list, which leads to the toast.
                List<Radio> radios = parse(jsonStr);
                if (radios.isEmpty()) {
                    ToastUtils.show("暂无相似电台");
                } else {
                    showList(radios);
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                ToastUtils.show("获取相似电台失败，请稍后重试");
            }
        });
    }

    private void showList(final List<Radio> radios) {
        // The answer can arrive after the activity has finished, in which case nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The names keep the list order, so which maps straight back to radios.get(which).
        String[] names = new String[radios.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = radios.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle("相似电台")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Radio radio = radios.get(which);
                        // The temporary play list is cleared before the radio starts.
                        TemporaryPlayListManager.getInstance().clearAll();
                        UserManager.getPlayControl().playRadio(radio.id, radio.name, PSRC + "->" + radio.name);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The radios of the server answer: a list (top level, or under "list" or "data") of objects
     * with an id ("id", "fid" or "dtid") and a name ("name" or "dtname").
     */
    private static List<Radio> parse(String json) {
        List<Radio> radios = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return radios;
        }
        try {
            String text = json.trim();
            JSONArray array;
            // The answer can be a bare array or an object that wraps one.
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject root = new JSONObject(text);
                // "list" is tried first and "data" only when "list" is absent or not an array.
                array = root.optJSONArray("list");
                if (array == null) {
                    array = root.optJSONArray("data");
                }
            }
            if (array == null) {
                return radios;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Nested fallbacks: "id", else "fid", else "dtid", else 0. For example,
                // {"fid":7,"dtname":"A"} yields id 7 and name "A", while an explicit "id":0 yields
                // 0 and the entry is dropped.
                int id = item.optInt("id", item.optInt("fid", item.optInt("dtid", 0)));
                String name = item.optString("name", item.optString("dtname", ""));
                // Entries without a positive id or a non-empty name are skipped.
                if (id > 0 && !TextUtils.isEmpty(name)) {
                    radios.add(new Radio(id, name));
                }
            }
        } catch (JSONException e) {
            // A JSON error discards radios already gathered, so the result is all or nothing.
            radios.clear();
        }
        return radios;
    }

    /**
     * One parsed entry, holding the id passed to playRadio and the name shown in the list.
     */
    private static final class Radio {
        final int id;
        final String name;

        Radio(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
