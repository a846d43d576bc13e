package com.lorlevex.news.db.dao;

import androidx.room.j;

import b.o.a.f_2;

import com.lorlevex.news.db.entities.ContentBlock;

public final class CategoryDaoImpl implements CategoryDao {
  private final j database;

  private final androidx.room.c_2<ContentBlock> insertionAdapter;

  public CategoryDaoImpl(j __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.c_2<ContentBlock>(__db) {
      @Override
      public String c() {
        // OR REPLACE: a row that clashes on a unique or primary key is replaced, so inserting a
        // category again never fails.
        return "INSERT OR REPLACE INTO `category` (`id`,`slug`,`name`,`link`,`img_url`,`is_main_category`,`post_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f_2 stmt, ContentBlock value) {
        // Bind order follows the column list: type into id, text into slug, url into name, caption
        // into link, altText into img_url, isLink into is_main_category, sizeBytes into post_id.
        stmt.bindLong(1, value.type);
        // Null strings are bound as SQL NULL rather than passed to bindString.
        if (value.text == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.text);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        if (value.caption == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.caption);
        }
        if (value.altText == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.altText);
        }
        final int _tmp;
        _tmp = value.isLink ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.sizeBytes);
      }
    };
  }

  @Override
  public void insertCategory(final ContentBlock category) {
    database.b();
    // m() runs only after a normal insert. e() always runs in finally.
    database.c();
    try {
      insertionAdapter.a(category);
      database.m();
    } finally {
      database.e();
    }
  }
}
