/*
 * Debug screen that lists an article's stored elements as plain text. onCreate reads the article
 * id from the intent, sets up a RecyclerView whose adapter reads the shared items list, and asks
 * ArticleDetailViewModel to load the post. Each non-null value of currentPost replaces items with
 * an id heading plus one paragraph row per element and refreshes the whole list. ParagraphAdapter
 * inflates the same paragraph layout for every row and binds only paragraph rows.
 */
package com.lorlevex.news.features.articledetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.PostElement;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.utils.image.NewsUtils;
import org.jsoup.Jsoup;

import java.util.ArrayList;

public class TestJsonFormatActivity extends AppCompatActivity {

    /**
     * Shared by the observer, which rebuilds it, and ParagraphAdapter, which reads it; any change
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<PostModel> items = new ArrayList<>();

    private ArticleDetailViewModel viewModel;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ParagraphAdapter adapter;

    private long articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_json_format);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // -1 when the intent lacks the extra, and that value is passed to loadPost unchanged.
        articleId = getIntent().getLongExtra("extra_article_id", -1);

        recyclerView = findViewById(R.id.article_detail_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ParagraphAdapter();
        recyclerView.setAdapter(adapter);

        AppContainer appContainer = AppContainer.getInstance(this.getApplicationContext());

        // Initialize the view model
        viewModel = ViewModelProviders.of(this, appContainer.getArticleDetailsManager())
                .get(ArticleDetailViewModel.class);

        new ArticleListBuilder(this, items);
        // The observer is registered after loadPost, but LiveData hands a new observer its latest
        // value once the activity is started, so an early result is not lost.
        viewModel.loadPost(articleId, false);

        viewModel.currentPost.observe(this, article -> {
            if (article == null) {
                return;
            }
            // Cleared on every emission so a repeated value does not duplicate rows.
            items.clear();
            // Heading that shows the article id, as a paragraph item (37)
            SimplePostModel initialItem = new SimplePostModel();
            initialItem.viewType = ArticleAdapter.TYPE_PARAGRAPH;
            // Only this element's text() is bound, so the h2 tag adds no styling; id 42 shows as
            // 42.
            initialItem.media = Jsoup.parse("<h2>" + articleId + "</h2>").selectFirst("h2");
            items.add(initialItem);

            // loadElements fills article.elements before the loop reads it.
            article.loadElements();
            for (PostElement element : article.elements) {
                SimplePostModel item = new SimplePostModel();
                item.viewType = ArticleAdapter.TYPE_PARAGRAPH;
                item.media = element.element;
                items.add(item);
            }
            // The whole list is refreshed, since the row count can change.
            adapter.notifyDataSetChanged();
        });
    }

    class ParagraphAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PostModel model = items.get(position);
            // Rows of any other type are left unbound; every row built here is a paragraph.
            if (model.getViewType() == ArticleAdapter.TYPE_PARAGRAPH) {
                ParagraphViewHolder articleHolder = ((ParagraphViewHolder) holder);
                TextView textView = articleHolder.textView;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                // The margin is set in both branches because a recycled view keeps the layout
                // params from its last position; only the last row gets the extra bottom padding.
                if (position == getItemCount() - 1) {
                    params.bottomMargin = textView
                            .getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.article_extraBottomPadding);
                }
                else {
                    params.bottomMargin = 0;
                }

                // text() gives the element's text without its tags.
                textView.setText(model.getMedia().text());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored: getItemViewType is not overridden, so all rows share one type
            // and one holder layout.
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.article_item_paragraph, parent, false);

            final int highlightColor = ContextCompat.getColor(context, R.color.article_deep_gray);
            return new ParagraphViewHolder(view, highlightColor);
        }
    }

    static class ParagraphViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        private ParagraphViewHolder(View itemView, int highlightColor) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.article_text);
            // The text is selectable, and its selection is tinted with the colour passed in from
            // onCreateViewHolder.
            textView.setTextIsSelectable(true);
            NewsUtils.tintTextSelection(itemView.getContext(), textView, highlightColor);
        }
    }
}
