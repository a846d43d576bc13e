/*
 * Its constructor takes a PostDao but keeps no reference, so instances hold no state.
 */
package com.lorlevex.news.db;

import com.lorlevex.news.db.dao.PostDao;

public class DaoHolder {

    public DaoHolder(PostDao postDao) {
    }
}
