/*
 * Builds the shared dependencies once, on the first getInstance call, and hands out the same
 * instances afterwards. The constructor derives one OkHttp client, one Gson and one Retrofit
 * builder for all six web services, then opens the database and creates the two repositories,
 * which share a four-thread background executor and a main-thread executor. The factory methods
 * return a fresh factory per call around these same repositories, and registerPushToken saves a
 * push token and reports it to the stats service.
 */
package com.lorlevex.news.di;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.PostDatabase;
import com.lorlevex.news.features.category.CategoryViewModelFactory;
import com.lorlevex.news.features.category.CategoryPostsViewModelFactory;
import com.lorlevex.news.features.category.ChannelViewModelFactory;
import com.lorlevex.news.features.live.LiveViewModelFactory;
import com.lorlevex.news.features.login.ViewModelFactory;
import com.lorlevex.news.features.notifications.NotificationsViewModelFactory;
import com.lorlevex.news.features.search.SearchViewModelFactory;
import com.lorlevex.news.helpers.NetworkClient;
import com.lorlevex.news.server.AiTestWebService;
import com.lorlevex.news.server.EETWebService;
import com.lorlevex.news.server.NTDApi;
import com.lorlevex.news.server.YouMakerAssets;
import com.lorlevex.news.server.YouMakerComment;
import com.lorlevex.news.server.YouMakerUser;
import com.lorlevex.news.server.network.ConnectivityInterceptor;
import com.lorlevex.news.server.response.ntd.Channel;
import com.ntdtv.news.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import org.jsoup.nodes.Node;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Composition root: builds the network services, the database, the repositories and the
 * ViewModel factories once per process. The server address is the server_url setting; each
 * service has its own path under it.
 */
public class AppContainer {
    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static AppContainer instance;

    private final Context context;
    private final AppPreferences preferences;
    private final NTDApi ntdApi;
    private final EETWebService eetService;
    private final AiTestWebService aiTestService;
    private final YouMakerUser youMakerUser;
    private final YouMakerComment youMakerComment;
    private final YouMakerAssets youMakerAssets;
    private final UserRepository userRepository;
    private final PostRepository postRepository;

    /**
     * Synchronized so that two first calls cannot each build a container; only the first caller's
     * context is used, reduced to its application context so no Activity is held.
     */
    public static synchronized AppContainer getInstance(Context context) {
        if (instance == null) {
            instance = new AppContainer(context.getApplicationContext());
        }
        return instance;
    }

    private AppContainer(Context context) {
        this.context = context;
        // Service paths are appended straight to this string, so it needs its own trailing slash
        // for each path to become a separate segment.
        String baseUrl = context.getString(R.string.server_url);
        // newBuilder copies the shared client's settings and shares its connection pool, and the
        // connectivity interceptor is added only to this copy.
        OkHttpClient okHttp = NetworkClient.getInstance().getClient().newBuilder()
                .addInterceptor(new ConnectivityInterceptor(context)).build();
        // parsed markup that models keep beside their JSON fields (jsoup nodes) is never JSON
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // A field declared as a jsoup type, such as PostEntity.jsonData of type Element,
                // matches because Element extends Node, so Gson neither writes nor reads it.
                return Node.class.isAssignableFrom(f.getDeclaredClass());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Only fields are filtered; no class is skipped as a whole.
                return false;
            }
        }).create();
        Executor io = Executors.newFixedThreadPool(4);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Given to Retrofit as the callback executor, so responses arrive on the main thread, and
        // passed to both repositories.
        Executor main = mainHandler::post;
        // One builder is reused: each baseUrl call replaces the previous address before build, so
        // every service gets its own address but the same client, callback executor and converter.
        Retrofit.Builder retrofit = new Retrofit.Builder().client(okHttp).callbackExecutor(main)
                .addConverterFactory(GsonConverterFactory.create(gson));
        ntdApi = retrofit.baseUrl(baseUrl + "ntd/").build().create(NTDApi.class);
        eetService = retrofit.baseUrl(baseUrl + "eet/").build().create(EETWebService.class);
        aiTestService = retrofit.baseUrl(baseUrl + "stats/").build().create(AiTestWebService.class);
        youMakerUser = retrofit.baseUrl(baseUrl + "ymuser/").build().create(YouMakerUser.class);
        youMakerComment = retrofit.baseUrl(baseUrl + "ymcomment/").build().create(YouMakerComment.class);
        youMakerAssets = retrofit.baseUrl(baseUrl + "ymassets/").build().create(YouMakerAssets.class);
        // allowMainThreadQueries stops Room from throwing when a query runs on the main thread.
        PostDatabase database = Room.databaseBuilder(context, PostDatabase.class, "posts.db")
                .allowMainThreadQueries().build();
        preferences = AppPreferences.getInstance(context);
        userRepository = new UserRepository(database, preferences, io, main);
        // userRepository is passed in here, so it has to be created first.
        postRepository = new PostRepository(eetService, aiTestService, youMakerUser, database, okHttp, io, main,
                youMakerComment, ntdApi, userRepository);
    }

    public PostRepository getDataManager() {
        return postRepository;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    /**
     * Each factory method creates a new factory per call around the shared repositories.
     */
    public CategoryViewModelFactory createCategoryProvider() {
        return new CategoryViewModelFactory(postRepository);
    }

    public CategoryPostsViewModelFactory createCategoryPosts(int categoryId) {
        return new CategoryPostsViewModelFactory(postRepository, userRepository, categoryId);
    }

    public ChannelViewModelFactory createChannelViewModelFactory(Channel channel) {
        return new ChannelViewModelFactory(postRepository, userRepository, channel);
    }

    public SearchViewModelFactory createSearchManager(String keyword) {
        return new SearchViewModelFactory(postRepository, keyword);
    }

    public NotificationsViewModelFactory createNotificationsViewModelFactory() {
        return new NotificationsViewModelFactory(postRepository);
    }

    public LiveViewModelFactory createLiveStreamProvider() {
        return new LiveViewModelFactory(postRepository);
    }

    public ViewModelFactory getLoginManager() {
        return new ViewModelFactory(postRepository, userRepository);
    }

    /**
     * Returns the same kind of factory as getLoginManager, a new one each call.
     */
    public ViewModelFactory getViewModelFactory() {
        return getLoginManager();
    }

    public com.lorlevex.news.features.articledetails.ViewModelFactory getArticleDetailsManager() {
        return new com.lorlevex.news.features.articledetails.ViewModelFactory(postRepository, userRepository);
    }

    public YouMakerAssets getYouMakerAssets() {
        return youMakerAssets;
    }

    public NTDApi getNewsAssets() {
        return ntdApi;
    }

    /**
     * Returns the same youMakerAssets instance as getYouMakerAssets.
     */
    public YouMakerAssets getVideoAssets() {
        return youMakerAssets;
    }

    /**
     * Stores the push token, sends it with this device's ids, and marks it uploaded once the
     * server has taken it.
     */
    public void registerPushToken(Context context, String token) {
        // A false result from saveFcmToken ends the call with nothing sent and the uploaded flag
        // untouched.
        if (!preferences.saveFcmToken(context, token)) {
            return;
        }
        // The callback runs on the main thread through the callback executor set in the
        // constructor.
        aiTestService.postToken(userRepository.getDeviceId(), userRepository.getUserId(), token,
                "cn.videonews.example", "fcm").enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only a 2xx response sets the flag; other codes leave it as it was.
                if (response.isSuccessful()) {
                    preferences.setFcmTokenUploaded(true);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }
}
