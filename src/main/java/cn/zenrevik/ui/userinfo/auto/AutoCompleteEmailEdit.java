/*
 * After every edit, it rebuilds the suggestion dropdown from the text, then passes the whole text
 * to each registered listener. Suggestions appear only when the text has exactly one "@" and it is
 * not the first character. Each known domain that starts with the typed domain part, without being
 * equal to it, yields the name plus "@" plus that domain. A threshold of 1 lets the dropdown open
 * from the first typed character.
 */
package cn.zenrevik.ui.userinfo.auto;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Account input that offers common mail domains once "@" is typed, e.g. "abc@q" suggests
 * "abc@qq.com". Listeners hear every text change.
 */
public class AutoCompleteEmailEdit extends AutoCompleteTextView {

    /** Hears the whole text after each change. */
    public interface OnTextChangeListener {
        void onTextChange(String str);
    }

    /**
     * The array order is the order of the suggestions in the dropdown.
     */
    private static final String[] DOMAINS = {
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "gmail.com",
            "hotmail.com", "yahoo.com", "139.com", "foxmail.com", "outlook.com"
    };

    /**
     * Filled through addListener, which skips null and duplicate listeners.
     */
    private final List<OnTextChangeListener> listeners = new ArrayList<OnTextChangeListener>();

    public AutoCompleteEmailEdit(Context context) {
        super(context);
        init();
    }

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The suggestions are updated before the listeners are told of the change.
                updateSuggestions(text);
                // Looping over a copy lets a listener add or remove listeners during notification
                // without a ConcurrentModificationException.
                for (OnTextChangeListener l : new ArrayList<OnTextChangeListener>(listeners)) {
                    l.onTextChange(text);
                }
            }
        });
    }

    /** Adds a listener; adding the same one twice has no effect. */
    public void addListener(OnTextChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnTextChangeListener listener) {
        listeners.remove(listener);
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        List<String> items = new ArrayList<String>();
        // at > 0 requires a name before "@", so "@q" suggests nothing; a second "@" anywhere also
        // means no suggestions.
        if (at > 0 && text.indexOf('@', at + 1) < 0) {
            String name = text.substring(0, at);
            String typed = text.substring(at + 1).toLowerCase();
            for (String domain : DOMAINS) {
                if (domain.startsWith(typed) && !domain.equals(typed)) {
                    items.add(name + "@" + domain);
                }
            }
        }
        // A new adapter is set on every change and replaces the previous suggestions.
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, items));
        // An empty list closes any dropdown that is still open.
        if (items.isEmpty()) {
            dismissDropDown();
        }
    }
}
