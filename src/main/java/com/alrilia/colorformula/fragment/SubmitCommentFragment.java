/*
 * Shows a form for posting a comment with a picture on one formula, and sends it to the server.
 * When the view is created it asks the server whether the current account has already commented on
 * this formula. If it has not, or that request fails, the comment options are loaded into a
 * drop-down. Otherwise the option row is hidden and no option is required. Picking an option sets
 * `commentOption` and shows or hides the used-part checkboxes through `hasUsedPart`. A picture
 * comes back from `SelectPictureActivity` as a Bitmap, and `submitComment` checks the fields,
 * builds a `Comment` and sends it.
 */
package com.alrilia.colorformula.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.SelectPictureActivity;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.CommentOption;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.request.GetCommentHistoryRequest;
import com.alrilia.colorformula.api.request.SubmitCommentRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetCommentHistoryResponse;
import com.alrilia.colorformula.api.response.GetCommentOptionRequest;
import com.alrilia.colorformula.api.response.GetCommentOptionResponse;
import com.alrilia.colorformula.api.response.SubmitCommentResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.ColorfulTextView.Colorful;
import com.alrilia.colorformula.ui.DropDownListView;
import com.alrilia.colorformula.ui.DropDownListView.OnItemUpdateListener;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Logger;
import com.alrilia.colorformula.utils.UsedPartEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Passes itself as the click listener for both buttons, so every tap is routed through `onClick`
 * by view id.
 */
public class SubmitCommentFragment extends BaseFragment {

	/**
	 * Argument key for the formula id. `onCreate` reads it from the saved-state bundle when no
	 * arguments were set.
	 */
	public static final String	ARGS_FORMULA_ID			= "formula id";
	public static final String SELECT_PICTURE = "select picture";

	/**
	 * Formula being commented on. It is sent with both the history request and the submit request.
	 */
	private long				formulaId;

	private EditText			mContent;
	private EditText			mCarBrand;
	private EditText			mCarModel;
	private EditText			mColorDescription;
	private EditText			mSiteContact;
	private CheckBox			mCarBumper;
	private CheckBox			mFender;
	private CheckBox			mDoor;
	private CheckBox			mEngineCover;
	private ImageView			mPreviewImage;
	/**
	 * Picture returned by the picker. It must be set before `submitComment` will send anything,
	 * and it is compressed only at send time.
	 */
	private Bitmap				selectedPicture;
	private Intent intent;

	/**
	 * Lets `onActivityResult` tell the picker's result apart from other results.
	 */
	private final static int	REQUEST_CODE_GET_IMAGE	= 6485;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the fragment was created without arguments, the formula id is read from the
		// saved-state bundle instead.
		Bundle args = getArguments();
		if (args == null) {
			args = savedInstanceState;
		}

		formulaId = args.getLong(ARGS_FORMULA_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_submit_comment, container,false);

		mContent = (EditText) view.findViewById(R.id.submit_comment_fragment_comment_content);
		// The content row is never shown. `submitComment` fills the content field from the color
		// description before reading it.
		view.findViewById(R.id.submit_comment_fragment_comment_content_row).setVisibility(View.GONE);
		mCarBumper = (CheckBox) view.findViewById(R.id.submit_comment_fragment_checkbox_car_bumper);
		mFender = (CheckBox) view.findViewById(R.id.submit_comment_fragment_checkbox_fender);
		mDoor = (CheckBox) view.findViewById(R.id.submit_comment_fragment_checkbox_door);
		mEngineCover = (CheckBox) view.findViewById(R.id.submit_comment_fragment_checkbox_engine_cover);
		mColorDescription = (EditText) view.findViewById(R.id.submit_comment_fragment_color_description);
		mSiteContact = (EditText) view.findViewById(R.id.submit_comment_fragment_site_contact);
		mCarBrand = (EditText) view.findViewById(R.id.submit_comment_fragment_car_brand);
		mCarModel = (EditText) view.findViewById(R.id.submit_comment_fragment_car_model);
		mPreviewImage = (ImageView) view.findViewById(R.id.submit_comment_fragment_selcet_picture_imageview);

		ColorfulTextView uploadPictureBtn = (ColorfulTextView) view.findViewById(R.id.submit_comment_fragment_upload_picture_btn);
		uploadPictureBtn.setColorful(Colorful.GREEN);
		uploadPictureBtn.setOnClickListener(this);

		commentBtn = (ColorfulTextView) view.findViewById(R.id.submit_comment_fragment_comment_btn);
		commentBtn.setColorful(Colorful.RED);
		commentBtn.setOnClickListener(this);

		mCommentOption = ((DropDownListView)view.findViewById(R.id.submit_comment_fragment_comment_option));
		// Every selection goes to `updateListener`, which resolves the chosen entry to a
		// `CommentOption`.
		mCommentOption.setOnItemSelectedListener(updateListener);
		
		commentOptionRow = view.findViewById(R.id.submit_comment_fragment_row_comment_option);
		usedPartRow = view.findViewById(R.id.submit_comment_fragment_row_used_part);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Started once the views exist, because its answer hides `commentOptionRow` or fills
		// `mCommentOption`.
		getCommentHistory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_comment_fragment_upload_picture_btn: {
				intent = new Intent();
				intent.setClass(getActivity(), SelectPictureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
			}
			break;
			case R.id.submit_comment_fragment_comment_btn:
				AppUtils.hideSoftKey(getActivity());
				submitComment();
			break;
			default:
			break;
		}
	}
	
	private void submitComment() {
		// The button is disabled and greyed while a submit is in progress, so a second tap cannot
		// send twice. Each early return below and the error callback turn it back to enabled red.
		commentBtn.setEnabled(false);
		commentBtn.setColorful(Colorful.GRAY);
		String colorDescription = mColorDescription.getText().toString().trim();
		// The content row is hidden, so the content mirrors the color description
		mContent.setText(colorDescription);
		final String content = mContent.getText().toString().trim();
		String siteContact = mSiteContact.getText().toString().trim();
		final String carBrand = mCarBrand.getText().toString().trim();
		final String carModel = mCarModel.getText().toString().trim();
		String temUsedPart = null;
		String temUsedPartEn = null;
		
		// An option is required only while its row is in use. After a history hit,
		// `hasCommentOptionRow` is false, so this check is skipped.
		if(hasCommentOptionRow && commentOption == null){
			AppUtils.toastLong(getActivity(), R.string.toast_message_comment_option_null);
			commentBtn.setEnabled(true);
			commentBtn.setColorful(Colorful.RED);
			return;
		}
		
		if (AppUtils.isEmpty(colorDescription)) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_comment_colorDescription_null);
			commentBtn.setEnabled(true);
			commentBtn.setColorful(Colorful.RED);
			return;
		}
		
		if (selectedPicture == null) {
			AppUtils.toastLong(getActivity(), R.string.toast_message_comment_uploadPictureBtn_null);
			commentBtn.setEnabled(true);
			commentBtn.setColorful(Colorful.RED);
			return;
		}
		
		// Each checked box appends the comma string and then its label, with a matching value from
		// `UsedPartEnum` in the second builder. `substring(1)` drops the first character. For
		// example, with "," as the comma and bumper and door checked, ",Bumper,Door" becomes
		// "Bumper,Door".
		if(hasUsedPart){
			String comma = getString(R.string.submit_comment_fragment_comma);
			StringBuilder stringBuilder = new StringBuilder();
			StringBuilder stringBuilderEn = new StringBuilder();
			if (mCarBumper.isChecked()) {
				stringBuilder.append(comma);
				stringBuilder.append(mCarBumper.getText());
				stringBuilderEn.append(comma);
				stringBuilderEn.append(UsedPartEnum.mCarBumper.getValue());
			}
			if (mFender.isChecked()) {
				stringBuilder.append(comma);
				stringBuilder.append(mFender.getText());
				stringBuilderEn.append(comma);
				stringBuilderEn.append(UsedPartEnum.mFender.getValue());
			}
			if (mDoor.isChecked()) {
				stringBuilder.append(comma);
				stringBuilder.append(mDoor.getText());
				stringBuilderEn.append(comma);
				stringBuilderEn.append(UsedPartEnum.mDoor.getValue());
			}
			if (mEngineCover.isChecked()) {
				stringBuilder.append(comma);
				stringBuilder.append(mEngineCover.getText());
				stringBuilderEn.append(comma);
				stringBuilderEn.append(UsedPartEnum.mEngineCover.getValue());
			}
			
			// If no box is checked, both part strings stay null.
			if(!AppUtils.isEmpty(stringBuilder.toString())){
				temUsedPart = stringBuilder.substring(1);
			}
			if(!AppUtils.isEmpty(stringBuilder.toString())){
				temUsedPartEn = stringBuilderEn.substring(1);
			}
		}
		
		final String usedPart = temUsedPart;
		final String usedPartEn = temUsedPartEn;
		
		// The name, avatar and user id come from the account stored in `LocalDataBuffer`. The
		// creation time is the current time in milliseconds.
		Account account = LocalDataBuffer.getInstance().getAccount();
		final Comment comment = new Comment();
		comment.setContent(content);
		comment.setUserId(account.getId());
		comment.setAvatar(account.getIcon());
		comment.setName(account.getName());
		comment.setCreated(Calendar.getInstance().getTimeInMillis());
		comment.setCommentOption(commentOption);
		comment.setUsedPart(usedPart);
		comment.setUsedPartEn(usedPartEn);
		comment.setColorDescription(colorDescription);
		comment.setSiteContact(siteContact);
		comment.setCarModel(carModel);
		comment.setCarBrand(carBrand);
		
		// The picture is encoded as JPEG at quality 100, and the raw bytes are attached to the
		// comment.
		if (selectedPicture != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			selectedPicture.compress(CompressFormat.JPEG, 100, output);
			comment.setImage(output.toByteArray());
			try {
				output.flush();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		final LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.show();
		// The comment is sent for `formulaId`. A `LoadingDialog` stays up until one of the two
		// callbacks dismisses it.
		new SubmitCommentRequest(formulaId, comment).start(new APIResponseHandler<SubmitCommentResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				commentBtn.setEnabled(true);
				commentBtn.setColorful(Colorful.RED);
				Logger.logE(errorMessage);
				dialog.dismiss();
				AppUtils.toastLong(getActivity(), R.string.toast_message_comment_failed);
			}
			@Override
			public void handleResponse(SubmitCommentResponse response) {
				// A body of "false" is reported as a repeated comment. In both branches the dialog
				// is dismissed and the fragment is popped off the back stack, so the button is
				// never re-enabled.
				if(response.getString().equals("false")){
					dialog.dismiss();
					AppUtils.toastLong(getActivity(), R.string.toast_message_comment_repeat);
					getFragmentManager().popBackStack();
				}else{
					dialog.dismiss();
					AppUtils.toastLong(getActivity(), R.string.toast_message_comment_success);
					getFragmentManager().popBackStack();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the Bitmap under the "data" extra. If the user cancels, the previous
		// picture and preview are kept.
		if (requestCode == REQUEST_CODE_GET_IMAGE && resultCode == Activity.RESULT_OK) {
			selectedPicture = data.getParcelableExtra("data");
			mPreviewImage.setImageBitmap(selectedPicture);
		}
	}
	
	private void getCommentHistory(){
		// Nothing is requested if the fragment is no longer attached to an activity.
		if(getActivity()!=null){
			final LoadingDialog	dialog = new LoadingDialog(getActivity());
			GetCommentHistoryRequest request = new GetCommentHistoryRequest(formulaId, LocalDataBuffer.getInstance().getAccount().getId());
			request.start(new APIResponseHandler<GetCommentHistoryResponse>() {
				// Without an answer the options are fetched as for no history, so the option can
				// still be chosen; the server refuses a repeated comment.
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					getCommentOption();
				}
				
				@Override
				public void handleResponse(GetCommentHistoryResponse response) {
					dialog.dismiss();
					// When the account already has a comment here, the option row is hidden, its
					// flag is cleared and any chosen option is dropped, so no option is sent.
					if(response.hasHistory()){
						commentOptionRow.setVisibility(View.GONE);
						hasCommentOptionRow = false;
						commentOption = null;
					}else{
						getCommentOption();
					}
				}
			});
		}
	}
	
	/**
	 * Loads the comment options and fills the drop-down, using each option's id as the key and its
	 * name as the value. If the request fails, the drop-down is left as it was.
	 */
	private void getCommentOption() {
		if(getActivity() != null){
			final LoadingDialog	dialog = new LoadingDialog(getActivity());
			dialog.show();
			GetCommentOptionRequest request = new GetCommentOptionRequest();
			request.start(new APIResponseHandler<GetCommentOptionResponse>() {
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
				}

				@Override
				public void handleResponse(GetCommentOptionResponse response) {
					dialog.dismiss();
					// The full list is kept so that `updateListener` can map a chosen name back to
					// its `CommentOption`.
					commentOptions = response.getCommentOptions();
					ArrayList<DropDownListContent> data = new ArrayList<DropDownListContent>();
					for(int i=0;i<commentOptions.size();i++){
						option = commentOptions.get(i);
						DropDownListContent content = new DropDownListContent();
						content.setKey(String.valueOf(option.getId()));
						content.setValue(option.getName());
						data.add(content);
					}
					mCommentOption.setDatas(data);
				}
			});
		}
	}

	/**
	 * Finds the option whose name equals the selected value, and the first match wins. The option
	 * named by `formula_fragment_comment_can_not_use` hides the used-part row and clears
	 * `hasUsedPart`, so no parts are sent. Any other option shows the row again.
	 */
	private OnItemUpdateListener updateListener = new OnItemUpdateListener() {

		@Override
		public void onItemUpdate(DropDownListContent downListContent) {
			for(int i=0;i<commentOptions.size();i++){
				CommentOption tmp = commentOptions.get(i);
				if(tmp.getName().equals(downListContent.getValue())){
					commentOption = tmp;
					break;
				}
			}
			
			if(commentOption.getName().equals(getString(R.string.formula_fragment_comment_can_not_use))){
				usedPartRow.setVisibility(View.GONE);
				hasUsedPart = false;
			}else{
				usedPartRow.setVisibility(View.VISIBLE);
				hasUsedPart = true;
			}
		}
	};
	
	private DropDownListView mCommentOption;
	private ArrayList<CommentOption> commentOptions;
	/**
	 * Option currently chosen. It is set by `updateListener` and cleared when history is found.
	 */
	private CommentOption commentOption;
	CommentOption option;
	private ColorfulTextView			commentBtn;
	private View commentOptionRow;
	private View usedPartRow;
	/**
	 * Stays true unless the history request reports an earlier comment.
	 */
	private boolean hasCommentOptionRow = true;
	
	/**
	 * True by default, so checked parts are collected even before any option is picked.
	 */
	private boolean hasUsedPart = true;

	static int count=0;
}
