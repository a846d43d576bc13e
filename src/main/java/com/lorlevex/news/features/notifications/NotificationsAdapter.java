/*
 * Shows stored notifications as a list, marking unread ones and highlighting rows picked in
 * multi-select. The fragment pushes new data through `setNotifications` and the current selection
 * through `setSelectedIds`. Each bind reads the row's `NotificationEntity`. A `createdAt` of 0
 * gets a red dot and a highlight title colour, and the selection highlight is drawn as a
 * foreground on API 23+ or through an overlay view below that. Row taps send the entity stored in
 * the row's tag to the listener.
 */
package com.lorlevex.news.features.notifications;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.db.entities.NotificationEntity;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.NewsUtils;

import im.ene.toro.widget.PressablePlayerSelector;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds whatever list the fragment last passed, not a copy, so the fragment's list and this
     * one can be the same object.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private ArrayList<NotificationEntity> notifications;
    private Context context;
    private OnNotificationClickListener listener;

    public NotificationsAdapter(Context context,
                                ArrayList<NotificationEntity> notifications,
                                EETRequestManager imageLoader,
                                OnNotificationClickListener listener,
                                PressablePlayerSelector selector,
                                Lifecycle lifecycle) {
        this.notifications = notifications;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Re-binds every row so each one re-checks whether its id is in the new list.
     */
    public void setSelectedIds(List<Long> ids) {
        this.selectedIds = ids;
        notifyDataSetChanged();
    }

    public NotificationEntity getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NotificationEntity notificationEntity = notifications.get(position);
        final NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
        notificationHolder.titleView.setText(notificationEntity.getTitle());
        // A `createdAt` of exactly 0 marks the row as unread: the red dot shows and the title gets
        // the highlight colour. Any other value hides the dot and uses the after-click colour.
        if(notificationEntity.createdAt == 0) {
            notificationHolder.redCircleView.setVisibility(View.VISIBLE);
            notificationHolder.titleView.setTextColor(ContextCompat
                .getColor(context, R.color.tab_selected_text));
        } else {
            notificationHolder.redCircleView.setVisibility(View.GONE);
            notificationHolder.titleView.setTextColor(ContextCompat
                .getColor(context, R.color.title_after_click_color));
        }
        // The author line always gets a value, because `formatAuthor` supplies fallback text when
        // the name is empty.
        notificationHolder.authorView.setText(formatAuthor(notificationEntity.getAuthorName()));
        bindTime(notificationHolder.timeView, notificationEntity);
        bindClickListener(position, holder);

        long id = notifications.get(position).getId();
        // The content line shows `authorName` and is hidden when it is null or empty, so the row
        // then collapses that line.
        if(notificationEntity.authorName == null || notificationEntity.authorName.isEmpty()) {
            notificationHolder.contentView.setVisibility(View.GONE);
        } else {
            notificationHolder.contentView.setVisibility(View.VISIBLE);
            notificationHolder.contentView.setText(notificationEntity.authorName);
        }
        // Every branch resets the highlight it does not use, so a recycled holder never keeps an
        // earlier row's selection look.
        if(selectedIds.contains(id)) {
            // `View.setForeground` is only available from API 23, so older devices tint a separate
            // overlay view instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationHolder.rootView.setForeground(
                    new ColorDrawable(ContextCompat.getColor(context, R.color.colorControlActivated))
                );
            } else {
                notificationHolder.overlayView.setVisibility(View.VISIBLE);
                notificationHolder.overlayView.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.colorControlActivated));
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationHolder.rootView.setForeground(
                    new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
                );
            } else {
                notificationHolder.overlayView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    /**
     * The argument must be non-null, because its size is read before it is stored.
     */
    public void setNotifications(ArrayList<NotificationEntity> notifications) {
        if (this.notifications != null
            && this.notifications.size() != 0
            && this.notifications.size() != notifications.size()) {
            // This branch runs only when the adapter already has a non-empty list of a different
            // size. For example, going from 5 to 8 items calls `notifyItemRangeChanged(5, 8)`.
            final int oldSize = this.notifications.size();
            this.notifications = notifications;
            updateStates();
            // The second argument is the new total size, not the difference between the old and
            // new sizes.
            notifyItemRangeChanged(oldSize, this.notifications.size());
        } else {
            // Used for the first load, an empty previous list, or an unchanged size, including
            // when the same list object is passed back after being refilled.
            this.notifications = notifications;
            updateStates();
            notifyDataSetChanged();
        }
    }

    /** Sets the same position value (3) on every notification. **/
    private void updateStates() {
        for(int i = 0; i < notifications.size(); i++) {
            notifications.get(i).setPosition(3);
        }
    }

    /**
     * The time text is built from the publish date, and the text and background colours are reset
     * on every bind.
     */
    private void bindTime(TextView timeView, NotificationEntity data) {
        timeView.setText(NewsUtils.formatTimeAgo(context, data.getPublishDate()));

        //apply selected color
        applyColors(timeView, R.color.tab_selected_text, R.color.transparent );
    }

    private void applyColors(TextView textView, int textColorId, int backgroundColorId) {
        textView.setTextColor(ContextCompat.getColor(context, textColorId));
        textView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorId));
    }

    /**
     * An empty or null name yields the separator, a space and a fixed string resource. A name like
     * "smith" yields the separator, a space and "SMITH".
     */
    private String formatAuthor(String authorName) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(authorName)) {
            return context.getResources().getString(R.string.author_separator) + " " + context.getResources().getString(R.string.epoch_times);
        } else {
            return context.getResources().getString(R.string.author_separator) + " " + authorName.toUpperCase();
        }
    }

    private void bindClickListener(int position, RecyclerView.ViewHolder holder) {
        // The entity is stored as the view's tag, so the click handler reads the record of the
        // row's latest bind rather than a captured position.
        holder.itemView.setTag(notifications.get(position));
        holder.itemView.setOnClickListener(view -> {
            if(listener != null) {
                listener.onNotificationClick((NotificationEntity) view.getTag());
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so all rows share one holder layout.
        return 3;
    }


    public interface OnNotificationClickListener {
        void onNotificationClick(NotificationEntity notification);
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView redCircleView;
        TextView titleView, timeView, authorView, contentView;
        ConstraintLayout rootView;
        /**
         * Field initialisers run after `super(v)`, so `itemView` is already set when the overlay
         * is looked up.
         */
        View overlayView = itemView.findViewById(R.id.image_overlay);
        NotificationViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root_view);
            redCircleView = v.findViewById(R.id.red_circle);
            titleView = v.findViewById(R.id.news_title);
            timeView = v.findViewById(R.id.news_time);
            authorView = v.findViewById(R.id.news_author);
            contentView = v.findViewById(R.id.news_content);
        }
    }

}
