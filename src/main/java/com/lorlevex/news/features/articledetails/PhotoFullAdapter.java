/*
 * A ViewPager adapter that shows one zoomable GestureImageView per post and recycles view holders
 * through RecyclePagerAdapter. The page count stays zero until setLoaded(true) and setPosts have
 * both supplied data; each of these calls notifyDataSetChanged. Every holder gets the adapter's
 * gesture settings when created and again when bound. Binding loads the image named by
 * post.getCategory() through EETRequestManager, and a listener fades the progress view out.
 * Recycling clears the image and hides the progress view, and taps go to the optional
 * OnPhotoClickListener.
 */
package com.lorlevex.news.features.articledetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.helpers.ViewUtils;
import com.lorlevex.news.utils.image.DownsampleStrategies;
import com.lorlevex.news.utils.image.EETRequestManager;

import java.util.List;

public class PhotoFullAdapter extends RecyclePagerAdapter<PhotoFullAdapter.PhotoViewHolder> {
    /**
     * Inflates article_item_photo_full and keeps its image and progress views.
     */
    static class PhotoViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView photoView;
        final View progressView;

        PhotoViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.article_item_photo_full));

            photoView = itemView.findViewById(R.id.photo_full_image);
            progressView = itemView.findViewById(R.id.photo_full_progress);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

    /**
     * Casts the holder, so a holder that is not a PhotoViewHolder throws ClassCastException.
     */
    public static GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
        return ((PhotoViewHolder) holder).photoView;
    }

    private List<PostModel> posts;
    private OnPhotoClickListener listener;
    /**
     * Gates getCount: false shows no pages even when posts are set.
     */
    private boolean loaded;

    /**
     * These settings are private and never reassigned in this class, so every holder gets the same
     * values.
     */
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean rotationEnabled = false;
    private boolean restrictRotation = false;
    private boolean fillViewport = true;
    private boolean overscrollEnabled = false;
    private boolean slowAnimation = false;
    private boolean overzoomEnabled = true;
    private Settings.Fit fitMethod = Settings.Fit.INSIDE;
    private Settings.Bounds boundsType = Settings.Bounds.NORMAL;
    private int gravity = Gravity.CENTER;

    private final ViewPager viewPager;
    private EETRequestManager imageLoader;

    public PhotoFullAdapter(ViewPager viewPager, EETRequestManager imageLoader) {
        this.viewPager = viewPager;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // Example: with 10 posts and loaded false, the pager shows 0 pages.
        return loaded && posts != null ? posts.size() : 0;
    }

    @Nullable
    public PostModel getPost(int position) {
        // Out-of-range positions such as -1 or posts.size() give null instead of throwing.
        return posts != null && position >= 0 && position < posts.size()
                ? posts.get(position) : null;
    }

    public void setPosts(List<PostModel> posts) {
        // The list is kept by reference, so later changes to it by the caller show up at the next
        // bind.
        this.posts = posts;
        this.notifyDataSetChanged();
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void setLoaded(boolean loaded) {
        // Notifies only on a real change, so repeated calls with the same value don't rebuild the
        // pages.
        if (this.loaded != loaded) {
            this.loaded = loaded;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent) {
        PhotoViewHolder holder = new PhotoViewHolder(parent);

        holder.photoView.setOnClickListener(v -> onImageClick());

        configureController(holder.photoView);
        holder.photoView.getController().enableScrollInViewPager(viewPager);
        // Position 1f is the fully open state, so the progress view is hidden during the enter and
        // exit animations.
        holder.photoView.getPositionAnimator().addPositionUpdateListener((position, isLeaving) ->
                holder.progressView.setVisibility(position == 1f ? View.VISIBLE : View.INVISIBLE));

        return holder;
    }

    private void onImageClick() {
        if (listener != null) listener.onPhotoClick();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Holders are recycled, so the settings are applied again on every bind.
        configureController(holder.photoView);

        // The fade-in waits 300 ms, so an image that loads sooner cancels it in onResourceReady
        // and the spinner never appears.
        holder.progressView.animate().setStartDelay(300).alpha(1f);

        // The pager binds only positions below getCount, which is posts.size() once loaded.
        PostModel post = posts.get(position);
        imageLoader
                .loadUrl(post.getCategory())
                .downsample(DownsampleStrategies.strategy)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressView.animate().alpha(0f);
                        // Returning false lets Glide go on with its usual handling of the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Cancels the delayed fade-in still pending before fading out.
                        holder.progressView.animate().cancel();
                        holder.progressView.animate().alpha(0f);
                        return false;
                    }
                })
                .into(holder.photoView);
    }

    private void configureController(GestureImageView imageView) {
        Context context = imageView.getContext();
        // Derived values: the overscroll distance is 32f or 0f on both axes, the overzoom 2f or 1f,
        // and the animation is 1500 ms or 300 ms.
        float overscrollDistance = overscrollEnabled ? 32f : 0f;
        float overzoomFactor = overzoomEnabled ? Settings.OVERZOOM_FACTOR : 1f;

        Settings settings = imageView.getController().getSettings();
        settings.setPanEnabled(panEnabled);
        // zoomEnabled feeds two separate settings, so both follow the same flag.
        settings.setZoomEnabled(zoomEnabled);
        settings.setDoubleTapEnabled(zoomEnabled);
        settings.setRotationEnabled(rotationEnabled);
        settings.setRestrictRotation(restrictRotation);
        settings.setOverscrollDistance(context, overscrollDistance, overscrollDistance);
        settings.setOverzoomFactor(overzoomFactor);
        settings.setFillViewport(fillViewport);
        settings.setFitMethod(fitMethod);
        settings.setBoundsType(boundsType);
        settings.setGravity(gravity);
        settings.setAnimationsDuration(slowAnimation ? 1500L : 300L);
    }

    @Override
    public void onRecycleViewHolder(PhotoViewHolder holder) {
        super.onRecycleViewHolder(holder);
        holder.progressView.animate().cancel();
        holder.progressView.setAlpha(0f);
        holder.photoView.setImageDrawable(null);
    }

}
