/*
 * List adapter that lays out the inherited mCommentLists as rows: recommended comments first, then
 * an optional "more" row, then the regular comments. getCount and getItem share that layout.
 * getItemViewType recognises the "more" row by the Integer 2 that getItem returns for it. getView
 * then inflates either that row or a normal comment row.
 */
package cn.zenrevik.video.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.CommentListBaseAdapter;

public class CommentAdapter extends CommentListBaseAdapter {

    private View.OnClickListener recMoreClickListener;

    /**
     * When sourceId is the string "122", the adapter switches to audio-stream mode with skin
     * styling off.
     */
    public CommentAdapter(Context c, View.OnClickListener contextMenuClickLiteners, int listType, String sourceId, long targetId, long shareId, String title) {
        super(c, contextMenuClickLiteners, listType, false, null, sourceId, targetId, shareId, title);
        if ("122".equals(sourceId)) {
            setFromAudioStream(true);
            setIsSkin(false);
        }
    }

    /**
     * Inflates a new row on every call and attaches whatever listener setRecMoreClickListener had
     * stored at that moment.
     */
    private View initRecMore(View reusedView) {
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.audio_rec_more_layout, null);
        view.setOnClickListener(recMoreClickListener);
        return view;
    }

    /**
     * Scans every row linearly by comment id and returns the first match. Recommended rows come
     * first, so a recommended copy wins over the same comment in the regular list. A null argument
     * or no match gives -1.
     */
    public int indexOfComment(CommentInfo info) {
        if (info == null) {
            return -1;
        }
        long sourceId = info.getId();
        for (int i = 0; i < getCount(); ++i) {
            Object o = getItem(i);
            if (o instanceof CommentInfo) {
                CommentInfo ci = (CommentInfo) o;
                if (ci.getId() == sourceId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Appends the page's regular comments to the current lists; does nothing until data has been
     * set.
     */
    public void addCommentList(CommentRoot root) {
        if (mCommentLists != null) {
            if (root.getInfo() != null) {
                mCommentLists.getInfo().addAll(root.getInfo());
            }
        }
    }

    public void addRecCommentList(CommentRoot root) {
        if (mCommentLists != null) {
            if (root.getRecommends() != null) {
                mCommentLists.getRecommends().addAll(root.getRecommends());
            }
        }
    }

    public void setRecMoreClickListener(View.OnClickListener recMoreClickListener) {
        this.recMoreClickListener = recMoreClickListener;
    }

    /**
     * Example: 3 recommended comments, rec_total 5 and 4 regular comments give 3 + 1 "more" row +
     * 4 = 8 rows.
     */
    @Override
    public int getCount() {
        if (mCommentLists == null) {
            return 0;
        } else {
            int num = 0;
            if (mCommentLists.getRecommends() != null && mCommentLists.recSize() > 0) {
                num += mCommentLists.recSize();
            }
            if (mCommentLists.getRec_total() > mCommentLists.recSize()) {
                ++num;
            }
            if (mCommentLists.getInfo() != null && mCommentLists.infoSize() > 0) {
                num += mCommentLists.infoSize();
            }
            return num;
        }
    }

    /**
     * When the "more" row is present, positions after it shift back by one. In the 8-row example,
     * 0-2 are recommended comments, 3 returns the Integer 2, and 4-7 map to regular indexes 0-3.
     * Regular indexes past the list return null.
     */
    @Override
    public Object getItem(int position) {
        if (mCommentLists == null) {
            return null;
        }
        int num = 0;
        if (mCommentLists.getRecommends() != null && mCommentLists.recSize() > 0) {
            num += mCommentLists.recSize();
            if (position < num) {
                return mCommentLists.getRecommends().get(position);
            }
            if (mCommentLists.getRec_total() > mCommentLists.recSize()) {
                if (position == num) {
                    return 2;
                }
                if (mCommentLists.getInfo() == null || (position - 1) - mCommentLists.recSize() >= mCommentLists.getInfo().size()) {
                    return null;
                }
                return mCommentLists.getInfo().get((position - 1) - mCommentLists.recSize());
            }
            if (position - mCommentLists.recSize() >= mCommentLists.getInfo().size()) {
                return null;
            }
            return mCommentLists.getInfo().get(position - mCommentLists.recSize());
        } else {
            if (mCommentLists.getInfo().size() <= 0) {
                return null;
            }
            return mCommentLists.getInfo().get(position);
        }
    }

    /**
     * The position doubles as the id, so ids shift when a comment is inserted at the top.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three types keep the "more" row's type 2 below the count, as ListView requires of
     * getItemViewType values.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof Integer && (Integer) getItem(position) == 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 2) {
            return initRecMore(convertView);
        } else {
            return initComment(convertView, position);
        }
    }

    /**
     * mCommentLists must be set before this is called.
     */
    public void setNewTotal(int newTotal) {
        mCommentLists.setNew_total(newTotal);
    }

}
