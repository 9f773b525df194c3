/*
 * Adapter that shows only the recommended (hot) comments from the shared CommentRoot. Position 0
 * is a section header with the formatted recommended total, and each later position is one
 * recommended comment. getItem decides the row, getItemViewType maps a String to the header view
 * and anything else to a comment view, and getView builds the row from that type.
 */
package cn.zenrevik.ui.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.mod.comment.bean.CommentRoot;

import app.user.social.SocialUtils;

public class RecCommentListAdapter extends CommentListBaseAdapter {

    public RecCommentListAdapter(Context mContent, int toFragmentType, String subTitle, String digest, long sid, long toUid, String mPsrc) {
        super(mContent, null, toFragmentType, false, subTitle, digest, sid, toUid, mPsrc);
    }

    /**
     * Appends a later page's recommendations to the current root; does nothing until
     * setCommentList has given it one.
     */
    public void addRecCommentList(CommentRoot root) {
        if (mCommentLists != null && root.getRecommends() != null) mCommentLists.getRecommends().addAll(root.getRecommends());
    }

    @Override
    public int getCount() {
        if (mCommentLists == null) return 0;
        // One extra row for the header: 3 recommendations give a count of 4, and none give 0 with
        // no header.
        if (mCommentLists.getRecommends() != null && mCommentLists.recSize() > 0) {// 热门评论不为空
            return mCommentLists.recSize() + 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mCommentLists == null) return null;
        String type;
        if (mCommentLists.getRecommends() != null && mCommentLists.recSize() > 0) {// 热门评论不为空
            // Position p from 1 to recSize maps to recommendation p - 1, so position 3 is index 2;
            // any other position gives null.
            if (position == 0) {
                type = "热门评论" + "(" + SocialUtils.formatCount(mCommentLists.getRec_total()) + ")";
                return type;
            } else if (position <= mCommentLists.recSize()) return mCommentLists.getRecommends().get(position - 1);
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof String) return 0;
        else return 1;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            convertView = initSection(convertView, position);
        } else {
            convertView = initComment(convertView, position);
        }
        return convertView;
    }


}
