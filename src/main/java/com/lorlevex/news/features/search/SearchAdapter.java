/*
 * Reuses CategoryAdapter for search results, passing -1 as its second constructor argument. The
 * items list given here is not passed to the parent, so the list's content arrives through
 * updateItems.
 */
package com.lorlevex.news.features.search;

import android.content.Context;

import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.utils.image.EETRequestManager;

import java.util.ArrayList;

public class SearchAdapter extends CategoryAdapter {
    public SearchAdapter(Context context, ArrayList<PostModel> items, EETRequestManager requestManager,
                         PostAdapterCallbacks callbacks, YoutubeHelperManager helperManager) {
        super(context, -1, requestManager, callbacks, helperManager);
    }
}
