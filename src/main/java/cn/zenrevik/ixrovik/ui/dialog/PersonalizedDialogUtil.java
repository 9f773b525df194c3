/*
 * Shows a dialog where the user picks up to 12 preference tags fetched from the server, then posts
 * the chosen ids and broadcasts the change to personalized observers. `show()` builds a
 * `PersonalizedDialog`, whose own `show()` calls `loadTags`. A successful load reaches `showTags`,
 * which builds a 3-column grid backed by `TagAdapter`. The adapter toggles each `TagItem.checked`
 * in place and keeps the OK button's label and enabled state in step with the checked count. The
 * OK click collects the checked ids from the same list objects and hands them to `submitTags`.
 * Every view-state helper first checks `isShowing()`, so network callbacks that arrive after
 * dismissal change nothing.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.PersonalizedObserver;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.FormParams;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.dialog.EntryDialogManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;
import cn.zenrevik.tingshuweb.ui.fragment.TsPrivacySettingFrg;
import cn.zenrevik.ui.common.KwTipView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizedDialogUtil {
    public static final String SOURCE_HOME = "home";
    public static final String SOURCE_SETTING = "setting";
    /**
     * Static, so it spans dialog instances; the dismiss listener calls `iamClosed` on it and then
     * nulls it, so each assigned callback hears about at most one close.
     */
    private static EntryDialogManager.ItemCallback sCallback;

    /**
     * Posts to every observer registered under `OBSERVER_PERSONALIZED`, passing both strings
     * straight to `onPersonalizedTagUpdate`.
     */
    private static void notifyPersonalizedUpdate(final String source, final String label) {
        ObserverCenter.getInstance().dispatch(ObserverType.OBSERVER_PERSONALIZED, new ObserverCenter.ObserverCallback<PersonalizedObserver>() {
            @Override
            public void call() {
                ob.onPersonalizedTagUpdate(source, label);
            }
        });
    }

    /**
     * `source` becomes the dialog's `sourceId` for the observer broadcast, while `label` only
     * shapes the statistics path prefix through `setLabel`.
     */
    public static void show(final Context context, final String source, final String label) {
        PersonalizedDialog dialog = new PersonalizedDialog(context);
        dialog.setSource(source);
        dialog.setLabel(label);
        dialog.show();
        // Stores `personalized_show` as false once the dialog has been shown.
        ConfigStore.putBoolean("", "personalized_show", false, false);
    }


    /**
     * One tag from the list response. `checked` starts from the server's `check == 1` and is
     * flipped in place by the adapter; the OK button holds the same list, so it sees the user's
     * current picks.
     */
    private static class TagItem {
        public int id;
        public String name;
        public boolean checked;
    }

    /**
     * Renders each `TagItem` as a `TextView` cell. `selectedCount` must equal the number of
     * checked items, because it alone drives the 12-item cap and the OK button text.
     */
    private static class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final List<TagItem> items;
        private TextView countView;
        private String source;
        private int selectedCount;

        /**
         * Counts the items the server already marked checked so the button starts correct. For
         * example, 3 pre-checked tags give an enabled "3/12" label; a null list counts 0 and
         * disables the button.
         */
        private TagAdapter(List<TagItem> items, TextView countView) {
            this.items = items;
            this.inflater = LayoutInflater.from(MainActivity.getInstance());
            this.countView = countView;
            selectedCount = 0;
            if (items != null) {
                for (TagItem item : items) {
                    if (item.checked) {
                        selectedCount++;
                    }
                }
            }
            updateButton();
        }

        public void setSource(String source) {
            this.source = source;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TagItem item = items.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item.name);
            // Both selected state and typeface are set on every bind, because recycled holders may
            // carry the previous cell's bold style.
            view.setSelected(item.checked);
            if (item.checked) {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_tag, parent, false);
            // Anonymous subclass because `RecyclerView.ViewHolder` is abstract; the cell itself is
            // the `TextView`.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, not bind time, so it stays right after items
                    // change.
                    int pos = holder.getAdapterPosition();
                    TagItem item = items.get(pos);
                    // Checking is refused once 12 are selected, while unchecking always passes.
                    // For example, `selectedCount` 12 plus an unchecked cell gives 13 > 12, so a
                    // toast is shown and nothing changes.
                    if (!item.checked && selectedCount + 1 > 12) {
                        ToastUtils.show("最多选择12个类别");
                        return;
                    }
                    item.checked = !item.checked;
                    // Rebinds the cell so its selected state and typeface follow the new `checked`
                    // value.
                    notifyItemChanged(pos);
                    if (item.checked) {
                        selectedCount++;
                        StatReporter.send(new StatReporter.Builder("NTS_DD").setPath(source + "->标签选中->" + item.name));
                    } else {
                        selectedCount--;
                        StatReporter.send(new StatReporter.Builder("NTS_DD").setPath(source + "->标签取消->" + item.name));
                    }
                    updateButton();
                }
            });
            return holder;
        }

        /**
         * Zero selected gives the empty-state text and a disabled button. Otherwise the count is
         * formatted into `personalized_btn_select`, e.g. 5 becomes "5/12".
         */
        private void updateButton() {
            if (selectedCount == 0) {
                countView.setText(countView.getContext().getResources().getString(R.string.personalized_btn_empty));
                countView.setEnabled(false);
            } else {
                countView.setEnabled(true);
                countView.setText(countView.getContext().getResources().getString(R.string.personalized_btn_select, selectedCount + "/12"));
            }
        }
    }


    /**
     * `rootView` is set in `onCreateContentView` and is then the target of every view-state
     * helper. `sourceLabel` prefixes statistics paths and `sourceId` goes to observers; tags are
     * reloaded on every `show()`.
     */
    private static class PersonalizedDialog extends BaseDialog {
        private static final int MAX_SELECT = 12;
        private String sourceLabel;
        private String sourceId;
        private View rootView;

        public PersonalizedDialog(Context context) {
            super(context);
            // Fires for every dismissal path: close button, successful submit, or whatever
            // `BaseDialog` does.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (sCallback != null) {
                        sCallback.iamClosed();
                        sCallback = null;
                    }
                }
            });
        }

        /**
         * `tags` is the comma-joined id list, e.g. "3,7,12", passed both to the URL builder and as
         * form field `tagsId`. `DataLoader` sends the form with a urlencoded header. Success
         * enables recommendations, notifies observers, toasts and dismisses; failure only hides
         * the loading overlay so the user can submit again.
         */
        private void submitTags(final String tags) {
            String url = IxrovikUrls.getPreferenceSetup(tags);
            Map<String, String> header = new HashMap<>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            FormParams boby = new FormParams();
            try {
                // If `StringBody` construction throws, the field is left out and the request is
                // still sent.
                boby.add("tagsId", new StringBody(tags, Charset.forName("utf-8")));
            } catch (UnsupportedEncodingException e) {
                //ignore
            }

            DataLoader<Integer> loader = new DataLoader<>();
            loader.setPostData(true, boby.toString().getBytes());
            loader.setHeaders(header);
            loader.load(url, new ResponseCallbacks.ResponseCallback<Integer>() {
                @Override
                public Integer onParse(String s) throws Exception {
                    JSONObject obj = new JSONObject(s);
                    // Collapses the reply to a flag: `{"code":200}` gives 1, and any other or
                    // missing code (`optInt` returns 0) gives 0.
                    return obj.optInt("code") == 200 ? 1 : 0;
                }

                @Override
                public void onSuccess(Integer integer) {
                    if (integer == 1) {
                        TsPrivacySettingFrg.setRecommendEnabled(true);
                        notifyPersonalizedUpdate(tags, sourceId);
                        ToastUtils.show("偏好设置成功");
                        dismiss();
                    } else {
                        // A non-200 reply takes the same path as a transport failure.
                        onFailed(1);
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    // False means only the loading overlay is hidden; the tag grid and OK button
                    // stay usable.
                    setErrorVisible(rootView, false);
                    ToastUtils.show("偏好设置失败");
                }

                @Override
                public void onStart() {
                    // Partial loading: the overlay covers the grid without hiding it.
                    showLoading(rootView, false);
                }
            });
        }

        /**
         * Fetches the tag list. `onStart` shows a full-screen loading state, a non-null result
         * reaches `showTags`, and a null result or failure shows the error tip whose retry button
         * calls back here.
         */
        private void loadTags(final View view) {
            String url = IxrovikUrls.getPreferenceList();
            DataLoader<List<TagItem>> loader = new DataLoader<>();
            loader.load(url, new ResponseCallbacks.ResponseCallback<List<TagItem>>() {
                @Override
                public List<TagItem> onParse(String s) throws Exception {
                    // Each element of `data` becomes a `TagItem`; absent fields fall back to `opt`
                    // defaults: id 0, empty name, unchecked.
                    List<TagItem> items = new ArrayList<>();
                    JSONObject root = new JSONObject(s);
                    JSONArray data = root.optJSONArray("data");
                    int len = data.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = data.optJSONObject(i);
                        TagItem item = new TagItem();
                        item.id = obj.optInt("id");
                        item.name = obj.optString("name");
                        item.checked = obj.optInt("check") == 1;
                        items.add(item);
                    }
                    return items;
                }

                @Override
                public void onSuccess(List<TagItem> tagItems) {
                    if (tagItems == null) {
                        onFailed(1);
                    } else {
                        showTags(view, tagItems);
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    setErrorVisible(view, true);
                }

                @Override
                public void onStart() {
                    showLoading(view, true);
                }
            });
        }

        /**
         * One listener serves all three views, told apart by view id. `v_loading` matches neither
         * branch, so taps on the overlay do nothing and do not reach the views beneath it.
         */
        private void bindButtons(final View rootView) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.iv_close) {
                        dismiss();
                        StatReporter.send(new StatReporter.Builder("NTS_DD").setPath(sourceLabel + "->关闭"));
                    } else if (v.getId() == R.id.tv_ok) {
                        // The list is attached by `showTags`, so before tags load the tag is null
                        // and OK does nothing.
                        List<TagItem> items = (List<TagItem>) v.getTag();
                        if (items == null) {
                            return;
                        }
                        // Builds a path such as "home->选择偏好页->选完了->Name_3,Other_7" alongside the
                        // id list.
                        StringBuilder stat = new StringBuilder(sourceLabel + "->选完了->");
                        StringBuilder submitIds = new StringBuilder();
                        for (TagItem item : items) {
                            if (item.checked) {
                                submitIds.append(item.id).append(",");
                                stat.append(item.name).append("_").append(item.id).append(",");
                            }
                        }
                        // At least one id was appended. Trimming the last character turns "3,7,"
                        // into "3,7" for both strings; with nothing checked only a toast is shown.
                        if (submitIds.length() > 0) {
                            // drop the trailing comma
                            submitIds.delete(submitIds.length() - 1, submitIds.length());
                            submitTags(submitIds.toString());
                            stat.delete(stat.length() - 1, stat.length());
                            StatReporter.send(new StatReporter.Builder("NTS_DD").setPath(stat.toString()));
                        } else {
                            ToastUtils.showRes(R.string.personalized_btn_empty);
                        }

                    }
                }
            };

            rootView.findViewById(R.id.v_loading).setOnClickListener(listener);
            rootView.findViewById(R.id.iv_close).setOnClickListener(listener);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(listener);
            KwTipView tip = (KwTipView) rootView.findViewById(R.id.v_tip);
            tip.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
            tip.getTopTextTip().setTextColor(rootView.getContext().getResources().getColor(R.color.black40));
            // Retry reloads into the same root view, going through the full loading state again.
            tip.setJumpButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTags(rootView);
                }
            });
        }


        /**
         * Returns early if the dialog was dismissed while loading. Otherwise it switches the views
         * to the list state and attaches `items` to OK for the submit handler. It then wires the
         * grid and adapter and reports which tags were shown.
         */
        private void showTags(final View rootView, List<TagItem> items) {
            if (!isShowing()) {
                return;
            }
            final TextView ok = (TextView) rootView.findViewById(R.id.tv_ok);
            final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_tip).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.v_loading).setVisibility(View.INVISIBLE);
            ok.setTag(items);
            LinearLayoutManager lm = new GridLayoutManager(rootView.getContext(), 3);
            lm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(lm);
            // With no item animator, the rebind after a toggle skips the default change
            // cross-fade.
            recyclerView.setItemAnimator(null);
            // Cells get 6dp left and right and 8dp top, minus the outer edges. Column 0 loses its
            // left gap, column 2 loses its right gap, and positions 0–2 lose the top gap. For
            // example, position 4 is column 1 in row 2 and keeps all three offsets.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    try {
                        // no outer gap on the first/last column and the first row
                        int pos = parent.getChildAdapterPosition(view);
                        outRect.left = DensityUtils.dip2px(6);
                        outRect.right = DensityUtils.dip2px(6);
                        outRect.top = DensityUtils.dip2px(8);
                        if (pos % 3 == 0) {
                            outRect.left = 0;
                        } else if (pos % 3 == 2) {
                            outRect.right = 0;
                        }
                        if (pos == 0 || pos == 1 || pos == 2) {
                            outRect.top = 0;
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                }
            });
            TagAdapter adapter = new TagAdapter(items, ok);
            adapter.setSource(sourceLabel);
            recyclerView.setAdapter(adapter);
            // Builds one entry per tag with its index as `LOC`, `DTYPE` -1, id and name, sent as
            // the `EXP` extra of an `NTS_EXP` event; an entry that fails to build is skipped.
            JSONArray expArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                TagItem item = items.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("LOC", i);
                    obj.put("DTYPE", -1);
                    obj.put("ID", item.id);
                    obj.put("NAME", item.name);
                    expArray.put(obj);
                } catch (JSONException e) {
                    //ignore
                }
            }
            StatReporter.send(new StatReporter.Builder("NTS_EXP").setType(-1).setSource(sourceLabel).putExtra("EXP", expArray.toString()));
        }

        /**
         * True gives the full error state with only the tip visible; false just removes the
         * loading overlay over existing content.
         */
        private void setErrorVisible(final View rootView, boolean tip) {
            if (!isShowing()) {
                return;
            }
            if (tip) {
                rootView.findViewById(R.id.recyclerview).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.v_loading).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.v_tip).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.v_loading).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * `full` also hides the grid, OK button and tip; either way the loading view is shown.
         */
        private void showLoading(final View rootView, boolean full) {
            if (!isShowing()) {
                return;
            }
            if (full) {
                rootView.findViewById(R.id.recyclerview).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.v_tip).setVisibility(View.INVISIBLE);
            }
            rootView.findViewById(R.id.v_loading).setVisibility(View.VISIBLE);
        }


        public void setSource(String source) {
            this.sourceId = source;
        }

        public void setLabel(String label) {
            // For example, "home" becomes "home->选择偏好页", and a null or empty label gives just
            // "选择偏好页".
            this.sourceLabel = TextUtils.isEmpty(label) ? "选择偏好页" : label + "->选择偏好页";
        }

        @Override
        protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent) {
            // With `attachToRoot` true, `inflate` returns `parent`, so `rootView` is the container
            // that holds the layout and the height below applies to it.
            rootView = inflater.inflate(R.layout.dialog_personalized, parent, true);
            // Height is capped at the smaller of the screen height and 422dp.
            int maxHeight = Math.min(DensityUtils.getScreenHeight(MainActivity.getInstance()), DensityUtils.dip2px(422));
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params != null) {
                params.height = maxHeight;
            }
            rootView.setLayoutParams(params);
            bindButtons(rootView);
            return rootView;
        }

        @Override
        public void onTouchOutside() {
            // Only records a statistics event with the `蒙层` path suffix.
            StatReporter.send(new StatReporter.Builder("NTS_DD").setPath(sourceLabel + "->蒙层"));
        }

        @Override
        public void show() {
            // `super.show()` comes first so `isShowing()` is already true when `loadTags` calls
            // `showLoading`; otherwise the guard would skip the loading state.
            super.show();
            loadTags(rootView);
        }
    }


}
