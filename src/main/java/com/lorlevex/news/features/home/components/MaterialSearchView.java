/*
 * A FrameLayout that inflates its own search layout and wires the up, clear and text controls in
 * the constructor. A menu item opens it through showSearch(). Each text change filters the
 * suggestion list and is passed on to the query listener; the keyboard's editor action goes
 * through submitQuery(). The searchOpen flag is shared state: showSearch sets it, closeSearch
 * clears it, and closeSearch does nothing while it is false. A SearchViewListener, when set, takes
 * over showing the box and is told when it closes.
 */
package com.lorlevex.news.features.home.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ntdtv.news.R;

/**
 * A search box laid over the toolbar, opened from a menu item. Typing filters the suggestions and
 * reports the text; the keyboard's search action submits the query.
 */
public class MaterialSearchView extends FrameLayout {
    /**
     * Set before focus is requested in showSearch and cleared in closeSearch; it is what makes a
     * second close a no-op.
     */
    private boolean searchOpen;
    private final EditText searchText;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
        searchText = findViewById(R.id.search_src_text);
        // Starts with no suggestions; the text watcher below drives its filter as the user types.
        SuggestionAdapter suggestions = new SuggestionAdapter(context, new String[0], null, true);
        ((ListView) findViewById(R.id.suggestion_list)).setAdapter(suggestions);
        findViewById(R.id.action_up_btn).setOnClickListener(v -> closeSearch());
        // Setting null empties the field, which fires onTextChanged, so the query listener
        // receives an empty string.
        findViewById(R.id.action_clear_btn).setOnClickListener(v -> searchText.setText(null));
        // Every editor action, not only the search key, submits, and returning true consumes it.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submitQuery();
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                suggestions.getFilter().filter(s);
                if (queryListener != null) queryListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Text that is empty or only whitespace does nothing. For example, "  " has trimmed length 0,
     * so the box stays open and the listener is not asked.
     */
    private void submitQuery() {
        CharSequence query = searchText.getText();
        // A listener that does not handle the query leaves the search closed.
        if (TextUtils.getTrimmedLength(query) > 0 && (queryListener == null || !queryListener.onQueryTextSubmit(query.toString()))) {
            closeSearch();
        }
    }

    /**
     * The listener decides when the box becomes visible; without one it shows at once.
     */
    public void showSearch() {
        // Focus is requested even when a listener will make the box visible later.
        searchOpen = true;
        searchText.requestFocus();
        if (searchViewListener != null) searchViewListener.onSearchViewShown();
        else setVisibility(VISIBLE);
    }

    /**
     * The text is cleared while the box is still visible, so the query listener sees an empty
     * change before the box hides. The shown listener is told last, after the state is already
     * closed.
     */
    public void closeSearch() {
        if (!searchOpen) return;
        searchText.setText(null);
        searchText.clearFocus();
        setVisibility(GONE);
        searchOpen = false;
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Replaces any click listener already on the item, and returns true so the menu treats the
     * click as handled.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public void setVoiceSearch(boolean voiceSearch) {
        // There is no voice input here.
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
