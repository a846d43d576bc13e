/*
 * Declares the single write operation for category rows.
 */
package com.lorlevex.news.db.dao;

import com.lorlevex.news.db.entities.ContentBlock;

public interface CategoryDao {
  void insertCategory(ContentBlock category);
}
