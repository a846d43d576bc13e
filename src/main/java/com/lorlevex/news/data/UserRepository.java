/*
 * Keeps the active account both in memory and in the account table, switching it on login, logout,
 * session refresh and token clearing, and signals each account switch to observers. The
 * constructor loads or creates the active account synchronously, so that DAO work runs on the
 * caller's thread. Later writes go through ioExecutor, while LiveData values are set through
 * mainExecutor because LiveData.setValue must run on the main thread. The settings field is
 * replaced from the io thread and read from others, hence volatile. Users who are not logged in
 * are identified by a device id persisted in AppPreferences.
 */
package com.lorlevex.news.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.db.PostDatabase;
import com.lorlevex.news.db.dao.AccountDao;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.server.response.AuthResponse;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.UserResponse;

import java.util.UUID;
import java.util.concurrent.Executor;

public class UserRepository {
    /**
     * Reassigned inside io-executor tasks in refreshSettings and updateToken; volatile makes each
     * new reference visible to threads that read it afterwards.
     */
    private volatile Account settings;

    private MutableLiveData<Account> settingsLiveData = new MutableLiveData<>();
    private AccountDao settingsDao;
    private Executor ioExecutor;
    private Executor mainExecutor;
    /**
     * Cached after the first getDeviceId call, so the preferences are read at most once per
     * repository instance.
     */
    private String deviceId;
    private AppPreferences deviceIdStore;
    private MutableLiveData<Refresh> refreshLiveData = new MutableLiveData<>();
    /**
     * Set at construction so that getLastRefresh never returns null, even before any account
     * switch.
     */
    private Refresh lastRefresh = new Refresh(System.currentTimeMillis());

    /**
     * A change of the active account; lists request their posts again when one arrives.
     */
    public static class Refresh {
        public final long timestamp;

        Refresh(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    public UserRepository(PostDatabase database, AppPreferences deviceIdStore, Executor ioExecutor, Executor mainExecutor) {
        super();
        this.ioExecutor = ioExecutor;
        this.settingsDao = database.accountDao();
        this.deviceIdStore = deviceIdStore;
        this.mainExecutor = mainExecutor;
        initSettings();
    }

    /**
     * If no account is active, inserts an active anonymous account with an empty token and first
     * name, then reads it back so that settings holds the stored row rather than the unsaved
     * object.
     */
    private void initSettings() {
        settings = settingsDao.getActiveAccount();
        if (settings == null) {
            settings = new Account();
            settings.active = true;
            settings.authToken = "";
            settings.firstName = "";
            settings.anonymous = true;
            settingsDao.insertAccount(settings);
            settings = settingsDao.getActiveAccount();
        }
    }

    /**
     * Logged-in users are identified by username; anyone else, including a stored but logged-out
     * account, is identified by the device id.
     */
    public String getUserId() {
        if (settings.loggedIn)
            return settings.username;
        return getDeviceId();
    }

    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = generateDeviceId();
        }
        return deviceId;
    }

    /**
     * Reuses the id stored in AppPreferences. If it is null or empty, makes a random UUID with its
     * hyphens removed (32 hex characters) and stores it, so later launches get the same id.
     */
    public String generateDeviceId() {
        String generatedId = deviceIdStore.getDeviceId();
        if (TextUtils.isEmpty(generatedId)) {
            generatedId = UUID.randomUUID().toString().replace("-", "");
            deviceIdStore.setDeviceId(generatedId);
        }
        return generatedId;
    }

    public LiveData<Refresh> getRefreshLiveData() {
        return refreshLiveData;
    }

    public Refresh getLastRefresh() {
        return lastRefresh;
    }

    // runs on the main executor, after the active account has changed
    private void publishRefresh() {
        // A new object with the current time on every call, so observers receive a distinct value
        // for each switch.
        lastRefresh = new Refresh(System.currentTimeMillis());
        refreshLiveData.setValue(lastRefresh);
    }

    public Account getSettings() {
        return settings;
    }

    public LiveData<Account> getSettingsLiveData() {
        return settingsDao.observeActiveAccount();
    }

    // "" indicates no token
    public String getAccessToken() {
        // A token kept on an account that is not logged in is never returned.
        if (settings.loggedIn)
            return settings.authToken;
        return "";
    }

    /**
     * Copies the profile, token and session fields and stamps sessionTimestamp with the current
     * epoch milliseconds; loggedIn, active and anonymous are left for updateToken to set.
     */
    private Account toSettings(AuthResponse response) {
        Account settings = new Account();
        settings.username = response.username;
        settings.firstName = response.firstName;
        settings.lastName = response.lastName;
        settings.email = response.email;
        settings.authToken = response.token;
        settings.userRef = response.userref;
        settings.sessionId = response.sessionId;
        settings.sessionTimestamp = (new java.util.Date()).getTime();
        return settings;
    }

    /**
     * The in-memory token is blanked at once, so getAccessToken returns "" immediately; the row
     * itself is written later on the io executor.
     */
    public void clearAccessToken() {
        settings.authToken = "";
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                settingsDao.updateAccount(settings);
            }
        });
    }

    /**
     * Logs out. On the io executor, the current account is stored as logged out and inactive, the
     * anonymous account is loaded and stored as active, and settings switches to it. Observers are
     * told afterwards, on the main executor.
     */
    public void refreshSettings(Context context) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                settings.loggedIn = false;
                settings.active = false;
                settingsDao.updateAccount(settings);
                final Account account = settingsDao.getAnonymousAccount();
                account.active = true;
                settingsDao.updateAccount(account);
                settings = account;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        settingsLiveData.setValue(account);
                        publishRefresh();
                    }
                });
            }
        });
    }

    /**
     * Both response types map onto the same Account fields; updateToken decides whether to insert
     * a new row or update an existing one.
     */
    public void updateFromPostResponse(AuthResponse response) {
        updateToken(toSettings(response));
    }

    public void updateFromSyncResponse(LoginResponse response) {
        updateToken(toSettings(response));
    }

    // update only session info
    public void updateSession(final UserResponse.UserData data) {
        // The in-memory account changes immediately. The row keyed by data.userId is written
        // later, with the values that settings holds when the task runs.
        settings.sessionId = data.sessionId;
        settings.sessionTimestamp = (new java.util.Date()).getTime();
        settings.authToken = data.token;

        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                settingsDao.updateSession(data.userId, settings.sessionId, settings.sessionTimestamp, settings.authToken);
            }
        });
    }

    private Account toSettings(LoginResponse response) {
        Account settings = new Account();
        settings.username = response.username;
        settings.firstName = response.firstName;
        settings.lastName = response.lastName;
        settings.email = response.email;
        settings.authToken = response.token;
        settings.userRef = response.userref;
        settings.sessionId = response.sessionId;
        settings.sessionTimestamp = (new java.util.Date()).getTime();
        return settings;
    }

    /**
     * On the io executor, looks the account up by username. A new username is inserted as logged
     * in, active and not anonymous; a known username keeps its row and takes the new names, token,
     * reference and session values, but not the email. In either case settings is replaced,
     * observers are notified on the main executor, and the DAO is then asked to deactivate every
     * other account.
     */
    private void updateToken(final Account account) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Account loggedInAccount = settingsDao.getAccountByUsername(account.username);
                if (loggedInAccount == null) {
                    account.loggedIn = true;
                    account.active = true;
                    account.anonymous = false;
                    settingsDao.insertAccount(account);
                    // Reread so that settings holds the stored row, not the object built from the
                    // response.
                    settings = settingsDao.getAccountByUsername(account.username);
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            settingsLiveData.setValue(settings);
                            publishRefresh();
                        }
                    });
                } else {
                    loggedInAccount.firstName = account.firstName;
                    loggedInAccount.lastName = account.lastName;
                    loggedInAccount.authToken = account.authToken;
                    loggedInAccount.userRef = account.userRef;
                    loggedInAccount.sessionId = account.sessionId;
                    loggedInAccount.sessionTimestamp = account.sessionTimestamp;
                    loggedInAccount.loggedIn = true;
                    loggedInAccount.active = true;
                    settingsDao.updateAccount(loggedInAccount);
                    settings = loggedInAccount;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            settingsLiveData.setValue(loggedInAccount);
                            publishRefresh();
                        }
                    });
                }
                // Runs after the main-thread notification is queued; it asks the DAO to deactivate
                // all accounts except this username.
                settingsDao.deactivateAllExcept(account.username);
            }
        });
    }
}
