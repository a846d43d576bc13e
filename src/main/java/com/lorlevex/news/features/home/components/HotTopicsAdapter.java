/*
 * Binds a list of hot topics to inflated item_hot_topic rows, setting each row's name text and
 * loading its icon URL through the shared image loader. Each row's click is routed to the listener
 * until release() clears it. The adapter keeps the caller's list by reference and copies nothing,
 * so the row count and contents follow that list; after changing it the caller must notify the
 * adapter itself.
 */
package com.lorlevex.news.features.home.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.utils.image.EETRequestManager;

import java.util.List;

/**
 * The hot-topics strip: an icon and a name per topic. A tap hands the topic to the listener.
 */
public class HotTopicsAdapter extends RecyclerView.Adapter<HotTopicsAdapter.TopicViewHolder> {
    private final Context context;
    private final List<HotTopicEntity> topics;
    private final EETRequestManager imageLoader;
    /**
     * Not final, so release() can drop it; clicks check for null before calling it.
     */
    private OnTopicClickListener listener;

    public HotTopicsAdapter(Context context, List<HotTopicEntity> topics, EETRequestManager imageLoader, OnTopicClickListener listener) {
        this.context = context;
        this.topics = topics;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        HotTopicEntity topic = topics.get(position);
        holder.nameText.setText(topic.title);
        imageLoader.loadUrl(topic.iconUrl).into(holder.iconView);
        // The lambda captures the topic bound at this position, so a tap reports the row's entity
        // as of its last bind, even if the list changed without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onTopicClicked(topic);
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Once this runs, taps on rows do nothing, and the adapter no longer holds the listener.
     */
    public void release() {
        listener = null;
    }

    public interface OnTopicClickListener {
        void onTopicClicked(HotTopicEntity topic);
    }

    /**
     * Looks up the icon and name views once per inflated row, so rebinding a recycled row only
     * sets values.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;

        TopicViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.hot_topic_icon);
            nameText = view.findViewById(R.id.hot_topic_name);
        }
    }
}
