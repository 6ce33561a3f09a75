/*
 * Lets the user review a formula and its image before uploading them. The arguments carry a
 * Parcelable Formula and an image path. onCreateView binds and fills the views, listing each
 * formula item with its unit dosage and a running total. Pressing 确定 or 保密 sets the formula type
 * and starts a chain: checkSimilarity, then beginUpload, which sends the image first when its file
 * exists so the returned file name is stored on the formula, then uploadFormula. The upload button
 * is disabled on click and enabled again when a request fails or the formula upload responds.
 */
package com.alrilia.colorformula.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.request.CheckSimilarityRequest;
import com.alrilia.colorformula.api.request.UploadFormulaRequest;
import com.alrilia.colorformula.api.request.UploadImageRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckSimilarityResponse;
import com.alrilia.colorformula.api.response.UploadFormulaResponse;
import com.alrilia.colorformula.api.response.UploadImageResponse;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传配方界面-检查数据有效性
 */
public class CheckFormulaFragment extends BaseFragment {
	
    private static final String TAG = CheckFormulaFragment.class.getName();
	/**
	 * Argument keys under which the caller passes the Parcelable formula and the image file path.
	 */
	public static final String PARAMETER_FORMULA = "formula";
	public static final String PARAMETER_IMAGE_PATH = "image path";
	
	/** 配方明细 */
	private Formula formula;
	/**
	 * Local image file path; it may be null or point to a missing file, and then only the formula
	 * is uploaded.
	 */
	private String imagePath;
	
	private TextView carBrand;
	private TextView carVendor;
	private TextView carModel;
	private TextView colorName;
	private TextView colorNumber;
	private TextView paintBrand;
	private TextView year;
	private TextView ligt;
	private TextView satur;
	private TextView hue;
	private ColorfulTextView uploadBtn;
	private ColorfulTextView secretBtn;
	private ColorfulTextView backBtn;
	private LinearLayout formulaItemsLayout;
	private ImageView previewImage;
	private EditText remark;
    /**
     * Server-side name returned by the image upload and copied onto the formula before the formula
     * is sent.
     */
    private String fileName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read here, before onCreateView, so init can fill the views from formula
		// and imagePath.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			if (bundle.containsKey(PARAMETER_FORMULA)) {
				formula = bundle.getParcelable(PARAMETER_FORMULA);
			}
			if (bundle.containsKey(PARAMETER_IMAGE_PATH)) {
				imagePath = bundle.getString(PARAMETER_IMAGE_PATH);
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_check_formula, container, false);
		bindView(v);
		init();
		return v;
	}
	
	
	/** 绑定视图 */
	private void bindView(View root) {
		carBrand = (TextView) root.findViewById(R.id.check_formula_fragment_car_brand);
		carVendor = (TextView) root.findViewById(R.id.check_formula_fragment_car_vendor);
		carModel = (TextView) root.findViewById(R.id.check_formula_fragment_car_model);
		colorName = (TextView) root.findViewById(R.id.check_formula_fragment_color_name);
		colorNumber = (TextView) root.findViewById(R.id.check_formula_fragment_color_number);
		paintBrand = (TextView) root.findViewById(R.id.check_formula_fragment_paint_brand);
		year = (TextView) root.findViewById(R.id.check_formula_fragment_year);
		ligt = (TextView) root.findViewById(R.id.check_formula_fragment_ligtness);
		satur = (TextView) root.findViewById(R.id.check_formula_fragment_satura);
		hue = (TextView) root.findViewById(R.id.check_formula_fragment_hue);
		uploadBtn = (ColorfulTextView) root.findViewById(R.id.check_formula_fragment_ok);
		secretBtn = (ColorfulTextView) root.findViewById(R.id.check_formula_fragment_secret);
		backBtn = (ColorfulTextView) root.findViewById(R.id.check_formula_fragment_back);
		ColorfulTextView detailBtn = (ColorfulTextView) root.findViewById(R.id.check_formula_fragment_formula_detail);
		detailBtn.setColorful(ColorfulTextView.Colorful.RED);
		formulaItemsLayout = (LinearLayout) root.findViewById(R.id.check_formula_fragment_formula_items);
		previewImage = (ImageView) root.findViewById(R.id.check_formula_fragment_image);
		remark = (EditText) root.findViewById(R.id.check_formula_fragment_remark);
	}

	/** 初始化 */
	private void init() {
		// All three buttons send clicks to this fragment's onClick, which replaces BaseFragment's
		// empty handler.
		uploadBtn.setColorful(ColorfulTextView.Colorful.GREEN);
		backBtn.setColorful(ColorfulTextView.Colorful.GRAY);
		secretBtn.setColorful(ColorfulTextView.Colorful.RED);
		backBtn.setOnClickListener(this);
		secretBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		
		// Without a formula the text fields stay as inflated and no item rows are built.
		if (formula != null) {
			carBrand.setText(formula.getCarBrand());
			carVendor.setText(formula.getCarVendor());
			carModel.setText(formula.getCarModel());
			paintBrand.setText(formula.getPaintBrand());
			colorName.setText(formula.getColorName());
			colorNumber.setText(formula.getColorNumber());
			year.setText(String.valueOf(formula.getYear()));
			remark.setText(formula.getRemark());
			ligt.setText(formula.getLightness());
			satur.setText(formula.getSaturation());
			hue.setText(formula.getHue());
			setFormulaItems();
		}
		
		if (imagePath != null) {
			// The preview is requested at UploadFormulaFragment.IMAGE_SIZE for both width and
			// height.
			previewImage.setImageBitmap(AppUtils.resizeBitmapFromFile(imagePath, UploadFormulaFragment.IMAGE_SIZE, UploadFormulaFragment.IMAGE_SIZE));
		}
	}
	
	/** 设置公式 */
	private void setFormulaItems() {
		// Skipped while detached, because the row inflater needs the activity.
		if (getActivity() != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// Cleared first so that a second call does not duplicate the rows.
			formulaItemsLayout.removeAllViews();
			int items = formula.getItems().size();
			// Running total carried through setGFormula; each row shows its own dosage and the sum
			// so far.
			float accumlateFormula = 0.0f;
			for (int i = 0; i < items; i++) {
				FormulaItem item = formula.getItems().get(i);
				View v = inflater.inflate(R.layout.layout_check_formula_detail_table_item, null);
				TextView colorNumber = (TextView) v.findViewById(R.id.check_formula_fragment_formula_color_number);
				TextView colorName = (TextView) v.findViewById(R.id.check_formula_fragment_formula_color_name);
				TextView dosage = (TextView) v.findViewById(R.id.check_formula_fragment_formula_dosage);
				TextView sum = (TextView) v.findViewById(R.id.check_formula_fragment_formula_sum);
				colorNumber.setText(item.getMasterbatch().getColorNumber());
				colorName.setText(item.getMasterbatch().getColorName());
				// For example, unit dosages of 2.5 and then 1.5 give sums of 2.5 and then 4.0 in
				// the two rows.
				accumlateFormula = setGFormula(accumlateFormula, item, dosage, sum);
				formulaItemsLayout.addView(v);
			}
		}
	}

	/**
	 * Converts the item's dosage with formula.getUnitDosage, shows it, adds it to the running
	 * total and returns the new total for the next row.
	 */
	private float setGFormula(float accumlateFormula, FormulaItem item, TextView dosage, TextView sum) {
		float curDosage = formula.getUnitDosage(item.getDosage());
		accumlateFormula += curDosage;
		dosage.setText(AppUtils.getFloatString(curDosage));
		sum.setText(AppUtils.getFloatString(accumlateFormula));
		return accumlateFormula;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both upload the same way; 保密 marks the formula PRIVATE and 确定 marks it NORMAL.
		case R.id.check_formula_fragment_secret: // 保密
		case R.id.check_formula_fragment_ok: // 确定
			// Without a formula there is nothing to upload.
			if (formula == null) {
				break;
			}
			// 确定 gives NORMAL; 保密, the only other case that reaches this line, gives PRIVATE.
			formula.setType(v.getId() == R.id.check_formula_fragment_ok ? Formula.Type.NORMAL
					: Formula.Type.PRIVATE);
			// Disabled so that repeated taps on this button do not start the chain twice while it
			// runs.
			uploadBtn.setEnabled(false);
			checkSimilarity();
			break;
		case R.id.check_formula_fragment_back: // 返回
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}
	
	/** 是否有相同数据 */
	private void checkSimilarity() {
		// Nothing is sent while detached, since the progress dialog needs the activity.
		if(this.getActivity() != null){
			final ProgressDialog dialog = new ProgressDialog(this.getActivity());
			dialog.setMessage(getString(R.string.progress_dialog_message_check_formula_similarity));
			dialog.show();
			
			CheckSimilarityRequest request = new CheckSimilarityRequest(formula);
			// Both callbacks dismiss this progress dialog before doing anything else.
			request.start(new APIResponseHandler<CheckSimilarityResponse>() {
				
				@Override
				public void handleResponse(CheckSimilarityResponse response) {
					dialog.dismiss();
					ArrayList<Formula> formulas = response.getFormulas();
					// A null or empty candidate list means no match, so the upload goes ahead
					// directly.
					if(formulas == null || formulas.size() == 0){ // 服务端无数据
						beginUpload();
					}else{ // 服务端有数据
						for(Formula formula : formulas){
							// Only an exact similarity of 1.0 blocks the upload. For example,
							// scores of 0.8 and 0.95 fall through to beginUpload after the loop,
							// while a single 1.0 stops it.
							if(formula.getSimilarity() == 1.0f){ // 存在与本地的数据相同的配方
								if(getActivity() != null){
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
									builder.setTitle(R.string.base_error);
									// The message is filled with the matching formula's id and the
									// text 100%.
									builder.setMessage(String.format(getString(R.string.check_formula_fragment_similarity), String.valueOf(formula.getId()), "100%"));
									builder.setPositiveButton(R.string.base_ok, null);
									builder.create().show();
								}
								return;
							}
						}
						beginUpload();
					}
				}
				
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					// Re-enables the button so the user can try again; unlike the other steps, no
					// error dialog or toast is shown here.
					dialog.dismiss();
					uploadBtn.setEnabled(true);
				}
			});
		}
	}
	
	/**
	 * 开始上传配方和图片
	 */
	private void beginUpload() {
		// The formula is uploaded alone when the path is empty or the file no longer exists;
		// otherwise the image goes first.
		if (AppUtils.isEmpty(imagePath)||!(new File(imagePath).exists())) {
			uploadFormula();
		} else {
			uploadImage();
		}
	}
    
    /** 上传图片 */
    private void uploadImage() {
		if(this.getActivity() != null){
			final ProgressDialog dialog = new ProgressDialog(this.getActivity());
			dialog.setMessage(getString(R.string.progress_dialog_message_upload_image));
			dialog.show();
			
			// The extension is the text after the last dot: "/x/a.jpg" gives "jpg". A path without
			// a dot gives the whole path, because lastIndexOf returns -1 and substring(0) follows.
			UploadImageRequest request = new UploadImageRequest(imagePath.substring(imagePath.lastIndexOf(".") + 1), new File(imagePath));
			request.start(new APIResponseHandler<UploadImageResponse>() {
				
				@Override
				public void handleResponse(UploadImageResponse response) {
					dialog.dismiss();
					// Stored on the formula so that the formula upload that follows refers to the
					// uploaded image.
					fileName = response.getFileName();
					formula.setImage(fileName);
					uploadFormula();
				}
				
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					// When the image fails, the formula is not uploaded at all.
					uploadBtn.setEnabled(true);
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});
		}
	}
   
    /**上传配方 */
    private void uploadFormula() {
    	if(this.getActivity() != null){
			final ProgressDialog dialog = new ProgressDialog(this.getActivity());
			dialog.setMessage(getString(R.string.progress_dialog_message_upload_formula));
			dialog.show();
			
			UploadFormulaRequest request = new UploadFormulaRequest(formula);
			request.start(new APIResponseHandler<UploadFormulaResponse>() {
				
				@Override
				public void handleResponse(UploadFormulaResponse response) {
					dialog.dismiss();
					uploadBtn.setEnabled(true);
					// Success is judged only by a non-null formula in the reply. On success a
					// toast is shown and an update content notification is posted so listeners can
					// refresh.
					if (response.getFormula() != null) { // 上传成功！
						AppUtils.toastShort(getActivity(), R.string.check_formula_fragment_upload_success);
						/* 更新我的配方 */
						NotificationCenter.getInstance().postNotification(new Notification("update content", new MyFormulaFragment()));
					} 
				}
				
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					// On failure a toast is shown first, and then ApiErrorHandler reacts to the
					// error code.
					dialog.dismiss();
					AppUtils.toastShort(getActivity(), R.string.check_formula_fragment_upload_failed);
					uploadBtn.setEnabled(true);
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});
		}

	}

}
