/*
 * Lists category names and highlights one selected row. The adapter keeps the selected index
 * itself. `setSelectedPosition` re-binds only the old and the new rows, and the bind code paints
 * them with a hover colour or the normal background drawable. Row taps are forwarded as the bound
 * `NamedEntity` to the listener, if there is one.
 */
package com.lorlevex.news.features.categories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.common.NamedEntity;
import com.lorlevex.news.utils.image.EETRequestManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until `setSelectedPosition` is called with
     * another index.
     */
    private int selectedPosition = 0;
    private List<NamedEntity> categories;
    private OnCategoryClickListener listener;

    public CategoryAdapter(ArrayList<NamedEntity> categories,
                           EETRequestManager imageLoader,
                           OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Setting the current index again does nothing. Otherwise, for example moving from 0 to 3
     * re-binds row 0 with the normal background and row 3 with the hover colour.
     */
    public void setSelectedPosition(int newPosition) {
        if(selectedPosition != newPosition) {
            notifyItemChanged(selectedPosition);
            selectedPosition = newPosition;
            notifyItemChanged(newPosition);
        }
    }

    @Override
    public int getItemCount() {
        // A null category list shows as an empty list instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because `onCreateViewHolder` only ever creates `CategoryViewHolder`.
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        final NamedEntity entry = categories.get(position);
        categoryHolder.nameView.setText(entry.getName());
        // Both branches set a background because holders are recycled; the selected row uses a
        // plain colour and the others use a drawable.
        if(position == selectedPosition) {
            categoryHolder.itemView.setBackgroundColor(categoryHolder.itemView.getContext().getResources()
                .getColor(R.color.item_category_background_hover));
        } else {
            categoryHolder.itemView.setBackground(categoryHolder.itemView.getContext().getResources().getDrawable(
                R.drawable.item_category_background
            ));
        }
        // The listener receives the category object captured at bind time, not its position.
        categoryHolder.itemView.setOnClickListener((item)-> {
            if(listener != null) {
                listener.onCategoryClick(entry);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(NamedEntity category);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        CategoryViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.category_name);
        }
    }
}
