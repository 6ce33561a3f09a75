/*
 * Header bar that shows the logged-in account's name and avatar, a fuzzy search box, and an
 * account-switch dialog. The avatar is clickable only when the marker file exists (checked in
 * onStart). Tapping it reloads the saved accounts from BackupAccount into the static list mLas,
 * refreshes the adapter and shows the dialog. Picking a row logs in with that row's stored
 * credentials; on success the account goes into LocalDataBuffer, the header is updated and the
 * content area is reset to a new HomeFragment. The search box is shown or hidden by "search box"
 * notifications, whose listener is registered in onResume and removed in onPause.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gitonway.niftydialogeffects.widget.niftydialogeffects.Effectstype;
import com.gitonway.niftydialogeffects.widget.niftydialogeffects.NiftyDialogBuilder;
import com.igexin.sdk.PushManager;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.APIError;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.LoginAccount;
import com.alrilia.colorformula.api.request.LoginRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.LoginResponse;
import com.alrilia.colorformula.dialog.LoginDialog;
import com.alrilia.colorformula.ui.InternetImageView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.BackupAccount;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HeaderFragment extends BaseFragment {
    private static final String TAG = HeaderFragment.class.getName();
    /**
     * Static, so it points at the views of the most recently created header; the login callback
     * and onResume write the account name and icon here.
     */
    public static InternetImageView avatar;
    public static TextView account;
    public static final String SEARCH_BOX = "search box";
    private View mSearch;
    private EditText mFuzzykeyWord;
    private ImageView mSearchButton;
    private NiftyDialogBuilder dialogBuilder;
    public ListView accountLv;
    /**
     * Shared backing list for AccountAdapter and login(). It stays null until addData or an avatar
     * tap; the tap replaces it wholesale with BackupAccount.get().
     */
    private static List<LoginAccount> mLas;
    public static AccountAdapter aAdapter;
    /**
     * Username of the logged-in account, captured when the dialog opens; the list row with the
     * same username shows the check image.
     */
    private String curAccountName;

    /**
     * Creates the list lazily and skips any account whose username already appears, by exact
     * equals; for example, adding "bob" twice leaves one entry. The adapter is not notified here.
     */
    public static void addData(LoginAccount la) {
        if (null == mLas) {
            mLas = new ArrayList<>();
        }
        for (int i = 0; i < mLas.size(); i++) {
            LoginAccount lacc = mLas.get(i);
            if (la.getUsername().equals(lacc.getUsername())) {
                return;
            }
        }
        mLas.add(la);
    }

    // true when the marker file MyColor/super exists on external storage
    private boolean isSuper() {
        boolean result = false;
        // If storage is not mounted, MyColor is missing, or "super" is a directory rather than a
        // file, result stays false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDirfile = Environment.getExternalStorageDirectory();
            File folder = new File(sdDirfile, "MyColor");
            if (folder.exists()) {
                File targetFile = new File(folder.getAbsolutePath() + File.separator + "super");
                if (targetFile.exists() && targetFile.isFile()) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header, container, false);
        avatar = (InternetImageView) view.findViewById(R.id.header_fragment_avatar);
        avatar.setOnClickListener(this);
        account = (TextView) view.findViewById(R.id.header_fragment_account_tv);
        mSearch = view.findViewById(R.id.header_fragment_search_box);
        mFuzzykeyWord = (EditText) view.findViewById(R.id.header_fragment_fuzzy_search_et);
        mSearchButton = (ImageView) view.findViewById(R.id.header_fragment_search_btn);
        mSearchButton.setOnClickListener(this);

        // Built once per view creation; this also creates the account list and reassigns the
        // static aAdapter.
        buildTransitionDialog(inflater);
        return view;
    }

    private void buildTransitionDialog(LayoutInflater inflater) {
        View exAccontView = inflater.inflate(R.layout.exchange_account_list_layout, null);
        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder
                .withTitle(getResources().getString(R.string.dialog_exchange_title))
                .withTitleColor("#FFFFFF")
                .withShield("屏蔽消息", new NiftyDialogBuilder.OnMyListener() {
                    @Override
                    public void onConfirmListener() {
                        MsgLogger.e(TAG, "屏蔽");
                        PushManager.getInstance().stopService(getActivity());
                    }

                    @Override
                    public void onCancelListener() {
                        MsgLogger.e(TAG, "不屏蔽");
                        PushManager.getInstance().initialize(getActivity());
                    }
                })
                .isCancelableOnTouchOutside(true)
                .withDividerColor("#11000000")
                .setAlpha(0.7f)
                .withMessage(null)
                .withDuration(600)
                .withEffect(Effectstype.Newspager)
                .withButton2Text("取消")
                .setCustomView(exAccontView, getActivity())
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });

        // The clicked row position is used directly as an index into mLas; this works because the
        // adapter renders that same list in the same order.
        accountLv = (ListView) exAccontView.findViewById(R.id.account_list);
        accountLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> accountLv, View view, int position, long id) {
                login(position);
                dialogBuilder.dismiss();
            }
        });
        aAdapter = new AccountAdapter(inflater);
        accountLv.setAdapter(aAdapter);

    }

    private void login(int position) {
        // The chosen account is held as a final reference, so the error handler removes this exact
        // object even if positions change later.
        final LoginAccount la = mLas.get(position);
        final LoginDialog dialog = new LoginDialog(getActivity());
        dialog.show();
        new LoginRequest(la.getUsername(), la.getPassword()).start(new APIResponseHandler<LoginResponse>() {

            @Override
            public void handleResponse(final LoginResponse response) {
                final Account resAccount = response.getAccount();
                // On success the new account becomes the current one in LocalDataBuffer before the
                // header views are updated from it.
                LocalDataBuffer.getInstance().setAccount(resAccount);
                account.setText(resAccount.getAccount());
                avatar.setFileName(resAccount.getIcon(), R.drawable.default_avatar, "image");
                dialog.dismiss();
                HomeFragment home = new HomeFragment();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // After a switch, the content area is reset to a new HomeFragment, and Back must
                // not return to a screen of the previous account.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = fm.beginTransaction();
                MainActivity.mMenuView.setContent(transaction, home);
                MainActivity.mMenuView.commit(transaction, true);
            }

            @Override
            public void handleError(Long errorCode, String errorMesage) {
                dialog.dismiss();
                // 101: the stored account can no longer log in, forget it
                if (APIError.LOGIN_ERROR_USERNAME_OR_PASSWORD_ERROR == errorCode.longValue()) {
                    BackupAccount.delete(la);
                    // Removes by object identity from the shared list; notifyDataSetInvalidated
                    // makes the list view redraw without the entry.
                    mLas.remove(la);
                    aAdapter.notifyDataSetInvalidated();
                }
                // Runs for every error code, including after a 101 removal, so the user still gets
                // the generic error handling.
                ApiErrorHandler.handler(getActivity(), errorCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
        // Refreshes the header each time the fragment resumes, because the login may have changed
        // while it was hidden; when not logged in, the current text is left as it is.
        if (localDataBuffer.hasLogin()) {
            account.setText(localDataBuffer.getAccount().getAccount());
            avatar.setFileName(localDataBuffer.getAccount().getIcon(),
                    R.drawable.default_avatar, "image");
        }
        // Listening only between onResume and onPause means a paused header never reacts to
        // search-box notifications.
        NotificationCenter.getInstance().addNotificationListener(SEARCH_BOX, mListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.getInstance().removeNotificationListener(SEARCH_BOX, mListener);
    }

    private NotificationCenter.NotificationListener mListener = new NotificationCenter.NotificationListener() {

        @Override
        public void notificationReceived(Notification notification) {
            // show or hide the search box while logged in
            LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
            if (localDataBuffer.hasLogin()) {
                // The notification object must be a non-null Boolean, because unboxing a null
                // would throw.
                boolean flag = (boolean) notification.getObject();
                if (flag) {
                    mSearch.setVisibility(View.VISIBLE);
                } else {
                    mSearch.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // BaseFragment gets the click first; the switch below then handles this fragment's own
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_fragment_search_btn:
                AppUtils.hideSoftKey(getActivity());
                // Trimming turns whitespace-only input into an empty string before the emptiness
                // check.
                String keyword = mFuzzykeyWord.getText().toString().trim();
                if (!AppUtils.isEmpty(keyword)) {
                    // Only refreshes an existing SearchResultFragment in the content area; on any
                    // other screen a non-empty keyword does nothing.
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_content);
                    if (fragment instanceof SearchResultFragment) {
                        ((SearchResultFragment) fragment).newFuzzySearch(keyword);
                    }
                } else {
                    AppUtils.toastShort(getActivity(), R.string.toast_message_keyword_null);
                }
                break;

            case R.id.header_fragment_avatar:
                // This local name hides the static TextView field of the same name within this
                // case.
                Account account = LocalDataBuffer.getInstance().getAccount();
                if (null != account) {
                    curAccountName = account.getAccount();
                }
                // Reloaded on every open, so accounts saved since the last open appear in the
                // list.
                mLas = BackupAccount.get();
                aAdapter.notifyDataSetChanged();
                dialogBuilder.show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Evaluated on every start, so creating or deleting the marker file takes effect the next
        // time the fragment starts.
        avatar.setClickable(isSuper());
    }

    class AccountAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AccountAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Null-safe, so the list renders empty before mLas has ever been filled.
            return null == mLas ? 0 : mLas.size();
        }

        @Override
        public Object getItem(int position) {
            return mLas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (null == convertView) {
                view = inflater.inflate(R.layout.exchange_account_list_item, null);
                holder = new ViewHolder();
                holder.accountTv = (TextView) view.findViewById(R.id.account_tv);
                holder.chooseIv = (ImageView) view.findViewById(R.id.choose_account_iv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            String username = mLas.get(position).getUsername();
            holder.accountTv.setText(username);
            // When no account was logged in, curAccountName is null, so equals is false and every
            // check image is hidden.
            if (username.equals(curAccountName)) {
                holder.chooseIv.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIv.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    static class ViewHolder {
        public TextView accountTv;
        public ImageView chooseIv;
    }
}
