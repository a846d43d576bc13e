/*
 * Saves one ContentBlock into the category table through Room. The constructor prepares an INSERT
 * OR REPLACE adapter whose bind step maps each field to its placeholder, and insertCategory runs
 * that adapter inside a transaction.
 */
package com.lorlevex.news.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.ContentBlock;

public final class CategoryDaoImpl implements CategoryDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ContentBlock> insertionAdapter;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ContentBlock>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing key replaces the stored category instead of
        // failing.
        return "INSERT OR REPLACE INTO `category` (`id`,`slug`,`name`,`link`,`img_url`,`is_main_category`,`post_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentBlock value) {
        // Bind order follows the column list.
        stmt.bindLong(1, value.id);
        // Null strings have to go through bindNull; slug, name, link and imgUrl each bind NULL
        // when they are absent.
        if (value.slug == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.slug);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.link == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.link);
        }
        if (value.imgUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imgUrl);
        }
        final int _tmp;
        // isMainCategory is stored as 1 for true and 0 for false.
        _tmp = value.isMainCategory ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.postId);
      }
    };
  }

  @Override
  public void insertCategory(final ContentBlock category) {
    database.assertNotSuspendingTransaction();
    // setTransactionSuccessful() runs only after a normal insert. endTransaction() always runs in
    // finally.
    database.beginTransaction();
    try {
      insertionAdapter.insert(category);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
