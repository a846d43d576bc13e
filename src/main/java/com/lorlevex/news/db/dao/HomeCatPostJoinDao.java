/*
 * Declares per-category post operations: observe an account's posts, delete by category, insert
 * SortKey rows and list post ids.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.SortKey;

import java.util.List;

public interface HomeCatPostJoinDao {
  LiveData<List<PostWrapper>> observePosts(long accountId, int categoryId);

  void deletePosts(int categoryId);

  void insertPosts(List<SortKey> posts);

  List<Long> getPostIds(int categoryId);
}
