/*
 * Declares the account storage operations: insert and update, lookups of the active, anonymous or
 * named account, deactivating all other usernames, rewriting session fields, and observing the
 * active account as LiveData.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.Account;

public interface AccountDao {

    void insertAccount(Account account);

    Account getActiveAccount();

    void updateAccount(Account account);

    void deactivateAllExcept(String nonActiveUsername);

    void updateSession(String username, String sessionId, long sessionTimestamp, String authToken);

    LiveData<Account> observeActiveAccount();

    Account getAccountByUsername(String username);

    Account getAnonymousAccount();
}
