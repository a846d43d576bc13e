/*
 * Connects the app's screens to remote news, stats, account and comment services and to the local
 * post database. Each request is made in one of two ways. Some results are handed back directly
 * through a fresh or cached LiveData. Others are written through the DAOs on ioExecutor, and reach
 * the UI through DAO-backed LiveData that the screens already observe. Mutable state is shared
 * across calls: per-term page and loading maps, per-post like-in-flight flags, per-query search
 * lists with one page counter, and a single set of recommended-list paging fields. Callers must
 * keep the reset order. observeCategoryPosts puts a term's page at 1 before loading.
 * reloadRecommended clears the recommended paging before fetching. searchAndGetResults resets the
 * search page and list before searching.
 */
package com.lorlevex.news.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.DaoHolder;
import com.lorlevex.news.db.PostDatabase;
import com.lorlevex.news.db.dao.BookmarkDao;
import com.lorlevex.news.db.dao.CategoryDao;
import com.lorlevex.news.db.dao.HomeCatPostJoinDao;
import com.lorlevex.news.db.dao.HotTopicDao;
import com.lorlevex.news.db.dao.NotificationDao;
import com.lorlevex.news.db.dao.PostAuthorJoinDao;
import com.lorlevex.news.db.dao.PostCategoryJoinDao;
import com.lorlevex.news.db.dao.PostDao;
import com.lorlevex.news.db.dao.PostWrapperQuery;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.NotificationEntity;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.ReadPosition;
import com.lorlevex.news.db.entities.SortKey;
import com.lorlevex.news.db.entities.SyncState;
import com.lorlevex.news.features.category.CategoryPostsViewModel;
import com.lorlevex.news.features.login.AuthViewModel;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.server.AiTestWebService;
import com.lorlevex.news.server.EETWebService;
import com.lorlevex.news.server.NTDApi;
import com.lorlevex.news.server.YouMakerComment;
import com.lorlevex.news.server.YouMakerUser;
import com.lorlevex.news.server.response.AuthResponse;
import com.lorlevex.news.server.response.ErrorResponse;
import com.lorlevex.news.server.response.LikeStats;
import com.lorlevex.news.server.response.LikeStatsEnvelope;
import com.lorlevex.news.server.response.LikeStatsResponse;
import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.PostListResponse;
import com.lorlevex.news.server.response.PostStats;
import com.lorlevex.news.server.response.PostStatsList;
import com.lorlevex.news.server.response.RawPost;
import com.lorlevex.news.server.response.RawPostRecommended;
import com.lorlevex.news.server.response.RawPostSearchResult;
import com.lorlevex.news.server.response.ReadStats;
import com.lorlevex.news.server.response.ReadStatsResponse;
import com.lorlevex.news.server.response.RegistrationRequest;
import com.lorlevex.news.server.response.ShareStats;
import com.lorlevex.news.server.response.ShareStatsResponse;
import com.lorlevex.news.server.response.SimpleResponse;
import com.lorlevex.news.server.response.TermInfo;
import com.lorlevex.news.server.response.UserResponse;
import com.lorlevex.news.server.response.VideoInfo;
import com.lorlevex.news.server.response.model.CountResponse;
import com.lorlevex.news.server.response.model.CountUrlResponse;
import com.lorlevex.news.server.response.ntd.CategoryNode;
import com.lorlevex.news.server.response.ntd.CodeLabel;
import com.lorlevex.news.server.response.ntd.Channel;
import com.lorlevex.news.server.response.ntd.ChannelListResponse;
import com.lorlevex.news.server.response.ntd.PostSummary;
import com.lorlevex.news.server.response.ntd.RawSinglePostResponse;
import com.lorlevex.news.server.response.ntd.Tag;
import com.lorlevex.news.server.response.ntd.TimetableResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no locking of its own apart from toggleLike's synchronized block and the two concurrent
 * maps, so most shared fields are read and written from whichever thread a method or callback runs
 * on.
 */
public class PostRepository {

    private EETWebService eetService;
    private AiTestWebService aiTestService;
    private YouMakerUser youMakerUser;
    private Executor ioExecutor;
    private PostDatabase database;
    private PostWrapperQuery postWrapperQuery;
    /**
     * Package-visible DAO fields are read directly by helpers such as PostUpdateTask and
     * SearchTask, which receive this repository instead of the individual DAOs.
     */
    PostDao postDao;
    CategoryDao categoryDao;
    PostAuthorJoinDao postAuthorJoinDao;
    private PostCategoryJoinDao postCategoryJoinDao;
    private NotificationDao notificationDao;
    HomeCatPostJoinDao homeCatPostJoinDao;
    private HotTopicDao hotTopicDao;
    public BookmarkDao readStatusDao;
    /**
     * Serves both the single-URL and the batched comment-count requests.
     */
    private final YouMakerComment commentService;
    NTDApi newsService;
    /**
     * Every LiveData.setValue for a network result is routed through this executor, because
     * setValue has to run on the main thread while Retrofit callbacks and ioExecutor work may not.
     */
    Executor mainExecutor;
    /**
     * Supplies the user id, device id and account settings that are attached to requests and used
     * as the account key for per-account rows.
     */
    public UserRepository session;

    /**
     * Lazily filled by getRecommendedLiveData, one LiveData per post id, and entries are not
     * removed.
     */
    private Map<Long, MutableLiveData<List<PostModel>>> recommendedByPost = new HashMap<>();
    /**
     * The Retrofit callbacks read this field when the response arrives, so after resetLoginResult
     * a late response is posted to the new instance, not to the one inside an earlier
     * LoginResultHolder.
     */
    private MutableLiveData<LoginResponse> loginResult = new MutableLiveData<>();
    private MutableLiveData<AuthResponse> signUpResult = new MutableLiveData<>();
    /**
     * resetPasswordResult and changePasswordResult have no reset method, so a new observer
     * immediately receives the outcome of the previous request.
     */
    private MutableLiveData<SimpleResponse> resetPasswordResult = new MutableLiveData<>();
    private MutableLiveData<ErrorResponse> changePasswordResult = new MutableLiveData<>();

    public PostRepository(EETWebService eetService,
                          AiTestWebService aiTestService,
                          YouMakerUser youMakerUser,
                          PostDatabase database,
                          OkHttpClient httpClient,
                          Executor ioExecutor,
                          Executor mainExecutor,
                          YouMakerComment commentWebService,
                          NTDApi newsService,
                          UserRepository session) {
        this.eetService = eetService;
        this.aiTestService = aiTestService;
        this.youMakerUser = youMakerUser;
        this.ioExecutor = ioExecutor;
        this.database = database;
        // Every DAO is taken from the database once here and reused, so the DAO fields are
        // non-null as soon as construction finishes.
        postWrapperQuery = database.postWrapperQuery();
        postDao = database.postDao();
        categoryDao = database.categoryDao();
        postAuthorJoinDao = database.postAuthorJoinDao();
        postCategoryJoinDao = database.postCategoryJoinDao();
        notificationDao = database.notificationDao();
        homeCatPostJoinDao = database.homeCatPostJoinDao();
        hotTopicDao = database.hotTopicDao();
        readStatusDao = database.bookmarkDao();
        commentService = commentWebService;
        this.newsService = newsService;
        new DaoHolder(postDao);
        this.mainExecutor = mainExecutor;
        this.session = session;
    }

    /**
     * A new observer of a LiveData receives its latest value, so this replacement stops the next
     * login screen from seeing the previous attempt's outcome.
     */
    public void resetLoginResult() {
        loginResult = new MutableLiveData<>();
    }

    /**
     * An HTTP error or a missing body posts nothing, so observers keep waiting. Only a transport
     * failure posts a LoginResponse with success false. postValue is used because the callback
     * thread is not guaranteed to be the main thread.
     */
    public LoginResultHolder login(AuthViewModel.LoginRequest loginRequest, boolean isRemember) {
        // The constructor arguments are positional: the remember flag becomes the string "true" or
        // "false", next to fixed literal flags and the raw username and password.
        LoginRequest request = new LoginRequest("login", String.valueOf(isRemember), "false",
                loginRequest.username, loginRequest.password,
                "true");
        eetService.login(request).enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    loginResult.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.success = false;
                loginResult.postValue(loginResponse);
            }
        });
        return new LoginResultHolder(loginResult);
    }

    public void resetSignUp() {
        signUpResult = new MutableLiveData<>();
    }

    /**
     * Follows the same outcome rules as login: a successful body is posted, an HTTP error posts
     * nothing, and a transport failure posts an AuthResponse with success false.
     */
    public SignUpResultHolder signUp(AuthViewModel.SignUpRequest signUpRequest, boolean subscribe) {
        // The subscribe flag is turned into the string "true" or "false". The null, the empty
        // string and the literals fill the remaining positional slots of RegistrationRequest
        // unchanged.
        RegistrationRequest request = new RegistrationRequest("signup", String.valueOf(subscribe), signUpRequest.email,
                null, signUpRequest.firstName, signUpRequest.lastName, signUpRequest.password,
                "", "true");
        eetService.signUp(request).enqueue(new retrofit2.Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    signUpResult.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                AuthResponse authResponse = new AuthResponse();
                authResponse.success = false;
                signUpResult.postValue(authResponse);
            }
        });
        return new SignUpResultHolder(signUpResult);
    }

    /**
     * Sends the email with two fixed strings that the service uses for the reset request, and
     * publishes the outcome through the shared resetPasswordResult.
     */
    public ResetPasswordResultHolder resetPassword(AuthViewModel.ResetPasswordRequest request) {
        eetService.resetPassword(request.email, "https://www.dailypaper.example?reset_password=",
                "www.dailypaper.example").enqueue(new retrofit2.Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    resetPasswordResult.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                SimpleResponse simpleResponse = new SimpleResponse();
                simpleResponse.success = false;
                resetPasswordResult.postValue(simpleResponse);
            }
        });
        return new ResetPasswordResultHolder(resetPasswordResult);
    }

    /**
     * On a transport failure the published ErrorResponse carries status "failed". A successful
     * response body is posted as received, and an HTTP error posts nothing.
     */
    public ChangePasswordResultHolder changePassword(AuthViewModel.ChangePasswordRequest request) {
        youMakerUser.changePassword(request.newPassword, request.newPassword,
                request.userToken).enqueue(new retrofit2.Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    changePasswordResult.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                ErrorResponse response = new ErrorResponse();
                response.status = "failed";
                changePasswordResult.postValue(response);
            }
        });
        return new ChangePasswordResultHolder(changePasswordResult);
    }

    /**
     * Re-authenticates with a stored token instead of credentials, with the remember flag set to
     * "true". Only a successful response that carries user data updates the session. Every other
     * outcome leaves the current session as it was, and no result is reported to the caller.
     */
    public void restoreSession(Account account) {
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.setToken(account.authToken);
        builder.withRememberme("true");
        LoginRequest request = builder.build();
        youMakerUser.login("www.dialypaper.example", request).enqueue(new retrofit2.Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().data == null) {
                    return;
                }
                session.updateSession(response.body().data);
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Returns a new LiveData on each call, so each caller gets its own copy of the menu. It stays
     * without a value if the request fails or returns no body.
     */
    public LiveData<List<Tag>> getNewsMenu() {
        final MutableLiveData<List<Tag>> liveData = new MutableLiveData<>();
        newsService.getNewsMenuList().enqueue(new retrofit2.Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                final List<Tag> menus = response.body();
                if (!response.isSuccessful() || menus == null)
                    return;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(menus);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
            }
        });
        return liveData;
    }

    /**
     * Flattens a two-level tree: only the subcategories become CodeLabels, in order, and the
     * top-level nodes are left out. For example, two categories with three and two subcategories
     * give a five-item list.
     */
    public LiveData<ArrayList<CodeLabel>> getVodMenu() {
        final MutableLiveData<ArrayList<CodeLabel>> liveData = new MutableLiveData<>();
        newsService.getVodMenuList().enqueue(new retrofit2.Callback<List<CategoryNode>>() {
            @Override
            public void onResponse(Call<List<CategoryNode>> call, Response<List<CategoryNode>> response) {
                final List<CategoryNode> menus = response.body();
                if (!response.isSuccessful() || menus == null)
                    return;
                ArrayList<CodeLabel> codeLabels = new ArrayList<>();
                for (CategoryNode category : menus) {
                    for (CategoryNode subcategory : category.subcategories) {
                        codeLabels.add(new CodeLabel(subcategory.categoryId, subcategory.categoryName));
                    }
                }
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(codeLabels);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<CategoryNode>> call, Throwable t) {
            }
        });
        return liveData;
    }

    /**
     * Uses the same endpoint as getNewsMenu but maps each Tag to a CodeLabel of its tagId and
     * tagName, keeping the server order.
     */
    public LiveData<ArrayList<CodeLabel>> getNewsMenuList() {
        final MutableLiveData<ArrayList<CodeLabel>> liveData = new MutableLiveData<>();
        newsService.getNewsMenuList().enqueue(new retrofit2.Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                final List<Tag> menus = response.body();
                if (!response.isSuccessful() || menus == null)
                    return;
                final ArrayList<CodeLabel> storageRegions = new ArrayList<>();
                for (Tag menu: menus) {
                    storageRegions.add(new CodeLabel(menu.tagId, menu.tagName));
                }
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(storageRegions);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
            }
        });
        return liveData;
    }

    /**
     * Passes the decoded body through unchanged. A failure or an empty body leaves the returned
     * LiveData without a value.
     */
    public LiveData<VideoInfo> getLiveStream() {
        final MutableLiveData<VideoInfo> liveData = new MutableLiveData<>();
        eetService.getLiveStreamJson().enqueue(new retrofit2.Callback<VideoInfo>() {
            @Override
            public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {
                final VideoInfo data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(data);
                    }
                });
            }

            @Override
            public void onFailure(Call<VideoInfo> call, Throwable t) {
            }
        });
        return liveData;
    }

    public LiveData<TimetableResponse> getLiveSchedule(String from) {
        final MutableLiveData<TimetableResponse> liveData = new MutableLiveData<>();
        // The from argument is forwarded unchanged as the schedule id of the request.
        newsService.getLiveScheduleById(from).enqueue(new retrofit2.Callback<TimetableResponse>() {
            @Override
            public void onResponse(Call<TimetableResponse> call, Response<TimetableResponse> response) {
                final TimetableResponse data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(data);
                    }
                });
            }

            @Override
            public void onFailure(Call<TimetableResponse> call, Throwable t) {
            }
        });
        return liveData;
    }

    /**
     * Writes the current wall-clock time in milliseconds for the given range on the IO executor,
     * so callers may invoke it from the main thread.
     */
    public void updateLastViewed(long timerangeId) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                notificationDao.updateRange(timerangeId, System.currentTimeMillis());
            }
        });
    }
    /*
     * Share post
     */
    public void sharePost(long postId) {
        // The share count is stored under the id returned by the server (stats.getId()), not under
        // the postId argument, and the write happens on ioExecutor because DAO calls block.
        aiTestService.postShare("www.videonews.example", session.getUserId(), postId).enqueue(new retrofit2.Callback<ShareStatsResponse>() {
            @Override
            public void onResponse(Call<ShareStatsResponse> call, Response<ShareStatsResponse> response) {
                final ShareStatsResponse data = response.body();
                if (!response.isSuccessful() || data == null)
                   return;
                final ShareStats stats = data.data;
                if (stats == null)
                   return;
                ioExecutor.execute(() -> postDao.updateShareCount(stats.shareCount, stats.getId()));
            }

            @Override
            public void onFailure(Call<ShareStatsResponse> call, Throwable t) {
            }
        });
    }
    /*
     * Send like request
     */
    private void sendLike(long postId) {
        // Gets the flag that toggleLike has just created and set for this post. Every exit path
        // below clears it, so the next toggle for the post can run.
        AtomicBoolean inFlight = likeInFlight.get(postId);
        aiTestService.postLike("www.videonews.example", session.getUserId(), postId).enqueue(new retrofit2.Callback<LikeStatsResponse>() {
            @Override
            public void onResponse(Call<LikeStatsResponse> call, Response<LikeStatsResponse> response) {
                final LikeStatsResponse data = response.body();
                if (!response.isSuccessful() || data == null) {
                    inFlight.set(false);
                    return;
                }
                final LikeStats stats = data.data;
                if (stats == null) {
                    inFlight.set(false);
                    return;
                }
                // The flag is cleared only after updateLike has run. A toggle that arrives right
                // after the response therefore reads the new my_like value and does not send a
                // second like.
                ioExecutor.execute(() -> {
                    // The final 1 is the my_like value that getLikeStatus later returns, so the
                    // next toggleLike for this post chooses unlike.
                    postDao.updateLike(stats.likeCount, stats.getId(), 1);
                    inFlight.set(false);
                });
            }

            @Override
            public void onFailure(Call<LikeStatsResponse> call, Throwable t) {
                inFlight.set(false);
            }
        });
    }

    public LiveData<Integer> getMyLike(long postId) {
        return postDao.observeMyLike(postId);
    }
    /*
     * Send unlike request
     */
    private void sendUnlike(long postId) {
        // Mirrors sendLike: it uses the same in-flight flag rules, but the response type is
        // LikeStatsEnvelope and 0 is stored, so the next toggle chooses like.
        AtomicBoolean inFlight = likeInFlight.get(postId);
        aiTestService.postUnlike("www.videonews.example", session.getUserId(), postId).enqueue(new retrofit2.Callback<LikeStatsEnvelope>() {
            @Override
            public void onResponse(Call<LikeStatsEnvelope> call, Response<LikeStatsEnvelope> response) {
                final LikeStatsEnvelope data = response.body();
                if (!response.isSuccessful() || data == null) {
                    inFlight.set(false);
                    return;
                }
                final LikeStats stats = data.data;
                if (stats == null) {
                    inFlight.set(false);
                    return;
                }
                ioExecutor.execute(() -> {
                    postDao.updateLike(stats.likeCount, stats.getId(), 0);
                    inFlight.set(false);
                });
            }

            @Override
            public void onFailure(Call<LikeStatsEnvelope> call, Throwable t) {
                inFlight.set(false);
            }
        });
    }
    /*
     * Save the read stats of the post
     */
    public void saveReadProgress(int readCount, int myRead, long postId) {
        // A myRead of 0 updates only the read count and leaves the stored my-read value alone. For
        // example, (120, 0, 5) sets post 5's count to 120. Any other myRead writes both values.
        ioExecutor.execute(() -> {
            if (myRead == 0) {
                postDao.updateReadCount(readCount, postId);
            } else {
                postDao.updateReadStats(readCount, myRead, postId);
            }
        });
    }
    /*
     * Send reading progress
     */
    public void reportReadProgress(long postId, long position, float readPercent) {
        // Reports position and percentage, then stores the counts returned by the server through
        // saveReadProgress, keyed by the id in the response. Failures are dropped without a retry.
        aiTestService.postRead("www.videonews.example", session.getUserId(), postId, position, readPercent).enqueue(new retrofit2.Callback<ReadStatsResponse>() {
            @Override
            public void onResponse(Call<ReadStatsResponse> call, Response<ReadStatsResponse> response) {
                final ReadStatsResponse data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                final ReadStats stats = data.data;
                if (stats == null)
                    return;
                saveReadProgress(stats.readCount, stats.myRead, stats.getId());
            }

            @Override
            public void onFailure(Call<ReadStatsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Does not reset the paging fields. From a new repository only the first two successful loads
     * go through, because each success increments pageIndex and the method exits once it exceeds
     * 1. After that, nothing loads until reloadRecommended is called.
     */
    public void refreshRecommended(long postId) {
        loadRecommendedPosts(postId);
    }

    public LiveData<PostWrapper> getPostWrapper(Long postId) {
        // The account id from the session settings lets the query join the post with this
        // account's own status row.
        long accountId = session.getSettings().id;
        return postWrapperQuery.getPostWrapper(accountId, postId);
    }

    /**
     * Builds the wrapper straight from the network response and does not write to the database.
     * Because fetchSinglePost's onFailure does nothing, the LiveData stays empty on a transport
     * failure, and it receives null on an HTTP error.
     */
    public LiveData<PostWrapper> getPostById(long postId) {
        final MutableLiveData<PostWrapper> liveData = new MutableLiveData<>();
        fetchSinglePost(postId, new Callback<PostWrapper>() {
            @Override
            public void onResult(PostWrapper model) {
                liveData.setValue(model);
            }
        });
        return liveData;
    }

    public void loadPostDetail(Long postId, boolean loadRecommended) {
        // Passes a no-op callback only to trigger the database write and the comment-count fetch
        // done inside fetchSinglePostCallback. Observers see the post through DAO-backed LiveData
        // instead.
        fetchSinglePostCallback(postId, response -> { });
        if (loadRecommended) {
            reloadRecommended(postId);
        }
    }

    /**
     * Deletes the notification rows whose ids appear in the list, on the IO executor.
     */
    public void deleteHistoryItems(List<Long> postIds) {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                notificationDao.deleteByIds(postIds);
            }
        });
    }

    public void deleteHistoryEntry(long postId) {
        // Both statements run in the same runnable but not in a transaction, so another reader
        // could see the incremented count before the read mark.
        ioExecutor.execute(() -> {
            postDao.incrementReadCount(postId);
            postDao.markRead(postId);
        });
    }

    public void clearCache() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                notificationDao.clearNotifications();
            }
        });
    }

    public void clearHistory() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes only the notification row with id 1.
                notificationDao.deleteById(1L);
            }
        });
    }

    public LiveData<List<NotificationEntity>> getNotifications() {
        // The no-op callback means the result is used only through the rows that
        // fetchNotifications writes. The returned DAO LiveData shows the stored notifications at
        // once and updates when those writes land.
        fetchNotifications(new Callback<List<RawPost>>() {
            @Override
            public void onResult(List<RawPost> model) {
            }
        });
        return notificationDao.getAllNotifications();
    }

    public void disableHistory() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Sets the read-state column on every notification row, and enableHistory below
                // sets it back to true.
                notificationDao.updateAllReadState(false);
            }
        });
    }

    public void enableHistory() {
        ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                notificationDao.updateAllReadState(true);
            }
        });
    }

    public LiveData<Integer> getLikeCount(long postId) {
        return postDao.observeLikeCount(postId);
    }

    public LiveData<Integer> getCommentCountLive(long postId) {
        return postDao.observeCommentCount(postId);
    }

    public void toggleLike(long postId) {
        // ConcurrentHashMap makes each get and put atomic but not the pair, so the
        // check-then-create is synchronized on the map itself, and two racing first taps end up
        // sharing a single flag.
        synchronized (likeInFlight) {
            if (likeInFlight.get(postId) == null) {
                likeInFlight.put(postId, new AtomicBoolean(false));
            }
        }
        // Only the caller that changes the flag from false to true sends a request. Taps that
        // arrive while a request is in flight are dropped, not queued.
        if (likeInFlight.get(postId).compareAndSet(false, true)) {
            ioExecutor.execute(() -> {
                // The stored status is read on the IO executor because the DAO query blocks.
                // Exactly 1 leads to unlike, and any other value, 0 included, leads to like.
                int likeStatus = getLikeStatus(postId);
                if (likeStatus == 1) {
                    sendUnlike(postId);
                } else {
                    sendLike(postId);
                }
            });
        }
    }

    public void savePostStatus(long postId, long readPosition) {
        // A position of 0 means there is nothing to store, so no work is scheduled.
        if (readPosition == 0)
            return;

        // The lookup, the post stub and the status write run in one transaction on the IO thread,
        // so no other transaction can insert the same row between the check and the insert.
        ioExecutor.execute(() -> database.runInTransaction(() -> {
            long accountId = session.getSettings().id;
            SyncState status = readStatusDao.getBookmark(accountId, postId);
            // A bare PostEntity is inserted first, so a post row exists for the id before the
            // status row is written.
            if (postDao.getPostById(postId) == null) {
                postDao.insertPost(new PostEntity(postId));
            }
            if (status == null) {
                status = new SyncState();
                status.accountId = accountId;
                status.read = false;
                status.postId = postId;
                // -1 is stored as position 0, and positive values are stored as they are. Any
                // other negative value creates the row with the default readPosition from
                // SyncState.
                if (readPosition == -1) {
                    status.readPosition = 0L;
                } else if (readPosition > 0) {
                    status.readPosition = readPosition;
                }
                readStatusDao.insertBookmark(status);
            } else {
                // On an existing row, only -1 (stored as 0) and positive positions update it.
                // Other negative values leave the row unchanged.
                if (readPosition == -1) {
                    readStatusDao.updateBookmarkTime(accountId, postId, 0L);
                } else if (readPosition > 0) {
                    readStatusDao.updateBookmarkTime(accountId, postId, readPosition);
                }
            }
        }));
    }

    /**
     * Returns the post's my_like flag. toggleLike treats exactly 1 as liked.
     */
    public int getLikeStatus(long postId) {
        return postDao.getMyLike(postId);
    }

    /**
     * Calls back with null on an HTTP error or a missing body, but does not call back at all on a
     * transport failure. The wrapper is built only from the response, without local stats.
     */
    public void fetchSinglePost(long postId, final Callback<PostWrapper> callback) {
        newsService.getSinglePost(postId).enqueue(new retrofit2.Callback<RawSinglePostResponse>() {
            @Override
            public void onResponse(Call<RawSinglePostResponse> call, Response<RawSinglePostResponse> response) {
                final RawSinglePostResponse post = response.body();
                if (!response.isSuccessful() || post == null) {
                    callback.onResult(null);
                    return;
                }
                PostEntity postEntity = post.toPostEntity();
                PostWrapper wrapper = new PostWrapper(postEntity);
                callback.onResult(wrapper);
            }

            @Override
            public void onFailure(Call<RawSinglePostResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Runs the DAO call on the calling thread, unlike the methods that use ioExecutor, so the
     * caller has to choose a thread that may block.
     */
    public void setPostFavorite(long postId, boolean flag) {
        long accountId = session.getSettings().id;
        readStatusDao.setBookmarkFlag(accountId, postId, flag);
    }

    /**
     * Also runs on the calling thread and outside a transaction. A new row takes the given
     * readState and the current time. An existing row gets read true and a new readAt but keeps
     * its readState, and both paths are written with insertBookmark.
     */
    public void markAsRead(long postId, int isRead) {
        long accountId = session.getSettings().id;
        SyncState state = readStatusDao.getBookmark(accountId, postId);
        if (postDao.getPostById(postId) == null) {
            postDao.insertPost(new PostEntity(postId));
        }
        if (state == null) {
            state = new SyncState();
            state.accountId = accountId;
            state.read = true;
            state.postId = postId;
            state.readState = isRead;
            state.readAt = System.currentTimeMillis();
        } else {
            state.read = true;
            state.readAt = System.currentTimeMillis();
        }
        readStatusDao.insertBookmark(state);
    }

    private void loadTermPosts(final int term, final boolean isPremium) {
        // The check comes before the work is scheduled, so two quick calls for one term start only
        // one load. This depends on setTermLoading(true) taking effect synchronously.
        if (isTermLoading(term))
            return;
        setTermLoading(term, true);
        // Clears the shared error so that observers of one term do not keep showing an error from
        // an earlier load.
        errorMessage.postValue(null);
        ioExecutor.execute(() -> {
            try {
                // Unboxing requires pageByTerm to already hold this term. observeCategoryPosts
                // stores 1 for it before the first load.
                int page = pageByTerm.get(term);
                Response<com.lorlevex.news.server.response.ntd.PostListResponse> response;
                // -999 requests the top posts list instead of a term
                if (term != -999) {
                    response = newsService.getTermPostsList(term, page).execute();
                } else {
                    response = newsService.getTopPostList().execute();
                }
                // On an HTTP error the error body text, or "unknown error" if there is none, goes
                // to errorMessage. The finally block still clears the loading flag after this
                // early return.
                if (!response.isSuccessful()) {
                    try {
                        String error = response.errorBody() != null ? response.errorBody().string() : "unknown error";
                        errorMessage.postValue(error);
                    } catch (IOException ignored) {
                    }
                    return;
                }
                final com.lorlevex.news.server.response.ntd.PostListResponse data = response.body();
                if (data == null)
                    return;
                final List<PostSummary> posts;
                List<Long> postIds = new ArrayList<>();
                // In the premium branch only summaries with a featured video are kept, and postIds
                // holds exactly the kept ids, in the same order as posts.
                if (isPremium) {
                    posts = new ArrayList<>(data.articles.size());
                    for (PostSummary post : data.articles) {
                        if (post.hasFeaturedVideo()) {
                            posts.add(post);
                            postIds.add(post.postId);
                        }
                    }
                } else {
                    posts = new ArrayList<>(data.articles.size());
                    for (PostSummary post : data.articles) {
                        posts.add(post);
                        postIds.add(post.postId);
                    }
                }
                // This is a blocking network call, which is why the whole load runs on ioExecutor.
                // If it fails, the list is empty and every post keeps its default meta.
                List<PostStats> stats = fetchPostCounts(postIds);
                // Stats are paired with posts by position and accepted only when the ids match.
                // For posts 10, 11, 12 and stats 10, 12, post 10 gets its stats. Post 11 is
                // skipped because stats 12 is at its index, and the loop stops at index 2 because
                // there are only two stats.
                for (int i = 0; i < posts.size(); i++) {
                    if (i >= stats.size())
                        break;
                    PostSummary post = posts.get(i);
                    PostStats postStats = stats.get(i);
                    if (post.getPostId() == postStats.getId()) {
                        post.meta = postStats;
                    }
                }
                // Records each post's position within this term, in server order, so that the
                // term's list can be ordered when it is read back.
                List<SortKey> cats = new ArrayList<>();
                for (long postId: postIds) {
                    SortKey orderCategory = new SortKey(term, postId);
                    cats.add(orderCategory);
                }
                List<PostEntity> postEntities = new ArrayList<>();
                List tagEntities = new ArrayList<>();
                for (PostSummary post : posts) {
                    postEntities.add(post.toEntity());
                    tagEntities.addAll(post.toTagEntities());
                }
                List<PostEntity> existingPosts = postDao.getPostsByIds(postIds);
                // Copies the account's own like, read and share flags from rows that are already
                // stored, so a refresh does not overwrite them with server defaults.
                mergeRecommendations(existingPosts, postEntities);
                database.runInTransaction(new PostUpdateTask(this, page, term, postEntities, tagEntities, cats));
                // The page advances only after the transaction, so a failed load retries the same
                // page next time.
                pageByTerm.put(term, page + 1);
                setTermLoading(term, false);
            } catch (IOException e) {
                errorMessage.postValue(e.getMessage());
                setTermLoading(term, false);
                e.printStackTrace();
            } finally {
                setTermLoading(term, false);
            }
        });
    }

    private boolean isTermLoading(int term) {
        // Unboxes the stored Boolean. getTermLoadingLiveData seeds each new LiveData with false,
        // so the first read for a term is not null.
        return getTermLoadingLiveData(term).getValue();
    }

    private void setTermLoading(int term, boolean loading) {
        MutableLiveData<Boolean> liveData = getTermLoadingLiveData(term);
        // true is set synchronously, so the caller has to be on the main thread, and a second call
        // immediately sees it. false is posted from the IO thread and applied later, so until then
        // isTermLoading still reports true and new loads return early.
        if (loading) {
            liveData.setValue(true);
        } else {
            liveData.postValue(false);
        }
    }

    private LiveData<List<HotTopicEntity>> getHotTopicsLiveData() {
        return hotTopicDao.getHotTopics();
    }

    /**
     * Blocking: it must not run on the main thread, because Android rejects network calls there.
     * The ids are joined with commas, so [10, 11] is sent as "10,11". A failure of any kind gives
     * an empty list instead of an exception.
     */
    public List<PostStats> fetchPostCounts(List<Long> ids) {
        List<PostStats> result = new ArrayList<>();
        Call<PostStatsList> call = aiTestService.getPostCount("www.videonews.example", session.getUserId(), TextUtils.join(",", ids));
        Response<PostStatsList> response;
        try {
            response = call.execute();
            final PostStatsList data = response.body();
            if (response.isSuccessful() && data != null && data.data != null) {
                result.addAll(data.data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: a stored post 7 with myLike 1 and a fetched post 7 with myLike 0 ends up with
     * myLike 1. Fetched posts that are not stored yet keep the server values.
     */
    private void mergeRecommendations(List<PostEntity> existing, List<PostEntity> posts) {
        HashMap<Long, NewsStats> statsMap = new HashMap<>();
        for (PostEntity post : existing) {
            statsMap.put(post.id, post.stats);
        }
        for (PostEntity post : posts) {
            NewsStats stats = statsMap.get(post.id);
            if (stats != null) {
                post.stats.myLike = stats.myLike;
                post.stats.myRead = stats.myRead;
                post.stats.myShare = stats.myShare;
            }
        }
    }

    /**
     * The count is stored under the postId argument. The URL is used only to ask for the count.
     */
    public void loadCommentCount(String url, long postId) {
        commentService.getCommentCount("remark", url).enqueue(new retrofit2.Callback<CountResponse>() {
            @Override
            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                final CountResponse data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                // The DAO write is moved to ioExecutor because the callback thread may be the main
                // thread.
                ioExecutor.execute(() -> postDao.updateCommentCount(data.count, postId));
            }

            @Override
            public void onFailure(Call<CountResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The callback receives the raw list right away, before the database merge on ioExecutor has
     * finished. It gets null on a transport failure and is not called on an HTTP error or a
     * missing body.
     */
    public void fetchNotifications(final Callback<List<RawPost>> callback) {
        aiTestService.getNotifications(session.getDeviceId(), session.getUserId(), "cn.videonews.example")
                .enqueue(new retrofit2.Callback<PostListResponse>() {
            @Override
            public void onResponse(Call<PostListResponse> call, Response<PostListResponse> response) {
                final PostListResponse notifications = response.body();
                if (!response.isSuccessful() || notifications == null) {
                    return;
                }
                ioExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<NotificationEntity> list = notifications.toNotificationEntities();
                        // The merge rules below depend on whether the table already has rows, so
                        // the first sync on an empty table uses the age-based branch instead.
                        if (notificationDao.getCount() > 0) {
                            for (NotificationEntity postEntity: list) {
                                NotificationEntity existingPost = notificationDao.getById(postEntity.notificationId);
                                if (existingPost == null) {
                                    notificationDao.insertNotification(postEntity);
                                } else {
                                    // For the one id compared against this fixed constant, the row
                                    // is replaced when the fetched copy is newer or the stored one
                                    // was deleted. Every other stored id is replaced only while it
                                    // is not deleted, keeping its createdAt and hidden values, so
                                    // deleted rows stay deleted.
                                    if (existingPost.notificationId == 2299018) {
                                        if (postEntity.publishDate > existingPost.publishDate || existingPost.deleted) {
                                            notificationDao.insertNotification(postEntity);
                                        }
                                    } else {
                                        if (!existingPost.deleted) {
                                            postEntity.createdAt = existingPost.createdAt;
                                            postEntity.hidden = existingPost.hidden;
                                            notificationDao.insertNotification(postEntity);
                                        }
                                    }
                                }
                            }
                        } else {
                            Calendar cal = Calendar.getInstance();
                            long timeInMillis = cal.getTimeInMillis();
                            final long ONE_DAY_MILLIS = 86400000;
                            // The threshold is in seconds, one day before now. With now at
                            // 200,000,000 ms it is (200,000,000 − 86,400,000) / 1000 = 113,600, so
                            // an item timed at 100,000 s gets createdAt 1 and later items keep
                            // their own value.
                            long createdAt = (timeInMillis - ONE_DAY_MILLIS) / 1000;
                            for (NotificationEntity item : list) {
                                if (item.getTimeSeconds() < createdAt) {
                                    item.createdAt = 1;
                                }
                                notificationDao.insertNotification(item);
                            }
                        }
                    }
                });
                callback.onResult(notifications.data);
            }

            @Override
            public void onFailure(Call<PostListResponse> command, Throwable error) {
                error.printStackTrace();
                callback.onResult(null);
            }
        });
    }

    /**
     * Creates the LiveData on first request, so callers observing a post before or after a load
     * share one instance with loadRecommendedPosts.
     */
    public MutableLiveData<List<PostModel>> getRecommendedLiveData(Long id) {
        if (!recommendedByPost.containsKey(id)) {
            recommendedByPost.put(id, new MutableLiveData<List<PostModel>>());
        }
        return recommendedByPost.get(id);
    }

    private void setSearchStarted(String query, boolean isLoading) {
        searchStarted.put(query, isLoading);
    }

    /**
     * A query that has never been seen counts as not started.
     */
    private boolean isSearchStarted(String query) {
        Boolean loading = searchStarted.get(query);
        if (loading == null) {
            return false;
        }
        return loading;
    }

    /**
     * Observes stored posts for a term, as the active account sees them. The request time only
     * makes each request a new one. It does not trigger a network load.
     */
    private LiveData<List<PostWrapper>> loadPosts(long time, int term) {
        return homeCatPostJoinDao.observePosts(session.getSettings().id, term);
    }

    private void loadHotTopics() {
        // toEntity receives each topic's index, so the stored entities keep the server's order.
        eetService.getHotTopics().enqueue(new retrofit2.Callback<List<TermInfo>>() {
            @Override
            public void onResponse(Call<List<TermInfo>> call, Response<List<TermInfo>> response) {
                final List<TermInfo> data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                List topics = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    topics.add(data.get(i).toEntity(i));
                }
                // Clearing and inserting happen in one transaction, so the old topics are replaced
                // together with the new ones and not left empty halfway through.
                ioExecutor.execute(() -> database.runInTransaction(() -> {
                    hotTopicDao.clearHotTopics();
                    hotTopicDao.insertHotTopics(topics);
                }));
            }

            @Override
            public void onFailure(Call<List<TermInfo>> call, Throwable t) {
            }
        });
    }

    public LiveData<List<Channel>> getChannelList() {
        final MutableLiveData<List<Channel>> liveData = new MutableLiveData<>();
        newsService.getChannelList().enqueue(new retrofit2.Callback<ChannelListResponse>() {
            @Override
            public void onResponse(Call<ChannelListResponse> call, Response<ChannelListResponse> response) {
                // Only the channels field of the response is published. The list object itself is
                // not kept.
                final ChannelListResponse list = response.body();
                if (!response.isSuccessful() || list == null)
                    return;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        liveData.setValue(list.channels);
                    }
                });
            }

            @Override
            public void onFailure(Call<ChannelListResponse> call, Throwable t) {
            }
        });
        return liveData;
    }

    public LiveData<List<PostWrapper>> getHistoryPosts() {
        return postDao.observeReadPosts();
    }

    /**
     * Does not reset searchPage or clear the list, so calling it again for the same query fetches
     * the next page and appends to the earlier results.
     */
    public void search(String query) {
        searchPosts(query);
    }

    /**
     * Callers may receive null, which stands for a failed or empty response in the methods that
     * use it.
     */
    public interface Callback<T> {
        void onResult(T model);
    }

    /**
     * Holds the next page to fetch for each term. observeCategoryPosts sets it to 1, and it is
     * incremented after each stored page.
     */
    private Map<Integer, Integer> pageByTerm;

    /**
     * Each term's loading LiveData is created on first use with the value false and is shared by
     * every holder returned for that term.
     */
    private Map<Integer, MutableLiveData<Boolean>> loadingByTerm;

    private HashMap<String, MutableLiveData<List<RawPostSearchResult>>> searchResults;

    /**
     * A concurrent map, because SearchTask clears entries on the IO thread while searchPosts reads
     * them on the caller's thread.
     */
    private Map<String, Boolean> searchStarted;

    /**
     * One counter for all queries, volatile because SearchTask increments it on the IO thread
     * while searchAndGetResults resets it on the caller's thread.
     */
    volatile int searchPage;

    /**
     * A single error channel shared by all terms, so an error from one term's load reaches every
     * PostListHolder.
     */
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public final Map<Long, AtomicBoolean> likeInFlight = new ConcurrentHashMap<>();

    /**
     * These three fields page the recommended list. One set serves every post id, so they reflect
     * the post most recently passed to reloadRecommended.
     */
    private boolean loading;

    private int pageIndex;

    private boolean endReached;

    {
        pageByTerm = new HashMap<>();
        loadingByTerm = new HashMap<>();
        searchResults = new HashMap<>();
        searchStarted = new ConcurrentHashMap<>();
        searchPage = 1;
    }

    /**
     * Runs one page request for one query on ioExecutor. It appends to the list that is also the
     * query LiveData's current value, then publishes that same list on the main executor.
     */
    class SearchTask implements Runnable {

        final PostRepository repository;
        final String searchTerm;
        final List results;
        final MutableLiveData liveData;

        SearchTask(PostRepository repo, String term, List list, MutableLiveData data) {
            repository = repo;
            searchTerm = term;
            results = list;
            liveData = data;
        }

        @Override
        public void run() {
            try {
                // The page is read when the task runs, not when it is created, so a
                // searchAndGetResults reset made before then changes which page is fetched.
                Response<List<PostSummary>> response = repository.newsService.getSearchPosts(searchTerm, repository.searchPage).execute();
                List<PostSummary> data = response.body();
                List<RawPostSearchResult> postsList = new ArrayList<>();
                // An HTTP error or a missing body only clears the started flag. The LiveData keeps
                // its previous list and the page does not advance.
                if (!response.isSuccessful() || data == null) {
                    repository.setSearchStarted(searchTerm, false);
                    return;
                }
                for (PostSummary post : data) {
                    RawPostSearchResult result = new RawPostSearchResult();
                    result.postId = post.postId;
                    result.title = post.title;
                    result.summary = post.summary;
                    result.imageUrl = post.imageUrl;
                    result.imageCaption = post.imageCaption;
                    result.date = post.date;
                    postsList.add(result);
                }
                results.addAll(postsList);
                // The page advances only after results have been added, so failures keep the same
                // page for the next attempt.
                repository.mainExecutor.execute(new SearchResultNotifier(this));
                repository.searchPage++;
                repository.setSearchStarted(searchTerm, false);
            } catch (IOException e) {
                e.printStackTrace();
                repository.setSearchStarted(searchTerm, false);
            }
        }

        /**
         * LiveData notifies observers even when the same list instance is set again, which is how
         * appended results reach the UI.
         */
        class SearchResultNotifier implements Runnable {

            final SearchTask searchTask;

            SearchResultNotifier(SearchTask task) {
                searchTask = task;
            }

            @Override
            public void run() {
                searchTask.liveData.setValue(searchTask.results);
            }
        }
    }

    /**
     * Creates a LiveData with no value on first use. searchPosts then starts a new list for it,
     * and later pages reuse that list.
     */
    private MutableLiveData<List<RawPostSearchResult>> getSearchResults(String query) {
        if (!searchResults.containsKey(query)) {
            searchResults.put(query, new MutableLiveData<List<RawPostSearchResult>>());
        }
        return searchResults.get(query);
    }

    /**
     * The seed uses setValue, so the first call for a term must run on the main thread. Later
     * calls from the IO thread find the entry already there.
     */
    private MutableLiveData<Boolean> getTermLoadingLiveData(int term) {
        if (!loadingByTerm.containsKey(term)) {
            MutableLiveData<Boolean> liveData = new MutableLiveData<>();
            liveData.setValue(false);
            loadingByTerm.put(term, liveData);
        }
        return loadingByTerm.get(term);
    }

    private void loadRecommendedPosts(long postId) {
        // Once a load returns an empty list, endReached stays true until reloadRecommended starts
        // a new post's list.
        if (loading || endReached)
            return;
        // Only pages 0 and 1 are requested, so later calls return here until reloadRecommended
        // sets pageIndex back to 1.
        int page = pageIndex;
        if (page > 1)
            return;
        loading = true;
        MutableLiveData<List<PostModel>> liveData = getRecommendedLiveData(postId);
        List<PostModel> existingList = liveData.getValue();
        if (existingList == null) {
            existingList = new ArrayList<>();
        } else {
            // On page 1 the existing list is cleared in place. Observers holding that instance see
            // it empty until the response sets it again.
            if (pageIndex == 1) {
                existingList.clear();
            }
        }
        final List<PostModel> list = existingList;
        newsService.getRecommendedPosts(postId).enqueue(new retrofit2.Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                final List<PostSummary> data = response.body();
                List<PostModel> models = new ArrayList<>();
                // An HTTP error or a missing body leaves the list and pageIndex as they were and
                // only clears loading below.
                if (response.isSuccessful() && data != null) {
                    for (PostSummary post : data) {
                        RawPostRecommended result = new RawPostRecommended();
                        result.postId = post.postId;
                        result.terms = post.terms;
                        result.title = post.title;
                        result.date = post.date;
                        result.summary = post.summary;
                        result.author = post.author;
                        result.link = post.link;
                        result.imageUrl = post.imageUrl;
                        result.imageCaption = post.imageCaption;
                        // A null label is stored as "" so that display code gets a non-null label.
                        result.label = post.label != null ? post.label : "";
                        models.add(result);
                    }
                    if (!data.isEmpty()) {
                        ioExecutor.execute(() -> {
                            List<PostEntity> posts = new ArrayList<>();
                            List authors = new ArrayList<>();
                            for (PostSummary post : data) {
                                PostEntity local = postDao.getPostById(post.getPostId());
                                PostStats stats = new PostStats();
                                // Posts already stored with a headline are not rewritten. Their
                                // like count and my-read value are copied into the summary's meta
                                // instead, so fuller local rows are not replaced by summary data.
                                if (local != null && !local.hasNoHeadline()) {
                                    NewsStats layout = local.stats;
                                    if (layout != null) {
                                        stats.likeCount = layout.likeCount;
                                        stats.myRead = layout.myRead;
                                        post.meta = stats;
                                    }
                                    continue;
                                }
                                PostEntity entity = post.toEntity();
                                posts.add(entity);
                                authors.addAll(post.toTagEntities());
                            }
                            // Posts and author joins are inserted together, so the join rows are
                            // not committed without their posts.
                            database.runInTransaction(() -> {
                                postDao.insertPosts(posts);
                                postAuthorJoinDao.insertAuthors(authors);
                            });
                        });
                    } else {
                        // An empty response sets endReached, and the empty result is still
                        // published and pageIndex still advances.
                        endReached = true;
                    }
                    list.addAll(models);
                    liveData.setValue(list);
                    pageIndex++;
                }
                loading = false;
            }

            @Override
            public void onFailure(Call<List<PostSummary>> call, Throwable t) {
                loading = false;
                t.printStackTrace();
            }
        });
    }

    /**
     * This is the only method that clears endReached. The next load then starts on page 1 and
     * clears the list for this post before refilling it.
     */
    public void reloadRecommended(long postId) {
        pageIndex = 1;
        endReached = false;
        loadRecommendedPosts(postId);
    }

    private void searchPosts(String query) {
        // A query that already has a search running is ignored, so repeated calls during a fetch
        // do not start parallel page requests.
        if (isSearchStarted(query))
            return;
        setSearchStarted(query, true);
        MutableLiveData<List<RawPostSearchResult>> liveData = getSearchResults(query);
        List<RawPostSearchResult> existingList = liveData.getValue();
        final List<RawPostSearchResult> list;
        if (existingList == null) {
            list = new ArrayList<>();
        } else {
            list = existingList;
        }
        ioExecutor.execute(new SearchTask(this, query, list, liveData));
    }

    /**
     * Resets the shared page to 1 and empties the query's list in place before fetching. If a
     * search for the same query is still running, the list is emptied but no new fetch starts.
     */
    public SearchResultsHolder searchAndGetResults(String query) {
        searchPage = 1;
        LiveData<List<RawPostSearchResult>> liveData = getSearchResults(query);
        List<RawPostSearchResult> data = liveData.getValue();
        if (data != null && !data.isEmpty()) {
            data.clear();
        }
        searchPosts(query);
        return new SearchResultsHolder(liveData);
    }

    public void loadCommentCounts(List<PostEntity> ids) {
        ArrayList<String> postSlugs = new ArrayList<>();
        for (PostEntity post : ids) {
            // Posts without a link are skipped, so the batch can be shorter than the input. Two
            // linked posts give a JSON array of their two post URLs.
            if (TextUtils.isEmpty(post.link))
                continue;
            String url = AppUtils.toPostUrl(post.link);
            postSlugs.add(url);
        }
        JSONArray jsonArray = new JSONArray(postSlugs);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonArray.toString());
        commentService.getCommentCounts("remark", body).enqueue(new retrofit2.Callback<List<CountUrlResponse>>() {
            @Override
            public void onResponse(Call<List<CountUrlResponse>> call, Response<List<CountUrlResponse>> response) {
                final List<CountUrlResponse> data = response.body();
                if (!response.isSuccessful() || data == null)
                    return;
                ioExecutor.execute(() -> {
                    ArrayList<ReadPosition> countPosters = new ArrayList<>();
                    for (CountUrlResponse stats : data) {
                        if (stats.url == null) {
                            continue;
                        }
                        // Each returned URL is turned back into a post id. Entries whose URL does
                        // not parse are skipped, and the rest are written in one batch call.
                        try {
                            long val = AppUtils.parseIdFromUrl(stats.url);
                            ReadPosition poster = new ReadPosition(val, stats.count);
                            countPosters.add(poster);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    postDao.updateCommentCounts(countPosters);
                });
            }

            @Override
            public void onFailure(Call<List<CountUrlResponse>> call, Throwable t) {
            }
        });
    }

    public PostListHolder observeCategoryPosts(CategoryPostsViewModel.PageRequest term) {
        // term.page is used as the term id throughout. Its page entry is reset to 1 before the
        // load reads it, and term.refresh becomes the isPremium flag that keeps only
        // featured-video posts.
        pageByTerm.put(term.page, 1);
        loadTermPosts(term.page, term.refresh);
        // The rows come from the database, so the list shows stored posts at once and updates when
        // loadTermPosts commits the new page.
        LiveData<List<PostWrapper>> listLiveData = loadPosts(term.requestTime, term.page);
        MutableLiveData<Boolean> liveData = getTermLoadingLiveData(term.page);
        return new PostListHolder(listLiveData, liveData, errorMessage);
    }

    /**
     * Continues from the page stored for the term without resetting it. It needs an earlier
     * observeCategoryPosts for the same term, because loadTermPosts unboxes that entry.
     */
    public void loadCategoryPage(CategoryPostsViewModel.PageRequest term) {
        loadTermPosts(term.page, term.refresh);
    }

    /**
     * Returns the stored topics at once. loadHotTopics replaces them in the background, and the
     * DAO LiveData then updates.
     */
    public LiveData<List<HotTopicEntity>> getHotTopics() {
        loadHotTopics();
        return getHotTopicsLiveData();
    }

    /**
     * Unlike fetchSinglePost, this writes the post to the database. It calls back with the raw
     * response right away, before the database write on ioExecutor finishes, and calls back with
     * null on any failure. A null callback is allowed.
     */
    public void fetchSinglePostCallback(long postId, Callback<RawSinglePostResponse> callback) {
        newsService.getSinglePost(postId).enqueue(new retrofit2.Callback<RawSinglePostResponse>() {
            @Override
            public void onResponse(Call<RawSinglePostResponse> call, Response<RawSinglePostResponse> response) {
                final RawSinglePostResponse data = response.body();
                if (!response.isSuccessful() || data == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                ioExecutor.execute(() -> {
                    PostEntity post = postDao.getPostById(data.postId);
                    // A missing post, or one stored without a headline (for example the stub
                    // written by savePostStatus), is inserted in full. An existing full row has
                    // only its content JSON replaced, so its local stats and flags stay.
                    if (post == null || post.hasNoHeadline()) {
                        PostEntity entity = data.toPostEntity();
                        postDao.insertPost(entity);
                        String url = AppUtils.toPostUrl(entity.link);
                        loadCommentCount(url, data.postId);
                    } else {
                        String content = new Gson().toJson(data.content);
                        postDao.updateContentJson(content, "", data.postId);
                        // The comment count is looked up with the stored post's link, not the link
                        // from the response.
                        String url = AppUtils.toPostUrl(post.link);
                        loadCommentCount(url, data.postId);
                    }
                    // Author and category join rows are inserted on both paths.
                    postAuthorJoinDao.insertAuthors(data.getTagEntities());
                    postCategoryJoinDao.insertCategories(data.toCategoryEntities());
                });
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onFailure(Call<RawSinglePostResponse> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }
}
