/*
 * Supplies search suggestions to a list view, showing only entries of a fixed array that start
 * with the typed text, ignoring case. The filter from getFilter builds the matching list in
 * performFiltering, and publishResults swaps that list in and notifies the view. getView reuses
 * row views through a SuggestionViewHolder kept in each view's tag. The shown list is empty until
 * the first non-empty query is filtered.
 */
package com.lorlevex.news.features.home.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ntdtv.news.R;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /**
     * When true, every row is cut to one line ending in an ellipsis.
     */
    private boolean truncate;
    /**
     * The full array matched on each query. It is set only in the constructor.
     */
    private String[] originalSuggestions;
    /**
     * The matches currently shown. publishResults replaces the whole list.
     */
    private ArrayList<String> suggestions;
    private Drawable icon;

    public SuggestionAdapter(Context context, String[] suggestions, Drawable icon, boolean truncateSuggestions) {
        inflater = LayoutInflater.from(context);
        this.suggestions = new ArrayList<>();

        this.originalSuggestions = suggestions;
        this.icon = icon;
        this.truncate = truncateSuggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Getting suggestions that begin with query
                if (!TextUtils.isEmpty(constraint)) {
                    ArrayList<String> filtered = new ArrayList<>();
                    // This is done to ignore case
                    String filterPattern = constraint.toString().toLowerCase();
                    for (String suggestion : originalSuggestions) {
                        // Both sides are lowercased, so the query "ne" matches "News" and
                        // "network" but not "Online".
                        if (suggestion.toLowerCase().startsWith(filterPattern))
                            filtered.add(suggestion);
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                }
                return filterResults;
            }

            @Override protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    suggestions = (ArrayList<String>)results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override public Object getItem(int position) { return suggestions.get(position); }
    /**
     * The position doubles as the id, so ids shift whenever the filter changes the list.
     */
    @Override public long getItemId(int position) { return position; }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_item, parent, false);
            holder = new SuggestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder)convertView.getTag();
        }
        String query = (String)getItem(position);
        holder.titleView.setText(query);

        // Applied on every bind. truncate is fixed for the adapter's life, so all rows are treated
        // alike.
        if (truncate) {
            holder.titleView.setSingleLine();
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }

    private class SuggestionViewHolder {
        TextView titleView;
        ImageView iconView;

        public SuggestionViewHolder(View view) {
            titleView = view.findViewById(R.id.suggestion_text);
            // Without an icon, iconView stays null and the layout's icon view is left as inflated.
            if (icon != null) {
                iconView = view.findViewById(R.id.suggestion_icon);
                iconView.setImageDrawable(icon);
            }
        }
    }
}
