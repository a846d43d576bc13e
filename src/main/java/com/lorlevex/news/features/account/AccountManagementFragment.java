/*
 * Hosts the account area: a header greeting, a logout control, and a tabbed pager of General,
 * History and Payment pages. onCreateView binds the views. onActivityCreated then observes the
 * account LiveData of an AccountViewModel and passes each non-null account to showAccount, which
 * shows or hides the whole area according to the account's loggedIn flag. Logout goes through a
 * confirm dialog whose LogoutCallback calls logout, which starts LoginActivity and refreshes the
 * repository's settings.
 */
package com.lorlevex.news.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.features.LifecycleFragment;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.helpers.DialogUtils;
import com.lorlevex.news.di.AppContainer;

public class AccountManagementFragment extends LifecycleFragment {

    /**
     * The views below are bound in onCreateView and used by showAccount, which needs them set
     * first.
     */
    private ViewPager viewPager;
    private ConstraintLayout logoutButton;
    private TabLayout tabLayout;
    private TextView userNameView;
    private TextView userEmailView;
    /**
     * Replaced on each signed-in emission and set to null by logout.
     */
    private AccountPagerAdapter pagerAdapter;
    private ConstraintLayout headerLayout;
    private AccountViewModel viewModel;

    public static AccountManagementFragment newInstance() {
        return new AccountManagementFragment();
    }

    /**
     * Runs on every signed-in emission, so each one installs a fresh pager adapter with its three
     * pages, all kept by the offscreen limit.
     */
    private void setupPager() {
        // Built on the child fragment manager, so the pages belong to this fragment. Behavior 1 is
        // FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on
        // screen is resumed.
        pagerAdapter = new AccountPagerAdapter(getChildFragmentManager(), 1, 0);
        // Set up the tab view pager.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);

        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final UserRepository userRepository = AppContainer.getInstance(getActivity().getApplication()).getUserRepository();
        // Scoped to this fragment, so it is a separate instance from the one each
        // AccountGeneralFragment page builds.
        viewModel = ViewModelProviders.of(this, new AccountViewModel.AccountViewModelFactory(userRepository)).get(AccountViewModel.class);

        viewModel.getAccountLiveData().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override public void onChanged(Account account) {
                if (account == null) {
                    return;
                }
                showAccount(account);
            }
        });
    }

    /**
     * Signed out, the header, tabs, logout control and pager are all GONE and both texts are
     * cleared. The names are then never shown.
     */
    private void showAccount(Account account) {
        String firstName = account.firstName;
        String lastName = account.lastName;
        String userName = account.username;

        if (account.loggedIn) {
            headerLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            // The greeting is the hi_text string followed by the names, e.g. "Hi, " + "Ann" + " "
            // + "Lee" gives "Hi, Ann Lee". The second line shows account.username.
            userNameView.setText(getString(R.string.hi_text) + firstName + " " + lastName);
            userEmailView.setText(userName);
            setupPager();
        } else {
            headerLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            userNameView.setText("");
            userEmailView.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_management, container, false);

        viewPager = root.findViewById(R.id.viewpager);
        logoutButton = root.findViewById(R.id.logout_btn);
        headerLayout = root.findViewById(R.id.account_management_header);
        tabLayout = root.findViewById(R.id.tabs);
        userNameView = root.findViewById(R.id.user_name);
        userEmailView = root.findViewById(R.id.user_email);

        logoutButton.setOnClickListener(logoutClickListener);

        return root;
    }

    /**
     * The id check limits the listener to the logout control. The dialog has an empty title and
     * logout_confirm as its message.
     */
    private View.OnClickListener logoutClickListener = view -> {
        if (view.getId() == R.id.logout_btn) {
            DialogUtils.showConfirmDialog(getActivity(), "", getActivity().getString(R.string.logout_confirm), new LogoutCallback(this));
        }
    };

    /**
     * Called from LogoutCallback after the user confirms. Starts the login screen first, then
     * calls UserRepository.refreshSettings with this fragment's context, and drops the pager
     * adapter reference.
     */
    final void logout() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);

        AppContainer.getInstance(getContext()).getUserRepository().refreshSettings(getContext());
        pagerAdapter = null;
    }

    /**
     * Page order is 0 General, 1 History, 2 Payment. Unknown positions fall back to General.
     */
    protected static class AccountPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        AccountPagerAdapter(FragmentManager fm, int behavior, int initialPage) {
            super(fm, behavior);
        }

        /**
         * Each call returns a new page instance. FragmentStatePagerAdapter saves and restores the
         * pages' state itself.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return AccountHistoryFragment.newInstance();
                case 2:
                    return PaymentFragment.newInstance();
                case 0:
                default:
                    return AccountGeneralFragment.newInstance();
            }
        }

        /**
         * This override and instantiateItem only delegate to the superclass.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the cases in getItem and the offscreen limit.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 2 and above are all titled Payment.
            switch (position) {
                case 0:
                    return "General";
                case 1:
                    return "History";
                default:
                    return "Payment";
            }
        }
    }
}
