/*
 * Edit text that embeds topic titles as colored spans wrapped in '#' and keeps a list of the
 * attached topic models in step with those spans. addTopic inserts a span tagged with its model.
 * The delete-key handler drops whole topics. Selection changes snap the cursor to topic edges so
 * it cannot rest inside one. A text watcher trims overflowing input and reports the text. Topic
 * listeners receive the same list object that getTopics returns.
 */
package cn.zenrevik.ixrovik.ui.square.publish.topic;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class MultiTopicEditView extends AppCompatEditText {
  private static final int DEFAULT_FLAG = 1;
  private CommentChangedListener commentListener;
  private TopicChangeListener topicListener;
  private int maxInputCount;
  private int maxTopicCount;
  /**
   * Topics in the order they were added; an entry is removed whenever the span carrying it is
   * deleted through the delete key.
   */
  private List<TopicModel> topics = new ArrayList<>();

  public MultiTopicEditView(Context context) {
    super(context);
    // Defaults are 3000 characters and one topic, set the same way in every constructor before the
    // listeners are attached.
    maxInputCount = 3000;
    maxTopicCount = 1;
    initView();
  }

  public MultiTopicEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    maxInputCount = 3000;
    maxTopicCount = 1;
    initView();
  }

  public MultiTopicEditView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    maxInputCount = 3000;
    maxTopicCount = 1;
    initView();
  }

  private void initView() {
    setHapticFeedbackEnabled(false);
    addTextChangedListener(new InputLengthWatcher());
    setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled; returning true consumes it so the system does
        // not also delete a character.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
          return handleDeleteKey();
        }
        return false;
      }
    });
  }

  private boolean handleDeleteKey() {
    //当前没有内容，系统自动处理删除，此处无需关注
    if (this.getText() == null) {
      return false;
    }
    int selectionStart = getSelectionStart();
    int selectionEnd = getSelectionEnd();
    // Cursor at the very start: there is nothing before it to delete.
    if (selectionEnd == 0) {
      return false;
    } else if (selectionEnd != selectionStart) {
      //根据索引查寻选中已经标记的文本段
      DataForegroundColorSpan[] spans =
          getText().getSpans(selectionStart, selectionEnd, DataForegroundColorSpan.class);
      // With a range selected, topics whose spans getSpans reports for that range leave the list,
      // but false lets the system delete the selected text itself.
      if (spans != null) {
        for (DataForegroundColorSpan span : spans) {
          topics.remove(span.topic);
        }
        if (topicListener != null) {
          topicListener.onTopicsChanged(topics);
        }
      }
      return false;
    } else {
      String text = getText().toString();
      // Only a '#' directly before the cursor can be the closing mark of a topic.
      char contain = text.charAt(selectionEnd - 1);
      //判断光标前一个字符是否为#
      if ('#' != contain) {
        return false;
      }
      // E.g. text "#abc# x" with the cursor at 5: the char at 4 is '#', the span covers 0..5, and
      // delete(0,5) removes the whole topic in one press.
      DataForegroundColorSpan[] spans = getText().getSpans(selectionEnd - 1, selectionEnd,
          DataForegroundColorSpan.class);
      if (spans != null && spans.length > 0) {
        int start = getText().getSpanStart(spans[0]);
        int end = getText().getSpanEnd(spans[0]);
        // Deleting the text also fires the length watcher, which reports the shortened comment.
        getEditableText().delete(start, end);
        topics.remove(spans[0].topic);
        if (topicListener != null) {
          topicListener.onTopicsChanged(topics);
        }
        return true;
      }
      return false;
    }
  }

  public void addTopic(TopicModel tm) {
    if (tm.getTitle() == null || getText() == null) {
      ToastUtils.showToast("添加失败");
      return;
    }
    // The topic cap is checked before the title is wrapped or length is measured, so a rejected
    // topic leaves the model untouched.
    if (topics.size() >= maxTopicCount) {
      ToastUtils.showToast("最多添加" + maxTopicCount + "个话题哦～");
      return;
    }
    String title = tm.getTitle();
    //话题前后补上#
    if (!title.startsWith("#") || !title.endsWith("#")) {
      // Mutates the caller's model, e.g. "abc" becomes "#abc#", so the stored title matches the
      // inserted text.
      tm.setTitle("#" + title + "#");
    }
    // Counts the wrapped title plus the current untrimmed text against the limit.
    if (tm.getTitle().length() + getText().toString().length() > maxInputCount) {
      ToastUtils.showToast("超出字数限制");
      return;
    }
    // The list and listener are updated before the text is inserted.
    topics.add(tm);
    if (topicListener != null) {
      topicListener.onTopicsChanged(topics);
    }
    int start = getSelectionStart();
    SpannableString isp = new SpannableString(tm.getTitle());
    DataForegroundColorSpan fcsSpan = new DataForegroundColorSpan(0xff12a5ff);
    fcsSpan.topic = tm;
    // Exclusive edges keep text typed next to the topic from joining the colored span.
    isp.setSpan(fcsSpan, 0, tm.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    if (getText() != null) {
      getText().insert(start, isp);
      //在话题后插入空格
      start = getSelectionStart();
      getText().insert(start, " ");
    }
  }

  public boolean isCommentEmpty() {
    Editable edit = getText();
    // Whitespace-only text counts as empty.
    return edit == null || TextUtils.isEmpty(edit.toString().trim());
  }

  public String getComment() {
    if (getText() != null) {
      return getText().toString().trim();
    }
    return "";
  }

  public int getMaxInputCount() {
    return maxInputCount;
  }

  private class InputLengthWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      if (getText() == null) {
        return;
      }
      try {
        // Detached while it deletes characters so its own edits do not re-enter this method; it is
        // attached again at the end.
        removeTextChangedListener(this);
        int length = getText().toString().trim().length();
        String newText = s.toString();
        if (length > maxInputCount) {
          // 超出上限时从末尾逐字删除
          while (length > maxInputCount) {
            s.delete(newText.length() - 1, newText.length());
            newText = s.toString();
            length = newText.length();
          }
          ToastUtils.showTip("最多只能输入" + maxInputCount + "个字");
        }
        if (commentListener != null) {
          // The listener gets the untrimmed text after any cutting.
          commentListener.onCommentChanged(newText);
        }
        addTextChangedListener(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setOnTopicChangedListener(TopicChangeListener listener) {
    this.topicListener = listener;
  }

  public List<TopicModel> getTopics() {
    return topics;
  }

  public void setCommentChangedListener(CommentChangedListener commentListener) {
    this.commentListener = commentListener;
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    if (topics != null && !topics.isEmpty() && getText() != null) {
      // A collapsed cursor at the end of the text is left alone, so typing after the last topic is
      // not disturbed.
      if (selStart == selEnd && selEnd == getText().toString().length()) {
        return;
      }
      selStart = adjustToSpanEdge(selStart);
      selEnd = adjustToSpanEdge(selEnd);
      // Re-entry with positions already on span edges yields the same positions, so the adjustment
      // settles.
      setSelection(selStart, selEnd);
    }
  }

  private int adjustToSpanEdge(int selStart) {
    if (getText() == null) {
      return selStart;
    }
    DataForegroundColorSpan[] spans =
        getText().getSpans(selStart, selStart, DataForegroundColorSpan.class);
    if (spans == null || spans.length == 0) {
      return selStart;
    }
    int dStart = getText().getSpanStart(spans[0]);
    int dEnd = getText().getSpanEnd(spans[0]);
    // Moves to the nearer edge of the first span found, with ties going to the end: for a span
    // 0..5, position 2 maps to 0 and position 3 maps to 5.
    if (Math.abs(selStart - dStart) >= Math.abs(selStart - dEnd)) {
      return dEnd;
    } else {
      return dStart;
    }
  }

  public void setMaxInputCount(int maxInputCount) {
    this.maxInputCount = maxInputCount;
  }

  public int getMaxTopicCount() {
    return maxTopicCount;
  }

  /**
   * Span that carries its topic model, letting deletions find which model to drop from the list.
   */
  private class DataForegroundColorSpan extends ForegroundColorSpan {
    TopicModel topic;

    DataForegroundColorSpan(int color) {
      super(color);
    }
  }

  public interface CommentChangedListener {
    void onCommentChanged(String commentText);
  }

  public interface TopicChangeListener {
    void onTopicsChanged(List<TopicModel> topics);
  }
}
