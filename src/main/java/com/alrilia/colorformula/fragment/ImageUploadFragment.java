/*
 * Runs a screen where the user picks a car brand, vendor and model from three linked drop-downs,
 * chooses an image from the device and enters a remark, then uploads the image followed by a
 * formula record that names it. The drop-down lists come from server requests and are cached in a
 * shared local buffer, so each list is fetched once per key; changing the brand clears vendor and
 * model, and changing the vendor clears model. An upload passes through check, readyUpload, a
 * progress animation, uploadImage and finally uploadImageFormula, which chain through their
 * callbacks. One loading dialog is shown and dismissed around each request.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetModelsRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.request.ImageFormulaTransmitRequest;
import com.alrilia.colorformula.api.request.ImageFormulaUploadRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetBrandsResponse;
import com.alrilia.colorformula.api.response.GetModelsResponse;
import com.alrilia.colorformula.api.response.GetVendorsResponse;
import com.alrilia.colorformula.api.response.ImageFormulaTransmitResponse;
import com.alrilia.colorformula.api.response.ImageFormulaUploadResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.DropDownListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;
import com.valrolor.library.CircularProgressButton;

import java.io.File;
import java.util.ArrayList;

public class ImageUploadFragment extends BaseFragment {

	/**
	 * Request code for the image picker; onActivityResult handles only results that carry this
	 * code.
	 */
	private static final int REQUEST_CODE_GET_IMAGE = 6486;
	private DropDownListView carBrandDropDown;
	private DropDownListView carVendorDropDown;
	private DropDownListView carModelDropDown;
	private ColorfulTextView selectedImage;
	private EditText remarkEt;
	private ImageView reviewImage;
	private CircularProgressButton cancelCpb;

	private CircularProgressButton uploadCpb;

	/**
	 * Passed as both width and height to resizeBitmapFromFile. It affects only the preview; the
	 * upload sends the original file at currentFilePath.
	 */
	public static final int IMAGE_SIZE = 300;

	private LoadingDialog dialog;
	private LocalDataBuffer.DropDownDataBuffer dataBuffer;
	/**
	 * Keys of the brand and vendor whose lists were last loaded, set in setVendor and setModel.
	 * The item listeners compare a new selection against them so that re-picking the same item
	 * triggers no reload.
	 */
	private String carBrandId;
	private String carVendorId;
	/**
	 * File path read from the MediaStore DATA column. The text after its last dot is sent as the
	 * file type.
	 */
	private String currentFilePath;
	/**
	 * Kept on the fragment rather than the view, so initView can show it again when the view is
	 * rebuilt.
	 */
	private Bitmap selectedPicture;
	/**
	 * Created once per fragment and reused across attempts: check fills the car and remark fields,
	 * and the image-upload response fills the image name.
	 */
	private ImageFormula imageFormula;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new LoadingDialog(getActivity());
		// Shared buffer instance, so lists cached here outlive this fragment.
		dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
		imageFormula = new ImageFormula();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_layout_upload_image_formula, container, false);
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.focus(MainActivity.Type.IMAGEUPLOAD);
		}
		bindView(view);
		initView();
		// Loads brands on first display; setBrand does nothing once the brand drop-down already
		// has data.
		setBrand();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_imageformula_fragment_select_repaired_image:

			// Asks for any image with ACTION_GET_CONTENT. The result returns to onActivityResult
			// under REQUEST_CODE_GET_IMAGE.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			AppUtils.addComponent(getActivity(), intent);
			startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);

			break;
		case R.id.imageformula_cancel:
			simulateCancelSuccessProgress();
			break;
		case R.id.imageformula_upload:
			check();
			break;
		case R.id.upload_imageformula_fragment_car_brand_dropdown:
			setBrand();
			break;
		case R.id.upload_imageformula_fragment_car_vendor_dropdown:
			setVendor();
			break;
		case R.id.upload_imageformula_fragment_car_model_dropdown:
			setModel();
			break;
		default:
			break;
		}
	}

	/**
	 * Animates the cancel button from 1 to 100 over 1500 ms, then pops the back stack. The button
	 * is disabled first so another tap cannot start a second animation.
	 */
	private void simulateCancelSuccessProgress() {
		cancelCpb.setClickable(false);
		ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 100);
		widthAnimation.setDuration(1500);
		widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				cancelCpb.setProgress(value);
				// The int evaluator truncates, so (int)(1 + f*99) reaches 100 only at f = 1. The
				// pop therefore runs once, on the last frame.
				if (100 == value) {
					getFragmentManager().popBackStack();
				}
			}
		});
		widthAnimation.start();
	}

	/**
	 * Stops at 99 rather than 100 because the code sets 100 only after the formula upload
	 * succeeds, and -1 on failure. By the same truncation, (int)(1 + f*98) equals 99 only on the
	 * final frame, so uploadImage is called once per animation.
	 */
	private void simulateUploadSuccessProgress() {
		ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 99);
		widthAnimation.setDuration(1500);
		widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				uploadCpb.setProgress(value);
				if (99 == value) {
					uploadImage();
				}
			}
		});
		widthAnimation.start();
	}

	/**
	 * Validates in screen order and stops at the first missing value with its own message. Fields
	 * already copied into imageFormula stay set, and the next attempt overwrites them.
	 */
	private void check() {
		DropDownListContent content = carBrandDropDown.getSelectedContent();
		if (content == null || AppUtils.isEmpty(content.getValue())) {
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_brand_null);
			return;
		}
		imageFormula.setCarBrand(content.getValue());
		imageFormula.setCarBrandEn(content.getEnglishName());
		content = carVendorDropDown.getSelectedContent();
		if (content == null || AppUtils.isEmpty(content.getValue())) {
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_vendor_null);
			return;
		}
		imageFormula.setCarVendor(content.getValue());
		imageFormula.setCarVendorEn(content.getEnglishName());
		content = carModelDropDown.getSelectedContent();
		if (content == null || AppUtils.isEmpty(content.getValue())) {
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_model_null);
			return;
		}
		imageFormula.setCarModel(content.getValue());
		imageFormula.setCarModelEn(content.getEnglishName());

		String remark = remarkEt.getText().toString().trim();
		if (AppUtils.isEmpty(remark)) {
			AppUtils.toastShort(getActivity(), R.string.upload_imageformula_fragment_error_remark_null);
			return;
		}
		imageFormula.setRemarks(remark);
		// The English remark is fixed text, not a translation of the user's remark.
		imageFormula.setRemarksEn("Please read remarks in Chinese edition,Thank U");
		// Checks that the file still exists at upload time, since it may have been removed after
		// it was picked.
		if (AppUtils.isEmpty(currentFilePath) || !(new File(currentFilePath)).exists()) {
			AppUtils.toastShort(getActivity(), R.string.upload_imageformula_fragment_error_image_null);
			return;
		}
		readyUpload();
	}

	/**
	 * A progress of 0 means idle, so the animation starts. Any other value, -1 after a failure or
	 * 100 after a success, is only reset to 0, so the user must tap once more to upload again.
	 */
	private void readyUpload() {
		if (uploadCpb.getProgress() == 0) {
			uploadCpb.setClickable(false);
			simulateUploadSuccessProgress();
		} else {
			uploadCpb.setProgress(0);
		}
	}

	private void uploadImage() {
		if (getActivity() != null) {
			dialog.setMessage(getString(R.string.progress_dialog_message_upload_image));
			dialog.show();
			// The type is the text after the last dot; for example, "/x/photo.jpg" gives "jpg".
			// With no dot, lastIndexOf returns -1 and the whole path is passed.
			ImageFormulaUploadRequest request = new ImageFormulaUploadRequest(currentFilePath.substring(currentFilePath
					.lastIndexOf(".") + 1), new File(currentFilePath));

			request.start(new APIResponseHandler<ImageFormulaUploadResponse>() {
				@Override
				public void handleResponse(ImageFormulaUploadResponse response) {
					// The dialog is closed here and reopened by uploadImageFormula with a
					// different message.
					dialog.dismiss();
					String fileName = response.getFileName();
					imageFormula.setImageName(fileName);
					// The formula record is sent only after the server has returned the stored
					// file name.
					uploadImageFormula();
				}

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					// Marks the button as failed and re-enables it; the next tap goes through the
					// reset branch of readyUpload.
					uploadCpb.setProgress(-1);
					uploadCpb.setClickable(true);
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});

		}
	}

	private void uploadImageFormula() {

		if (getActivity() != null) {
			dialog.setMessage(getString(R.string.progress_dialog_message_upload_formula));
			dialog.show();
			ImageFormulaTransmitRequest request = new ImageFormulaTransmitRequest(imageFormula);
			request.start(new APIResponseHandler<ImageFormulaTransmitResponse>() {
				@Override
				public void handleResponse(ImageFormulaTransmitResponse response) {
					dialog.dismiss();
					uploadCpb.setProgress(100);
					uploadCpb.setClickable(true);
					// A response without a formula counts as a failure. The button briefly gets
					// 100, then -1, and stays clickable.
					if (response.getFormula() != null) {
						AppUtils.toastShort(getActivity(), R.string.check_formula_fragment_upload_success);
						// Posts an "update content" notification carrying a new MyImageFragment.
						NotificationCenter.getInstance().postNotification(
								new Notification("update content", new MyImageFragment()));
					} else {
						uploadCpb.setProgress(-1);
					}
				}

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					uploadCpb.setProgress(-1);
					uploadCpb.setClickable(true);
					AppUtils.toastShort(getActivity(), R.string.check_formula_fragment_upload_failed);
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results are ignored, and the previous path and preview remain.
		if (requestCode == REQUEST_CODE_GET_IMAGE && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			// The whole row is queried only to read the DATA column, which holds the file path. A
			// null cursor leaves everything unchanged.
			Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// Providers that lack a DATA column give -1 here. The user is told to use the
				// system gallery and currentFilePath keeps its earlier value.
				if (-1 == idx) {
					AppUtils.toastShort(getActivity(), "无法获取到该图片,请使用系统图库.");
					cursor.close();
					return;
				}
				currentFilePath = cursor.getString(idx);
				cursor.close();
				// Decodes a reduced bitmap bounded by IMAGE_SIZE for the preview only.
				selectedPicture = AppUtils.resizeBitmapFromFile(currentFilePath, IMAGE_SIZE, IMAGE_SIZE);
				reviewImage.setImageBitmap(selectedPicture);
			}

		}
	}

	private void bindView(View root) {
		carBrandDropDown = (DropDownListView) root.findViewById(R.id.upload_imageformula_fragment_car_brand_dropdown);
		carVendorDropDown = (DropDownListView) root.findViewById(R.id.upload_imageformula_fragment_car_vendor_dropdown);
		carModelDropDown = (DropDownListView) root.findViewById(R.id.upload_imageformula_fragment_car_model_dropdown);
		selectedImage = (ColorfulTextView) root.findViewById(R.id.upload_imageformula_fragment_select_repaired_image);
		reviewImage = (ImageView) root.findViewById(R.id.upload_imageformula_fragment_image);
		remarkEt = (EditText) root.findViewById(R.id.upload_imageformula_fragment_remark);
		cancelCpb = (CircularProgressButton) root.findViewById(R.id.imageformula_cancel);
		uploadCpb = (CircularProgressButton) root.findViewById(R.id.imageformula_upload);
	}

	private void initView() {
		carBrandDropDown.setOnClickListener(this);
		carVendorDropDown.setOnClickListener(this);
		carModelDropDown.setOnClickListener(this);

		carBrandDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
			@Override
			public void onItemUpdate(DropDownListContent downListContent) {
				// Reloads only when the selected brand key differs from the one vendors were last
				// loaded for. Vendor and model are cleared first so that no stale child selection
				// survives.
				if (!carBrandDropDown.getSelectedContent().getKey().equals(carBrandId)) {
					carVendorDropDown.clearData();
					carModelDropDown.clearData();
					setVendor();
				}
			}
		});
		carVendorDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
			@Override
			public void onItemUpdate(DropDownListContent downListContent) {
				// Same rule for the vendor: the models are cleared and reloaded only when the
				// vendor key changes.
				if (!carVendorDropDown.getSelectedContent().getKey().equals(carVendorId)) {
					carModelDropDown.clearData();
					setModel();
				}
			}
		});
		carModelDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
			@Override
			public void onItemUpdate(DropDownListContent downListContent) {

			}
		});

		selectedImage.setColorful(ColorfulTextView.Colorful.RED);
		selectedImage.setOnClickListener(this);

		// Restores the preview when the view is rebuilt while this fragment still holds the
		// bitmap.
		if (selectedPicture != null) {
			reviewImage.setImageBitmap(selectedPicture);
		}
		cancelCpb.setOnClickListener(this);
		uploadCpb.setOnClickListener(this);
	}

	/**
	 * Fills brands from the buffer when it has them, otherwise from the server. An empty or null
	 * result shows the base_null text and is not cached, so the next call requests it again.
	 */
	private void setBrand() {
		if (!carBrandDropDown.isDataSetted()) {
			dialog.show();
			if (dataBuffer.getBrand() == null) {
				GetBrandsRequest request = new GetBrandsRequest();
				request.start(new APIResponseHandler<GetBrandsResponse>() {
					@Override
					public void handleResponse(GetBrandsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> list = response.getBrands();
						if (list == null || 0 == list.size()) {
							carBrandDropDown.setText(R.string.base_null);
						} else {
							carBrandDropDown.setDatas(list);
							dataBuffer.setBrand(list);
						}
					}

					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}
				});
			} else {
				carBrandDropDown.setDatas(dataBuffer.getBrand());
				dialog.dismiss();
			}
		}
	}

	/**
	 * Needs a selected vendor and records its key in carVendorId. Models are cached per pair of
	 * carBrandId, set by the last setVendor call, and carVendorId.
	 */
	private void setModel() {
		dialog.show();
		if (carVendorDropDown.getSelectedContent() == null) {
			AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_model);
			dialog.dismiss();
		} else {
			carVendorId = carVendorDropDown.getSelectedContent().getKey();
			if (dataBuffer.getModel(carBrandId, carVendorId) == null) {
				GetModelsRequest request = new GetModelsRequest(carBrandId, carVendorId);
				request.start(new APIResponseHandler<GetModelsResponse>() {
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}

					@Override
					public void handleResponse(GetModelsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> list = response.getModels();
						if (list == null || 0 == list.size()) {
							carModelDropDown.setText(R.string.base_null);
						} else {
							// Cached under the brand and vendor ids as they are when the response
							// arrives.
							dataBuffer.addModel(carBrandId, carVendorId, list);
							carModelDropDown.setDatas(list);
						}
					}
				});
			} else {
				carModelDropDown.setDatas(dataBuffer.getModel(carBrandId, carVendorId));
				dialog.dismiss();
			}
		}
	}

	/**
	 * Needs a selected brand and records its key in carBrandId before any request, which is the
	 * value the brand listener compares against. Vendors are cached per brand, and empty results
	 * are not cached.
	 */
	private void setVendor() {
		dialog.show();
		if (carBrandDropDown.getSelectedContent() == null) {
			AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_vendor);
			dialog.dismiss();
		} else {
			carBrandId = carBrandDropDown.getSelectedContent().getKey();
			if (dataBuffer.getVendor(carBrandId) == null) {
				GetVendorsRequest request = new GetVendorsRequest(carBrandId);
				request.start(new APIResponseHandler<GetVendorsResponse>() {
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}

					@Override
					public void handleResponse(GetVendorsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> list = response.getVendors();
						if (list == null || 0 == list.size()) {
							carVendorDropDown.setText(R.string.base_null);
						} else {
							dataBuffer.addVendor(carBrandId, list);
							carVendorDropDown.setDatas(list);
						}
					}
				});
			} else {
				carVendorDropDown.setDatas(dataBuffer.getVendor(carBrandId));
				dialog.dismiss();
			}
		}
	}
}
