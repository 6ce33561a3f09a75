/*
 * Shows the login form, offers saved accounts as suggestions while the user types a name, and
 * sends the login request. Saved accounts are parsed from stored JSON into mList before the
 * suggestion adapter is built from that list. The remember-password and auto-login choices are
 * written to the user session by storeUser on each login attempt and on onPause, and getUser reads
 * them back when the view is created. A successful login stores the returned account and the
 * credentials, then finishes the hosting LoginActivity with RESULT_CODE_OK.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.LoginActivity;
import com.alrilia.colorformula.adapter.HintAdapter;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.LoginAccount;
import com.alrilia.colorformula.api.request.LoginRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.LoginResponse;
import com.alrilia.colorformula.dialog.MyLoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.BackupAccount;
import com.alrilia.colorformula.utils.CalculateSize;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.MyStoreUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoginFragment.class.getName();
    public static final int RESULT_CODE_OK = 97;
    public static final int RESULT_CODE_ERROR = 98;

    private AutoCompleteTextView mUserName;
    private EditText mPassword;
    private ColorfulTextView mLogin;
    private ColorfulTextView mRegister;
    private CheckBox mAutoLogin;
    private CheckBox mRememberPass;
    private ColorfulTextView mClearAcc;
    /**
     * Saved accounts shown as suggestions under the user name field; filled by buildAccountData
     * and handed to HintAdapter in onCreateView.
     */
    List<LoginAccount> mList;

    /**
     * Parses the stored string as a JSON array of objects with "name" and "password" keys into
     * mList. An empty stored string leaves an empty list, and entries whose name is empty are
     * skipped.
     */
    private void buildAccountData() {
        try {
            // The list is created before parsing, so malformed JSON still leaves a non-null list
            // holding the entries read before the failing element.
            mList = new ArrayList<>();
            String data = MyStoreUtil.read();
            if (!AppUtils.isEmpty(data)) {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject accountJson = array.getJSONObject(i);
                    String name = accountJson.optString("name");
                    if (!AppUtils.isEmpty(name)) {
                        String pass = accountJson.optString("password");
                        LoginAccount loginAccount = new LoginAccount(name, pass);
                        mList.add(loginAccount);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MsgLogger.e(TAG, "LoginFragment -- onCreateView");
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mClearAcc = (ColorfulTextView) view.findViewById(R.id.login_fragment_clear_account_btn);
        mClearAcc.setColorful(ColorfulTextView.Colorful.RED);
        MsgLogger.e(TAG, "clear = " + CalculateSize.getTvDipSize(getActivity(), mClearAcc, CalculateSize.Target.HEIGHT));
        // Must run before the HintAdapter below, which is given mList.
        buildAccountData();
        mUserName = (AutoCompleteTextView) view.findViewById(R.id.login_fragment_user_name_et);
        HintAdapter mAdapter = new HintAdapter(mUserName, mList, getActivity());
        mUserName.setAdapter(mAdapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        mUserName.setThreshold(1);
        mPassword = (EditText) view.findViewById(R.id.login_fragment_password_et);
        mRememberPass = (CheckBox) view.findViewById(R.id.login_fragment_remember_pass_check_box);
        mAutoLogin = (CheckBox) view.findViewById(R.id.login_fragment_auto_login_check_box);
        mLogin = (ColorfulTextView) view.findViewById(R.id.login_fragment_login_btn);
        mLogin.setColorful(ColorfulTextView.Colorful.RED);
        mLogin.setIcon(R.drawable.icon_arrow_to_right);
        mLogin.setOnClickListener(this);
        mRegister = (ColorfulTextView) view.findViewById(R.id.login_fragment_register_btn);
        mRegister.setColorful(ColorfulTextView.Colorful.GREEN);
        mRegister.setIcon(R.drawable.icon_ok);
        mRegister.setOnClickListener(this);
        // Runs last because it sets the checkboxes and text fields found above.
        getUser();
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_fragment_login_btn:
                login();
                break;
            case R.id.login_fragment_register_btn:
                // Replaces the login form in the fragment_content container and adds the swap to
                // the back stack, so Back returns to this form.
                RegisterFragment registerFragment = new RegisterFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_content, registerFragment);
                transaction.addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MsgLogger.e(TAG, "LoginFragment -- onPause");
        // Saves the checkbox choices even when the user leaves without logging in.
        storeUser();
    }

    private void login() {
        if (getActivity() != null) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            final String account = mUserName.getText().toString().trim();
            final String password = mPassword.getText().toString().trim();
            // The account is checked first, so when both fields are empty only the account toast
            // is shown.
            if (AppUtils.isEmpty(account)) {
                AppUtils.toastShort(getActivity(), R.string.toast_message_account_null);
            } else if (AppUtils.isEmpty(password)) {
                AppUtils.toastShort(getActivity(), R.string.toast_message_password_null);
            } else {
                // Saves the checkbox choices before the request, so they persist whether or not
                // the login succeeds.
                storeUser();
                final MyLoadingDialog dialog = new MyLoadingDialog(getActivity());
                dialog.show();
                new LoginRequest(account, password).start(new APIResponseHandler<LoginResponse>() {

                    @Override
                    public void handleResponse(LoginResponse response) {
                        final Account resAccount = response.getAccount();
                        LocalDataBuffer.getInstance().setAccount(resAccount);
                        // Taken now, before the delay, so the delayed runnable finishes this
                        // activity.
                        final LoginActivity activity = (LoginActivity) getActivity();

                        // store data in local
                        BackupAccount.save(account, password);
                        // Adds the account to HeaderFragment's shared data and refreshes its
                        // adapter so the new entry shows up there.
                        HeaderFragment.addData(new LoginAccount(account, password));
                        HeaderFragment.aAdapter.notifyDataSetChanged();

                        // When auto-login is checked, the login time is saved in milliseconds
                        // under "auto login time"; otherwise that key is removed.
                        if (mAutoLogin.isChecked()) {
                            AppUtils.storeUserSession(activity, "auto login time",
                                    System.currentTimeMillis());
                        } else {
                            AppUtils.clearUserSession(activity, "auto login time");
                        }
                        // The loading dialog stays up for 2000 ms before it is dismissed and the
                        // activity is closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (activity != null) {
                                    activity.setResult(RESULT_CODE_OK);
                                    activity.finish();
                                }
                            }
                        }, 2000);
                    }

                    @Override
                    public void handleError(final Long errorCode, String errorMesage) {
                        // Errors wait the same 2000 ms before the dialog closes and the error code
                        // goes to ApiErrorHandler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ApiErrorHandler.handler(getActivity(), errorCode);
                            }
                        }, 2000);
                    }
                });
            }
        }
    }

    /**
     * Restores the saved name and password only when "remember me" is set. The auto-login checkbox
     * is restored on its own, with false as the default when the key is absent.
     */
    private void getUser() {
        boolean rememberMe = (Boolean) AppUtils.getUserSession(getActivity(),
                "remember me", false);
        if (rememberMe) {
            mRememberPass.setChecked(true);
            mUserName.setText((String) AppUtils.getUserSession(getActivity(),
                    "user name", ""));
            mPassword.setText((String) AppUtils.getUserSession(getActivity(),
                    "pass", ""));
        }
        mAutoLogin.setChecked((Boolean) AppUtils.getUserSession(getActivity(),
                "auto login", false));
    }

    /**
     * Stores the name and password when either box is checked, and stores or clears each flag to
     * match its box. For example, with remember unchecked and auto-login checked, the credentials
     * are stored and "remember me" is cleared, so getUser later leaves the fields empty but checks
     * auto-login.
     */
    private void storeUser() {
        final String userName = mUserName.getText().toString().trim();
        final String pass = mPassword.getText().toString().trim();
        boolean isRemember = mRememberPass.isChecked();
        boolean isAuto = mAutoLogin.isChecked();
        // With both boxes unchecked the stored name and password are left as they are; getUser
        // skips them because "remember me" is cleared below.
        if (isRemember || isAuto) {
            AppUtils.storeUserSession(getActivity(), "user name", userName);
            AppUtils.storeUserSession(getActivity(), "pass", pass);
        }
        if (isRemember) {
            AppUtils.storeUserSession(getActivity(), "remember me", true);
        } else {
            AppUtils.clearUserSession(getActivity(), "remember me");
        }
        if (isAuto) {
            AppUtils.storeUserSession(getActivity(), "auto login", true);
        } else {
            AppUtils.clearUserSession(getActivity(), "auto login");
        }
    }
}
