/*
 * Declares a single batch write that stores post category rows.
 */
package com.lorlevex.news.db.dao;

import com.lorlevex.news.db.entities.Attachment;

import java.util.List;

public interface PostCategoryJoinDao {

    void insertCategories(List<Attachment> postCategoryJoin);
}
