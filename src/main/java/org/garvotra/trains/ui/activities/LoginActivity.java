/*
 * Drives the sign-in screen. onCreate skips the form and opens MainActivity when a user id is
 * already stored; otherwise it sets up the views and wires three buttons to onClick. onClick reads
 * the mail (trimmed) and the password, then either asks the password service to send a new
 * password or calls createOrLoginUser with a create or login action. One progress dialog covers
 * each request and is dismissed in both callbacks. A successful reply with a client id stores that
 * id in preferences and opens MainActivity; any other reply shows an alert.
 */
package org.garvotra.trains.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.garvotra.trains.R;
import org.garvotra.trains.network.NetworkManager;
import org.garvotra.trains.network.responses.ForgotPasswordResponse;
import org.garvotra.trains.network.responses.UserResponse;
import org.garvotra.trains.network.services.UfcService;
import org.garvotra.trains.utils.DialogUtils;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;
import org.garvotra.trains.utils.PreferencesUtils;
import org.garvotra.trains.utils.PzFont;
import org.garvotra.trains.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign in, account creation and forgotten password. A user already signed in goes straight on to
 * MainActivity.
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mMail;
    private EditText mPassword;
    private CheckBox mNewsletter;
    private Button mLoginBtn;
    private Button mCreateBtn;
    private Button mForgotBtn;
    /**
     * Created once in onCreate and shared by all requests; touches outside it do not close it, so
     * the user waits for the callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or absent stored id means no one is signed in; a non-empty one skips the layout
        // entirely, so no view field is set on that path.
        if (!TextUtils.isEmpty(PreferencesUtils.getUserId(this))) {
            openMain();
            // openMain has already finished the activity, and going on would inflate a screen that
            // is never shown.
            return;
        }
        setContentView(R.layout.activity_login);
        GoogleAnalyticsTracker.trackPage(this, GoogleAnalyticsTracker.PAGE_CONNEXION);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        mMail = (EditText) findViewById(R.id.login_mail);
        mPassword = (EditText) findViewById(R.id.login_password);
        mNewsletter = (CheckBox) findViewById(R.id.newsletter_checkbox);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mCreateBtn = (Button) findViewById(R.id.create_btn);
        mForgotBtn = (Button) findViewById(R.id.forgot_btn);
        mLoginBtn.setOnClickListener(this);
        mCreateBtn.setOnClickListener(this);
        mForgotBtn.setOnClickListener(this);

        PzFont.setCustomFontFromAsset(this, findViewById(R.id.title1), "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(this, mMail, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(this, mPassword, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(this, mNewsletter, "ClanOffc-Book.ttf");
        PzFont.setCustomFontFromAsset(this, mLoginBtn, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(this, mCreateBtn, "ClanOffc-Medium.ttf");
        PzFont.setCustomFontFromAsset(this, mForgotBtn, "ClanOffc-Book.ttf");
    }

    @Override
    public void onClick(View v) {
        // The mail is trimmed but the password is taken as typed, so leading or trailing spaces in
        // a password are kept.
        String mail = mMail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (v == mForgotBtn) {
            GoogleAnalyticsTracker.trackPage(this, GoogleAnalyticsTracker.PAGE_PASSWORD);
            GoogleAnalyticsTracker.trackAction(this, GoogleAnalyticsTracker.CATEGORY_IDENTIFICATION,
                    GoogleAnalyticsTracker.ACTION_NEW_PASSWORD, GoogleAnalyticsTracker.ACTION_NEW_PASSWORD);
            progressDialog.show();
            // Only the mail is sent, and it is not checked locally, so an empty field goes to the
            // service as is.
            NetworkManager.getInstance().getServicePassword().passwordForgot(mail, new Callback<ForgotPasswordResponse>() {
                @Override
                public void success(ForgotPasswordResponse forgotPasswordResponse, Response response) {
                    progressDialog.dismiss();
                    DialogUtils.showAlertDialog(LoginActivity.this, forgotPasswordResponse.isOk()
                            ? getString(R.string.login_password_sent) : Utils.getErrorsString(forgotPasswordResponse.getErrors()));
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    DialogUtils.showAlertDialog(LoginActivity.this, getString(R.string.error_network));
                }
            });
            // Stops here so that the forgot-password tap does not also run the login request
            // below.
            return;
        }

        // Any button other than create, which here means the login button, maps to the login
        // action.
        String action = v == mCreateBtn ? UfcService.ACTION_CREATE : UfcService.ACTION_LOGIN;
        GoogleAnalyticsTracker.trackAction(this, GoogleAnalyticsTracker.CATEGORY_IDENTIFICATION,
                GoogleAnalyticsTracker.ACTION_CONNEXION, action);
        progressDialog.show();
        // The newsletter choice is only sent with a new account.
        NetworkManager.getInstance().getService().createOrLoginUser(
                action, mail, password,
                v == mCreateBtn ? (mNewsletter.isChecked() ? 1 : 0) : null,
                new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse userResponse, Response response) {
                        progressDialog.dismiss();
                        // isOk alone is not enough: a reply without a client id is handled like an
                        // error, and nothing is stored.
                        if (userResponse.isOk() && !TextUtils.isEmpty(userResponse.getClientID())) {
                            // Storing the id is what lets onCreate skip this screen on the next
                            // launch.
                            PreferencesUtils.setUserId(LoginActivity.this, userResponse.getClientID());
                            openMain();
                        } else {
                            DialogUtils.showAlertDialog(LoginActivity.this, Utils.getErrorsString(userResponse.getErrors()));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        DialogUtils.showAlertDialog(LoginActivity.this, getString(R.string.error_network));
                    }
                });
    }

    private void openMain() {
        // finish removes the login screen, so Back from MainActivity does not return to the form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
