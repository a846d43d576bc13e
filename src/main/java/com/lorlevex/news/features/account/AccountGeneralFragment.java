/*
 * Shows the signed-in user's display name and user name on one account page, and opens the
 * customer service page or the change password screen from two controls. onCreateView binds the
 * views and click handlers. onActivityCreated then subscribes to the account LiveData of an
 * AccountViewModel built from the app's UserRepository, and passes each non-null emission to
 * showAccount. The observer is bound to the view lifecycle, so updates stop once the view is
 * destroyed.
 */
package com.lorlevex.news.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ntdtv.news.R;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.login.ChangePasswordActivity;
import com.lorlevex.news.di.AppContainer;

public class AccountGeneralFragment extends Fragment {

    /**
     * Bound in onCreateView and written by showAccount; both are null until the view exists.
     */
    private TextView displayNameView;
    private TextView userNameView;

    public static AccountGeneralFragment newInstance() {
        return new AccountGeneralFragment();
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_general, null);
        displayNameView = rootView.findViewById(R.id.display_name);
        userNameView = rootView.findViewById(R.id.user_name);


        TextView printTitleView = rootView.findViewById(R.id.print_title);
        Button changeButton = rootView.findViewById(R.id.change_btn);
        // Opens the customer service page in PartnerPostActivity, titled with the customer_service
        // string.
        printTitleView.setOnClickListener(view -> PartnerPostActivity.start(getActivity(), "https://service.example", null, getString(R.string.customer_service)));

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                // Starts ChangePasswordActivity with no extras.
                startActivity(intent);
            }
        });


        return rootView;
    }



    /**
     * The observer is tied to this fragment's view. Null accounts are skipped, so the views
     * keep their last text. showAccount writes to views bound in onCreateView, so it must only run
     * after them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final UserRepository userRepository = AppContainer.getInstance(getActivity().getApplication()).getUserRepository();
        AccountViewModel viewModel = ViewModelProviders.of(this, new AccountViewModel.AccountViewModelFactory(userRepository)).get(AccountViewModel.class);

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
     * A signed-out account has its fields replaced by blanks, so the display name becomes a single
     * space and the user name is empty. Signed in with first name Ann and last name Lee, the
     * display name reads "Ann Lee".
     */
    public void showAccount(Account account) {
        String firstName = "";
        String lastName = "";
        String email = "";
        String userName = "";

        if (account.loggedIn) {
            firstName = account.firstName;
            lastName = account.lastName;
            email = account.email;
            userName = account.username;
        }
        displayNameView.setText(firstName + " " + lastName);
        userNameView.setText(userName);
    }
}
