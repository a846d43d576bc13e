/*
 * Hosts the main screen: a toolbar with search and an options menu, a drawer listing categories,
 * and a bottom bar that switches between fragments kept together in one container and swapped with
 * hide and show rather than replace. On a first launch onCreate creates and adds every fragment.
 * On recreation it finds them again by tag and uses the saved selectedNavId to pick the visible
 * one. The me tab needs a login: when logged out, LoginActivity is started for result and
 * awaitingLogin is set, and onActivityResult and onResume then choose the tab from the login
 * state. While confirmLeave is set, navigation, search and menu actions wait on a ConfirmDialog.
 */
package com.lorlevex.news.features.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ntdtv.news.R;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.MenuItemLabels;
import com.lorlevex.news.common.DebouncedClickListener;
import com.lorlevex.news.common.NamedEntity;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.account.AccountManagementFragment;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.bookmarks.BookmarkFragment;
import com.lorlevex.news.features.category.CategoryViewModel;
import com.lorlevex.news.features.categories.CategoryAdapter;
import com.lorlevex.news.features.home.components.ConfirmDialog;
import com.lorlevex.news.features.home.components.MaterialSearchView;
import com.lorlevex.news.features.livechannel.LiveStreamFragment;
import com.lorlevex.news.features.livechannel.VideoFeedFragment;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.notifications.NotificationsFragment;
import com.lorlevex.news.features.setting.HomeSettingsActivity;
import com.lorlevex.news.features.search.SearchActivity;
import com.lorlevex.news.helpers.OnConfirmListener;
import com.lorlevex.news.server.response.TermItem;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements NotificationsFragment.OnUnreadCountChangedListener {
  private TextView newsTitle;
  private HomeTabsFragment newsHomeFragment;
  private BookmarkFragment bookmarkFragment;
  private VideoFeedFragment videosFragment;
  private LiveStreamFragment liveStreamFragment;
  private AccountManagementFragment meFragment;
  private NotificationsFragment notificationsFragment;
  /**
   * Id of the last bottom-bar item that passed the login check. It is saved in onSaveInstanceState
   * and read back in onCreate to choose currentFragment after recreation.
   */
  private int selectedNavId = R.id.navigation_home;
  private RecyclerView categoryList;
  private CategoryAdapter categoryAdapter;
  private CategoryViewModel categoryViewModel;
  private MaterialSearchView searchView;
  /**
   * Filled by setupCategories from MenuItemLabels and passed to the drawer's CategoryAdapter.
   * checkCategories tests it for emptiness.
   */
  private ArrayList<NamedEntity> categories = new ArrayList<>();
  private MenuItem searchMenuItem;

  private DrawerLayout drawerLayout;
  /**
   * The fragment now visible in fragment_container. Each switch hides it and shows the target in
   * the same transaction, so it must always point at the fragment that is actually shown.
   */
  private Fragment currentFragment;

  private BottomNavigationView bottomNav;

  private AppPreferences settings;

  private NetworkChangeReceiver networkReceiver;

  /**
   * Written by NetworkChangeReceiver on each connectivity broadcast, and false until the first one
   * arrives.
   */
  private boolean connected = false;

  /**
   * Set when choosing the me tab starts the login screen. It is cleared by any other tab choice
   * and at the end of every onResume.
   */
  private boolean awaitingLogin = false; // Flag for a Login to happen before continuing

  private UserRepository sessionStore;

  /**
   * When true, bottom navigation, opening search and options-menu actions first show a
   * ConfirmDialog and act only in its onConfirm. When false they act at once.
   */
  private boolean confirmLeave = false;

  /**
   * Called only on a first launch, where onCreate then adds each of these to the container. After
   * recreation RestoreReferences looks the fragments up by tag instead, so the instances created
   * here would not be the attached ones.
   */
  private void initFragments() {
    newsHomeFragment = HomeTabsFragment.newInstance();
    videosFragment = VideoFeedFragment.newInstance(1);
    bookmarkFragment = new BookmarkFragment();
    meFragment = AccountManagementFragment.newInstance();
    notificationsFragment = NotificationsFragment.newInstance();

    liveStreamFragment = LiveStreamFragment.newInstance();
  }

  private void setupCategories() {
    // Adds one TermItem per id in MenuItemLabels.MenuItemIds.ids, in that order, each labelled
    // from labelsById. A new activity starts with an empty list, so recreation does not double the
    // entries.
    for (int id : MenuItemLabels.MenuItemIds.ids) {
      categories.add(new TermItem(id, MenuItemLabels.labelsById.get(id)));
    }

    // categoryClickListener is a field initialiser, so it is already set by the time onCreate
    // reaches this call.
    categoryAdapter = new CategoryAdapter(categories, ImageLoaders.with(this), categoryClickListener);

    categoryList.setAdapter(categoryAdapter);
  }

  private void showSubscriptionNotice() {
    final View subscriptionNotice = findViewById(R.id.subscription_notice);

    // The notice shows only while this preference is false and the current time is before the
    // parsed cutoff. Either button sets the preference, so after one tap the notice stays hidden.
    boolean subscriptionNoticeShown = settings.isSubscriptionNotice();

    java.util.Date todayDate = Calendar.getInstance().getTime();
    long today = todayDate.getTime();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // If parsing fails the cutoff stays 0, so today < noticeExpiry is false and the notice is
    // hidden.
    long noticeExpiry = 0;
    try {
      noticeExpiry = simpleDateFormat.parse("2020-02-01").getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    if (!subscriptionNoticeShown && today < noticeExpiry) {
      subscriptionNotice.setVisibility(View.VISIBLE);
    } else {
      subscriptionNotice.setVisibility(View.GONE);
      // Returning here skips wiring the buttons, which can be tapped only while the notice is
      // visible.
      return;
    }

    Button learnMore = findViewById(R.id.learn_more);
    Button gotIt = findViewById(R.id.got_it);

    learnMore.setOnClickListener(v -> {
      settings.setSubscriptionNotice(true);
      subscriptionNotice.setVisibility(View.GONE);

      Uri uri = Uri.parse("https://www.publisher.example/launches-digital-subscriptions_3092180.html");
      // Opens the page in a Custom Tab on top of this activity.
      new CustomTabsIntent.Builder().build().launchUrl(this, uri);
    });
    gotIt.setOnClickListener(v -> {
      settings.setSubscriptionNotice(true);
      subscriptionNotice.setVisibility(View.GONE);
    });
  }

  private void applyNightMode() {
    this.setNightMode(settings.getTheme());
  }

  private void checkCategories() {
    if (categories.isEmpty()) {
    }
  }

  /**
   * Returning true lets BottomNavigationView mark the item selected. With confirmLeave set it
   * returns true at once, so the tapped item is marked while the real switch waits for onConfirm,
   * whose result is ignored.
   */
  private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
      if (confirmLeave) {
        ConfirmDialog cd = new ConfirmDialog(HomeActivity.this, new OnConfirmListener() {
          @Override
          public void onConfirm() {
            onNavItemSelected(item);
          }
        });
        cd.show();
        return true;
      } else {
        return onNavItemSelected(item);
      }
    }
  };

  /**
   * Request code 12 comes from the login launch in onNavItemSelected. Selecting the me item goes
   * back through navigationListener, which now passes the login check.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 12 is the login request code
    if (resultCode == RESULT_OK && requestCode == 12) {
      bottomNav.setSelectedItemId(R.id.navigation_me);
    }
  }

  @Override
  public void onBackPressed() {
    // An open search is closed first. Back falls through to the default behaviour only when search
    // is already closed.
    if (searchView.isSearchOpen()) {
      searchView.closeSearch();
      return;
    }

    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setTheme runs before super.onCreate so the theme applies to the views inflated below.
    setTheme(R.style.AppTheme);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_home);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      actionbar.setDisplayHomeAsUpEnabled(true);
      actionbar.setDisplayShowHomeEnabled(true);
      actionbar.setDisplayShowTitleEnabled(false);
      actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
    }

    this.drawerLayout = findViewById(R.id.drawer_layout);

    categoryList = findViewById(R.id.category_list);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    categoryList.setLayoutManager(mLayoutManager);

    // settings must be assigned before applyNightMode and showSubscriptionNotice, both of which
    // read it.
    settings = AppPreferences.getInstance(this);
    applyNightMode();

    sessionStore = AppContainer.getInstance(getApplicationContext()).getUserRepository();
    // ViewModelProviders scopes the CategoryViewModel to this activity, so one instance survives
    // configuration changes. The factory from AppContainer supplies its dependencies.
    categoryViewModel = ViewModelProviders.of(this, AppContainer.getInstance(getApplicationContext()).createCategoryProvider()).get(CategoryViewModel.class);
    categoryViewModel.loadCategories();

    searchView = findViewById(R.id.top_search_view);
    searchView.setVoiceSearch(false);
    searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextSubmit(String query) {
        // An empty query opens nothing, yet the field still loses focus and the submit is reported
        // as handled.
        if (!TextUtils.isEmpty(query)) {
          SearchActivity.start(HomeActivity.this, query);
        }

        searchView.clearFocus();
        return true;
      }
    });

    searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
      @Override
      public void onSearchViewShown() {
        // The search view becomes visible only once the dialog is confirmed, which follows the
        // same confirmLeave rule as the bottom bar.
        if (confirmLeave) {
          ConfirmDialog cd = new ConfirmDialog(HomeActivity.this, new OnConfirmListener() {
            @Override
            public void onConfirm() {
              searchView.setVisibility(MaterialSearchView.VISIBLE);
            }
          });
          cd.show();
        } else {
          searchView.setVisibility(MaterialSearchView.VISIBLE);
        }
      }

      @Override
      public void onSearchViewClosed() {
      }
    });

    bottomNav = findViewById(R.id.navigation);
    bottomNav.setOnNavigationItemSelectedListener(navigationListener);

    // A non-null bundle means the activity is being recreated and the fragment manager has already
    // restored the fragments added earlier. They are found by tag here, because adding them again
    // would put second copies into the container.
    if (savedInstanceState != null) {
      // Restore the bottom nav index to maintain our fragment state
      selectedNavId = savedInstanceState.getInt("bottom_nav_selected_id");

      // Groups the lookups in one place. Each tag must match the tag used when the fragment was
      // added in the else branch. A tag that is not found falls back to a new instance that has
      // not been added to the container.
      class RestoreReferences {
        void execute() {
          // Attempt to restore fragment references and populate current fragment
          newsHomeFragment = (HomeTabsFragment) getSupportFragmentManager().findFragmentByTag("NewsHomeFragment");
          if (newsHomeFragment == null) newsHomeFragment = HomeTabsFragment.newInstance();

          videosFragment = (VideoFeedFragment) getSupportFragmentManager().findFragmentByTag("HomeVideosFragment");
          if (videosFragment == null) videosFragment = VideoFeedFragment.newInstance(1);

          liveStreamFragment = (LiveStreamFragment) getSupportFragmentManager().findFragmentByTag("LiveStreamFragment");
          if (liveStreamFragment == null) liveStreamFragment = LiveStreamFragment.newInstance();

          bookmarkFragment = (BookmarkFragment) getSupportFragmentManager().findFragmentByTag("BookmarkFragment");
          if (bookmarkFragment == null) bookmarkFragment = new BookmarkFragment();

          meFragment = (AccountManagementFragment) getSupportFragmentManager().findFragmentByTag("MeFragment");
          if (meFragment == null) meFragment = AccountManagementFragment.newInstance();

          notificationsFragment = (NotificationsFragment) getSupportFragmentManager().findFragmentByTag("NotificationsFragment");
          if (notificationsFragment == null) notificationsFragment = NotificationsFragment.newInstance();

          // Any id other than home, video, livestream or me maps to bookmarkFragment.
          if (selectedNavId == R.id.navigation_home)
            currentFragment = newsHomeFragment;
          else if (selectedNavId == R.id.navigation_video)
            currentFragment = videosFragment;
          else if (selectedNavId == R.id.navigation_livestream)
            currentFragment = liveStreamFragment;
          else if (selectedNavId == R.id.navigation_me)
            currentFragment = meFragment;
          else
            currentFragment = bookmarkFragment;

        }
      }

      new RestoreReferences().execute();

    } else {
      // First launch: create every fragment and add it now, so later tab switches need only hide
      // and show.
      initFragments();

      final FragmentManager fragManager = getSupportFragmentManager();

      // Each fragment is added and hidden in its own transaction, so none of them appears. The
      // tags used here are the ones RestoreReferences searches for.
      FragmentTransaction meTransaction = fragManager.beginTransaction();
      meTransaction.add(R.id.fragment_container, meFragment, "MeFragment");
      meTransaction.hide(meFragment);
      meTransaction.commit();


      FragmentTransaction notificationsTransaction = fragManager.beginTransaction();
      notificationsTransaction.add(R.id.fragment_container, notificationsFragment, "NotificationsFragment");
      notificationsTransaction.hide(notificationsFragment);
      notificationsTransaction.commit();


      FragmentTransaction bookmarkTransaction = fragManager.beginTransaction();
      bookmarkTransaction.add(R.id.fragment_container, bookmarkFragment, "BookmarkFragment");
      bookmarkTransaction.hide(bookmarkFragment);
      bookmarkTransaction.commit();


      FragmentTransaction liveStreamTransaction = fragManager.beginTransaction();
      liveStreamTransaction.add(R.id.fragment_container, liveStreamFragment, "LiveStreamFragment");
      liveStreamTransaction.hide(liveStreamFragment);
      liveStreamTransaction.commit();


      FragmentTransaction videosTransaction = fragManager.beginTransaction();
      videosTransaction.add(R.id.fragment_container, videosFragment, "HomeVideosFragment");
      videosTransaction.hide(videosFragment);
      videosTransaction.commit();


      // Added last and left unhidden, so it is the one fragment visible after these commits.
      FragmentTransaction newstransaction = fragManager.beginTransaction();
      newstransaction.add(R.id.fragment_container, newsHomeFragment, "NewsHomeFragment");
      newstransaction.commit();

      // On a first launch the news home fragment is the one shown.
      currentFragment = newsHomeFragment;
    }


    // Runs on both the first-launch and recreation paths.
    setupCategories();

    //Network Listener
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // Registered here and unregistered in onDestroy, so the receiver lasts as long as the
    // activity. Without a handler, onReceive runs on the main thread and writes connected
    // directly.
    networkReceiver = new NetworkChangeReceiver();
    registerReceiver(networkReceiver, intentFilter);

    newsTitle = findViewById(R.id.news_title);

    View hideLabel = findViewById(R.id.hide_label);
    hideLabel.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
      }
    });

    showSubscriptionNotice();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.home_menu, menu);

    // searchView was assigned in onCreate, which runs before the options menu is built.
    // setMenuItem ties it to the toolbar's search action.
    searchMenuItem = menu.findItem(R.id.action_search);
    searchView.setMenuItem(searchMenuItem);

    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (networkReceiver != null) {
      // Pairs with the registerReceiver call in onCreate.
      unregisterReceiver(networkReceiver);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (confirmLeave) {
      ConfirmDialog cd = new ConfirmDialog(HomeActivity.this, new OnConfirmListener() {
        @Override
        public void onConfirm() {
          handleHomeItem(item);
        }
      });
      cd.show();
    } else {
      handleHomeItem(item);
    }


    // The super result is returned whether or not handleHomeItem acted. With confirmLeave set, it
    // is returned before the user has confirmed.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // If the user backed out of login don't allow them to access the "me" tab
    Account account = sessionStore.getSettings();
    // Example: a logged-out user taps me, so awaitingLogin becomes true and LoginActivity starts.
    // If they log in, this finds loggedIn true and the flag set, and selects me. If they back out,
    // selectedNavId was never set to me, so neither branch runs and the flag is simply cleared.
    if (!account.loggedIn && selectedNavId == R.id.navigation_me)
      bottomNav.setSelectedItemId(R.id.navigation_home);
    else if (account.loggedIn && awaitingLogin)
      bottomNav.setSelectedItemId(R.id.navigation_me);

    // Cleared on every resume, so the jump to me happens at most once per login attempt.
    awaitingLogin = false;
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Read back under the same key in onCreate to choose currentFragment.
    outState.putInt("bottom_nav_selected_id", selectedNavId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  private void setNightMode(int nightMode) {
    AppCompatDelegate.setDefaultNightMode(nightMode);
  }

  /**
   * Returns false for the me item while logged out, which keeps the bar from selecting it, and for
   * any id the switch does not handle. Each case skips the transaction when its fragment is
   * already current. Choosing home again instead calls selectPage(0, true) on the home tabs.
   */
  private boolean onNavItemSelected(MenuItem navItem) {
    // Begun up front but committed only in the branches that actually switch fragments.
    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    if (!sessionStore.getSettings().loggedIn && navItem.getItemId() == R.id.navigation_me) {
      awaitingLogin = true;
      startActivityForResult(new Intent(this, LoginActivity.class), 12);
      return false;
    } else {
      awaitingLogin = false;
    }

    // Recorded before the switch, so even an id that no case handles is saved. RestoreReferences
    // later maps such an id to bookmarkFragment.
    selectedNavId = navItem.getItemId();
    switch (navItem.getItemId()) {
      case R.id.navigation_home:
        if (currentFragment != newsHomeFragment) {
          fragmentTransaction.hide(currentFragment);
          fragmentTransaction.show(newsHomeFragment);
          fragmentTransaction.commit();
          currentFragment = newsHomeFragment;
        } else {
          newsHomeFragment.selectPage(0, true);
        }
        return true;
      case R.id.navigation_video:
        if (currentFragment != videosFragment) {
          fragmentTransaction.hide(currentFragment);
          fragmentTransaction.show(videosFragment);
          fragmentTransaction.commit();
          currentFragment = videosFragment;
        }
        return true;

      case R.id.navigation_livestream:
        if (currentFragment != liveStreamFragment) {
          fragmentTransaction.hide(currentFragment);
          fragmentTransaction.show(liveStreamFragment);
          fragmentTransaction.commit();
          currentFragment = liveStreamFragment;
        }
        return true;

      case R.id.navigation_bookmark:
        if (currentFragment != bookmarkFragment) {
          fragmentTransaction.hide(currentFragment);
          fragmentTransaction.show(bookmarkFragment);
          fragmentTransaction.commit();
          currentFragment = bookmarkFragment;
        }
        return true;
      case R.id.navigation_me:
        if (currentFragment != meFragment) {
          fragmentTransaction.hide(currentFragment);
          fragmentTransaction.show(meFragment);
          fragmentTransaction.commit();
          currentFragment = meFragment;
        }
        return true;
    }
    return false;
  }

  /**
   * android.R.id.home is the toolbar button given the menu icon in onCreate. It syncs the drawer's
   * highlighted category with the home tabs' current page, then toggles the drawer. Notifications
   * has no bottom-bar item: it is shown by hide and show and leaves selectedNavId unchanged, so
   * after recreation the saved tab is what is shown, not notifications.
   */
  private void handleHomeItem(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        if (categoryAdapter != null) {
          categoryAdapter.setSelectedPosition(newsHomeFragment.currentPage);
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
          drawerLayout.closeDrawers();
        } else {
          drawerLayout.openDrawer(GravityCompat.START);
        }
        break;
      case R.id.action_notifications:
        if (currentFragment != notificationsFragment) {
          getSupportFragmentManager().beginTransaction().hide(currentFragment).show(notificationsFragment).commit();
          currentFragment = notificationsFragment;
        }
        break;
      case R.id.action_settings:
        startActivity(new Intent(this, HomeSettingsActivity.class));
        break;

    }
  }

  /**
   * Each of the four listed ids opens a fixed page in PartnerPostActivity under the given title.
   * Any other id matches no case, so the click does nothing.
   */
  public CategoryAdapter.OnCategoryClickListener categoryClickListener = new CategoryAdapter.OnCategoryClickListener() {
    @Override
    public void onCategoryClick(NamedEntity category) {
      switch (category.getId()) {
        case -2002:
          PartnerPostActivity.start(HomeActivity.this, "https://m.broadcaster.example/b5/contribute.html", null, "聯繫我們");
          break;
        case -2001:
          PartnerPostActivity.start(HomeActivity.this, "https://m.broadcaster.example/b5/2002/03/26/a121915.html", null, "關於我們");
          break;
        case -2003:
          PartnerPostActivity.start(HomeActivity.this, "https://m.broadcaster.example/b5/2003/03/26/a121919.html", null, "使用協議");
          break;
        case -2004:
          PartnerPostActivity.start(HomeActivity.this, "https://m.broadcaster.example/b5/2005/03/26/a121918.html", null, "隱私保護");
          break;
      }

    }
  };



  /**
   * An inner, non-static class, so it can write connected and call checkCategories on the
   * activity. getActiveNetworkInfo returns null when there is no network, which counts as
   * disconnected.
   */
  public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {


      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      connected = activeNetwork != null && activeNetwork.isConnected();

      if (connected) {
        checkCategories();
      }
    }
  }

  @Override
  public void onUnreadCountChanged(int count) {

  }
}
