/*
 * Stores and reads Account rows in the accounts table on top of a RoomDatabase. The constructor
 * compiles two entity adapters and two shared statements once, and the write methods reuse them,
 * each inside its own transaction that commits only if the statement finished. The read methods
 * run a select, look up column indexes by name and copy at most one row into a new Account,
 * returning null when nothing matches. observeActiveAccount wraps the same active-account query in
 * LiveData that re-runs whenever the accounts table changes. Every method except the LiveData
 * callback first asserts that it is not inside a suspending transaction.
 */
package com.lorlevex.news.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.Account;

import java.util.concurrent.Callable;

public final class AccountDaoImpl implements AccountDao {

    /**
     * Shared by every adapter and statement below; all reads, writes and transactions go through
     * it.
     */
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by insertAccount for every insert.
     */
    private final EntityInsertionAdapter<Account> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<Account> updateAdapter;
    /**
     * Shared statements are compiled once and handed out by acquire(); each acquire in this class
     * is paired with a release in a finally block so the next caller can reuse it.
     */
    private final SharedSQLiteStatement deactivateStatement;
    private final SharedSQLiteStatement updateSessionStatement;

    public AccountDaoImpl(RoomDatabase database) {
        this.database = database;

        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next row id, e.g. a new
        // Account left at id 0 gets a fresh id, while one with id 7 is stored as 7. OR ABORT makes
        // a constraint violation abort the statement and throw, so insertAccount's transaction
        // then rolls back.
        this.insertionAdapter = new EntityInsertionAdapter<Account>(database) {

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `accounts` (`id`,`first_name`,`last_name`,`username`,`email`,`auth_token`,`subscribed`,`logged_in`,`active`,`anonymous`,`user_ref`,`session_id`,`session_timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account entity) {
                // Bind indexes must follow the column order in the INSERT text: 1 is id, 2 to 6
                // the name, username, email and token strings, 7 to 10 the flags, 11 and 12 the
                // reference and session strings, 13 the timestamp.
                statement.bindLong(1, entity.id);
                // Null strings go through bindNull so the column stores SQL NULL instead of a text
                // value.
                if (entity.firstName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.firstName);
                }
                if (entity.lastName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.lastName);
                }
                if (entity.username == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.username);
                }
                if (entity.email == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.email);
                }
                if (entity.authToken == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.authToken);
                }
                // Booleans are stored as integers 1 and 0; the read methods turn them back with !=
                // 0, so any nonzero value reads as true.
                statement.bindLong(7, entity.subscribed ? 1L : 0L);
                statement.bindLong(8, entity.loggedIn ? 1L : 0L);
                statement.bindLong(9, entity.active ? 1L : 0L);
                statement.bindLong(10, entity.anonymous ? 1L : 0L);
                if (entity.userRef == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.userRef);
                }
                if (entity.sessionId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.sessionId);
                }
                // sessionTimestamp is a primitive long, so it has no null case and is bound
                // directly.
                statement.bindLong(13, entity.sessionTimestamp);
            }
        };

        // Rewrites every column of the row whose id matches the entity; a row with no matching id
        // leaves the table unchanged and nothing is inserted.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Account>(database) {

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `accounts` SET `id` = ?,`first_name` = ?,`last_name` = ?,`username` = ?,`email` = ?,`auth_token` = ?,`subscribed` = ?,`logged_in` = ?,`active` = ?,`anonymous` = ?,`user_ref` = ?,`session_id` = ?,`session_timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Account entity) {
                statement.bindLong(1, entity.id);
                if (entity.firstName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.firstName);
                }
                if (entity.lastName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.lastName);
                }
                if (entity.username == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.username);
                }
                if (entity.email == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.email);
                }
                if (entity.authToken == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.authToken);
                }
                statement.bindLong(7, entity.subscribed ? 1L : 0L);
                statement.bindLong(8, entity.loggedIn ? 1L : 0L);
                statement.bindLong(9, entity.active ? 1L : 0L);
                statement.bindLong(10, entity.anonymous ? 1L : 0L);
                if (entity.userRef == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.userRef);
                }
                if (entity.sessionId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.sessionId);
                }
                statement.bindLong(13, entity.sessionTimestamp);
                // The WHERE id takes the same value as the SET id at index 1, so an update never
                // moves a row to a different id.
                statement.bindLong(14, entity.id);
            }
        };

        // Clears the active flag on every row whose username differs from the argument; it never
        // sets the kept user active. Under SQL rules a NULL argument, or a row whose username is
        // NULL, makes the comparison NULL, so those rows are left as they are.
        this.deactivateStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "update accounts set active = 0 where username != ?";
            }
        };

        // Rewrites session fields on every row with the given username, not just the active one;
        // placeholder order is session id, timestamp, token, then the username in the WHERE
        // clause.
        this.updateSessionStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "update accounts set session_id = ?, session_timestamp = ?, auth_token = ? where username = ?";
            }
        };
    }

    @Override
    public void insertAccount(Account account) {
        // Throws if the caller is inside a suspending transaction, because this blocking call
        // would run outside that transaction's connection.
        this.database.assertNotSuspendingTransaction();
        // The insert is wrapped in a transaction: setTransactionSuccessful is only reached if
        // insert did not throw, and endTransaction in finally then commits, or rolls back on
        // failure.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(account);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Account getActiveAccount() {
        // Newest active account by id: with active rows at ids 3 and 8, ORDER BY id DESC LIMIT 1
        // returns id 8. With no active row the method returns null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from accounts where active = 1 order by id desc LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Column indexes are looked up by name once before reading, and a missing column
            // throws instead of reading the wrong field.
            int columnIndexID = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
            int columnIndexLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
            int columnIndexUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            int columnIndexEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int columnIndexAuthToken = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
            int columnIndexSubscribed = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
            int columnIndexLoggedIn = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
            int columnIndexActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            int columnIndexAnonymous = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int columnIndexUserRef = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
            int columnIndexSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
            int columnIndexSessionTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
            Account item = null;
            // moveToFirst is false on an empty result, leaving item null as the method's return
            // value.
            if (cursor.moveToFirst()) {
                item = new Account();
                item.id = cursor.getLong(columnIndexID);
                item.firstName = cursor.getString(columnIndexFirstName);
                item.lastName = cursor.getString(columnIndexLastName);
                item.username = cursor.getString(columnIndexUsername);
                item.email = cursor.getString(columnIndexEmail);
                item.authToken = cursor.getString(columnIndexAuthToken);
                item.subscribed = cursor.getInt(columnIndexSubscribed) != 0;
                item.loggedIn = cursor.getInt(columnIndexLoggedIn) != 0;
                item.active = cursor.getInt(columnIndexActive) != 0;
                item.anonymous = cursor.getInt(columnIndexAnonymous) != 0;
                item.userRef = cursor.getString(columnIndexUserRef);
                item.sessionId = cursor.getString(columnIndexSessionId);
                item.sessionTimestamp = cursor.getLong(columnIndexSessionTimestamp);
            }
            return item;
        } finally {
            // The cursor is closed and the pooled query released in finally, so both are freed
            // even when mapping a row throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void updateAccount(Account account) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle() runs the UPDATE built above for the given account; its transaction commits
            // only if it returns normally.
            this.updateAdapter.handle(account);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deactivateAllExcept(String nonActiveUsername) {
        this.database.assertNotSuspendingTransaction();
        // Binding happens before the transaction opens; the statement is released only after
        // endTransaction, in the finally block, so it is returned even when the update fails.
        SupportSQLiteStatement statement = this.deactivateStatement.acquire();
        if (nonActiveUsername == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, nonActiveUsername);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete runs the UPDATE; the count of changed rows it returns is not
            // used.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deactivateStatement.release(statement);
        }
    }

    @Override
    public void updateSession(String username, String sessionId, long sessionTimestamp, String authToken) {
        this.database.assertNotSuspendingTransaction();
        // Parameters are bound in the SQL's placeholder order, which differs from the method's
        // argument order: username goes last because it sits in the WHERE clause.
        SupportSQLiteStatement statement = this.updateSessionStatement.acquire();
        if (sessionId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, sessionId);
        }
        statement.bindLong(2, sessionTimestamp);
        if (authToken == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, authToken);
        }
        // A null username binds NULL, and username = NULL is never true in SQL, so no row is
        // updated.
        if (username == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, username);
        }
        // The update runs in its own transaction that commits only if executeUpdateDelete returns
        // normally.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSessionStatement.release(statement);
        }
    }

    @Override
    public LiveData<Account> observeActiveAccount() {
        // Acquired once, outside the callable, because the same query is run again on each
        // re-evaluation instead of being rebuilt.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from accounts where active = 1 order by id desc LIMIT 1", 0);
        // The invalidation tracker watches the accounts table and re-runs call() after writes to
        // it, pushing each new result to observers; false means the query runs without a
        // surrounding transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"accounts"}, false, new Callable<Account>() {

            // The query is reused on every re-evaluation, so it is released only when the callable is collected.
            @Override
            protected void finalize() {
                statement.release();
            }

            @Override
            public Account call() throws Exception {
                // Unlike the one-shot reads, this has no suspending-transaction assertion, and
                // only the cursor is closed afterwards so the query stays usable for the next run.
                Cursor cursor = DBUtil.query(AccountDaoImpl.this.database, statement, false, null);
                try {
                    int columnIndexID = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int columnIndexLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int columnIndexUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
                    int columnIndexEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int columnIndexAuthToken = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
                    int columnIndexSubscribed = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
                    int columnIndexLoggedIn = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
                    int columnIndexActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int columnIndexAnonymous = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
                    int columnIndexUserRef = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
                    int columnIndexSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
                    int columnIndexSessionTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
                    // Stays null when no account is active, so observers receive null after the
                    // last active row is deactivated.
                    Account item = null;
                    if (cursor.moveToFirst()) {
                        item = new Account();
                        item.id = cursor.getLong(columnIndexID);
                        item.firstName = cursor.getString(columnIndexFirstName);
                        item.lastName = cursor.getString(columnIndexLastName);
                        item.username = cursor.getString(columnIndexUsername);
                        item.email = cursor.getString(columnIndexEmail);
                        item.authToken = cursor.getString(columnIndexAuthToken);
                        item.subscribed = cursor.getInt(columnIndexSubscribed) != 0;
                        item.loggedIn = cursor.getInt(columnIndexLoggedIn) != 0;
                        item.active = cursor.getInt(columnIndexActive) != 0;
                        item.anonymous = cursor.getInt(columnIndexAnonymous) != 0;
                        item.userRef = cursor.getString(columnIndexUserRef);
                        item.sessionId = cursor.getString(columnIndexSessionId);
                        item.sessionTimestamp = cursor.getLong(columnIndexSessionTimestamp);
                    }
                    return item;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Account getAccountByUsername(String username) {
        // Acquired with one argument slot for the username placeholder.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from accounts where username = ? LIMIT 1", 1);
        // A null username binds NULL, which matches no row under = and makes the method return
        // null.
        if (username == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, username);
        }
        this.database.assertNotSuspendingTransaction();
        // LIMIT 1 without ORDER BY: if several rows share the username, which one is returned is
        // not defined by the query.
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int columnIndexID = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
            int columnIndexLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
            int columnIndexUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            int columnIndexEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int columnIndexAuthToken = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
            int columnIndexSubscribed = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
            int columnIndexLoggedIn = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
            int columnIndexActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            int columnIndexAnonymous = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int columnIndexUserRef = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
            int columnIndexSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
            int columnIndexSessionTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
            Account item = null;
            if (cursor.moveToFirst()) {
                item = new Account();
                item.id = cursor.getLong(columnIndexID);
                item.firstName = cursor.getString(columnIndexFirstName);
                item.lastName = cursor.getString(columnIndexLastName);
                item.username = cursor.getString(columnIndexUsername);
                item.email = cursor.getString(columnIndexEmail);
                item.authToken = cursor.getString(columnIndexAuthToken);
                item.subscribed = cursor.getInt(columnIndexSubscribed) != 0;
                item.loggedIn = cursor.getInt(columnIndexLoggedIn) != 0;
                item.active = cursor.getInt(columnIndexActive) != 0;
                item.anonymous = cursor.getInt(columnIndexAnonymous) != 0;
                item.userRef = cursor.getString(columnIndexUserRef);
                item.sessionId = cursor.getString(columnIndexSessionId);
                item.sessionTimestamp = cursor.getLong(columnIndexSessionTimestamp);
            }
            return item;
        } finally {
            cursor.close();
            // Released in finally so the pooled query is returned even when reading the row
            // throws.
            statement.release();
        }
    }

    @Override
    public Account getAnonymousAccount() {
        // Returns the first row flagged anonymous, or null if there is none; with no ORDER BY, the
        // pick among several such rows is not fixed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from accounts where anonymous = 1 LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int columnIndexID = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int columnIndexFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
            int columnIndexLastName = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
            int columnIndexUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            int columnIndexEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int columnIndexAuthToken = CursorUtil.getColumnIndexOrThrow(cursor, "auth_token");
            int columnIndexSubscribed = CursorUtil.getColumnIndexOrThrow(cursor, "subscribed");
            int columnIndexLoggedIn = CursorUtil.getColumnIndexOrThrow(cursor, "logged_in");
            int columnIndexActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            int columnIndexAnonymous = CursorUtil.getColumnIndexOrThrow(cursor, "anonymous");
            int columnIndexUserRef = CursorUtil.getColumnIndexOrThrow(cursor, "user_ref");
            int columnIndexSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
            int columnIndexSessionTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "session_timestamp");
            Account item = null;
            if (cursor.moveToFirst()) {
                item = new Account();
                item.id = cursor.getLong(columnIndexID);
                item.firstName = cursor.getString(columnIndexFirstName);
                item.lastName = cursor.getString(columnIndexLastName);
                item.username = cursor.getString(columnIndexUsername);
                item.email = cursor.getString(columnIndexEmail);
                item.authToken = cursor.getString(columnIndexAuthToken);
                item.subscribed = cursor.getInt(columnIndexSubscribed) != 0;
                item.loggedIn = cursor.getInt(columnIndexLoggedIn) != 0;
                item.active = cursor.getInt(columnIndexActive) != 0;
                item.anonymous = cursor.getInt(columnIndexAnonymous) != 0;
                item.userRef = cursor.getString(columnIndexUserRef);
                item.sessionId = cursor.getString(columnIndexSessionId);
                item.sessionTimestamp = cursor.getLong(columnIndexSessionTimestamp);
            }
            // Same mapping as the other reads: one Account from the first row, or null for an
            // empty result.
            return item;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
