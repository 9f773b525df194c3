/*
 * Counts the characters left of 140 for SinaShareFragment's share text after each edit and writes
 * the result into that fragment's wordCountView.
 */
package cn.zenrevik.ixrovik.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters are left of the share text's 140 as it is typed; red below zero.
 */
class WordCountWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 140;

    private final SinaShareFragment fragment;

    WordCountWatcher(SinaShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count view is read from the fragment on every edit and may still be null; the edit
        // is then ignored.
        if (fragment.wordCountView == null) {
            return;
        }
        // Example: 150 characters give -10 in red; 140 give 0 in grey.
        int left = MAX_LENGTH - s.length();
        fragment.wordCountView.setText(String.valueOf(left));
        fragment.wordCountView.setTextColor(left < 0 ? Color.RED : Color.GRAY);
    }
}
