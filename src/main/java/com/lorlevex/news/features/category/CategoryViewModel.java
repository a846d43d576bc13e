/*
 * Exposes the news menu tags from PostRepository. categories stays null until loadCategories runs,
 * so observers must subscribe after that call.
 */
package com.lorlevex.news.features.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.server.response.ntd.Tag;

import java.util.List;

public class CategoryViewModel extends ViewModel {

    private PostRepository repository;
    public LiveData<List<Tag>> categories;

    public CategoryViewModel(PostRepository repository) {
        this.repository = repository;
    }

    public void loadCategories() {
       // Each call assigns a new LiveData, and observers of the previous one do not see its
       // values.
       categories = repository.getNewsMenu();
    }
}
