/*
 * Lists the non-blank lines of the current lyrics in a multiple-choice ListView. The next button
 * passes the checked lines, the playing song and the lyrics head picture to
 * JumperUtils.jumpToArtistPicFragment. The sentences list and the ListView's checked positions
 * share indexes, because the adapter is built on that same list.
 */
package cn.zenrevik.ui.poster;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of a lyrics poster: the user picks lines of the playing song's lyrics, then goes on
 * to build the poster with them.
 */
public class PosterLyricFragment extends BaseFragment {
    private final List<String> sentences = new ArrayList<>();
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The list is cleared because onCreateView can run again for the same fragment instance,
        // and the lines would otherwise appear twice.
        sentences.clear();
        ILyrics lyrics = UserManager.getLyricsMgr().getLyrics();
        if (lyrics != null) {
            for (String sentence : lyrics.getAllSentences()) {
                // Null and whitespace-only lines are dropped, so a line of "  " gets no row and
                // positions count only the lines shown.
                if (sentence != null && !sentence.trim().isEmpty()) {
                    sentences.add(sentence);
                }
            }
        }
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
                sentences));
        Button next = new Button(getActivity());
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> chosen = getChosenSentences();
                // With nothing checked the button does nothing.
                if (!chosen.isEmpty()) {
                    // The song and picture are read again at click time, not when the list was
                    // built.
                    JumperUtils.jumpToArtistPicFragment(UserManager.getPlayControl().getNowPlayingMusic(),
                            UserManager.getLyricsMgr().getHeadPic(), chosen);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(next);
        return root;
    }

    /** The picked lines, in lyrics order. */
    public List<String> getChosenSentences() {
        List<String> chosen = new ArrayList<>();
        // Before onCreateView there is no list, so an empty result is returned.
        if (listView == null) {
            return chosen;
        }
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < sentences.size(); i++) {
            if (checked != null && checked.get(i)) {
                chosen.add(sentences.get(i));
            }
        }
        return chosen;
    }
}
