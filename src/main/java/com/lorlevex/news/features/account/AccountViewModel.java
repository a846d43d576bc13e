/*
 * Exposes the user's account from UserRepository to the account fragments, either as a one-time
 * read of the current settings or as LiveData to observe. The nested factory supplies the
 * repository, because the ViewModel has no no-argument constructor.
 */
package com.lorlevex.news.features.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;

public class AccountViewModel extends ViewModel {

    private UserRepository repository;

    public AccountViewModel(UserRepository repository) {
        this.repository = repository;
    }

    public String getUserName() {
        return repository.getSettings().username;
    }

    public LiveData<Account> getAccountLiveData() {
        return repository.getSettingsLiveData();
    }

    public static class AccountViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private UserRepository repository;

        public AccountViewModelFactory(UserRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds an AccountViewModel.
            return (T) new AccountViewModel(repository);
        }

    }
}
