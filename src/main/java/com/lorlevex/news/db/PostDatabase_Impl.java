/*
 * Implements the Room database behind the news app's posts, authors, categories, their join
 * tables, notifications, hot topics, accounts and bookmarks. createOpenHelper wraps a
 * RoomOpenHelper delegate that builds the ten tables on first creation, drops them on a
 * destructive migration, turns foreign keys on at every open, and checks the on-disk schema
 * against the expected TableInfo before the database is used. createInvalidationTracker names the
 * same ten tables so that observers are told when they change. clearAllTables empties every table
 * in one transaction and then checkpoints and vacuums the file. The DAO accessors lazily build one
 * implementation per type, all guarded by this instance's lock, and pass each one this database.
 */
package com.lorlevex.news.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorlevex.news.db.dao.AccountDao;
import com.lorlevex.news.db.dao.AccountDaoImpl;
import com.lorlevex.news.db.dao.BookmarkDao;
import com.lorlevex.news.db.dao.BookmarkDaoImpl;
import com.lorlevex.news.db.dao.CategoryDao;
import com.lorlevex.news.db.dao.CategoryDaoImpl;
import com.lorlevex.news.db.dao.HomeCatPostJoinDao;
import com.lorlevex.news.db.dao.HomeCatPostJoinDaoImpl;
import com.lorlevex.news.db.dao.HotTopicDao;
import com.lorlevex.news.db.dao.HotTopicDaoImpl;
import com.lorlevex.news.db.dao.NotificationDao;
import com.lorlevex.news.db.dao.NotificationDaoImpl;
import com.lorlevex.news.db.dao.PostAuthorJoinDao;
import com.lorlevex.news.db.dao.PostAuthorJoinDaoImpl;
import com.lorlevex.news.db.dao.PostCategoryJoinDao;
import com.lorlevex.news.db.dao.PostCategoryJoinDaoImpl;
import com.lorlevex.news.db.dao.PostDao;
import com.lorlevex.news.db.dao.PostDaoImpl;
import com.lorlevex.news.db.dao.PostWrapperQuery;
import com.lorlevex.news.db.dao.PostWrapperQueryImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Fills in the abstract DAO accessors of PostDatabase and the Room hooks for building the open
 * helper, the invalidation tracker and clearing data. Room calls the two create methods while it
 * sets up the database, so they must not rely on any DAO field being set.
 */
public final class PostDatabase_Impl extends PostDatabase {
  /**
   * The DAO fields are volatile so that a DAO published inside the lock in an accessor is seen
   * fully built by threads that read the field without locking.
   */
  private volatile PostDao postDao;

  /**
   * Each DAO field starts null and is written at most once, by its accessor below. After that, the
   * accessor returns the same instance for the life of this database object.
   */
  private volatile CategoryDao categoryDao;

  private volatile PostAuthorJoinDao postAuthorJoinDao;

  private volatile PostWrapperQuery postWrapperQuery;

  private volatile PostCategoryJoinDao postCategoryJoinDao;

  private volatile NotificationDao notificationDao;

  private volatile HomeCatPostJoinDao homeCatPostJoinDao;

  private volatile HotTopicDao hotTopicDao;

  private volatile AccountDao accountDao;

  private volatile BookmarkDao bookmarkDao;

  /**
   * Room calls this while the database object is being initialized. The returned helper is what
   * later opens the file, and its RoomOpenHelper callback runs the create, migrate, validate and
   * open steps defined in this method.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 20 given to the delegate is the schema version compared against the file's stored
    // version to decide between onCreate and a migration. The two strings after the delegate are
    // the identity hashes RoomOpenHelper checks against the row in room_master_table on open. The
    // first must equal the value inserted in createAllTables, or opening fails.
    final RoomOpenHelper __openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a plain INTEGER primary key without AUTOINCREMENT, so callers supply post ids. The
        // count and my_ columns have no NOT NULL, so an unknown value is stored as NULL rather
        // than 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`id` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `featured_image_caption` TEXT, `content` TEXT, `content_json` TEXT, `desc` TEXT, `isLive` INTEGER NOT NULL, `primary_category_id` TEXT, `app_top_id` INTEGER NOT NULL, `recommend` INTEGER NOT NULL, `publisher` TEXT, `publisher_icon_url` TEXT, `site` TEXT, `like_count` INTEGER, `share_count` INTEGER, `read_count` INTEGER, `my_like` INTEGER, `my_share` INTEGER, `my_read` INTEGER, `comment_count` INTEGER, PRIMARY KEY(`id`))");
        // authors carries a NOT NULL post_id but no foreign key, so deleting a post leaves its
        // author rows in place. Only the join table below is tied to posts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `authors` (`id` INTEGER NOT NULL, `name` TEXT, `bio` TEXT, `first_name` TEXT, `last_name` TEXT, `title` TEXT, `email` TEXT, `organization` TEXT, `website` TEXT, `gplus` TEXT, `twitter_id` TEXT, `facebook` TEXT, `avatar_url` TEXT, `photo_url` TEXT, `page_link` TEXT, `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key allows one row per post and author pair. Because of ON DELETE CASCADE,
        // deleting a post also removes its join rows, but only while foreign_keys is on, which
        // onOpen ensures for each connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_author_join` (`post_id` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `name` TEXT, `organization` TEXT, `first_name` TEXT, `last_name` TEXT, `avatar_url` TEXT, `photo_url` TEXT, PRIMARY KEY(`post_id`, `author_id`), FOREIGN KEY(`post_id`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, `link` TEXT, `img_url` TEXT, `is_main_category` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike post_author_join, this table declares no foreign key. Its rows are not removed
        // when a post or category is deleted, and they may name ids that do not exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post_category_join` (`post_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `slug` TEXT, `name` TEXT, `link` TEXT, `img_url` TEXT, `is_main_category` INTEGER NOT NULL, PRIMARY KEY(`post_id`, `category_id`))");
        // The author fields are flattened into prefixed columns, and all of them are nullable, so
        // a notification row can exist with no author data at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER NOT NULL, `read_timestamp` INTEGER NOT NULL, `link` TEXT, `title` TEXT, `publish_date` INTEGER NOT NULL, `updated_date` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnail_small` TEXT, `featured_video_url` TEXT, `content` TEXT, `deleted` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `author_id` INTEGER, `author_name` TEXT, `author_bio` TEXT, `author_first_name` TEXT, `author_last_name` TEXT, `author_title` TEXT, `author_email` TEXT, `author_organization` TEXT, `author_website` TEXT, `author_gplus` TEXT, `author_twitter_id` TEXT, `author_facebook` TEXT, `author_avatar_url` TEXT, `author_photo_url` TEXT, `author_page_link` TEXT, `author_post_id` INTEGER, PRIMARY KEY(`id`))");
        // With NO ACTION keys and foreign keys enabled, deleting a post or category that still has
        // rows here fails with a constraint error. Callers must remove these rows first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `home_cat_post_join` (`category_id` INTEGER NOT NULL, `post_id` INTEGER NOT NULL, PRIMARY KEY(`category_id`, `post_id`), FOREIGN KEY(`category_id`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`post_id`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot_topics` (`term_id` INTEGER NOT NULL, `is_page` INTEGER NOT NULL, `title` TEXT, `icon_url` TEXT, `display_order` INTEGER NOT NULL, PRIMARY KEY(`term_id`))");
        // AUTOINCREMENT makes SQLite hand out ids above any id used before, even after deletion.
        // Emptying the table in clearAllTables does not reset that sequence, so new accounts
        // continue from the old maximum.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `first_name` TEXT, `last_name` TEXT, `username` TEXT, `email` TEXT, `auth_token` TEXT, `subscribed` INTEGER NOT NULL, `logged_in` INTEGER NOT NULL, `active` INTEGER NOT NULL, `anonymous` INTEGER NOT NULL, `user_ref` TEXT, `session_id` TEXT, `session_timestamp` INTEGER NOT NULL)");
        // One row per account and post pair. isBookmarked and lastReadPosition have defaults, but
        // timestamp and videoPosition do not, so an insert must always give those two values. Both
        // foreign keys use NO ACTION, so the referenced account and post must exist when a row is
        // written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`accountId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL DEFAULT false, `lastReadPosition` INTEGER NOT NULL DEFAULT 0, `timestamp` INTEGER NOT NULL, `videoPosition` INTEGER NOT NULL, PRIMARY KEY(`accountId`, `postId`), FOREIGN KEY(`accountId`) REFERENCES `accounts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`postId`) REFERENCES `posts`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // room_master_table is Room's bookkeeping table. The single row with id 42 stores the
        // identity hash that RoomOpenHelper compares on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42, even if this statement runs again
        // over an existing table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f730b21fcb4fba1b4e69e511dfc85c0a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drops run over a file that lacks some of these tables. Room calls
        // createAllTables after this during a destructive migration, so every table listed there
        // must also be dropped here.
        _db.execSQL("DROP TABLE IF EXISTS `posts`");
        _db.execSQL("DROP TABLE IF EXISTS `authors`");
        _db.execSQL("DROP TABLE IF EXISTS `post_author_join`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `post_category_join`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `home_cat_post_join`");
        _db.execSQL("DROP TABLE IF EXISTS `hot_topics`");
        _db.execSQL("DROP TABLE IF EXISTS `accounts`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        // mCallbacks is null when the builder registered no callbacks, hence the guard. The
        // callbacks run only after all tables are gone, so they see an empty schema.
        if (PostDatabase_Impl.this.mCallbacks != null) {
          int _size = PostDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PostDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after createAllTables, and only when the file is new.
        // Registered callbacks therefore see the full schema and can seed data.
        if (PostDatabase_Impl.this.mCallbacks != null) {
          int _size = PostDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PostDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before anything else, because the invalidation tracker and the
        // callbacks below work through this database object.
        PostDatabase_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is set up on this connection before user callbacks run. Observers registered
        // later then already have the tracker's bookkeeping in place.
        PostDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PostDatabase_Impl.this.mCallbacks != null) {
          int _size = PostDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PostDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations run. createAllTables defines
        // no FTS tables, so this class itself creates none of those triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table on disk with the schema the entities expect.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected table is built as column, foreign key and index descriptions and compared
        // with what TableInfo.read finds in the file. The first table that differs returns a
        // failure naming the table with both descriptions, and RoomOpenHelper then fails the open
        // with that text. The capacity argument is only an initial map size, here the column count
        // of 26.
        final HashMap<String, TableInfo.Column> _columnsPosts = new HashMap<String, TableInfo.Column>(26);
        // Column arguments are the name, the type affinity, whether it is NOT NULL, the position
        // in the primary key (1 here, 0 for columns outside the key), the default value text, and
        // the creation source. A change to any of these in the DDL above must be mirrored here, or
        // validation fails.
        _columnsPosts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPosts.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsPosts.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPosts.put("publish_date", new TableInfo.Column("publish_date", "INTEGER", true, 0, null, 1));
        _columnsPosts.put("updated_date", new TableInfo.Column("updated_date", "INTEGER", true, 0, null, 1));
        _columnsPosts.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
        _columnsPosts.put("thumbnail_small", new TableInfo.Column("thumbnail_small", "TEXT", false, 0, null, 1));
        _columnsPosts.put("featured_video_url", new TableInfo.Column("featured_video_url", "TEXT", false, 0, null, 1));
        _columnsPosts.put("featured_image_caption", new TableInfo.Column("featured_image_caption", "TEXT", false, 0, null, 1));
        _columnsPosts.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsPosts.put("content_json", new TableInfo.Column("content_json", "TEXT", false, 0, null, 1));
        _columnsPosts.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsPosts.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0, null, 1));
        _columnsPosts.put("primary_category_id", new TableInfo.Column("primary_category_id", "TEXT", false, 0, null, 1));
        _columnsPosts.put("app_top_id", new TableInfo.Column("app_top_id", "INTEGER", true, 0, null, 1));
        _columnsPosts.put("recommend", new TableInfo.Column("recommend", "INTEGER", true, 0, null, 1));
        _columnsPosts.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0, null, 1));
        _columnsPosts.put("publisher_icon_url", new TableInfo.Column("publisher_icon_url", "TEXT", false, 0, null, 1));
        _columnsPosts.put("site", new TableInfo.Column("site", "TEXT", false, 0, null, 1));
        _columnsPosts.put("like_count", new TableInfo.Column("like_count", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("share_count", new TableInfo.Column("share_count", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("read_count", new TableInfo.Column("read_count", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("my_like", new TableInfo.Column("my_like", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("my_share", new TableInfo.Column("my_share", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("my_read", new TableInfo.Column("my_read", "INTEGER", false, 0, null, 1));
        _columnsPosts.put("comment_count", new TableInfo.Column("comment_count", "INTEGER", false, 0, null, 1));
        // Empty sets state that posts has no foreign keys and no indices. Adding one to the DDL
        // also needs the matching entry here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPosts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPosts = new TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
        // read builds the actual description from the live file. A table missing from the file
        // reads as having no columns, so it fails the comparison instead of passing.
        final TableInfo _existingPosts = TableInfo.read(_db, "posts");
        if (!_infoPosts.equals(_existingPosts)) {
          return new RoomOpenHelper.ValidationResult(false, "posts(com.lorlevex.news.db.entities.HotTopicEntity).\n"
                  + " Expected:\n" + _infoPosts + "\n"
                  + " Found:\n" + _existingPosts);
        }
        final HashMap<String, TableInfo.Column> _columnsAuthors = new HashMap<String, TableInfo.Column>(16);
        _columnsAuthors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAuthors.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("organization", new TableInfo.Column("organization", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("gplus", new TableInfo.Column("gplus", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("twitter_id", new TableInfo.Column("twitter_id", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("facebook", new TableInfo.Column("facebook", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("page_link", new TableInfo.Column("page_link", "TEXT", false, 0, null, 1));
        _columnsAuthors.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthors = new TableInfo("authors", _columnsAuthors, _foreignKeysAuthors, _indicesAuthors);
        final TableInfo _existingAuthors = TableInfo.read(_db, "authors");
        if (!_infoAuthors.equals(_existingAuthors)) {
          return new RoomOpenHelper.ValidationResult(false, "authors(com.lorlevex.news.db.entities.AuthorEntity).\n"
                  + " Expected:\n" + _infoAuthors + "\n"
                  + " Found:\n" + _existingAuthors);
        }
        // The key positions 1 and 2 encode the order in PRIMARY KEY(`post_id`, `author_id`). For
        // example, swapping them to make author_id the first key column would no longer match the
        // table and would fail validation.
        final HashMap<String, TableInfo.Column> _columnsPostAuthorJoin = new HashMap<String, TableInfo.Column>(8);
        _columnsPostAuthorJoin.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 1, null, 1));
        _columnsPostAuthorJoin.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 2, null, 1));
        _columnsPostAuthorJoin.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPostAuthorJoin.put("organization", new TableInfo.Column("organization", "TEXT", false, 0, null, 1));
        _columnsPostAuthorJoin.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsPostAuthorJoin.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsPostAuthorJoin.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
        _columnsPostAuthorJoin.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostAuthorJoin = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. So "CASCADE" here matches ON
        // DELETE CASCADE in the DDL, and "NO ACTION" matches ON UPDATE.
        _foreignKeysPostAuthorJoin.add(new TableInfo.ForeignKey("posts", "CASCADE", "NO ACTION",Arrays.asList("post_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPostAuthorJoin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostAuthorJoin = new TableInfo("post_author_join", _columnsPostAuthorJoin, _foreignKeysPostAuthorJoin, _indicesPostAuthorJoin);
        final TableInfo _existingPostAuthorJoin = TableInfo.read(_db, "post_author_join");
        if (!_infoPostAuthorJoin.equals(_existingPostAuthorJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "post_author_join(com.lorlevex.news.db.entities.PostAuthorJoin).\n"
                  + " Expected:\n" + _infoPostAuthorJoin + "\n"
                  + " Found:\n" + _existingPostAuthorJoin);
        }
        // category has a single-column key on id. post_id is NOT NULL but carries no foreign key,
        // matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(7);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCategory.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsCategory.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, 1));
        _columnsCategory.put("is_main_category", new TableInfo.Column("is_main_category", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "category(com.lorlevex.news.db.entities.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // This join table expects no foreign keys, unlike post_author_join, so the empty set below
        // must stay empty for the on-disk table to match.
        final HashMap<String, TableInfo.Column> _columnsPostCategoryJoin = new HashMap<String, TableInfo.Column>(7);
        _columnsPostCategoryJoin.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 1, null, 1));
        _columnsPostCategoryJoin.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 2, null, 1));
        _columnsPostCategoryJoin.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsPostCategoryJoin.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPostCategoryJoin.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsPostCategoryJoin.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0, null, 1));
        _columnsPostCategoryJoin.put("is_main_category", new TableInfo.Column("is_main_category", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPostCategoryJoin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPostCategoryJoin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPostCategoryJoin = new TableInfo("post_category_join", _columnsPostCategoryJoin, _foreignKeysPostCategoryJoin, _indicesPostCategoryJoin);
        final TableInfo _existingPostCategoryJoin = TableInfo.read(_db, "post_category_join");
        if (!_infoPostCategoryJoin.equals(_existingPostCategoryJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "post_category_join(com.lorlevex.news.db.entities.PostCategoryJoin).\n"
                  + " Expected:\n" + _infoPostCategoryJoin + "\n"
                  + " Found:\n" + _existingPostCategoryJoin);
        }
        // 28 columns in total: the notification's own fields plus 16 author fields, all of them
        // nullable except none of the author ones. Only id, read_timestamp, publish_date,
        // updated_date, deleted and seen are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(28);
        _columnsNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotifications.put("read_timestamp", new TableInfo.Column("read_timestamp", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("publish_date", new TableInfo.Column("publish_date", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("updated_date", new TableInfo.Column("updated_date", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("thumbnail_small", new TableInfo.Column("thumbnail_small", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("featured_video_url", new TableInfo.Column("featured_video_url", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, 1));
        _columnsNotifications.put("author_id", new TableInfo.Column("author_id", "INTEGER", false, 0, null, 1));
        _columnsNotifications.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_bio", new TableInfo.Column("author_bio", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_first_name", new TableInfo.Column("author_first_name", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_last_name", new TableInfo.Column("author_last_name", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_title", new TableInfo.Column("author_title", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_email", new TableInfo.Column("author_email", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_organization", new TableInfo.Column("author_organization", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_website", new TableInfo.Column("author_website", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_gplus", new TableInfo.Column("author_gplus", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_twitter_id", new TableInfo.Column("author_twitter_id", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_facebook", new TableInfo.Column("author_facebook", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_avatar_url", new TableInfo.Column("author_avatar_url", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_photo_url", new TableInfo.Column("author_photo_url", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_page_link", new TableInfo.Column("author_page_link", "TEXT", false, 0, null, 1));
        _columnsNotifications.put("author_post_id", new TableInfo.Column("author_post_id", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (!_infoNotifications.equals(_existingNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications(com.lorlevex.news.db.entities.NotificationEntity).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        // Both columns form the key, in the order category_id then post_id, and each also carries
        // its own foreign key.
        final HashMap<String, TableInfo.Column> _columnsHomeCatPostJoin = new HashMap<String, TableInfo.Column>(2);
        _columnsHomeCatPostJoin.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 1, null, 1));
        _columnsHomeCatPostJoin.put("post_id", new TableInfo.Column("post_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeCatPostJoin = new HashSet<TableInfo.ForeignKey>(2);
        // Both keys use NO ACTION for delete and update, matching the DDL. A CASCADE on disk would
        // therefore not match.
        _foreignKeysHomeCatPostJoin.add(new TableInfo.ForeignKey("category", "NO ACTION", "NO ACTION",Arrays.asList("category_id"), Arrays.asList("id")));
        _foreignKeysHomeCatPostJoin.add(new TableInfo.ForeignKey("posts", "NO ACTION", "NO ACTION",Arrays.asList("post_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHomeCatPostJoin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeCatPostJoin = new TableInfo("home_cat_post_join", _columnsHomeCatPostJoin, _foreignKeysHomeCatPostJoin, _indicesHomeCatPostJoin);
        final TableInfo _existingHomeCatPostJoin = TableInfo.read(_db, "home_cat_post_join");
        if (!_infoHomeCatPostJoin.equals(_existingHomeCatPostJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "home_cat_post_join(com.lorlevex.news.db.entities.HomeCatPostJoin).\n"
                  + " Expected:\n" + _infoHomeCatPostJoin + "\n"
                  + " Found:\n" + _existingHomeCatPostJoin);
        }
        // hot_topics is keyed by term_id. display_order is NOT NULL, so every stored topic has an
        // order value.
        final HashMap<String, TableInfo.Column> _columnsHotTopics = new HashMap<String, TableInfo.Column>(5);
        _columnsHotTopics.put("term_id", new TableInfo.Column("term_id", "INTEGER", true, 1, null, 1));
        _columnsHotTopics.put("is_page", new TableInfo.Column("is_page", "INTEGER", true, 0, null, 1));
        _columnsHotTopics.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsHotTopics.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0, null, 1));
        _columnsHotTopics.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotTopics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotTopics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotTopics = new TableInfo("hot_topics", _columnsHotTopics, _foreignKeysHotTopics, _indicesHotTopics);
        final TableInfo _existingHotTopics = TableInfo.read(_db, "hot_topics");
        if (!_infoHotTopics.equals(_existingHotTopics)) {
          return new RoomOpenHelper.ValidationResult(false, "hot_topics(com.lorlevex.news.db.entities.HotTopicEntity).\n"
                  + " Expected:\n" + _infoHotTopics + "\n"
                  + " Found:\n" + _existingHotTopics);
        }
        // The expected description records id only as a NOT NULL INTEGER at key position 1.
        // AUTOINCREMENT is not part of what is compared here.
        final HashMap<String, TableInfo.Column> _columnsAccounts = new HashMap<String, TableInfo.Column>(13);
        _columnsAccounts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAccounts.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("auth_token", new TableInfo.Column("auth_token", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0, null, 1));
        _columnsAccounts.put("logged_in", new TableInfo.Column("logged_in", "INTEGER", true, 0, null, 1));
        _columnsAccounts.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
        _columnsAccounts.put("anonymous", new TableInfo.Column("anonymous", "INTEGER", true, 0, null, 1));
        _columnsAccounts.put("user_ref", new TableInfo.Column("user_ref", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
        _columnsAccounts.put("session_timestamp", new TableInfo.Column("session_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccounts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccounts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccounts = new TableInfo("accounts", _columnsAccounts, _foreignKeysAccounts, _indicesAccounts);
        final TableInfo _existingAccounts = TableInfo.read(_db, "accounts");
        if (!_infoAccounts.equals(_existingAccounts)) {
          return new RoomOpenHelper.ValidationResult(false, "accounts(com.lorlevex.news.db.entities.AccountEntity).\n"
                  + " Expected:\n" + _infoAccounts + "\n"
                  + " Found:\n" + _existingAccounts);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(6);
        _columnsBookmarks.put("accountId", new TableInfo.Column("accountId", "INTEGER", true, 1, null, 1));
        _columnsBookmarks.put("postId", new TableInfo.Column("postId", "INTEGER", true, 2, null, 1));
        // The default texts "false" and "0" are the literal DEFAULT clauses from the bookmarks
        // DDL. If a default is changed there, the text here has to change with it.
        _columnsBookmarks.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, "false", 1));
        _columnsBookmarks.put("lastReadPosition", new TableInfo.Column("lastReadPosition", "INTEGER", true, 0, "0", 1));
        _columnsBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBookmarks.put("videoPosition", new TableInfo.Column("videoPosition", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(2);
        // These two keys tie accountId to accounts.id and postId to posts.id. The set must hold
        // exactly these two for the table to match.
        _foreignKeysBookmarks.add(new TableInfo.ForeignKey("accounts", "NO ACTION", "NO ACTION",Arrays.asList("accountId"), Arrays.asList("id")));
        _foreignKeysBookmarks.add(new TableInfo.ForeignKey("posts", "NO ACTION", "NO ACTION",Arrays.asList("postId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "bookmarks");
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(com.lorlevex.news.db.entities.Bookmark).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        // Reached only when all ten tables match. The null message is unused on success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "f730b21fcb4fba1b4e69e511dfc85c0a", "6a2f72a7bc04a8744cfefdaa9a5c5012");
    // The builder passes the configured file name and makes __openHelper the callback, so the
    // platform helper routes its create, upgrade and open events into the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(__openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper comes from the factory in the configuration, so the SQLite implementation can be
    // swapped without changing this method.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean there are no FTS shadow tables and no views whose underlying tables need
    // to be tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables in createAllTables exactly. A table left out here would
    // not notify observers when it is written.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "posts","authors","post_author_join","category","post_category_join","notifications","home_cat_post_join","hot_topics","accounts","bookmarks");
  }

  /**
   * Empties every table in one transaction. Foreign keys are checked only at commit, so the
   * order of the deletes does not matter.
   */
  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries, because
    // the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys is used only from Lollipop on. Below that, enforcement is switched off
    // for the whole operation instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // SQLite ignores a change to foreign_keys inside a transaction, so this has to run before
        // beginTransaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // SQLite resets defer_foreign_keys at the end of every transaction, so it must be set
        // after beginTransaction to cover these deletes.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `posts`");
      _db.execSQL("DELETE FROM `authors`");
      _db.execSQL("DELETE FROM `post_author_join`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `post_category_join`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `home_cat_post_join`");
      _db.execSQL("DELETE FROM `hot_topics`");
      _db.execSQL("DELETE FROM `accounts`");
      _db.execSQL("DELETE FROM `bookmarks`");
      // Without this call, endTransaction rolls back, and a delete that throws leaves all ten
      // tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the cleanup steps, because the foreign_keys change and
      // VACUUM have no effect or fail inside a transaction.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // This restores enforcement for the connection, so later writes are checked again even if
        // a delete threw.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The checkpoint copies write-ahead log pages back into the main file. The returned cursor
      // is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open, the
      // file is not compacted and the rows are only deleted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. For example, if two threads find the field null at once, both
   * wait on this instance's monitor. The first builds PostDaoImpl and stores it, and the second
   * rechecks, finds it set and returns the same object.
   */
  @Override
  public PostDao postDao() {
    // The fast path reads the volatile field without locking, so once it is set, later calls never
    // contend for the monitor.
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops a thread that waited on the monitor from
        // replacing a DAO another thread has just created.
        if(postDao == null) {
          postDao = new PostDaoImpl(this);
        }
        return postDao;
      }
    }

  }

  @Override
  public PostWrapperQuery postWrapperQuery() {
    if (postWrapperQuery != null) {
      return postWrapperQuery;
    } else {
      synchronized(this) {
        if(postWrapperQuery == null) {
          postWrapperQuery = new PostWrapperQueryImpl(this);
        }
        return postWrapperQuery;
      }
    }

  }

  @Override
  public PostAuthorJoinDao postAuthorJoinDao() {
    if (postAuthorJoinDao != null) {
      return postAuthorJoinDao;
    } else {
      synchronized(this) {
        if(postAuthorJoinDao == null) {
          postAuthorJoinDao = new PostAuthorJoinDaoImpl(this);
        }
        return postAuthorJoinDao;
      }
    }

  }

  @Override
  public CategoryDao categoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }

  }

  @Override
  public PostCategoryJoinDao postCategoryJoinDao() {
    if (postCategoryJoinDao != null) {
      return postCategoryJoinDao;
    } else {
      synchronized(this) {
        if(postCategoryJoinDao == null) {
          postCategoryJoinDao = new PostCategoryJoinDaoImpl(this);
        }
        return postCategoryJoinDao;
      }
    }

  }

  @Override
  public AccountDao accountDao() {
    if (accountDao != null) {
      return accountDao;
    } else {
      synchronized(this) {
        if(accountDao == null) {
          accountDao = new AccountDaoImpl(this);
        }
        return accountDao;
      }
    }

  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }

  }

  @Override
  public HomeCatPostJoinDao homeCatPostJoinDao() {
    if (homeCatPostJoinDao != null) {
      return homeCatPostJoinDao;
    } else {
      synchronized(this) {
        if(homeCatPostJoinDao == null) {
          homeCatPostJoinDao = new HomeCatPostJoinDaoImpl(this);
        }
        return homeCatPostJoinDao;
      }
    }

  }

  @Override
  public HotTopicDao hotTopicDao() {
    if (hotTopicDao != null) {
      return hotTopicDao;
    } else {
      synchronized(this) {
        if(hotTopicDao == null) {
          hotTopicDao = new HotTopicDaoImpl(this);
        }
        return hotTopicDao;
      }
    }

  }

  @Override
  public NotificationDao notificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }

  }
}
