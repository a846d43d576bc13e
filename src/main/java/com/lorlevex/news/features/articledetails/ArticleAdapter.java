/*
 * Shows an article as a RecyclerView list in which each PostModel picks its row through
 * getViewType. onCreateViewHolder inflates a layout and holder for that value, and
 * onBindViewHolder casts the holder back and fills it, so both switches must pair each type with
 * the same holder class. Text rows go through setHtmlText, which turns every link into a span
 * routed to openLink. Embeds are HTML pages or URLs loaded into WebViews built by createWebView,
 * and banner ad views are cached by item id. YouMaker rows fetch a player file, which
 * PlayerFileCallback parses with parseMediaUrls and PlayerFileRunnable binds later on mainHandler.
 */
package com.lorlevex.news.features.articledetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.DebouncedClickListener;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.common.viewholders.BaseDefaultVideoViewHolder;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.livechannel.adapters.AdViewHolder;
import com.lorlevex.news.features.livechannel.adapters.PlayerEventListener;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.BitmapUtils;
import com.lorlevex.news.util.HtmlUtils;
import com.lorlevex.news.server.YouMakerAssets;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.ImageLoaders;
import com.lorlevex.news.utils.image.NewsUtils;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ArticleAdapter";

    /**
     * Maps item type to an integer value
     */
    static final int TYPE_PARAGRAPH = 37;
    static final int TYPE_HEADER_1 = 38;
    static final int TYPE_HEADER_2 = 39;
    static final int TYPE_HEADER_3 = 40;
    static final int TYPE_HEADER_4 = 41;
    static final int TYPE_HEADER_5 = 42;
    static final int TYPE_HEADER_6 = 43;
    static final int TYPE_IMAGE = 44;
    static final int TYPE_FIGURE_IMAGE = 52;
    static final int TYPE_BLOCKQUOTE = 45;
    static final int TYPE_PRE = 46;
    static final int TYPE_UNORDERED_LIST_ITEM = 47;
    static final int TYPE_ORDERED_LIST_ITEM = 48;
    static final int TYPE_UNKNOWN = 62;

    /**
     * Type values are never decoded, only compared with PostModel.getViewType() in
     * onCreateViewHolder and onBindViewHolder, so a new type needs a distinct value and a case in
     * both switches; an unmatched value gets a RecommendedNonVideoViewHolder at creation and no
     * binding.
     */
    private static final int TYPE_EMBED_TWITTER = 51;
    private static final int TYPE_EMBED_IG = 54;
    private static final int TYPE_EMBED_FB_VIDEO = 55;
    private static final int TYPE_EMBED_FB_POST = 63;
    static final int TYPE_RELATED_ARTICLE_ITEM = 67;
    static final int TYPE_AD = 68;
    static final int TYPE_YOUTUBE_VIDEO = 53;
    static final int TYPE_MORE_UNORDERED_LIST_ITEM = 10057;

    static final int TYPE_RECOMMENDED_DEFAULT_VIDEO = 76;
    static final int TYPE_RECOMMENDED_NON_VIDEO = 75;
    static final int TYPE_RECOMMENDED_YOUTUBE = 77;

    static final int TYPE_DETAIL_NON_VIDEO = 72;
    static final int TYPE_DETAIL_DEFAULT_VIDEO = 73;
    static final int TYPE_DETAIL_YOUTUBE = 74;
    static final int TYPE_TOP_NEWS_TITLE = 60;
    static final int TYPE_READ_ALL = 34;
    static final int TYPE_END = 61;

    static final int TYPE_EMBED_FB_POST_OR_VIDEO = 10055;
    static final int TYPE_EMBED_IG_POST = 10054;

    private static final int TYPE_YOUMAKER_VIDEO = 56;
    static final int TYPE_YOUMAKER_VIDEO_DIRECT = 10056;
    private static final int TYPE_YOUMAKER_VIDEO_PLACEHOLDER = 57;
    static final int TYPE_HEADER_MORE = 58;
    static final int TYPE_EMBED_URL = 59;

    static final int TYPE_EMBED_TWITTER_POST = 10051;

    /**
     * Read only when a text holder is constructed, and headers add 3 to it, so the default 18
     * gives paragraphs 18 and headers 21.
     */
    private int textSize = 18;

    /**
     * Shared by getItemCount, getItemViewType, binding and every click handler, which look items
     * up by getAdapterPosition(); updateItems swaps this reference.
     */
    private ArrayList<PostModel> items;
    private EETRequestManager imageLoader;
    private Context context;
    private PostAdapterCallbacks itemClickListener;
    private ReadAllListener readAllListener;
    private ItemClickListener imageClickListener;
    private YoutubeHelperManager playerHolder;
    /**
     * The no-argument Handler is tied to the looper of the thread that constructs the adapter, and
     * PlayerFileCallback posts its binding work here so that it runs on that thread.
     */
    Handler mainHandler = new Handler();
    private int deepGrayColor;
    private int quoteTextColor;
    /**
     * Pixel width that figure images are scaled to, taken from a dimension resource or, when that
     * resolves to zero or less, from the display width.
     */
    private int articleWidth;
    /**
     * Set in onAttachedToRecyclerView only when the RecyclerView is a Container, otherwise left
     * null; video holders receive whatever value it holds at the moment they are constructed.
     */
    private Container recyclerContainer;
    /**
     * Built once in the constructor and passed to loadAd for each new ad view.
     */
    private PublisherAdRequest adRequest;
    /**
     * Holds an ad view per item id once that view has loaded, so binding the same item again
     * reuses the loaded view instead of sending another request.
     */
    private Map<Long, PublisherAdView> adViewsByItemId = new HashMap<>();

    /**
     * Chooses the avatar icon of recommended rows: -1 selects the per-post legacy icon, and the
     * int default 0 or any other value goes to getCategoryIcon.
     */
    private int categoryIconOverride;
    /**
     * Every link span produced by setHtmlText calls this listener, which opens the URL through
     * openLink.
     */
    private LinkClickListener linkClickListener = new LinkClickListener() {
        @Override
        public void onLinkClick(String url) {
            openLink(url);
        }
    };
    private YouMakerAssets youMakerAssets;

    /**
     * Caches the two text colors and the article width, builds the shared ad request and takes the
     * YouMaker service from the app container. When the width dimension is not positive, the
     * context is cast to Activity to read the display size, so it must be one in that case.
     */
    public ArticleAdapter(Context context, ArrayList<PostModel> items,
                          EETRequestManager imageLoader,
                          PostAdapterCallbacks listener,
                          ReadAllListener readAllListener,
                          ItemClickListener itemClickListener,
                          YoutubeHelperManager playerHolder
            ) {
        this.items = items;
        this.imageLoader = imageLoader;
        this.context = context;
        this.itemClickListener = listener;
        this.readAllListener = readAllListener;
        this.imageClickListener = itemClickListener;
        this.playerHolder = playerHolder;
        Resources resources = context.getResources();
        deepGrayColor = ContextCompat.getColor(context, R.color.article_deep_gray);
        quoteTextColor = ContextCompat.getColor(context, R.color.article_quotedText);
        articleWidth = resources.getDimensionPixelSize(R.dimen.article_articleWidth);
        if (articleWidth <= 0) {
            Display display = ((Activity)
                    context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            articleWidth = point.x;
        }

        // A single request object, reused for every ad view created in onBindViewHolder.
        adRequest = new PublisherAdRequest.Builder().build();

        int parallax = resources.getDimensionPixelSize(R.dimen.article_imageParallax);
        int scale = resources.getDimensionPixelSize(R.dimen.article_imageHeight);

        AppContainer.getInstance(context.getApplicationContext()).getNewsAssets();
        AppContainer.getInstance(context.getApplicationContext()).getVideoAssets();
        youMakerAssets = AppContainer.getInstance(context.getApplicationContext()).getYouMakerAssets();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item's own view type drives both onCreateViewHolder and onBindViewHolder, so a holder is
     * always built and filled for the same value.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Keeps the list as a Container for the video holders; this runs when the adapter is set on a
     * RecyclerView, and holders built before that would get a null container.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof Container) {
            recyclerContainer = (Container) recyclerView;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostModel item = items.get(position);
        switch (item.getViewType()) {
            case TYPE_IMAGE: {
                // The raw src attribute is passed through NewsUtils.extractImageUrl before the
                // data: check below, so that check sees the extracted value.
                String src = item.getMedia().attr("src");
                src = NewsUtils.extractImageUrl(src);


                // Load the image
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                ImageView imageView = viewHolder.image;
                // Inline data: images are hidden instead of loaded; the else branch makes the view
                // visible again because a recycled holder may have been hidden by an earlier data:
                // item.
                if (src.startsWith("data:")) {
                    imageView.setVisibility(View.GONE);
                    return;
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // Both margins are set to zero on the view's existing layout params object, so an
                // image row never keeps vertical margins from its layout.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;

                Log.v(TAG, "loading url at " + src);
                viewHolder.imageUrl = src;
                ImageLoaders.with(imageView.getContext())
                        .loadUrl(src)
                        .placeholder(R.color.article_imageBackground)
                        .into(imageView);
                return;
            }
            case TYPE_RELATED_ARTICLE_ITEM: {
                // Load the image
                RelatedArticleViewHolder viewHolder = (RelatedArticleViewHolder) holder;

                // Load the text
                String text = item.getMedia().html();
                // Related-article text uses the element's inner HTML and goes through setHtmlText,
                // so its links open through linkClickListener; the thumbnail comes from the item's
                // getThumbnailUrl.
                setHtmlText(viewHolder.textView, text, linkClickListener);
                imageLoader.loadUrl(item.getThumbnailUrl()).into(viewHolder.thumbnail);
                return;
            }
            case TYPE_AD: {
                AdViewHolder adHolder = (AdViewHolder) holder;
                FrameLayout adContainer = adHolder.adViewLayout;
                // Clearing the container first detaches whatever ad view a previous item left in
                // this recycled row, and the tag records which item id the container now belongs
                // to, which onAdLoaded compares against.
                adContainer.removeAllViews();
                adContainer.setTag(item.getId());

                if (adViewsByItemId.containsKey(item.getId())) {
                    PublisherAdView adView = adViewsByItemId.get(item.getId());
                    // An Android view can have only one parent and addView throws if it already
                    // has one, so the cached view is first removed from any container that still
                    // holds it.
                    if (adView != null && adView.getParent() != null) {
                        ViewGroup oldParent = (ViewGroup) adView.getParent();
                        oldParent.removeView(adView);
                    }
                    adContainer.addView(adView);
                } else {
                    // No cached view yet: a new banner is created, a request is sent, and the view
                    // is attached only once onAdLoaded reports success.
                    PublisherAdView adView = new PublisherAdView(context);
                    adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
                    adView.setAdSizes(AdSize.SMART_BANNER);

                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // A refresh reports loaded again, and a recycled container may show
                            // another item by now.
                            if (adView.getParent() == null && Long.valueOf(item.getId()).equals(adContainer.getTag())) {
                                adContainer.addView(adView);
                            }
                            // Stored even when the container has moved on to another item, so the
                            // loaded view is ready when this item is bound again; a later report
                            // for the same view just overwrites the same entry.
                            adViewsByItemId.put(item.getId(), adView);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }
                    });

                    adView.loadAd(adRequest);
                }
                return;
            }
            case TYPE_YOUTUBE_VIDEO: {
                YoutubeEmbedViewHolder viewHolder = (YoutubeEmbedViewHolder) holder;
                viewHolder.bind(context, item);
                return;
            }

            case TYPE_FIGURE_IMAGE: {
                // Figure image rows carry their image address in getCategory and their caption in
                // getAuthor.
                String imageURL = item.getCategory();
                FigureImageViewHolder viewHolder = (FigureImageViewHolder) holder;
                final ImageView imageView = viewHolder.image;
                // Same data: rule as TYPE_IMAGE: the image view is hidden and nothing is
                // requested.
                if (imageURL.startsWith("data:")) {
                    imageView.setVisibility(View.GONE);
                    return;
                }
                imageView.setVisibility(View.VISIBLE);
                viewHolder.caption.setText(item.getAuthor());
                // A target bound to the view cancels the holder's earlier load when it is reused.
                ImageLoaders.with(imageView.getContext())
                        .asBitmap()
                        .load(imageURL)
                        .placeholder(R.color.article_imageBackground)
                        .override(Target.SIZE_ORIGINAL)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            public void
                            onResourceReady(
                                    Bitmap bitmap,
                                    Transition<? super Bitmap> glideAnimation) {
                                int bitmapWidth = bitmap.getWidth();
                                // A bitmap of zero width skips scaling and is shown at its own
                                // size, which also avoids dividing by zero.
                                if (bitmapWidth > 0) {
                                    // Keeps the aspect ratio at the article width using integer
                                    // division; an 800 by 600 bitmap with articleWidth 1080 gives
                                    // 1080 * 600 / 800 = 810.
                                    int i = articleWidth * bitmap.getHeight() / bitmapWidth;
                                    Bitmap scaled =
                                            BitmapUtils.scaleBitmap(bitmap,
                                                                    articleWidth,
                                                                    i);
                                    bitmap = scaled;
                                }
                                // The view is fixed to the article width and the final bitmap
                                // height, so the row is exactly as tall as the scaled image; for
                                // the example above that is 1080 by 810.
                                LinearLayout.LayoutParams
                                        params =
                                        new LinearLayout.LayoutParams(articleWidth,
                                                                      bitmap.getHeight());
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                return;
            }

            case TYPE_EMBED_TWITTER: {
                // Wraps the item's inner HTML in a minimal page with no body margin and appends
                // the Twitter widgets script that turns the tweet markup into a rendered card.
                String embedCode =
                        "<!DOCTYPE HTML>" + "<html>" + "<body style='margin:0;'>";
                String embedText =
                        item.getMedia().html();
                embedCode += embedText;
                embedCode +=
                        "<script async\n  "
                        + "src=\"https://platform.twitter.com/widgets.js\">\n" +
                        "</script>";
                embedCode += "</body></html>";

                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                // The placeholder is shown on every bind and hidden by the WebViewClient in
                // createWebView when the page finishes, so a recycled row never shows the previous
                // embed before loading completes.
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                // The base URL sets the origin the page runs under and the address relative
                // references resolve against.
                webView.loadDataWithBaseURL("https://twitter.com",
                                                   embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);
                return;
            }

            case TYPE_EMBED_IG: {
                // Same page shape as the Twitter case, with Instagram's embed script loaded after
                // the item's markup.
                String embedCode =
                        "<!DOCTYPE HTML>" + "<html>" + "<body style='margin:0;'>";
                String embedText =
                        item.getMedia().html();
                embedCode += embedText;
                embedCode +=
                        "<script "
                        + "type=\"text/javascript\" "
                        + "src=\"https://platform.instagram.com/en_US/embeds.js\">\n  " +
                        "</script>";
                embedCode += "</body></html>";

                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL("https://instagram.com",
                                                   embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);
                return;
            }

            case TYPE_EMBED_FB_VIDEO: {
                // Adds the fb-root element and the item's inner HTML, then the inline loader below
                // inserts the Facebook SDK script; its id check returns early if a script with
                // that id is already in the page.
                String embedCode =
                        "<!DOCTYPE HTML>" + "<html>" + "<body style='margin:0;'>" + "<div id=\"fb-root\">\n" + "</div> ";
                String embedText =
                        item.getMedia().html();
                embedCode += embedText;

                String script = "<script>(function(d, s, id) {\n" +
                        "      var js, fjs = d.getElementsByTagName(s)[0];\n" +
                        "      if (d.getElementById(id)) return;\n" +
                        "      js = d.createElement(s);\n" +
                        "      js.id = id;\n" +
                        "      js.src = 'https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v3.2';\n" +
                        "      fjs.parentNode.insertBefore(js, fjs);\n" +
                        "    }\n" +
                        "           (document, 'script', 'facebook-jssdk'));\n" +
                        "  </script>";
                embedCode += script;
                embedCode += "</body></html>";

                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL("https://www.facebook.com",
                                                   embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);
                return;
            }

            case TYPE_EMBED_FB_POST: {
                String embedCode =
                        "<!DOCTYPE HTML>" + "<html>" + "<body style='margin:0;'>" + "<div id=\"fb-root\">\n" + "</div> ";
                embedCode +=
                        "<script async "
                        + "defer "
                        + "src=\"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v3.2\"></script>";

                String embedUrl = item.getImageUrl();
                // The post address comes from getImageUrl and is HTML-encoded into the data-href
                // attribute; a null address leaves the attribute empty.
                String embedText = "<div class=" + "\"fb-post\"" + " data-href=" + "\"" + (embedUrl == null ? "" : TextUtils.htmlEncode(embedUrl)) + "\"" + "></div>";
                embedCode += embedText;

                embedCode += "</body></html>";

                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL("https://www.facebook.com",
                                      embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);
                return;
            }

            case TYPE_PRE:
            case TYPE_HEADER_1:
            case TYPE_HEADER_2:
            case TYPE_HEADER_3:
            case TYPE_HEADER_4:
            case TYPE_HEADER_5:
            case TYPE_HEADER_6:
            case TYPE_UNORDERED_LIST_ITEM:
            case TYPE_ORDERED_LIST_ITEM:
            case TYPE_YOUMAKER_VIDEO_PLACEHOLDER:
            case TYPE_PARAGRAPH: {
                // outerHtml keeps the element's own tag in the markup passed to setHtmlText,
                // unlike the inner html() used for related articles and extra list items.
                String text = item.getMedia().outerHtml();
                TextViewHolder viewHolder = (TextViewHolder) holder;
                TextView textView = viewHolder.textView;

                // Padding is considered on the last item.
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                // Only the last row gets the extra bottom padding; every other bind sets 0 because
                // a recycled holder may have been the last row before.
                if (position == getItemCount() - 1) {
                    Context ctx = textView.getContext();

                    params.bottomMargin =
                            ctx.getResources()
                                    .getDimensionPixelSize(R.dimen.article_extraBottomPadding);
                } else {
                    params.bottomMargin = 0;
                }

                setHtmlText(textView, text, linkClickListener);
                // Measure with selection disabled, then make the text selectable again.
                textView.setTextIsSelectable(false);
                textView.measure(FrameLayout.LayoutParams.MATCH_PARENT,
                                 FrameLayout.LayoutParams.MATCH_PARENT);
                textView.setTextIsSelectable(true);
                return;
            }
            case TYPE_BLOCKQUOTE: {
                TextView textView = ((TextViewHolder) holder).textView;
                // Blockquotes skip the margin handling, so they keep their layout's margins even
                // as the last row.
                setHtmlText(textView, item.getMedia().outerHtml(), linkClickListener);
                return;
            }

            case TYPE_MORE_UNORDERED_LIST_ITEM: {
                // Passes only the inner markup, while the last-row margin rule matches the plain
                // text rows above.
                String text = item.getMedia().html();
                TextViewHolder viewHolder = (TextViewHolder) holder;
                TextView textView = viewHolder.textView;
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                if (position == getItemCount() - 1) {
                    Context ctx = textView.getContext();
                    params.bottomMargin =
                            ctx.getResources()
                                    .getDimensionPixelSize(R.dimen.article_extraBottomPadding);
                } else {
                    params.bottomMargin = 0;
                }
                setHtmlText(textView, text, linkClickListener);
                return;
            }
            case TYPE_HEADER_MORE: {
                String text = item.getMedia().outerHtml();
                final TextViewHolder viewHolder
                        = (TextViewHolder) holder;
                TextView textView = viewHolder.textView;
                setHtmlText(textView, text, linkClickListener);
                return;
            }

            case TYPE_EMBED_URL: {
                UrlWebViewHolder holder2 = (UrlWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                // The item's getImageUrl value is loaded as a page address;
                // onViewDetachedFromWindow replaces it with about:blank, and the next bind loads
                // it again.
                webView.loadUrl(item.getImageUrl());
                return;
            }

            case TYPE_UNKNOWN: {
                UrlWebViewHolder holder2 = (UrlWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                // Unknown items treat getBody as the page address to load.
                webView.loadUrl(item.getBody());
                return;
            }

            case TYPE_EMBED_FB_POST_OR_VIDEO: {
                // Unlike the other embeds, this page has a head with a fixed viewport width and a
                // zero body margin, contains the item's full outer HTML, and loads under the media
                // element's own base URI instead of a fixed site.
                String embedCode =
                        "<!DOCTYPE HTML>"
                        + "<html>"
                        + "<head>\n"
                        + "    <meta name=" + "\"description\"" + " content=" + "\"\"" + ">\n"
                        + "    <meta name=" + "\"viewport\"" + " content=" + "\"width=" + 320 +"\">\n"
                        + "    <style>\n"
                        + "        body {\n"
                        + "            margin: 0;\n"
                        + "        }\n"
                        + "    </style>\n"
                        + "</head>";
                embedCode += "<body>";
                String embedText = item.getMedia().outerHtml();
                embedCode += embedText;
                embedCode +=
                        "</body>"
                        + "\n"
                        + "</html>";
                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL(item.getMedia().baseUri(),
                                                   embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);
                return;
            }
            case TYPE_EMBED_TWITTER_POST:
            case TYPE_EMBED_IG_POST: {
                // Twitter and Instagram post items embed their outer HTML with no extra script, so
                // only scripts already inside that markup run.
                String embedCode =
                        "<!DOCTYPE HTML>" + "<html>" + "<body style='margin:0;'>";
                String embedText =
                        item.getMedia().outerHtml();
                embedCode += embedText;
                embedCode += "</body></html>";
                EmbedWebViewHolder holder2 = (EmbedWebViewHolder) holder;
                WebView webView = holder2.webView;
                holder2.placeholderImage.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL(item.getMedia().baseUri(),
                                                   embedCode,
                                                   "text/html",
                        "utf-8",
                                                   null);

                return;
            }

            case TYPE_YOUMAKER_VIDEO: {
                // Without a video id nothing is requested and the holder keeps whatever it showed
                // before.
                if (item.getVideoId() == null) return;
                // The player file arrives asynchronously: PlayerFileCallback parses it into this
                // same item and PlayerFileRunnable later binds the holder through
                // bindYouMakerVideo.
                youMakerAssets.getPlayerFile(item.getVideoId()).enqueue(new PlayerFileCallback(ArticleAdapter.this, item, holder));
                ((YouMakerVideoViewHolder) holder).setOnClickListener(null);
                return;
            }

            case TYPE_YOUMAKER_VIDEO_DIRECT: {
                ((YouMakerVideoViewHolder) holder).bind(context, item, false);
                return;
            }

            case TYPE_TOP_NEWS_TITLE: {
                TopNewsTitleViewHolder topNewsTitleViewHolder = (TopNewsTitleViewHolder) holder;
                topNewsTitleViewHolder.title.setText(item.getTitle());
                return;
            }

            case TYPE_DETAIL_YOUTUBE: {
                VideoYoutubeDetailViewHolder holder2 = (VideoYoutubeDetailViewHolder) holder;
                holder2.bind(context, items.get(position));

                // The title is decoded from HTML; the author line is the separator resource, a
                // space, then the author name, and the time comes from formatUpdateTime.
                holder2.title.setText(HtmlUtils.fromHtml(item.getTitle()));
                holder2.author.setText(context.getResources().getString(R.string.author_separator) + " " + item.getAuthor());
                holder2.time.setText(NewsUtils.formatUpdateTime(context, item.getPublishTime()));
                // An empty caption hides the caption view; getImageCaption must return a non-null
                // string or isEmpty throws.
                if (!item.getImageCaption().isEmpty()) {
                    holder2.imageCaption.setText(item.getImageCaption());
                } else {
                    holder2.imageCaption.setVisibility(View.GONE);
                }

                item.getContent();

                return;
            }

            case TYPE_DETAIL_DEFAULT_VIDEO: {
                VideoDefaultDetailViewHolder holder2 = (VideoDefaultDetailViewHolder) holder;
                holder2.bind(context, items.get(position), false);

                holder2.title.setText(HtmlUtils.fromHtml(item.getTitle()));
                holder2.author.setText(context.getResources().getString(R.string.author_separator) + " " + item.getAuthor());
                holder2.time.setText(NewsUtils.formatUpdateTime(context, item.getPublishTime()));
                if (!item.getImageCaption().isEmpty()) {
                    holder2.imageCaption.setText(item.getImageCaption());
                } else {
                    holder2.imageCaption.setVisibility(View.GONE);
                }

                item.getContent();

                return;
            }

            case TYPE_DETAIL_NON_VIDEO: {
                NonVideoDetailViewHolder holder2 = (NonVideoDetailViewHolder) holder;
                // The non-video detail row loads its top image from getImageUrl, then fills the
                // same text fields as the video detail rows.
                imageLoader.loadUrl(item.getImageUrl()).into(holder2.topImage);

                holder2.title.setText(HtmlUtils.fromHtml(item.getTitle()));
                holder2.author.setText(context.getResources().getString(R.string.author_separator)  + " " + item.getAuthor());
                holder2.time.setText(NewsUtils.formatUpdateTime(context, item.getPublishTime()));
                if (!item.getImageCaption().isEmpty()) {
                    holder2.imageCaption.setText(item.getImageCaption());
                } else {
                    holder2.imageCaption.setVisibility(View.GONE);
                }

                item.getContent();

                return;
            }

            case TYPE_RECOMMENDED_YOUTUBE: {
                RecommendedYoutubeViewHolder holder2 = (RecommendedYoutubeViewHolder) holder;
                holder2.bind(context, items.get(position));

                // Use the override category icon if one is set.
                int category = categoryIconOverride;
                // With the field's default 0 or any value other than -1, getCategoryIcon(category)
                // chooses the avatar.
                if (category != -1) {
                    int icon = NewsUtils.getCategoryIcon(category);
                    imageLoader.loadResourceId(icon).into(holder2.avatar);
                } else {
                    // Map the post's category to an icon.
                    int categoryIcon = NewsUtils.getLegacyCategoryIcon(item.getCommentCount());
                    // The legacy icon is looked up from getCommentCount(); if that resource fails
                    // to load, the logo drawable is shown.
                    imageLoader.loadResourceId(categoryIcon)
                            .error(R.drawable.ic_category_epochtimes_logo)
                            .into(holder2.avatar);
                }
                holder2.time.setText(NewsUtils.formatTimeAgo(context, item.getPublishTime()));

                if (item.getSourceName() != null) {
                    // The source name is uppercased with the default locale and only set when
                    // present.
                    holder2.authorName.setText(item.getSourceName().toUpperCase());
                }

                holder2.title.setText(item.getTitle());

                int graphemeCount = item.getExcerpt().length();
                if (graphemeCount < 115) {
                    item.getExcerpt().length();
                }

                // The title color depends on whether the post has been read; see applyTitleColor.
                applyTitleColor(items.get(position), holder2.title);

                return;
            }

            case TYPE_RECOMMENDED_DEFAULT_VIDEO: {
                RecommendedVideoViewHolder holder2 = (RecommendedVideoViewHolder) holder;
                holder2.bind(context, items.get(position), false);

                // Use the override category icon if one is set.
                int category = categoryIconOverride;
                if (category != -1) {
                    int icon = NewsUtils.getCategoryIcon(category);
                    imageLoader.loadResourceId(icon).into(holder2.avatar);
                } else {
                    // Map the post's category to an icon.
                    int categoryIcon = NewsUtils.getLegacyCategoryIcon(item.getCommentCount());
                    imageLoader.loadResourceId(categoryIcon)
                            .error(R.drawable.ic_category_epochtimes_logo)
                            .into(holder2.avatar);
                }
                holder2.time.setText(NewsUtils.formatTimeAgo(context, item.getPublishTime()));

                if (item.getSourceName() != null) {
                    holder2.authorName.setText(item.getSourceName().toUpperCase());
                }

                holder2.title.setText(item.getTitle());

                int graphemeCount = item.getExcerpt().length();
                if (graphemeCount < 115) {
                    item.getExcerpt().length();
                }

                applyTitleColor(items.get(position), holder2.title);

                return;
            }

            case TYPE_RECOMMENDED_NON_VIDEO: {
                // Same avatar, time, source and title handling as the two video recommendation
                // rows, plus a top image from getImageUrl.
                RecommendedNonVideoViewHolder holder2 = (RecommendedNonVideoViewHolder) holder;
                // Load top image
                imageLoader.loadUrl(item.getImageUrl()).into(holder2.topImage);

                // Use the override category icon if one is set.
                int category = categoryIconOverride;
                if (category != -1) {
                    int icon = NewsUtils.getCategoryIcon(category);
                    imageLoader.loadResourceId(icon).into(holder2.avatar);
                } else {
                    // Map the post's category to an icon.
                    int categoryIcon = NewsUtils.getLegacyCategoryIcon(item.getCommentCount());
                    imageLoader.loadResourceId(categoryIcon)
                            .error(R.drawable.ic_category_epochtimes_logo)
                            .into(holder2.avatar);
                }

                holder2.time.setText(NewsUtils.formatTimeAgo(context, item.getPublishTime()));

                if (item.getSourceName() != null) {
                    holder2.authorName.setText(item.getSourceName().toUpperCase());
                }

                holder2.title.setText(item.getTitle());

                int graphemeCount = item.getExcerpt().length();
                if (graphemeCount < 115) {
                    item.getExcerpt().length();
                }

                applyTitleColor(items.get(position), holder2.title);

                return;
            }
        }
    }


    /**
     * Inflates a layout for the type without attaching it to the parent and wraps it in the holder
     * class that onBindViewHolder will cast to. Text types share TextViewHolder or its subclasses,
     * and web embeds go through createEmbedWebViewHolder or createUrlWebViewHolder, which add a
     * WebView built in code.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_PARAGRAPH: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_paragraph, parent, false);
                // TextViewHolder applies the current textSize and the deep gray selection tint at
                // creation.
                return new TextViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_1: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_1, parent, false);
                // Each header level has its own layout but the same HeaderViewHolder, which is a
                // TextViewHolder, so the text case in onBindViewHolder can cast it.
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_2: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_2, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_3: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_3, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_4: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_4, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_5: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_5, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_6: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_header_6, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_HEADER_MORE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater
                        .inflate(R.layout.article_item_header_more, parent, false);
                return new HeaderViewHolder(view, deepGrayColor);
            }
            case TYPE_IMAGE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_image, parent, false);
                return new ImageViewHolder(view);
            }
            case TYPE_RELATED_ARTICLE_ITEM: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_related_article_item, parent, false);
                return new RelatedArticleViewHolder(view, deepGrayColor);
            }
            case TYPE_FIGURE_IMAGE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_figure_image, parent, false);
                return new FigureImageViewHolder(view);
            }
            case TYPE_BLOCKQUOTE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_blockquote, parent, false);
                // Blockquotes use the quote color instead of deep gray for their text, marker and
                // selection tint.
                return new BlockquoteViewHolder(view, quoteTextColor);
            }
            case TYPE_YOUTUBE_VIDEO: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_embed_video_youtube, parent, false);

                return new YoutubeEmbedViewHolder(view);
            }

            case TYPE_END: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.item_article_end, parent, false);

                return new EndViewHolder(view);
            }

            case TYPE_EMBED_FB_POST_OR_VIDEO: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // true turns on overview mode and a wide viewport in createWebView for this embed
                // and for Facebook videos.
                return createEmbedWebViewHolder(layoutInflater,
                                     parent,
                                     null,
                                     true);
            }

            case TYPE_EMBED_TWITTER:
            case TYPE_EMBED_IG: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Twitter and Instagram embeds use the default WebView scaling and a wrap_content
                // height.
                return createEmbedWebViewHolder(layoutInflater,
                                                       parent,
                                                       null,
                                                       false);
            }

            case TYPE_EMBED_FB_VIDEO: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                return createEmbedWebViewHolder(layoutInflater,
                                                       parent,
                                                       null,
                                                       true);
            }

            case TYPE_YOUMAKER_VIDEO:
            case TYPE_YOUMAKER_VIDEO_DIRECT: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_embed_video_youmaker, parent, false);
                return new YouMakerVideoViewHolder(view);
            }

            // Placeholder rows reuse the extra-list-item layout and are bound as plain HTML text.
            case TYPE_YOUMAKER_VIDEO_PLACEHOLDER: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_unordered_list_item_more, parent, false);
                return new TextViewHolder(view, deepGrayColor);
            }

            case TYPE_PRE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.article_item_pre, parent, false);
                return new TextViewHolder(view, deepGrayColor);
            }

            case TYPE_UNORDERED_LIST_ITEM: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_unordered_list_item, parent, false);
                return new TextViewHolder(view, deepGrayColor);
            }

            case TYPE_MORE_UNORDERED_LIST_ITEM: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_unordered_list_item_more, parent, false);
                return new TextViewHolder(view, deepGrayColor);
            }

            case TYPE_ORDERED_LIST_ITEM: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.article_item_ordered_list_item, parent, false);
                return new TextViewHolder(view, deepGrayColor);
            }

            case TYPE_EMBED_URL: {
                Context context = parent.getContext();
                // URL embeds get a fixed height from the image-height dimension instead of
                // wrap_content.
                int height =
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.article_imageHeight);
                return createUrlWebViewHolder(
                        LayoutInflater.from(context),
                        parent,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                     height),
                        false);
            }

            // Unknown items also get a URL web view, so detaching blanks them like TYPE_EMBED_URL.
            case TYPE_UNKNOWN: {
                Context context = parent.getContext();
                return createUrlWebViewHolder(LayoutInflater.from(context),
                                                     parent,
                                              null,
                        false);
            }

            case TYPE_EMBED_FB_POST: {
                Context context = parent.getContext();
                return createEmbedWebViewHolder(LayoutInflater.from(context),
                                                     parent,
                                              null,
                        false);
            }

            case TYPE_TOP_NEWS_TITLE: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.item_recommended_title, parent, false);
                return new TopNewsTitleViewHolder(view);
            }

            case TYPE_EMBED_IG_POST: {
                Context context = parent.getContext();
                return createEmbedWebViewHolder(LayoutInflater.from(context),
                                                       parent,
                                                       null,
                        false);
            }
            case TYPE_AD: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(
                        R.layout.small_ad_view, parent, false);
                return new AdViewHolder(view);
            }

            case TYPE_EMBED_TWITTER_POST: {
                return createEmbedWebViewHolder(LayoutInflater.from(parent.getContext()), parent, null, false);
            }

            // Types not matched above land here; the inner default catches
            // TYPE_RECOMMENDED_NON_VIDEO as well as any other unlisted value.
            default: {
                Context context = parent.getContext();
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                switch (viewType) {
                    case TYPE_RECOMMENDED_DEFAULT_VIDEO: {
                        view = layoutInflater.inflate(R.layout.item_article_recommended_video_default, parent, false);
                        return new RecommendedVideoViewHolder(view);
                    }
                    case TYPE_RECOMMENDED_YOUTUBE: {
                        view = layoutInflater.inflate(R.layout.item_article_recommended_video_youtube, parent, false);
                        return new RecommendedYoutubeViewHolder(view);
                    }
                    case TYPE_DETAIL_NON_VIDEO: {
                        view = layoutInflater.inflate(R.layout.item_article_detail_non_video, parent, false);
                        return new NonVideoDetailViewHolder(view);
                    }

                    case TYPE_DETAIL_DEFAULT_VIDEO: {
                        view = layoutInflater.inflate(R.layout.item_article_detail_video_default, parent, false);
                        return new VideoDefaultDetailViewHolder(view);
                    }

                    case TYPE_DETAIL_YOUTUBE: {
                        view = layoutInflater.inflate(R.layout.item_article_detail_video_youtube, parent, false);
                        return new VideoYoutubeDetailViewHolder(view);
                    }

                    // TYPE_READ_ALL has no case in onBindViewHolder, so its holder only wires the
                    // click.
                    case TYPE_READ_ALL: {
                        view = layoutInflater.inflate(R.layout.item_read_all, parent, false);
                        return new ReadAllViewHolder(view);
                    }
                    default: {
                        view = layoutInflater.inflate(R.layout.item_article_recommended_non_video, parent, false);
                        return new RecommendedNonVideoViewHolder(view);
                    }
                }
            }
        }
    }

    /**
     * Loading about:blank into a URL web view that leaves the window replaces its page; embed web
     * views keep their content, and both kinds reload when bound again.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof UrlWebViewHolder) {
            ((UrlWebViewHolder) holder).webView.loadUrl("about:blank");
        }
    }

    /**
     * Sets a new text size to use for the paragraph elements.
     */
    public void setTextSize(int textSize) {
        // Holders read the size only in their constructors, so rows already created keep their old
        // size until new holders are made.
        this.textSize = textSize;
    }

    /**
     * Holds a WebView that createEmbedWebViewHolder assigns after construction; the placeholder
     * image covers the row until the page finishes.
     */
    static class EmbedWebViewHolder extends RecyclerView.ViewHolder implements PlaceholderHolder {
        private WebView webView;
        private FrameLayout container;
        private ImageView placeholderImage;

        EmbedWebViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.root_view);
            placeholderImage = view.findViewById(R.id.placeholder_image);
        }

        @Override
        public void hidePlaceholder() {
            placeholderImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same shape as EmbedWebViewHolder, used for pages loaded by address, which
     * onViewDetachedFromWindow blanks.
     */
    static class UrlWebViewHolder extends RecyclerView.ViewHolder implements PlaceholderHolder {
        public WebView webView;
        private FrameLayout container;
        private ImageView placeholderImage;

        UrlWebViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.root_view);
            placeholderImage = view.findViewById(R.id.placeholder_image);
        }

        @Override
        public void hidePlaceholder() {
            placeholderImage.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so it reads the adapter's textSize at the time it is created.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        private TextViewHolder(View itemView, int textColor) {
            super(itemView);
            textView = itemView.findViewById(R.id.article_text);
            // TextView.setTextSize(float) takes scaled pixels.
            textView.setTextSize(textSize);
            NewsUtils.tintTextSelection(itemView.getContext(), textView, textColor);
        }
    }

    class HeaderViewHolder extends TextViewHolder {
        private HeaderViewHolder(View itemView, int deepGrayColor) {
            super(itemView, deepGrayColor);
            // Headers are three units larger than paragraphs: the default 18 gives 21.
            textView.setTextSize(textSize + 3);
        }
    }

    /**
     * Image taps report the item at the holder's current position; NO_POSITION, which the holder
     * has while its row is being removed or not yet laid out, is ignored.
     */
    class FigureImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        private TextView caption;

        public FigureImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.article_image);
            caption = itemView.findViewById(R.id.fig_caption);
            image.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (imageClickListener != null && position != RecyclerView.NO_POSITION) {
                        imageClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
        }
    }

    /**
     * The quote color is used three times: for the selection tint through the super constructor,
     * the text, and the marker bar.
     */
    class BlockquoteViewHolder extends TextViewHolder {
        private BlockquoteViewHolder(View itemView, int quoteTextColor) {
            super(itemView, quoteTextColor);
            View quoteMarker = itemView.findViewById(R.id.quote_marker);
            textView.setTextColor(quoteTextColor);
            quoteMarker.setBackgroundColor(quoteTextColor);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public String imageUrl;
        private ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.article_image);
        }
    }

    /**
     * Related-article text is made selectable here once, since its bind case only sets the text.
     */
    class RelatedArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView textView;
        private RelatedArticleViewHolder(View itemView, int deepGrayColor) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            textView = itemView.findViewById(R.id.article_text);
            textView.setTextSize(textSize);
            textView.setTextIsSelectable(true);
            NewsUtils.tintTextSelection(itemView.getContext(), textView, deepGrayColor);
        }
    }

    /**
     * Tapping the read-all text calls onReadAllClicked when a listener is set.
     */
    public class ReadAllViewHolder extends RecyclerView.ViewHolder {
        TextView readAll;

        ReadAllViewHolder(View itemView) {
            super(itemView);
            readAll = itemView.findViewById(R.id.tv_read_all);
            readAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (readAllListener != null) {
                        readAllListener.onReadAllClicked();
                    }
                }
            });
        }
    }

    public class TopNewsTitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TopNewsTitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.top_news_title);
            title.setGravity(Gravity.START);
        }
    }

    /**
     * Uses the same tv_read_all id as ReadAllViewHolder but reports onEndArticleClicked.
     */
    public class EndViewHolder extends RecyclerView.ViewHolder {
        TextView readAll;

        EndViewHolder(View itemView) {
            super(itemView);
            readAll = itemView.findViewById(R.id.tv_read_all);
            readAll.setOnClickListener(clickedView -> {
                if (readAllListener != null) {
                    readAllListener.onEndArticleClicked();
                }
            });
        }
    }

    /**
     * Video detail row: the base class plays the video, clicks on the holder report onPostClicked
     * with this holder, and playback progress is forwarded to onPlaybackProgress while state
     * changes are ignored.
     */
    private class VideoDefaultDetailViewHolder extends BaseDefaultVideoViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView author;
        TextView time;
        TextView content;
        TextView imageCaption;

        VideoDefaultDetailViewHolder(View itemView) {
            // recyclerContainer is read now, so onAttachedToRecyclerView must have run before this
            // holder is created.
            super(itemView, recyclerContainer);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.article_detail_title);
            author = itemView.findViewById(R.id.article_detail_author);
            time = itemView.findViewById(R.id.article_detail_time);
            content = itemView.findViewById(R.id.article_detail_content);
            imageCaption = itemView.findViewById(R.id.article_detail_image_caption);

            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(VideoDefaultDetailViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            // Each progress report carries the post id and position, passed on unchanged while a
            // click listener is set.
            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    /**
     * Same wiring as VideoDefaultDetailViewHolder, with playerHolder also passed to the
     * embedded-video base class.
     */
    public class VideoYoutubeDetailViewHolder extends EmbeddedVideoViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView author;
        TextView time;
        TextView content;
        TextView imageCaption;

        VideoYoutubeDetailViewHolder(View itemView) {
            super(itemView, playerHolder, recyclerContainer);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            title = itemView.findViewById(R.id.article_detail_title);
            author = itemView.findViewById(R.id.article_detail_author);
            time = itemView.findViewById(R.id.article_detail_time);
            content = itemView.findViewById(R.id.article_detail_content);
            imageCaption = itemView.findViewById(R.id.article_detail_image_caption);

            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(VideoYoutubeDetailViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    /**
     * Only the top image is clickable, and it reports to imageClickListener like figure images do.
     */
    private class NonVideoDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView topImage;
        TextView title;
        TextView author;
        TextView time;
        TextView content;
        TextView imageCaption;

        NonVideoDetailViewHolder(View itemView) {
            super(itemView);
            topImage = itemView.findViewById(R.id.article_detail_top_image);
            title = itemView.findViewById(R.id.article_detail_title);
            author = itemView.findViewById(R.id.article_detail_author);
            time = itemView.findViewById(R.id.article_detail_time);
            content = itemView.findViewById(R.id.article_detail_content);
            imageCaption = itemView.findViewById(R.id.article_detail_image_caption);

            this.topImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (imageClickListener != null && position != RecyclerView.NO_POSITION) {
                        imageClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });
        }
    }

    /**
     * Callbacks for the read-all row and the article-end row.
     */
    public interface ReadAllListener {
        void onReadAllClicked();

        void onEndArticleClicked();
    }

    /**
     * Receives image taps from figure and non-video detail rows with the item and its position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, PostModel item, int position);
    }

    /**
     * Bound either directly for TYPE_YOUMAKER_VIDEO_DIRECT or through bindYouMakerVideo after the
     * player file has been parsed.
     */
    public class YouMakerVideoViewHolder extends BaseDefaultVideoViewHolder {
        public YouMakerVideoViewHolder(View itemView) {
            super(itemView, recyclerContainer);

            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(YouMakerVideoViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    public class YoutubeEmbedViewHolder extends EmbeddedVideoViewHolder {
        public YoutubeEmbedViewHolder(View itemView) {
            super(itemView, playerHolder, recyclerContainer);
            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(YoutubeEmbedViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    public class RecommendedVideoViewHolder extends BaseDefaultVideoViewHolder {
        ImageView avatar;
        TextView authorName;
        TextView time;
        TextView title;

        RecommendedVideoViewHolder(View itemView) {
            super(itemView, recyclerContainer);
            avatar = itemView.findViewById(R.id.article_recommended_avatar);
            authorName = itemView.findViewById(R.id.article_recommended_name);
            time = itemView.findViewById(R.id.article_recommended_time);
            title = itemView.findViewById(R.id.article_recommended_title);

            // A tap on the row itself opens the post through onPostOpened.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostOpened(items.get(position));
                    }
                }
            });

            // The click listener passed to the base class reports onPostClicked with this holder,
            // separate from the row tap above.
            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(RecommendedVideoViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    public class RecommendedYoutubeViewHolder extends EmbeddedVideoViewHolder {
        ImageView avatar;
        TextView authorName;
        TextView time;
        TextView title;

        RecommendedYoutubeViewHolder(View itemView) {
            super(itemView, playerHolder, recyclerContainer);
            avatar = itemView.findViewById(R.id.article_recommended_avatar);
            authorName = itemView.findViewById(R.id.article_recommended_name);
            time = itemView.findViewById(R.id.article_recommended_time);
            title = itemView.findViewById(R.id.article_recommended_title);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostOpened(items.get(position));
                    }
                }
            });

            this.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostClicked(RecommendedYoutubeViewHolder.this, v, items.get(position), position);
                    }
                }
            });

            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (itemClickListener != null) {
                        itemClickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean isPlaying, int reason) {
                }
            };
        }
    }

    /**
     * Non-video recommendation: only a row tap, which opens the post.
     */
    public class RecommendedNonVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView topImage;
        ImageView avatar;
        TextView authorName;
        TextView time;
        TextView title;

        RecommendedNonVideoViewHolder(View itemView) {
            super(itemView);

            topImage = itemView.findViewById(R.id.article_recommended_top_image);
            avatar = itemView.findViewById(R.id.article_recommended_avatar);
            authorName = itemView.findViewById(R.id.article_recommended_name);
            time = itemView.findViewById(R.id.article_recommended_time);
            title = itemView.findViewById(R.id.article_recommended_title);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onPostOpened(items.get(position));
                    }
                }
            });
        }
    }

    /**
     * Inflates the web view layout, builds the WebView in code and adds it to the root_view
     * container; loadWithOverview is handed to createWebView.
     */
    private EmbedWebViewHolder createEmbedWebViewHolder(
            LayoutInflater layoutInflater,
            ViewGroup container,
            ViewGroup.MarginLayoutParams params,
            boolean loadWithOverview) {
        View view =
                layoutInflater.inflate(R.layout.article_item_embed_webview, container, false);
        EmbedWebViewHolder holder = new EmbedWebViewHolder(view);
        WebView webView = createWebView(loadWithOverview, holder);
        // Null params mean full width and wrap_content height.
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                  FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        holder.container.addView(webView, params);
        holder.webView = webView;
        return holder;
    }

    /**
     * Same as createEmbedWebViewHolder but returns a UrlWebViewHolder, so the view is blanked when
     * detached.
     */
    private UrlWebViewHolder createUrlWebViewHolder(
            LayoutInflater layoutInflater,
            ViewGroup container,
            ViewGroup.MarginLayoutParams params,
            boolean loadWithOverview) {
        View view =
                layoutInflater.inflate(R.layout.article_item_embed_webview, container, false);
        UrlWebViewHolder holder = new UrlWebViewHolder(view);
        WebView webView = createWebView(loadWithOverview, holder);
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                  FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        holder.container.addView(webView, params);
        holder.webView = webView;
        return holder;
    }

    private WebView createWebView(boolean loadWithOverview, PlaceholderHolder placeholderHolder) {
        // Built with the application context and tied to the given holder's placeholder.
        WebView webView = new WebView(context.getApplicationContext());

        // Web contents debugging follows the app's debuggable flag; the call is static, so it
        // applies to all WebViews in the process.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page has loaded, the background turns transparent and the placeholder
                // is hidden.
                webView.setBackgroundColor(Color.TRANSPARENT);
                placeholderHolder.hidePlaceholder();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigations started by the page, such as a tap inside an embed, are handed to an
                // external ACTION_VIEW activity; a missing handler is ignored.
                Uri uri = request.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true keeps the WebView on its current page whether or not an activity
                // was found.
                return true;
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The embed pages need JavaScript for their widget and SDK scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport zooms the page out to fit the view's width.
        if (loadWithOverview) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        return webView;
    }

    /**
     * Destroys the image loader and drops the context, listeners, container and player holder;
     * after this, binding or opening a link would dereference these nulls, so no further calls
     * should reach the adapter.
     */
    public void release() {
        imageLoader.onDestroy();
        imageLoader = null;
        context = null;
        itemClickListener = null;
        readAllListener = null;
        recyclerContainer = null;
        playerHolder = null;
    }

    /**
     * -1 selects the per-post legacy icon in the recommended rows; any other value is passed to
     * getCategoryIcon.
     */
    public void setCategoryIconOverride(int categoryIconOverride) {
        this.categoryIconOverride = categoryIconOverride;
    }

    /**
     * Link spans keep the paint's link color but drop the underline.
     */
    private abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the URL in a Custom Tab using the adapter's context.
     */
    private void openLink(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    /**
     * Lets createWebView hide the placeholder of either web view holder type.
     */
    interface PlaceholderHolder {
        void hidePlaceholder();
    }

    interface LinkClickListener {
        void onLinkClick(String url);
    }

    /**
     * Returns the tappable image of a figure or non-video detail holder, or null for any other
     * holder.
     */
    public static View getImageView(RecyclerView.ViewHolder holder) {
        if (holder instanceof FigureImageViewHolder) {
            return ((FigureImageViewHolder) holder).image;
        }
        if (holder instanceof NonVideoDetailViewHolder) {
            return ((NonVideoDetailViewHolder) holder).topImage;
        }
        return null;
    }

    /**
     * Reads two single-quoted assignments out of the player file text and writes them into the
     * model: ymk_m3u8 into video.imageUrl and ymk_tn_path into video.category. Each pattern needs
     * whitespace on both sides of the equals sign, uses the first match and stops at the first
     * closing quote; a missing match leaves that field unchanged.
     */
    void parseMediaUrls(String response, SimplePostModel video) {
        Pattern p = Pattern.compile("ymk_m3u8\\s+=\\s+\'(.+?)\'");
        Matcher matcher = p.matcher(response);
        if (matcher.find()) {
            String url = matcher.group(1);
            if (!url.startsWith("http")) {
                url = "https:" + url;
            }
            video.imageUrl = url;
        }


        p = Pattern.compile("ymk_tn_path\\s+=\\s+\'(.+?)\'");
        matcher = p.matcher(response);
        if (matcher.find()) {
            String url = matcher.group(1);
            if (!url.startsWith("http")) {
                url = "https:" + url;
            }
            video.category = (url);
        }
    }

    /**
     * Binds whatever item is now at position; postModel is not used, so the position must still
     * point at the same item.
     */
    void bindYouMakerVideo(YouMakerVideoViewHolder viewHolder, int position, PostModel postModel) {
        viewHolder.bind(context, items.get(position), false);
    }

    /**
     * Swaps one URLSpan for a NoUnderlineClickableSpan over the same range with the same flags; a
     * tap calls the listener with the span's URL.
     */
    private void replaceLinkSpan(
            SpannableStringBuilder spannableString,
            URLSpan urlSpan,
            LinkClickListener linkClickListener) {
        int start = spannableString.getSpanStart(urlSpan);
        int end = spannableString.getSpanEnd(urlSpan);
        int flags = spannableString.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan =
                new ArticleAdapter.NoUnderlineClickableSpan() {
                    @Override
                    public void
                    onClick(View widget) {
                        String link = urlSpan.getURL();
                        linkClickListener.onLinkClick(link);
                    }
                };

        // A span with a negative start or end, or zero flags, is left in place unchanged.
        if (start >= 0 && end >= 0 && flags > 0) {
            spannableString.setSpan(clickableSpan, start, end, flags);
            spannableString.removeSpan(urlSpan);
        }
    }

    /**
     * Converts the HTML, trims trailing whitespace so the text does not end in blank lines, then
     * replaces every URLSpan so link taps go to the listener instead of the span's default action.
     */
    private void setHtmlText(
            TextView textView,
            String text,
            LinkClickListener linkClickListener) {
        CharSequence sequence = trimTrailingWhitespace(HtmlUtils.fromHtml(text));
        SpannableStringBuilder stringBuilder =
                new SpannableStringBuilder(sequence);
        // getSpans returns an array, so spans can be removed inside the loop without disturbing
        // the iteration.
        URLSpan[] spans = stringBuilder.getSpans(0,
                                                 sequence.length(),
                                                 URLSpan.class);
        for (URLSpan span : spans) {
            replaceLinkSpan(stringBuilder, span, linkClickListener);
        }
        textView.setText(stringBuilder);
    }

    /**
     * A null source yields an empty string and an all-whitespace source yields an empty sequence;
     * for "abc  \n" the loop stops at index 2 and returns "abc".
     */
    private static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null) return "";

        // i starts one past the end, and the pre-decrement makes the loop check the last character
        // first.
        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * A myRead value above 0 picks the after-click color, otherwise the tab-selected color.
     */
    private void applyTitleColor(PostModel postModel, TextView textView) {
        textView.setTextColor(textView.getContext().getResources().getColor(postModel.toEntity().myRead > 0 ? R.color.title_after_click_color : R.color.tab_selected_text));
    }

    /**
     * Replaces the list reference in both branches; nothing is notified here, so the caller must
     * notify the adapter.
     */
    public void updateItems(ArrayList<PostModel> updatedItems) {
        if (items != null && items.size() != 0 && items.size() != updatedItems.size()) {
            items.size();
            items = updatedItems;
        } else {
            items = updatedItems;
        }
    }
}
