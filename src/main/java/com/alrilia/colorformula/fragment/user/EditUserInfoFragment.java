/*
 * Lets the signed-in user view and edit their profile. onCreateView binds the widgets, and
 * onViewCreated fills them from the account held in LocalDataBuffer and sets the starting dates
 * for the two date pickers. onClick sends taps to those pickers or to the save check. On save,
 * check reads and trims every field and validates nickname, mobile number, brand names, phone and
 * email in that order, stopping at the first failure with a toast. It then writes the values into
 * the buffered Account and sends it to the server; a successful reply stores the returned account,
 * when there is one, and posts an "update content" notification.
 */
package com.alrilia.colorformula.fragment.user;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.request.user.EditUserInfoRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.user.EditUserInfoResponse;
import com.alrilia.colorformula.fragment.BaseFragment;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.UsedBrandLayout;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改用户信息
 */
public class EditUserInfoFragment extends BaseFragment {

	private TextView account;
	private TextView type;
	private TextView name;
	private TextView gender;
	private EditText nickName;
	private EditText moblePhone;
	private TextView birthday;
	private DatePickerDialog birthdayDatePicker;
	/**
	 * Starting year, zero-based month and day for the birthday picker, set in onViewCreated from
	 * the stored birthday, or from today when that is empty.
	 */
	private int birthdayYear;
	private int birthdayMonth;
	private int birthdayDay;
	private EditText phone;
	private EditText qq;
	private EditText email;
	private EditText microblog;
	private EditText weixin;
	private EditText interest;
	private TextView fromYear;
	private DatePickerDialog fromYearDatePicker;
	/**
	 * Starting year, zero-based month and day for the experience-year picker, set the same way as
	 * the birthday fields from the stored fromYear text.
	 */
	private int fromYearYear;
	private int fromYearMonth;
	private int fromYearDay;
	private UsedBrandLayout usedBrandLayout;
	private ColorfulTextView save;
	/**
	 * Account read from LocalDataBuffer in onViewCreated; check reads the buffer again instead of
	 * using this field.
	 */
	private Account user;

	/**
	 * One pattern shared by getDateText and getDate, so the text a picker writes can later be
	 * parsed back into a date.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Only the label text changes on a pick; the fromYear seed fields keep their values.
	 */
	private DatePickerDialog.OnDateSetListener fromYearDateChangedListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			fromYear.setText(getDateText(year, monthOfYear, dayOfMonth));
		}
		
	};
	private DatePickerDialog.OnDateSetListener birthdayDateChangedListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			birthday.setText(getDateText(year, monthOfYear, dayOfMonth));
		}
		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_user_info,container, false);
		//账号
		account = (TextView)view.findViewById(R.id.edit_user_account);
		//用户类型
		type = (TextView)view.findViewById(R.id.edit_user_account_type);
		//真实姓名
		name = (TextView)view.findViewById(R.id.edit_user_name);
		//性别
		
		gender = (TextView)view.findViewById(R.id.edit_user_gender);
		//昵称
		nickName = (EditText)view.findViewById(R.id.edit_user_nickname);
		//移动电话
		moblePhone = (EditText)view.findViewById(R.id.edit_user_mobilephone);
		//出生年月
		birthday = (TextView)view.findViewById(R.id.edit_user_birthday);
		// The fragment itself is the click handler; taps on the birthday label, the experience
		// label and the save button all reach onClick.
		birthday.setOnClickListener(this);
		
		//联系电话
		phone = (EditText)view.findViewById(R.id.edit_user_phone);
		//qq
		qq = (EditText)view.findViewById(R.id.edit_user_qq);
		//email
		email = (EditText)view.findViewById(R.id.edit_user_email);
		//微博
		microblog = (EditText)view.findViewById(R.id.edit_user_microblog);
		//微信
		weixin = (EditText)view.findViewById(R.id.edit_user_weixin);
		//个人说明
		interest = (EditText)view.findViewById(R.id.edit_user_interest);
		//调色经验
		fromYear = (TextView)view.findViewById(R.id.edit_user_from_year);
		fromYear.setOnClickListener(this);
		//参数使用过的品牌名称
		usedBrandLayout = (UsedBrandLayout)view.findViewById(R.id.edit_user_used_brands);
		//保存资料
		save = (ColorfulTextView)view.findViewById(R.id.edit_user_save);
		save.setColorful(ColorfulTextView.Colorful.RED);
		save.setOnClickListener(this);
		
		ColorfulTextView required = (ColorfulTextView)view.findViewById(R.id.edit_user_required_field);
		required.setColorful(ColorfulTextView.Colorful.RED);
		ColorfulTextView unRequired = (ColorfulTextView)view.findViewById(R.id.edit_user_unrequired_field);
		unRequired.setColorful(ColorfulTextView.Colorful.RED);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		user = LocalDataBuffer.getInstance().getAccount();
		//账户信息不为null
		if (user != null) {
			//设置信息
			account.setText(user.getAccount());
			type.setText(user.getRole().getName());
			name.setText(user.getName());
			String[] sex = getResources().getStringArray(R.array.sex_item); 
			
			// Any gender other than MALE shows the second entry of the sex_item array.
			if(user.getGender() == Account.Gender.MALE){
				gender.setText(sex[0]);
			}else{
				gender.setText(sex[1]);
			}
			nickName.setText(user.getNickname());
			moblePhone.setText(user.getCellphone());
			birthday.setText(user.getBirthday());
			phone.setText(user.getPhone());
			qq.setText(user.getQq());
			email.setText(user.getEmail());
			microblog.setText(user.getMicroblog());
			weixin.setText(user.getWeixin());
			fromYear.setText(user.getFromYear());
			interest.setText(user.getInterest());
			// Brands are stored as one comma-joined string, the same form check builds, e.g. "A,B"
			// becomes the list [A, B].
			String[] bds = user.getUsedBrand().split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (String string : bds) {
				list.add(string);
			}
			usedBrandLayout.setBrands(list);
			
			// An empty birthday leaves the calendar at today; text that cannot be parsed also
			// gives today, through getDate.
			Calendar calendar = Calendar.getInstance();
			if (!AppUtils.isEmpty(user.getBirthday())) {
				calendar.setTime(getDate(user.getBirthday()));
			}
			birthdayYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the value
			// is passed on unchanged.
			birthdayMonth = calendar.get(Calendar.MONTH);
			birthdayDay = calendar.get(Calendar.DAY_OF_MONTH);
			calendar = Calendar.getInstance();
			if (!AppUtils.isEmpty(user.getFromYear())) {
				calendar.setTime(getDate(user.getFromYear()));
			}
			fromYearYear = calendar.get(Calendar.YEAR);
			fromYearMonth = calendar.get(Calendar.MONTH);
			fromYearDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_user_birthday:
			// The picker is built on the first tap with the seed values and reused on later taps,
			// so the seed fields only affect its first opening.
			if (birthdayDatePicker != null) {
				birthdayDatePicker.dismiss();
			} else {
				birthdayDatePicker = new DatePickerDialog(getActivity(), birthdayDateChangedListener,
						birthdayYear, birthdayMonth, birthdayDay);
			}
			birthdayDatePicker.show();
			break;
		case R.id.edit_user_from_year:
			if (fromYearDatePicker != null) {
				fromYearDatePicker.dismiss();
			} else {
				fromYearDatePicker = new DatePickerDialog(getActivity(), fromYearDateChangedListener,
						fromYearYear, fromYearMonth, fromYearDay);
			}
			fromYearDatePicker.show();
			break;
		case R.id.edit_user_save:
			check();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交内容时验证
	 */
	private void check() {
		// If no account is buffered, tapping save does nothing at all.
		Account account = LocalDataBuffer.getInstance().getAccount();
		//用户资料不为null
		if (account != null) {
			//昵称
			String nickname = nickName.getText().toString().trim();
			//移动电话
			String cellphone = moblePhone.getText().toString().trim();
			//昵称不能为空
			if (AppUtils.isEmpty(nickname)) {
				AppUtils.toastShort(getActivity(), R.string.toast_message_user_nickname_null);
				return;
				//移动电话不能为空
			} else if (AppUtils.isEmpty(cellphone)) {
				AppUtils.toastShort(getActivity(), R.string.toast_message_cellphone_null);
				return;
				//正则验证移动电话
			} else if (!isMatch(cellphone, "^0{0,1}(13[0-9]|15[0|1|2|3|5|6|7|8|9]|18[0-9]|14[5|6|7]|17[0-9])[0-9]{8}$")) {
				AppUtils.toastShort(getActivity(), R.string.toast_message_cellphone_error);
				return;
			} 
			//出生年月
			String birthdayStr = birthday.getText().toString().trim();
			//联系电话
			String phoneStr = phone.getText().toString().trim();
			//qq
			String qqStr = qq.getText().toString().trim();
			//email
			String emailStr = email.getText().toString().trim();
			//微博
			String microblogStr = microblog.getText().toString().trim();
			//微信
			String weixinStr = weixin.getText().toString().trim();
			//从业年份
			String fromYearStr = fromYear.getText().toString().trim();
			//简介
			String interestStr = interest.getText().toString().trim();
			
			// Joins brands with commas, e.g. ["A","B"] gives "A,B"; an empty list gives an empty
			// string, which skips the brand check below.
			String usedBrandStr = "";
			//所有品牌
			ArrayList<String> brands = usedBrandLayout.getBrands();
			for (int i = 0; i < brands.size(); i++) {
				String brandName = brands.get(i);
				if (i > 0) {
					usedBrandStr +=",";
				}
				usedBrandStr += brandName;
			}
			//判断品牌名称是否都是字符,不能是数字
			if (!AppUtils.isEmpty(usedBrandStr) && isFind(usedBrandStr, "(\\d+\\.?\\d*)")) {
				AppUtils.toastLong(getActivity(), R.string.toast_message_user_used_brands_error);
				return;
				//联系电话
			} else if (!AppUtils.isEmpty(phoneStr)&&!isMatch(phoneStr, "^((\\+?[0-9]{2,4}\\-[0-9]{3,4}\\-)"
					+ "|([0-9]{3,4}\\-))?([0-9]{7,8})(\\-[0-9]+)?$")) {
				AppUtils.toastShort(getActivity(), R.string.toast_message_phone_error);
				return;
				//email
			} else if (!AppUtils.isEmpty(emailStr)&&!isMatch(emailStr, "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)"
					+ "*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
				AppUtils.toastShort(getActivity(), R.string.toast_message_email_error);
				return;
			} 
			
			
			// The setters run only after every check has passed, so a rejected form leaves the
			// account's fields as they were.
			account.setNickname(nickname);
			account.setCellphone(cellphone);
			account.setBirthday(birthdayStr);
			account.setPhone(phoneStr);
			account.setQq(qqStr);
			account.setEmail(emailStr);
			account.setMicroblog(microblogStr);
			account.setWeixin(weixinStr);
			account.setFromYear(fromYearStr);
			account.setInterest(interestStr);
			account.setUsedBrand(usedBrandStr);
			EditUserInfoRequest request = new EditUserInfoRequest(account);
			// The progress dialog is dismissed in both callbacks below.
			showProcessDialog(getString(R.string.progress_dialog_message_save_account));
			request.start(new APIResponseHandler<EditUserInfoResponse>() {
				@Override
				public void handleResponse(EditUserInfoResponse response) {
					dissProcessDialog();
					Account account = response.getAccount();
					// A reply without an account leaves the buffer holding the account object that
					// was sent.
					if (account != null) {
						LocalDataBuffer.getInstance().setAccount(account);
					}
					AppUtils.toastShort(getActivity(), R.string.toast_message_save_success);
					NotificationCenter.getInstance().postNotification(new Notification("update content", new HomeFragment()));
				}
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dissProcessDialog();
					// Only the error code is passed on; errorMessage is not shown.
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});
		}
	}
	
	/**
	 * monthOfYear is zero-based, as the picker delivers it, so month 4 is formatted as "05".
	 */
	private String getDateText(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return format.format(calendar.getTime());
	}
	
	/**
	 * When the text cannot be parsed, the current date is returned, so a malformed stored date
	 * seeds the picker with today.
	 */
	private Date getDate(String date){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date d;
		try {
			d = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			d = new Date();
		}
		return d;
	}
	
	/**
	 * matches() requires the whole string to fit the pattern.
	 */
	private boolean isMatch(String str, String reg) {
		Pattern patt = Pattern.compile(reg);
		Matcher matcher = patt.matcher(str);
		return matcher.matches();
	}
	/**
	 * find() succeeds if any substring fits, which is why a single digit inside a brand name is
	 * enough.
	 */
	private boolean isFind(String str, String reg) {
		Pattern patt = Pattern.compile(reg);
		Matcher matcher = patt.matcher(str);
		return matcher.find();
	}
}
