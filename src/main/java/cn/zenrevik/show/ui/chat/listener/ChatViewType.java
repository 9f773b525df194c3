package cn.zenrevik.show.ui.chat.listener;

/**
 * Who looks at a room's chat: a viewer of a live show, or the record (replay) view.
 */
public enum ChatViewType {
    ViewerView,
    RecordView
}
