/*
 * Drives the screen for composing a post: a comment field with topics, a photo picker, an album
 * picker and a send button. newInstance puts the source info and an optional draft into fields.
 * onCreate tags the source, and onViewCreated wires the views, restoring the draft's album and
 * topics. Pressing send submits directly when an album is already chosen. Otherwise it hides the
 * input panel and offers a bottom dialog to add an album or skip. submitPublish sends the data
 * from buildDraft, notifies publish observers and closes the screen, while the submitting flag
 * blocks a second send.
 */
package cn.zenrevik.ixrovik.ui.square.publish;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.square.publish.photo.PublishPhotoController;
import cn.zenrevik.ixrovik.ui.square.publish.source.PublishSourcePicker;
import cn.zenrevik.ixrovik.ui.square.publish.topic.MultiTopicEditView;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.log.StatReporter;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.PublishObserver;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.List;

import org.json.JSONObject;

public class PublishFragment extends BaseFragment implements View.OnClickListener {
    private TextView wordLimitView;
    private InputHelper inputHelper;
    private MultiTopicEditView topicEditView;
    private View topicView;
    private View sendButton;
    private PsrcInfo model;
    private PublishPhotoController photoPicker;
    private PublishSourcePicker albumSource;
    private KeyboardAdjuster keyboardAdjuster;
    private PublishData draft;
    private View loadingView;
    /**
     * Set at the start of submitPublish and cleared on every response path. onSendClicked refuses
     * to send while it is true.
     */
    private boolean submitting;

    private void chooseAlbumSource() {
        // When an album is already selected, the post is submitted without showing the dialog.
        if (albumSource.getSelected() != null) {
            submitPublish();
            return;
        }
        hideInputPanel();

        // Ask for an album after a short delay so the input panel can close first
        ObserverCenter.getInstance().schedule(300, new ObserverCenter.Task() {
            @Override
            public void call() {
                // With no activity to host the dialog, the post is submitted without an album.
                if (MainActivity.getCurrent() == null) {
                    submitPublish();
                    return;
                }
                BottomListDialog dialog = new BottomListDialog(MainActivity.getCurrent());
                dialog.setTitle("为帖子添加相关专辑\n会有更多听友与你互动哟～")
                    .setOptions(BottomListDialog.OptionFactory.createDefaultOptions())
                    .setOnOptionSelectedListener(new BottomListDialog.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(BottomListDialog.Option option) {
                            // Adding an album opens the album chooser without submitting; skipping
                            // submits at once.
                            switch (option.type) {
                                case BottomListDialog.TYPE_ADD:
                                    if (albumSource != null) {
                                        albumSource.chooseAlbum();
                                    }
                                    break;
                                case BottomListDialog.TYPE_SKIP:
                                    submitPublish();
                                    break;
                            }
                        }
                    })
                    .show();
            }
        });
    }

    private PublishData buildDraft() {
        PublishData publishData = new PublishData();
        // Fields are filled only once initViews has set topicEditView. Before that, an empty
        // PublishData is returned.
        if (topicEditView != null) {
            publishData.topics = topicEditView.getTopics();
            publishData.photos = photoPicker.getSelectedPhotos();
            publishData.comment = topicEditView.getComment();
            publishData.album = albumSource.getSelected();
        }
        return publishData;
    }

    private void openTopicPicker() {
        // At the topic limit, a toast shows the limit and the topic picker is not opened.
        if (topicEditView.getTopics() != null && topicEditView.getTopics().size() >= topicEditView.getMaxTopicCount()) {
            ToastUtils.show("" + topicEditView.getMaxTopicCount() + "");
            return;
        }
        LoginHelper.create(model).setCallback(new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof TopicModel) {
                    TopicModel topicModel = (TopicModel) data;
                    String topicName = topicModel.getName();
                    // Wraps the name in '#' unless it already both starts and ends with one. For
                    // example, "music" becomes "#music#", and "#music" becomes "##music#".
                    if (topicName == null || (!topicName.startsWith("#") || !topicName.endsWith("#"))) {
                        topicModel.setName("#" + topicModel.getName() + "#");
                    }
                    topicEditView.addTopic(topicModel);
                    showKeyboard();
                }
            }
        });
    }

    private void hideInputPanel() {
        if (inputHelper != null) {
            inputHelper.hidePanel();
        }
    }

    private void initViews(View view) {
        View contentContainer = view.findViewById(R.id.content_container);
        // The adjuster is created and attached only once per fragment instance; onDestroy detaches
        // it.
        if (keyboardAdjuster == null) {
            keyboardAdjuster = new KeyboardAdjuster();
            keyboardAdjuster.attach(contentContainer);
        }
        loadingView = view.findViewById(R.id.loading);
        view.findViewById(R.id.view_ll).setOnClickListener(this);
        view.findViewById(R.id.publish_back).setOnClickListener(this);
        sendButton = view.findViewById(R.id.publish_send);
        sendButton.setOnClickListener(this);

        photoPicker = new PublishPhotoController(model);
        photoPicker.attachToContainer(view.findViewById(R.id.publish_photo_container));
        photoPicker.setListener(new PublishPhotoController.PhotoChangeListener() {
            @Override
            public void onPhotosChanged(List<PhotoItem> photoItems) {
                updateSendButton();
            }
        });
        topicEditView = view.findViewById(R.id.publish_comment);
        // This limit also drives updateWordLimit, through getMaxInputCount.
        topicEditView.setMaxInputCount(3000);
        wordLimitView = view.findViewById(R.id.word_limit);
        topicEditView.setCommentChangedListener(new MultiTopicEditView.CommentChangedListener() {
            @Override
            public void onCommentChanged(String comment) {
                updateSendButton();
                updateWordLimit(comment.length(), topicEditView.getMaxInputCount());
            }
        });
        topicEditView.setOnTopicChangedListener(new MultiTopicEditView.TopicChangeListener() {
            @Override
            public void onTopicsChanged(List<TopicModel> topics) {
                updateTopicButton(topics);
            }
        });
        // Preselects the draft's album, if there is one, so that chooseAlbumSource can skip the
        // dialog.
        albumSource = new PublishSourcePicker(model, draft == null ? null : draft.album);
        albumSource.attachTo(view.findViewById(R.id.publish_album_container));
        topicView = view.findViewById(R.id.publish_topic_view);
        topicView.setOnClickListener(this);
        inputHelper = new InputHelper(getActivity(), view.findViewById(R.id.publish_input_root), topicEditView, model);

        // Restores the draft's topics in order, requesting the keyboard once for each topic added.
        if (draft != null && draft.topics != null && draft.topics.size() > 0) {
            for (TopicModel topicModel : draft.topics) {
                topicEditView.addTopic(topicModel);
                UIUtils.asyncShowKeyboard(topicEditView);
            }
        }
    }

    public static PublishFragment newInstance(PsrcInfo model, @Nullable PublishData draft) {
        PublishFragment fragment = new PublishFragment();
        fragment.model = model;
        fragment.draft = draft;
        return fragment;
    }

    private void submitPublish() {
        submitting = true;
        loadingView.setVisibility(View.VISIBLE);
        PublishRequest.submit(buildDraft(), new PublishRequest.PublishCallback() {
            @Override
            public void onSuccess(String response) {
                loadingView.setVisibility(View.GONE);
                MomentItem momentItem = null;
                try {
                    // When the code is not 200, the server's msg is shown, submitting is cleared
                    // and the screen stays open for another try.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code != 200) {
                        ToastUtils.show(jsonObject.optString("msg"));
                        submitting = false;
                        return;
                    } else {
                        UserEventSender.send("task_dynamic");
                    }
                    // If parsing fails, the exception is swallowed, momentItem stays null, and
                    // observers are still notified with null before the screen closes.
                    momentItem = MomentJsonParser.parseMoment(new JSONObject(response).optJSONObject("data"));
                } catch (Exception e) {
                    // ignore
                }

                final MomentItem finalMomentItem = momentItem;
                // Posts the parsed item to every PublishObserver registered with ObserverCenter.
                ObserverCenter.getInstance().post(ObserverType.OBSERVER_PUBLISH, new ObserverCenter.ObserverCallback<PublishObserver>() {
                    @Override
                    public void call() {
                        ob.onPublish(finalMomentItem);
                    }
                });
                submitting = false;
                close();
            }

            @Override
            public void onFailure() {
                // On failure the screen stays open and submitting is cleared, so send works again.
                loadingView.setVisibility(View.GONE);
                ToastUtils.show("");
                submitting = false;
            }
        });
    }

    private void onSendClicked() {
        if (submitting) {
            ToastUtils.show("");
            return;
        }
        chooseAlbumSource();
        // The stat report is sent whether the post goes straight to submitPublish or waits for the
        // dialog.
        StatReporter.report("", -1L, 81,
                PsrcUtils.build(model, "", -1));
    }

    private void updateWordLimit(int length, int maxInputCount) {
        // The counter appears only when fewer than 10 characters remain. With a limit of 3000, a
        // length of 2991 leaves 9 and shows "2991/3000", while 2990 leaves 10 and hides the
        // counter.
        if (maxInputCount - length < 10) {
            wordLimitView.setVisibility(View.VISIBLE);
            wordLimitView.setText(length + "/" + maxInputCount);
        } else {
            wordLimitView.setVisibility(View.GONE);
        }
    }

    /**
     * Send is enabled when the comment is not empty or at least one photo is selected. Topics or
     * an album alone do not enable it.
     */
    private void updateSendButton() {
        if (!topicEditView.isCommentEmpty()) {
            sendButton.setEnabled(true);
            return;
        }
        if (photoPicker.getSelectedPhotos() != null && photoPicker.getSelectedPhotos().size() > 0) {
            sendButton.setEnabled(true);
            return;
        }
        sendButton.setEnabled(false);
    }

    private void updateTopicButton(List<TopicModel> topics) {
        if (topicView == null) {
            return;
        }
        // At the topic limit the topic button is dimmed to 40 percent but stays clickable. Tapping
        // it then only shows the limit toast.
        if (topics != null && topics.size() >= topicEditView.getMaxTopicCount()) {
            topicView.setAlpha(0.4f);
        } else {
            topicView.setAlpha(1f);
        }
    }

    private void showKeyboard() {
        // Any failure here, such as no current activity, is swallowed and the keyboard is simply
        // not shown.
        try {
            topicEditView.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) MainActivity.getCurrent().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(topicEditView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        // Hides the soft keyboard whenever the fragment is paused.
        KeyboardUtils.hide(MainActivity.getCurrent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_ll:
                // Tapping this view closes the input panel.
                inputHelper.hidePanel();
                break;
            case R.id.publish_back:
                close();
                break;
            case R.id.publish_send:
                onSendClicked();
                break;
            case R.id.publish_topic_view:
                openTopicPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is replaced before any views are built, so the pickers, the input helper and
        // the stat report all receive the source-tagged value.
        model = PsrcUtils.withSource(model, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the panel before releasing the input helper. It then detaches the photo picker and
        // the keyboard adjuster so that their listeners are removed.
        if (inputHelper != null) {
            hideInputPanel();
            inputHelper.release();
        }
        if (photoPicker != null) {
            photoPicker.detachFromContainer();
        }
        if (keyboardAdjuster != null) {
            keyboardAdjuster.detach();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

}
