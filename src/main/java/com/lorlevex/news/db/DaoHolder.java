package com.lorlevex.news.db;

import com.lorlevex.news.db.dao.PostDao2;

public class DaoHolder {

    public DaoHolder(PostDao2 postDao) {
    }
}
