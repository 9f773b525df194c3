/*
 * Renders the chapters of one album from the shared upload list as list rows, styling each row by
 * its numeric status string. For each row it sets the sort number, name, status text, icon and the
 * visibility of a retry button. Clicking retry requires a network connection. On a status-5 row it
 * sends the chapter id to the fragment's handler. On other rows it requires Wi-Fi, marks the
 * chapter as retrying, starts a new HttpMultipartPost for its file and records that task in the
 * caller's posts list.
 */
package cn.zenrevik.ixrovik.upload;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;

import java.util.ArrayList;

public class UploadListFragmentAdapter extends BaseAdapter {
    private Fragment fragment;
    HttpMultipartPost post;
    /**
     * Owned by the caller; each task started from a retry click is appended here.
     */
    ArrayList posts;

    /**
     * getCount returns this value unchanged, so it must not exceed the album's chapter count or
     * getView indexes past the list.
     */
    private int count;
    Handler handler;
    String ablumid;
    /**
     * Index into getAblums() that selects the rows, while ablumid is passed separately to the
     * upload task; the two are independent values.
     */
    int currentAblumPos;

    public UploadListFragmentAdapter(Fragment fragment, String ablumid2, int count, int currentAblumPos2, Handler handler2, HttpMultipartPost post, ArrayList posts) {
        this.fragment = fragment;
        ablumid = ablumid2;
        this.count = count;
        currentAblumPos = currentAblumPos2;
        handler = handler2;
        this.post = post;
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position; row data is always read from the shared upload list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position of the last row bound with status "2"; it changes only when such a row is bound, so
     * it keeps its old value otherwise.
     */
    public int curUploadPos = 0;

    public int getCurrtntUploadPos() {
        return curUploadPos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when the list gives none to recycle; recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(fragment.getActivity(), R.layout.item_upload_chapter, null);
            holder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
            holder.tv_retry = (TextView) convertView.findViewById(R.id.tv_retry);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The sort number is 1-based, e.g. position 0 shows "1".
        holder.tv_sort.setText((position + 1) + "");
        holder.tv_name.setText(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos)
                .getChapters().get(position).getName());

        // Status "6" shows its label plus the chapter's message, hides the sort number, shows the
        // failed icon and offers retry.
        if ("6".equals(UploadInfoManager.getUploadBean() .getAblums().get(currentAblumPos)
                .getChapters().get(position).getStatus())) {
            holder.tv_status.setText(getTxt("6") + ":"
                    + UploadInfoManager.getUploadBean()
                    .getAblums().get(currentAblumPos).getChapters()
                    .get(position).getMsg());
            holder.tv_sort.setVisibility(View.INVISIBLE);
            holder.tv_sort.setTextColor(0xFFF23A3A);
            holder.tv_name.setTextColor(0xFF333333);
            holder.tv_status.setTextColor(0xFFF23A3A);
            holder.iv_flag.setVisibility(View.VISIBLE);
            holder.iv_flag.setImageResource(R.drawable.upload_failed);
            holder.tv_retry.setVisibility(View.VISIBLE);
        } else if ("2".equals(UploadInfoManager.getUploadBean().getAblums()
                .get(currentAblumPos).getChapters().get(position)
                .getStatus())) {
            curUploadPos = position;

            // Shows the label and the stored percent, e.g. a percent of 40 reads as "上传中 : 40%".
            holder.tv_status.setText(getTxt("2")
                    + " : "
                    + UploadInfoManager.getUploadBean()
                    .getAblums().get(currentAblumPos).getChapters()
                    .get(position).getPercent() + "%");
            holder.tv_sort.setVisibility(View.INVISIBLE);
            holder.tv_sort.setTextColor(0xFF0CAEE7);
            holder.tv_name.setTextColor(0xFF0CAEE7);
            holder.tv_status.setTextColor(0xFF0CAEE7);
            holder.iv_flag.setVisibility(View.VISIBLE);
            holder.iv_flag.setImageResource(R.drawable.uploading);
            holder.tv_retry.setVisibility(View.GONE);
        } else if ("5".equals(UploadInfoManager.getUploadBean()
                .getAblums().get(currentAblumPos).getChapters()
                .get(position).getStatus())) {
            // Status "5" offers retry in red text but shows no icon.
            holder.tv_retry.setVisibility(View.VISIBLE);
            holder.tv_sort.setTextColor(0xFF333333);
            holder.tv_name.setTextColor(0xFF333333);
            holder.tv_status.setTextColor(0xFFF23A3A);
            holder.tv_sort.setVisibility(View.VISIBLE);
            holder.iv_flag.setVisibility(View.INVISIBLE);
            holder.tv_status.setText(getTxt(UploadInfoManager
                    .getUploadBean().getAblums().get(currentAblumPos)
                    .getChapters().get(position).getStatus()));
        } else {
            // Every other status gets its label from getTxt; a non-numeric or null status makes
            // parseInt throw.
            holder.tv_retry.setVisibility(View.GONE);
            holder.tv_sort.setTextColor(0xFF333333);
            holder.tv_name.setTextColor(0xFF333333);
            holder.tv_status.setTextColor(0xFF999999);
            holder.tv_sort.setVisibility(View.VISIBLE);
            holder.iv_flag.setVisibility(View.INVISIBLE);
            holder.tv_status.setText(getTxt(UploadInfoManager
                    .getUploadBean().getAblums().get(currentAblumPos)
                    .getChapters().get(position).getStatus()));
        }

        // The status text captured at bind time decides the click branch; only the bare status-5
        // label matches, because status 6 appends ":" and a message.
        final String text = holder.tv_status.getText().toString();
        holder.tv_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check comes before both retry paths, so nothing is sent while
                // offline.
                if (!NetworkStateUtil.isNetworkAvailable()) {
                    ToastUtil.show("当前网络不可用");
                } else if (getTxt("5").equals(text)) {
                    Message msg = Message.obtain();
                    // Code 4444 carries the chapter's cid to the handler, and the toast reports a
                    // transcoding retry.
                    msg.what = 4444;
                    msg.obj = UploadInfoManager
                            .getUploadBean().getAblums().get(currentAblumPos)
                            .getChapters().get(position).getCid();
                    handler.sendMessage(msg);
                    ToastUtil.show("正在重试转码");
                } else {
                    // The re-upload path runs only on Wi-Fi.
                    if (NetworkStateUtil.isWifi() == false) {
                        ToastUtil.show("当前网络不是wifi");
                    } else {
                        // The new task gets the chapter's file path, row position, album id and
                        // the handler, and it replaces the adapter's post field.
                        post = new HttpMultipartPost(
                                UploadInfoManager
                                        .getUploadBean().getAblums()
                                        .get(currentAblumPos).getChapters()
                                        .get(position).getFilepath(), position
                                ,ablumid, handler);

                        // 置成状态为正在重试
                        UploadInfoManager
                                .getUploadBean().getAblums()
                                .get(currentAblumPos).getChapters()
                                .get(position).setStatus("8");

                        UploadInfoManager
                                .getUploadBean().getAblums()
                                .get(currentAblumPos).getChapters()
                                .get(position).setMsg("正在重试");

                        ToastUtil.show("正在重试");

                        // Status and message are set before the redraw, so the row re-renders with
                        // the status-8 label in the default branch.
                        UploadListFragmentAdapter.this.notifyDataSetChanged();
                        // Recorded in the caller's list before it starts running.
                        posts.add(post);
                        post.execute();
                        // The shared upload counter is raised after the task starts.
                        App.getContext().uploadingCount++;
                    }

                }

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag, so they are not looked up again on recycling.
     */
    class ViewHolder {
        TextView tv_sort;
        TextView tv_name;
        TextView tv_status;
        ImageView iv_flag;
        TextView tv_retry;
    }

    /**
     * Maps status codes 1 to 8 to display labels; any other number yields "", and the string must
     * parse as an int.
     */
    private String getTxt(String status) {
        String txt = "";
        switch (Integer.parseInt(status)) {
            case 1:
                txt = "等待中";
                break;
            case 2:
                txt = "上传中";
                break;
            case 3:
                txt = "上传成功，待审核";
                break;
            case 4:
                txt = "成功";
                break;
            case 5:
                txt = "失败";
                break;
            case 6:
                txt = "上传失败";
                break;
            case 7:
                txt = "暂停中";
                break;
            case 8:
                txt = "正在重试";
                break;
        }
        return txt;
    }
}
