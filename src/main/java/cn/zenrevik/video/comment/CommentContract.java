/*
 * Declares the view and refresh contracts shared by the comment presenter and its screen.
 */
package cn.zenrevik.video.comment;

public class CommentContract {



    public interface CommentView extends HttpListContract.ListView{

        void updateCommentCount(int count);

        void onDialogClosed();

    }

    public interface Refreshable {

        void refresh();

    }


}
