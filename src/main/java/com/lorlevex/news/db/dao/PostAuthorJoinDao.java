/*
 * Declares a single batch write that stores post contributor rows.
 */
package com.lorlevex.news.db.dao;

import com.lorlevex.news.db.entities.Contributor;

import java.util.List;

public interface PostAuthorJoinDao {

    void insertAuthors(List<Contributor> postAuthorJoins);
}
