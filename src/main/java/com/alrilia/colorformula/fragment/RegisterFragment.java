/*
 * Runs a user registration form. onCreateView wires the inputs and loads the role list. Picking a
 * role or team changes which team, dealer and service-station inputs are shown and which are
 * required. The register button runs check(), which validates fields in a fixed order and stops at
 * the first failure with a toast. It then builds an Account and asks the server whether the
 * account name is free. Dealers pass through checkDeal() before doRegister(); other roles go
 * straight to doRegister(), which submits the account and calls onBackPressed once the success
 * dialog is confirmed.
 */
package com.alrilia.colorformula.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.Role;
import com.alrilia.colorformula.api.datamodel.ServiceCarInfo;
import com.alrilia.colorformula.api.datamodel.ServiceInfo;
import com.alrilia.colorformula.api.request.CheckAccountRequest;
import com.alrilia.colorformula.api.request.CheckDealerRequest;
import com.alrilia.colorformula.api.request.GetTeamRequest;
import com.alrilia.colorformula.api.request.GetUserRolesRequest;
import com.alrilia.colorformula.api.request.RegisterRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckAccountResponse;
import com.alrilia.colorformula.api.response.CheckDealerResponse;
import com.alrilia.colorformula.api.response.GetTeamResponse;
import com.alrilia.colorformula.api.response.GetUserRolesResponse;
import com.alrilia.colorformula.api.response.RegisterResponse;
import com.alrilia.colorformula.dialog.CheckAccountDialog;
import com.alrilia.colorformula.dialog.CheckDealerDialog;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.dialog.RegisterDialog;
import com.alrilia.colorformula.ui.AddableServiceInfoLayout;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.DropDownListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Logger;
import com.alrilia.colorformula.utils.MsgLogger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the focus listener of the account field only, so onFocusChange sees no other
 * views.
 */
public class RegisterFragment extends BaseFragment implements View.OnFocusChangeListener {
	public static final String TAG = RegisterFragment.class.getName();
	/**
	 * Accepts an optional prefix such as "010-", then 7 or 8 digits, then an optional
	 * "-extension". For example, "010-12345678-123" matches.
	 */
	public final static String REG_PHONE = "^((\\+?[0-9]{2,4}\\-[0-9]{3,4}\\-)|([0-9]{3,4}\\-))?([0-9]{7,8})(\\-[0-9]+)?$";
	/**
	 * Anchored to the whole string: an optional leading 0, a two-digit prefix from the listed
	 * groups, then exactly 8 digits. For example, "13812345678" matches, and so does
	 * "013812345678".
	 */
	public final static String REG_CELLPHONE = "^0{0,1}(13[0-9]|15[0|1|2|3|5|6|7|8|9]|18[0-9]|14[5|6|7]|17[0-9])[0-9]{8}$";
	public final static String REG_EMAIL = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Accepts 15 digits, 18 digits, or 17 digits followed by X or x.
	 */
	public final static String REG_IDENTITY = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
	/**
	 * check() uses this with find(), so a single digit anywhere in the text counts as a hit. "Li3"
	 * is rejected.
	 */
	public final static String REG_HAS_NUMBER = "(\\d+\\.?\\d*)";
	/**
	 * Used with find(), so it passes whenever at least one letter and one digit appear in either
	 * order. "abc123" passes; "abcdef" and "123456" fail.
	 */
	public final static String REG_PASSWORD = "[A-Za-z].*[0-9]|[0-9].*[A-Za-z]";
	/**
	 * The first character is a CJK ideograph or a Latin letter. It is followed either by 1–5
	 * ideographs, an optional "." or "_" and up to 6 alphanumerics, or by 4–19 letters, digits,
	 * dots or underscores. "alice01" matches through the second branch ("a" + "lice01"); "abc" is
	 * too short.
	 */
	public final static String REG_ACCOUNT = "^[\u4e00-\u9fa5a-zA-Z]{1}([\u4e00-\u9fa5]{1,5}[._]{0,1}[a-zA-Z0-9]{0,6}|([a-zA-Z0-9]|[._]){4,19})$";

	private LocalDataBuffer.DropDownDataBuffer dataBuffer;
	/**
	 * Loaded from R.array.register_hq. A role key equal to element 0 together with a team key
	 * equal to element 1 turns the service-station section off.
	 */
	private int[] hqs;
	/**
	 * Loaded from R.array.register_role. Elements 0, 1 and 2 are the role keys that map to
	 * donglai, dealer and repair in the role listener.
	 */
	private int[] roles;

	private Matcher matcher;
	private Pattern pattern;

	/**
	 * Either "common_register" (account-name form) or "quick_register" (cellphone form). check()
	 * branches on these exact strings.
	 */
	private String registerStyle = "common_register";
	/**
	 * -1 until a role is picked. setTeamDropDownContents treats -1 as "no role" and refuses to
	 * load teams.
	 */
	private long roleId = -1;

	private EditText mAccount;
	private EditText mPassword;
	private EditText mConfirmPassword;
	private EditText mDealers;
	private DropDownListView mUserTeam;
	private DropDownListView mUserType;
	private EditText mUserName;
	private EditText mNickName;
	private EditText mIdentityID;
	private DropDownListView mSex;
	private EditText mPhoneNum;
	private EditText mCellPhoneNum;

	private DropDownListView mSecQuestion;
	private EditText mSecAnswer;
	private AddableServiceInfoLayout mServiceInfoLayout;
	/**
	 * When true, common-mode check() collects and requires at least one fully filled service
	 * station.
	 */
	private boolean hasServiceInfo = true;
	private ArrayList<ServiceInfo> serviceInfos;

	private ColorfulTextView mAddCarServiceInfo;
	private ColorfulTextView mIsdetail;
	private ColorfulTextView mRegister;
	private ColorfulTextView mCancel;
	private ColorfulTextView register_common;
	private ColorfulTextView register_quick;
	private TableRow register_common_row;
	private TableRow register_cellphone_row;
	private TextView mTextView;
	private RegisterDialog registerDialog;

	private enum RoleType {
		donglai,
		dealer,
		repair
	}

	/**
	 * Decides in check() whether the team, the dealer or neither is required and stored as the
	 * account's team.
	 */
	private RoleType roleType = RoleType.donglai;
	/**
	 * Built by check() and read later by the asynchronous callbacks, which call doRegister with
	 * it.
	 */
	private Account accountInfo;

	/**
	 * Finds and styles every input. The form starts in common mode with the cellphone row hidden.
	 * The role list is requested at the end, before hqs and roles are read, so the role listener
	 * has to cope with roles still being null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MsgLogger.e(TAG, "onCreateView..");
		View view = inflater.inflate(R.layout.fragment_register, container, false);
		mAccount = (EditText)view.findViewById(R.id.register_fragment_account_et);
		mAccount.setOnFocusChangeListener(this);
		mPassword = (EditText)view.findViewById(R.id.register_fragment_password_et);
		mConfirmPassword = (EditText)view.findViewById(R.id.register_fragment_confirm_password_et);

		//用户角色
		mUserType = (DropDownListView)view.findViewById(R.id.register_fragment_user_type_dropdown);
		mUserType.setOnClickListener(this);
		mUserType.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
				@Override
				public void onItemUpdate(DropDownListContent downListContent) {
					// roleId must be updated before setTeamDropDownContents below, because that
					// method fetches teams for the current roleId.
					long id = Long.valueOf(downListContent.getKey());
					if (roleId != id) {
						roleId = id;
					}
					// The listener is attached before roles is loaded at the end of onCreateView,
					// so a selection firing early would otherwise index a null array.
					if (roles != null) {
						if (roles[0] == Integer.valueOf(downListContent.getKey())) {
							roleType = RoleType.donglai;
							mUserTeam.setVisibility(View.VISIBLE);
							mDealers.setVisibility(View.GONE);
							// Clears any team picked under a previous role, then loads (or reads
							// from cache) the teams of the new role. The service-station section
							// is not changed here; that happens when a team is chosen.
							mUserTeam.clearSelected();
							setTeamDropDownContents();
						} else if (roles[1] == Integer.valueOf(downListContent.getKey())) {
							roleType = RoleType.dealer;
							setServiceInfo(true);
							mUserTeam.setVisibility(View.GONE);
							mDealers.setVisibility(View.VISIBLE);
						} else if (roles[2] == Integer.valueOf(downListContent.getKey())) {
							roleType = RoleType.repair;
							setServiceInfo(true);
							// INVISIBLE keeps the team row's space in the layout, unlike the GONE
							// used for dealers.
							mUserTeam.setVisibility(View.INVISIBLE);
							mDealers.setVisibility(View.GONE);
						}
					}

				}
			});

		mUserTeam = (DropDownListView)view.findViewById(R.id.register_fragment_team_dropdown);
		mUserTeam.setOnClickListener(this);
		mUserTeam.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
				@Override
				public void onItemUpdate(DropDownListContent downListContent) {
					if (hqs != null) {
						// Reads the currently selected role key, so this assumes a role was chosen
						// before the team. If the pair matches hqs exactly, stations are hidden
						// and not required.
						int userType = Integer.valueOf(mUserType.getSelectedContent().getKey());
						int userTeam = Integer.valueOf(downListContent.getKey());
						if (userType == hqs[0] && userTeam == hqs[1]) {
							setServiceInfo(false);
						} else {
							setServiceInfo(true);
						}
					}
				}
			});

		mDealers = (EditText)view.findViewById(R.id.register_fragment_team_dealer);
		mUserName = (EditText)view.findViewById(R.id.register_fragment_user_name_et);
		mNickName = (EditText)view.findViewById(R.id.register_fragment_user_nickname_et);
		mIdentityID = (EditText)view.findViewById(R.id.register_fragment_identity_id_et);
		mSex = (DropDownListView)view.findViewById(R.id.register_fragment_sex_dropdown);
		// check() treats the first entry of this array as male and every other non-empty choice as
		// female.
		mSex.setData(getResources().getStringArray(R.array.sex_item));

		mPhoneNum = (EditText)view.findViewById(R.id.register_fragment_phone_num_et);
		mCellPhoneNum = (EditText)view.findViewById(R.id.register_fragment_cellphone_num_et);

		mAddCarServiceInfo = (ColorfulTextView)view.findViewById(R.id.register_fragment_add_car_service_station_btn);
		mAddCarServiceInfo.setColorful(ColorfulTextView.Colorful.WHITE);
		mAddCarServiceInfo.setIcon(R.drawable.icon_add);
		mAddCarServiceInfo.setOnClickListener(this);

		register_common_row = (TableRow)view.findViewById(R.id.register_fragment_common_row);
		register_cellphone_row = (TableRow)view.findViewById(R.id.register_fragment_cellphone_row);
		// The form opens in common mode, so only the account row is shown at first.
		register_cellphone_row.setVisibility(View.GONE);
		register_common = (ColorfulTextView)view.findViewById(R.id.register_fragment_common);
		register_common.setColorful(ColorfulTextView.Colorful.GREEN);
		register_common.setIcon(R.drawable.icon_ok);
		register_common.setOnClickListener(this);

		register_quick = (ColorfulTextView)view.findViewById(R.id.register_fragment_quick);
		register_quick.setColorful(ColorfulTextView.Colorful.WHITE);
		register_common.setIcon(R.drawable.icon_ok);
		register_quick.setOnClickListener(this);

		mIsdetail = (ColorfulTextView)view.findViewById(R.id.register_fragment_isdetail);
		mIsdetail.setColorful(ColorfulTextView.Colorful.WHITE);
		mIsdetail.setIcon(R.drawable.camera_crop_height);
		mIsdetail.setVisibility(View.GONE);
		mIsdetail.setOnClickListener(this);

		mTextView = (TextView)view.findViewById(R.id.register_fragment_textView01);

		mRegister = (ColorfulTextView)view.findViewById(R.id.register_fragment_register);
		mRegister.setColorful(ColorfulTextView.Colorful.RED);
		mRegister.setIcon(R.drawable.icon_ok);
		mRegister.setOnClickListener(this);

		mCancel = (ColorfulTextView)view.findViewById(R.id.register_fragment_cancel);
		mCancel.setColorful(ColorfulTextView.Colorful.GRAY);
		mCancel.setIcon(R.drawable.icon_cancel);
		mCancel.setOnClickListener(this);

		mSecQuestion = (DropDownListView)view.findViewById(R.id.register_fragment_sec_question_dropdown);
		mSecQuestion.setData(getResources().getStringArray(R.array.sec_question));
		mSecAnswer = (EditText)view.findViewById(R.id.register_fragment_sec_answer_et);

		mServiceInfoLayout = (AddableServiceInfoLayout)view.findViewById(R.id.register_fragment_service_station_addable_layout);
		// Shows a loading dialog and fills the role list from the buffer or the server. The server
		// reply may arrive after onCreateView returns.
		setRoleDropDownContents();
		hqs = getResources().getIntArray(R.array.register_hq);
		roles = getResources().getIntArray(R.array.register_role);
		return view;
	}

	/**
	 * Clicking a drop-down reloads its list. Clicking register hides the keyboard before
	 * validation so the toasts are not covered.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_fragment_common:
				setRegisterCommon();
				break;
			case R.id.register_fragment_quick:
				setRegisterPhone();
				break;
			case R.id.register_fragment_user_type_dropdown:
				setRoleDropDownContents();
				break;
			case R.id.register_fragment_team_dropdown:
				setTeamDropDownContents();
				break;
			case R.id.register_fragment_isdetail:
				isShowDetail();
				break;
			case R.id.register_fragment_add_car_service_station_btn:
				mServiceInfoLayout.addItem();
				break;
			case R.id.register_fragment_register:
				AppUtils.hideSoftKey(getActivity());
				check();
				break;
			case R.id.register_fragment_cancel:
				getActivity().onBackPressed();
				break;
			default:
				break;
		}

	}

	/**
	 * Switches to cellphone mode: the cellphone row replaces the account row, the detail section
	 * is hidden, and the toggle is shown with its "show detail" text so isShowDetail starts from a
	 * known state.
	 */
	private void setRegisterPhone() {
		register_quick.setColorful(ColorfulTextView.Colorful.GREEN);
		register_quick.setIcon(R.drawable.icon_ok);
		register_common.setColorful(ColorfulTextView.Colorful.WHITE);
		register_common_row.setVisibility(View.GONE);
		register_cellphone_row.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.detail).setVisibility(View.GONE);
		getView().findViewById(R.id.register_fragment_isdetail).setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.VISIBLE);
		mIsdetail.setText(R.string.register_fragment_showdetail);
		registerStyle = "quick_register";
	}

	/**
	 * Switches back to account mode with the detail section always visible and the toggle hidden.
	 */
	private void setRegisterCommon() {
		register_common.setColorful(ColorfulTextView.Colorful.GREEN);
		register_common.setIcon(R.drawable.icon_ok);
		register_quick.setColorful(ColorfulTextView.Colorful.WHITE);
		register_cellphone_row.setVisibility(View.GONE);
		register_common_row.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.detail).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.register_fragment_isdetail).setVisibility(View.GONE);
		registerStyle = "common_register";
	}

	/**
	 * Uses the toggle's current text as its state. While it reads "show detail", a tap reveals the
	 * detail section and swaps the text; otherwise it hides the section again.
	 */
	public void isShowDetail() {
		String showTail = (String)getResources().getText(R.string.register_fragment_showdetail);
		if (mIsdetail.getText().equals(showTail)) {
			getView().findViewById(R.id.detail).setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
			mIsdetail.setText(R.string.register_fragment_indetail);
		} else {
			getView().findViewById(R.id.detail).setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
			mIsdetail.setText(R.string.register_fragment_showdetail);
		}
	}

	/**
	 * When the account field loses focus with non-empty text, the name is checked at once rather
	 * than waiting for submit.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.register_fragment_account_et:
				if (!hasFocus) {
					String text = ((EditText)v).getText().toString().trim();
					if (!AppUtils.isEmpty(text)) {
						new CheckAccountRequest(text).start(new APIResponseHandler<CheckAccountResponse>() {

								@Override
								public void handleError(Long errorCode, String msg) {
									// The reply can arrive after the fragment is detached, when
									// getActivity() returns null and no dialog can be built.
									if (getActivity() != null) {
										new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_error)
											.setMessage(R.string.dialog_message_register_error_account_exist)
											.setPositiveButton(R.string.dialog_btn_ok, null)
											.create()
											.show();
									}
								}

								@Override
								public void handleResponse(CheckAccountResponse response) {
									// An error reply is what signals a taken account; a normal
									// reply only gets logged here.
									Logger.logI("response");
								}

							});
					}
				}
				break;
			default:
		}

	}

	/**
	 * Validates in a fixed order: account or cellphone, password, role, team or dealer, digit-free
	 * names, ID format, then the common-mode required fields and stations. Each failure shows a
	 * toast and returns, so only the first problem is reported. Success leads to the asynchronous
	 * account check.
	 */
	private void check() {
		String account = mAccount.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		final String confirmPass = mConfirmPassword.getText().toString().trim();
		final String userRole = mUserType.getText().toString().trim();
		final String team = mUserTeam.getText().toString().trim();
		final String dealer = mDealers.getText().toString().trim();
		final String userName = mUserName.getText().toString().trim();
		final String nickName = mNickName.getText().toString().trim();
		final String identityId = mIdentityID.getText().toString().trim();
		final String sex = mSex.getText().toString().trim();
		final String mobilephone = mPhoneNum.getText().toString().trim();
		final String cellphone = mCellPhoneNum.getText().toString().trim();
		//获取安全问题
		final String secQuestion = mSecQuestion.getText().toString().trim();
		final String secAnswer = mSecAnswer.getText().toString().trim();

		//账号处理
		if (registerStyle.equals("common_register")) {
			if (AppUtils.isEmpty(account)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_account_null);
				return;
			} else {
				pattern = Pattern.compile(REG_ACCOUNT);
				matcher = pattern.matcher(account);
				if (!matcher.matches()) {
					AppUtils.toastLong(getActivity(), R.string.toast_message_account_error);
					return;
				}
			}
		}

		// In quick mode the cellphone number must be valid and becomes the account name.
		if (registerStyle.equals("quick_register")) {
			if (AppUtils.isEmpty(cellphone)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_cellphone_null);
				return;
			} else {
				pattern = Pattern.compile(REG_CELLPHONE);
				matcher = pattern.matcher(cellphone);
				if (!matcher.matches()) {
					AppUtils.toastLong(getActivity(), R.string.toast_message_cellphone_error);
					return;
				}
			}

			account = cellphone;
		}

		//密码处理
		if (AppUtils.isEmpty(password) || AppUtils.isEmpty(confirmPass)) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_password_null);
			return;
		} else if (!password.equals(confirmPass)) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_password_different);
			return;
		} else if (password.length() < 6 || password.length() > 16) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_password_length_error);
			return;
		} else {
			// Reaching here means both passwords are non-empty, equal and 6–16 characters long.
			// For example, "abc12" fails on length, and "abcdefg" fails only on this mixture
			// check.
			pattern = Pattern.compile(REG_PASSWORD);
			matcher = pattern.matcher(password);
			if (!matcher.find()) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_password_too_simple_error);
				return;
			}
		}

		//用户角色检测
		if (AppUtils.isEmpty(userRole)) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_role_null);
			return;
		}

		//所属团队或经销商检测
		if (roleType == RoleType.donglai) {
			// Only donglai requires a team and only dealer requires a dealer name; repair requires
			// neither.
			if (AppUtils.isEmpty(team)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_team_null);
				return;
			}
		} else if (roleType == RoleType.dealer) {
			if (AppUtils.isEmpty(dealer)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_team_dealer_null);
				return;
			}
		}

		//用户名的合法性检测
		if (!AppUtils.isEmpty(userName)) {
			// Name and nickname are optional at this stage, but any digit in them is rejected. In
			// common mode both become mandatory further down.
			pattern = Pattern.compile(REG_HAS_NUMBER);
			matcher = pattern.matcher(userName);
			if (matcher.find()) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_name_error);
				return;
			}
		}

		if (!AppUtils.isEmpty(nickName)) {
			pattern = Pattern.compile(REG_HAS_NUMBER);
			matcher = pattern.matcher(nickName);
			if (matcher.find()) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_nickname_error);
				return;
			}
		}

		// In quick mode an empty ID passes; a non-empty one must still match the format.
		if (!AppUtils.isEmpty(identityId)) {
			pattern = Pattern.compile(REG_IDENTITY);
			matcher = pattern.matcher(identityId);
			if (!matcher.matches()) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_identity_error);
				return;
			}
		}

		// Stations are read below only where shown; none are kept from an earlier attempt.
		serviceInfos = null;
		//手机号合法性检测
		if (registerStyle.equals("common_register")) {
			// In common mode the value from mPhoneNum is required and validated against the
			// cellphone pattern.
			if (AppUtils.isEmpty(mobilephone)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_cellphone_null);
				return;
			} else {
				pattern = Pattern.compile(REG_CELLPHONE);
				matcher = pattern.matcher(mobilephone);
				if (!matcher.matches()) {
					AppUtils.toastLong(getActivity(), R.string.toast_message_cellphone_error);
					return;
				}
			}

			// Collects the stations early. The block further down reads them again before checking
			// each one.
			if (hasServiceInfo) {
				serviceInfos = mServiceInfoLayout.getServiceInfos();
			}

			// The following fields are mandatory only in common mode; quick mode may leave them
			// empty.
			if (AppUtils.isEmpty(userName)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_name_null);
				return;
			}

			if (AppUtils.isEmpty(secQuestion)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_sec_question_null);
				return;
			}

			if (AppUtils.isEmpty(secAnswer)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_sec_answer_null);
				return;
			}

			if (AppUtils.isEmpty(nickName)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_nickname_null);
				return;
			}

			if (AppUtils.isEmpty(sex)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_sex_null);
				return;
			}

			if (AppUtils.isEmpty(identityId)) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_identity_null);
				return;
			}

			// Each station needs a site name, province, city and address, plus at least one car
			// entry with both brand and vendor. The first gap found stops the whole check.
			if (hasServiceInfo) {
				serviceInfos = mServiceInfoLayout.getServiceInfos();
				if (serviceInfos == null || serviceInfos.size() == 0) {
					AppUtils.toastLong(getActivity(), R.string.toast_message_service_info_null);
					return;
				} else {
					for (ServiceInfo serviceInfo : serviceInfos) {
						if (AppUtils.isEmpty(serviceInfo.getSiteName())) {
							AppUtils.toastLong(getActivity(), R.string.toast_message_service_site_name_null);
							return;
						}

						if (AppUtils.isEmpty(serviceInfo.getCompanyProvince())
							|| AppUtils.isEmpty(serviceInfo.getCompanyCity())
							|| AppUtils.isEmpty(serviceInfo.getCompanyAddress())) {
							AppUtils.toastLong(getActivity(), R.string.toast_message_service_company_address_null);
							return;
						}

						final ArrayList<ServiceCarInfo> carInfos = serviceInfo.getServiceCarInfos();
						if (carInfos == null || carInfos.size() == 0) {
							AppUtils.toastLong(getActivity(), R.string.toast_message_service_car_info_null);
							return;
						}

						for (ServiceCarInfo carInfo : carInfos) {
							if (AppUtils.isEmpty(carInfo.getBrandName())
								|| AppUtils.isEmpty(carInfo.getVendorName())) {
								AppUtils.toastLong(getActivity(), R.string.toast_message_service_car_info_null);
								return;
							}
						}
					}
				}
			}
		}

		// Only validated values reach the Account. In quick mode the account field already holds
		// the cellphone number.
		accountInfo = new Account();
		accountInfo.setAccount(account);
		accountInfo.setPassword(password);
		Role role = new Role();
		role.setId(roleId);
		role.setName(userRole);
		accountInfo.setRole(role);
		//设置所属团队
		if (roleType == RoleType.donglai) {
			// Repair users get no team set at all.
			accountInfo.setTeam(team);
		} else if (roleType == RoleType.dealer) {
			accountInfo.setTeam(dealer);
		}
		accountInfo.setName(userName);
		accountInfo.setNickname(nickName);
		accountInfo.setIdentity(identityId);
		// An empty sex (possible in quick mode) stores a null gender instead of defaulting to
		// female.
		final String male = getResources().getStringArray(R.array.sex_item)[0];
		if (!AppUtils.isEmpty(sex)) {
			if (male.equals(sex)) {
				accountInfo.setGender(Account.Gender.MALE);
			} else {
				accountInfo.setGender(Account.Gender.FEMALE);
			}
		} else {
			accountInfo.setGender(null);
		}
		accountInfo.setPhone(mobilephone);
		accountInfo.setCellphone(cellphone);
		accountInfo.setSecQuestion(secQuestion);
		accountInfo.setSecAnswer(secAnswer);
		accountInfo.setServiceInfos(serviceInfos);

		if (registerStyle == "quick_register" && userName == null) {}

		// The dialog stays up until either callback dismisses it.
		final CheckAccountDialog dialog = new CheckAccountDialog(getActivity());
		dialog.show();
		// Checks the final account name again at submit time, since the focus-time check does not
		// block submission.
		new CheckAccountRequest(account).start(new APIResponseHandler<CheckAccountResponse>() {

				@Override
				public void handleError(Long errorCode, String msg) {
					// Any error from this request is reported as "account exists".
					dialog.dismiss();
					if (getActivity() != null) {
						new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_error)
							.setMessage(R.string.dialog_message_register_error_account_exist)
							.setPositiveButton(R.string.dialog_btn_ok, null)
							.create()
							.show();
					}
				}

				@Override
				public void handleResponse(CheckAccountResponse response) {
					dialog.dismiss();
					// Dealers need their dealer name confirmed on the server before registration;
					// everyone else registers right away.
					if (roleType == RoleType.dealer) {
						checkDeal(dealer);
					} else {
						doRegister(accountInfo);
					}
				}

			});
	}

	/**
	 * Verifies that the typed dealer exists before registering.
	 */
	private void checkDeal(String dealer) {
		final CheckDealerDialog dialog = new CheckDealerDialog(getActivity());
		dialog.show();
		new CheckDealerRequest(dealer).start(new APIResponseHandler<CheckDealerResponse>() {

				@Override
				public void handleResponse(CheckDealerResponse response) {
					dialog.dismiss();
					// When the dealer is reported missing, the dialog is dismissed and nothing
					// further happens.
					if (response.isExist()) {
						doRegister(accountInfo);
					}
				}

				@Override
				public void handleError(Long errorCode, String errorMsg) {
					dialog.dismiss();
					if (getActivity() != null) {
						new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_error)
							.setMessage(R.string.dialog_message_register_error_dealer_not_exist)
							.setPositiveButton(R.string.dialog_btn_ok, null)
							.create()
							.show();
					}
				}
			});
	}

	/**
	 * Submits the account. Nothing is sent if the fragment is no longer attached to an activity.
	 */
	private void doRegister(Account account) {
		if (getActivity() != null) {
			registerDialog = new RegisterDialog(getActivity());
			registerDialog.show();
			new RegisterRequest(account).start(new APIResponseHandler<RegisterResponse>() {

					@Override
					public void handleError(Long errorCode, String errorMsg) {
						Logger.logE(errorMsg);
						registerDialog.dismiss();
						// Passes the error code to ApiErrorHandler, which decides what the user
						// sees.
						ApiErrorHandler.handler(getActivity(), errorCode);
					}

					@Override
					public void handleResponse(RegisterResponse response) {
						registerDialog.dismiss();
						if (getActivity() != null) {
							new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_prompt)
								.setMessage(R.string.dialog_message_register_success)
								.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Leaves the form only after the user confirms the success
										// dialog.
										getActivity().onBackPressed();
									}
								})
								.create()
								.show();
						}
					}
				});
		}
	}

	/**
	 * The buffer comes from the LocalDataBuffer singleton, so a role list fetched once is shared
	 * by later opens of the form. dataBuffer is first assigned here, and setTeamDropDownContents
	 * depends on that.
	 */
	private void setRoleDropDownContents() {
		final LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.show();
		dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
		if (dataBuffer.getUserRoles() == null) {
			new GetUserRolesRequest().start(new APIResponseHandler<GetUserRolesResponse>() {
					@Override
					public void handleResponse(GetUserRolesResponse response) {
						ArrayList<DropDownListContent> list = response.getUserRoles();
						mUserType.setDatas(list);
						dataBuffer.setUserRoles(list);
						dialog.dismiss();
					}

					@Override
					public void handleError(Long errorCode, String errorMessage) {
						// On failure the list stays as it was and the dialog is simply closed,
						// with no message.
						dialog.dismiss();
					}
				});
		} else {
			mUserType.setDatas(dataBuffer.getUserRoles());
			dialog.dismiss();
		}
	}

	/**
	 * Teams are cached per role, keyed by the role id as a string. For example, role 3 is stored
	 * under "3".
	 */
	private void setTeamDropDownContents() {
		// No role has been selected yet, so there is no id to request teams for.
		if (roleId == -1) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_role_null);
		} else {
			if (dataBuffer.getTeam(String.valueOf(roleId)) == null) {
				final LoadingDialog dialog = new LoadingDialog(getActivity());
				dialog.show();
				new GetTeamRequest(roleId).start(new APIResponseHandler<GetTeamResponse>() {
						@Override
						public void handleError(Long errorCode, String errorMessage) {
							dialog.dismiss();
						}

						@Override
						public void handleResponse(GetTeamResponse response) {
							ArrayList<DropDownListContent> list = response.getTeams();
							mUserTeam.setDatas(list);
							// Stores the list under the roleId current when the reply arrives. If
							// the role changed while the request was pending, that is the newer
							// id.
							dataBuffer.addTeam(String.valueOf(roleId), list);
							dialog.dismiss();
						}
					});
			} else {
				mUserTeam.setDatas(dataBuffer.getTeam(String.valueOf(roleId)));
			}

		}
	}

	/**
	 * Keeps the hasServiceInfo flag and the section's visibility in step. The flag also decides
	 * whether check() requires station data.
	 */
	private void setServiceInfo(boolean isCheck) {
		hasServiceInfo = isCheck;
		int visibility;
		if (isCheck) {
			visibility = View.VISIBLE;
		} else {
			// GONE removes the add button and the station list from the layout entirely, so the
			// form closes up the space.
			visibility = View.GONE;
		}
		mAddCarServiceInfo.setVisibility(visibility);
		mServiceInfoLayout.setVisibility(visibility);
	}
}
