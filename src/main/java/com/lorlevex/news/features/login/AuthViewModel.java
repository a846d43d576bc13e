/*
 * Validates login, sign-up, password-reset and password-change input, publishes a state per form,
 * and turns accepted input into repository calls whose results are exposed as LiveData. Each
 * public form method validates first and sets its form state to either loading or the field
 * errors. Only on success does it post a request object to that form's request stream. Each
 * request stream is mapped to a repository result holder and switchMapped onto the holder's
 * response, which the activities observe. After a login or sign-up response is handled, the
 * activity calls the matching clear method, and the save methods pass successful responses to the
 * user repository.
 */
package com.lorlevex.news.features.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.ntdtv.news.R;
import com.lorlevex.news.data.ChangePasswordResultHolder;
import com.lorlevex.news.data.LoginResultHolder;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.ResetPasswordResultHolder;
import com.lorlevex.news.data.SignUpResultHolder;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.server.response.AuthResponse;
import com.lorlevex.news.server.response.ErrorResponse;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.SimpleResponse;

import java.util.List;
import java.util.regex.Pattern;

public class AuthViewModel extends ViewModel {
    /**
     * User session store; in this class it only receives successful login and sign-up responses
     * through the save methods.
     */
    private UserRepository sessionRepository;
    private PostRepository postRepository;

    /**
     * Form-state streams are written with setValue, so login, signUp, resetPassword and
     * changePassword must run on the main thread.
     */
    private MutableLiveData<AuthFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<AuthFormState> resetFormState = new MutableLiveData<>();
    private MutableLiveData<ChangePasswordFormState> changePasswordFormState = new MutableLiveData<>();
    /**
     * Request streams are written with postValue, so the value arrives later on the main thread.
     * The mapped repository call runs only while the matching result field has an active observer.
     */
    private MutableLiveData<LoginRequest> loginRequests = new MutableLiveData<>();
    private MutableLiveData<SignUpRequest> signUpRequests = new MutableLiveData<>();
    private MutableLiveData<ResetPasswordRequest> resetRequests = new MutableLiveData<>();
    private MutableLiveData<ChangePasswordRequest> changePasswordRequests = new MutableLiveData<>();
    private MutableLiveData<SignUpFormState> signUpFormState = new MutableLiveData<>();

    /**
     * Names must be 1 to 50 ASCII letters or digits over the whole string, so 'Anne-Marie' fails
     * on the hyphen and an empty name fails the minimum of 1.
     */
    private Pattern namePattern = Pattern.compile("[A-Za-z0-9]{1,50}");
    private Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]{1,}+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
    // 8 to 32 characters with at least three of: digit, lowercase, uppercase, punctuation
    private Pattern passwordPattern = Pattern.compile("(?=.{8,32})((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])|(?=.*\\d)(?=.*[a-zA-Z])(?=.*[\\p{Punct}])|(?=.*[a-z])(?=.*[A-Z])(?=.*[\\p{Punct}])).*");

    /**
     * Package-private; ViewModelFactory builds it with the two repositories the factory holds.
     */
    AuthViewModel(PostRepository postRepository, UserRepository sessionRepository) {
        this.postRepository = postRepository;
        this.sessionRepository = sessionRepository;
    }

    /**
     * Because postValue is used, this may be called off the main thread; if several posts arrive
     * before dispatch, only the last one is delivered.
     */
    public void requestLogin(String username, String password) {
        this.loginRequests.postValue(new LoginRequest(username, password));
    }

    /**
     * Each request is mapped to the holder of its result; switchMap below moves to the source for
     * the newest request, so an earlier request no longer delivers to loginResult.
     */
    private LiveData<LoginResultHolder> loginResultSource = Transformations.map(loginRequests, (r) -> postRepository.login(r, false));
    /**
     * clearLoginResult sets this field to null, so code that subscribes to it must do so before
     * that call.
     */
    public LiveData<LoginResponse> loginResult = Transformations.switchMap(loginResultSource, (r) -> r.response);

    /**
     * Called by signUp only after all five fields pass validation.
     */
    public void requestSignUp(String firstName, String lastName, String email, String password, String confirmPassword) {
        this.signUpRequests.postValue(new SignUpRequest(firstName, lastName, email, password, confirmPassword));
    }

    /**
     * Same map-then-switchMap shape as login: each request gets a new holder, and signUpResult
     * follows only the newest one.
     */
    private LiveData<SignUpResultHolder> signUpResultSource = Transformations.map(signUpRequests, (r) -> postRepository.signUp(r, false));
    public LiveData<AuthResponse> signUpResult = Transformations.switchMap(signUpResultSource, (r) -> r.response);

    /**
     * Called by resetPassword only once the email matches emailPattern.
     */
    public void requestPasswordReset(String email) {
        this.resetRequests.postValue(new ResetPasswordRequest(email));
    }

    private LiveData<ResetPasswordResultHolder> resetResultSource = Transformations.map(resetRequests, (r) -> postRepository.resetPassword(r));
    public LiveData<SimpleResponse> resetResult = Transformations.switchMap(resetResultSource, (r) -> r.response);

    /**
     * userToken is the access token that ChangePasswordActivity reads from the user repository.
     */
    public void requestPasswordChange(String password, String userToken) {
        this.changePasswordRequests.postValue(new ChangePasswordRequest(password, userToken));
    }

    /**
     * Same shape as the other result streams. No clear method exists here for this stream or for
     * resetResult.
     */
    private LiveData<ChangePasswordResultHolder> changePasswordResultSource = Transformations.map(changePasswordRequests, (r) -> postRepository.changePassword(r));
    public LiveData<ErrorResponse> changePasswordResult = Transformations.switchMap(changePasswordResultSource, (r) -> r.response);
    /**
     * Null until loadPosts assigns it, so observers must wait for that call.
     */
    public LiveData<List<PostWrapper>> posts;

    /**
     * SignUpActivity calls this after handling each non-null sign-up response. Afterwards
     * signUpResult is null, and the repository's sign-up state is reset.
     */
    public void clearSignUpResult() {
        this.signUpResultSource = null;
        this.signUpResult = null;
        this.postRepository.resetSignUp();
    }

    public void clearLoginResult() {
        // Drops this model's references to the login result streams and resets the login result in
        // the repository.
        this.loginResultSource = null;
        this.loginResult = null;
        this.postRepository.resetLoginResult();
    }

    /**
     * SignUpActivity calls this only when the response reports success.
     */
    public void saveSignUpResult(AuthResponse response) {
        this.sessionRepository.updateFromPostResponse(response);
    }

    /**
     * LoginActivity calls this only when the response reports success, before it finishes.
     */
    public void saveLoginResult(LoginResponse response) {
        this.sessionRepository.updateFromSyncResponse(response);
    }

    /**
     * Each call replaces posts with a new LiveData from the repository, so observers of the
     * previous one must subscribe again.
     */
    public void loadPosts() {
        this.posts = this.postRepository.getHistoryPosts();
    }

    /**
     * Inner, non-static request classes; each instance keeps a reference to this view model and is
     * passed as-is to the repository call.
     */
    public class LoginRequest {
        public String username;
        public String password;

        LoginRequest(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public class ResetPasswordRequest {
        public String email;

        ResetPasswordRequest(String email) {
            this.email = email;
        }
    }

    public class ChangePasswordRequest {
        public String newPassword;
        public String userToken;

        ChangePasswordRequest(String newPassword, String userToken) {
            this.newPassword = newPassword;
            this.userToken = userToken;
        }
    }

    /**
     * Carries the four values for sign-up; the confirmation was already compared with the password
     * in signUp.
     */
    public class SignUpRequest {
        public String firstName;
        public String lastName;
        public String email;
        public String password;

        SignUpRequest(String firstName, String lastName, String email, String password, String confirmPassword) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.password = password;
        }
    }


    /**
     * Only checks that username and password are non-empty, not their format; for example, ('',
     * 'x') sets only the first-field error. Valid input sets the loading state before posting the
     * request, so the spinner shows before any result.
     */
    public void login(String username, String password) {
        Integer invalidEmail = null;
        if(username == null || username.length() == 0) {
            invalidEmail = R.string.invalid_email;
        }

        Integer invalidPassword = null;
        if(password == null || password.length() == 0) {
            invalidPassword = R.string.invalid_password;
        }

        if(invalidEmail == null && invalidPassword == null) {
            this.loginFormState.setValue(new AuthFormState(true));
            this.requestLogin(username, password);
        } else {
            this.loginFormState.setValue(new AuthFormState(invalidEmail,
                    invalidPassword));
        }
    }

    /**
     * True only for non-null, equal strings whose confirmation is not blank after trimming; '  '
     * and '  ' fail, and 'a ' against 'a' fails because equals compares the untrimmed text.
     */
    private boolean passwordsMatch(String password, String confirmPassword) {
        return password != null && confirmPassword != null && confirmPassword.trim().length() > 0 && password.equals(confirmPassword);
    }

    /**
     * Whole-string match against namePattern; the caller must pass non-null text, since
     * Pattern.matcher throws on null.
     */
    private boolean isValidFirstName(String firstName) {
        return namePattern.matcher(firstName).matches();
    }

    private boolean isValidLastName(String lastName) {
        return namePattern.matcher(lastName).matches();
    }

    private boolean isValidEmail(String email) {
        return emailPattern.matcher(email).matches();
    }

    /**
     * Returns null when valid; otherwise it returns invalid_password for null,
     * invalid_password_length for a length outside 8 to 32, or invalid_password_format when the
     * pattern fails. For example, 'Pass1' gives the length error, 'password12' the format error
     * (no uppercase or punctuation), and 'Password12' null.
     */
    private Integer validatePassword(String password) {
        if (password == null) {
            return R.string.invalid_password;
        }
        if (password.length() < 8 || password.length() > 32) {
            return R.string.invalid_password_length;
        }

        if (passwordPattern.matcher(password).matches()) {
            return null;
        } else {
            if (!passwordPattern.matcher(password).matches()) {
                return R.string.invalid_password_format;
            }
        }

        return null;
    }

    /**
     * Runs every check before deciding, so all failing fields are reported at once; a bad last
     * name plus a mismatched confirmation sets both errors and leaves the other three null.
     */
    public void signUp(String firstName, String lastName, String email, String password, String confirmPassword) {
        Integer firstNameError = null;
        if (!isValidFirstName(firstName)) {
            firstNameError = R.string.invalid_first_name;
        }

        Integer lastNameError = null;
        if (!isValidLastName(lastName)) {
            lastNameError = R.string.invalid_last_name;
        }

        Integer emailError = null;
        if (!isValidEmail(email)) {
            emailError = R.string.invalid_email;
        }

        Integer passwordError = validatePassword(password);

        Integer confirmPasswordError = null;
        if (!passwordsMatch(password, confirmPassword)) {
            confirmPasswordError = R.string.invalid_confirm_password;
        }

        if (firstNameError == null
                && lastNameError == null
                && emailError == null
                && passwordError == null
                && confirmPasswordError == null) {
            this.signUpFormState.setValue(new SignUpFormState(true));
            this.requestSignUp(firstName, lastName, email, password, confirmPassword);
        } else {
            // The error constructor sets loading to false, so this state never turns the spinner
            // on.
            this.signUpFormState.setValue(new SignUpFormState(firstNameError,
                    lastNameError,
                    emailError,
                    passwordError,
                    confirmPasswordError));
        }
    }

    /**
     * Uses the full emailPattern, unlike login, and reports the error through the first field of
     * AuthFormState.
     */
    public void resetPassword(String email) {
        if (!isValidEmail(email)) {
            this.resetFormState.setValue(new AuthFormState(R.string.invalid_email, null));
        } else {
            this.resetFormState.setValue(new AuthFormState(true));
            this.requestPasswordReset(email);
        }
    }

    /**
     * Same password and confirmation rules as signUp; the token is not validated here and is
     * forwarded as given.
     */
    public void changePassword(String newPassword, String confirmNewPassword, String userToken) {
        Integer passwordError = validatePassword(newPassword);

        Integer confirmPasswordError = null;
        if (!passwordsMatch(newPassword, confirmNewPassword)) {
            confirmPasswordError = R.string.invalid_confirm_password;
        }

        if (passwordError == null
                && confirmPasswordError == null) {
            this.changePasswordFormState.setValue(new ChangePasswordFormState(true));
            this.requestPasswordChange(newPassword, userToken);
        } else {
            this.changePasswordFormState.setValue(new ChangePasswordFormState(passwordError,
                    confirmPasswordError));
        }
    }


    /**
     * Returned as read-only LiveData, so the activities can observe form state but not set it.
     */
    LiveData<AuthFormState> getLoginFormState() {
        return loginFormState;
    }
    LiveData<AuthFormState> getResetPasswordFormState() {
        return resetFormState;
    }
    LiveData<SignUpFormState> getSignUpFormState() {
        return signUpFormState;
    }
    LiveData<ChangePasswordFormState> getChangePasswordFormState() {
        return changePasswordFormState;
    }
}
