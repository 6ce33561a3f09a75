/*
 * Detail screen for one ImageFormula passed as a parcelable argument. It fills text fields and
 * loads the big image, showing a loading dialog that goes to the image loader or is dismissed at
 * once when there is no image. The delete button runs a 1.5 s progress animation to 99, which then
 * sends DeleteImageFormulaRequest. A successful result sets progress to 100, removes the formula
 * from MyImageFragment's static adapter and pops back; a failed result or an error sets progress
 * to -1.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.request.DeleteImageFormulaRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.DeleteImageFormulaResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.dialog.MyLoadingDialog;
import com.alrilia.colorformula.ui.InternetImageView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.MsgLogger;
import com.valrolor.library.CircularProgressButton;

public class ImageDetailFragment extends BaseFragment {
	
	public static final String ARGS_KEY_IMAGE_FORMULA = "image_formula";
	private static final String TAG = ImageDetailFragment.class.getName();
	
	private ImageFormula imageFormula;
	private TextView formulaIdtv;
	private TextView carBrandtv;
	private TextView carVendortv;
	private TextView carModeltv;
	private TextView createdtv;
	private TextView remarktv;
	private CircularProgressButton delete;
	private ValueAnimator widthAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Falls back to the saved state when there are no arguments. If neither holds the key,
		// imageFormula stays null and onCreateView cannot fill the fields, so callers must pass
		// it.
		if(null == args) {
			args = savedInstanceState;
		}
		if(null != args) {
			imageFormula = (ImageFormula) args.getParcelable(ARGS_KEY_IMAGE_FORMULA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_formula, null);
		
		// The dialog is handed to the image loader when there is an image; otherwise it is
		// dismissed in the else branch below.
		final MyLoadingDialog dialog = new MyLoadingDialog(getActivity());
		dialog.show();
		
		formulaIdtv = (TextView) view.findViewById(R.id.imageformula_fragment_formula_id);
		formulaIdtv.setText(String.valueOf(imageFormula.getFormulaId()));
		
		carBrandtv = (TextView) view.findViewById(R.id.imageformula_fragment_car_brand);
		carBrandtv.setText(imageFormula.getCarBrand());
		
		carVendortv = (TextView) view.findViewById(R.id.imageformula_fragment_car_vendor);
		carVendortv.setText(imageFormula.getCarVendor());
		
		carModeltv = (TextView) view.findViewById(R.id.imageformula_fragment_car_model);
		carModeltv.setText(imageFormula.getCarModel());
		
		createdtv = (TextView) view.findViewById(R.id.imageformula_fragment_created);
		createdtv.setText(
		AppUtils.timeFormat(this.getString(R.string.time_format_string_publish_time), imageFormula.getCreated()));
		
		remarktv = (TextView) view.findViewById(R.id.imageformula_fragment_remark);
		remarktv.setText(imageFormula.getRemarks());

		delete = (CircularProgressButton) view.findViewById(R.id.imageformula_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Progress 0 is the idle state and starts a deletion. Any other value (-1 after a
				// failure, 100 after success, or mid-animation) resets the button to 0; mid-animation
				// this cancels the deletion.
				if (delete.getProgress() == 0) {
					simulateProgress(delete);
				} else {
					if (widthAnimation != null) {
						widthAnimation.cancel();
					}
					delete.setProgress(0);
				}
			}
		});

		final InternetImageView bigImage = (InternetImageView) view.findViewById(R.id.imageformula_fragment_big_image);
		
		// An empty name or the literal text "null" both count as no image.
		if (!AppUtils.isEmpty(imageFormula.getImageName()) && !"null".equals(imageFormula.getImageName())) {
			bigImage.setFileName(imageFormula.getImageName(), 0,	ImageCacheUtil.ImageSize.PIC, "imageformula", dialog);
			bigImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The full-screen viewer opens only after the image has finished downloading;
					// earlier taps do nothing.
					if (bigImage.isDownloadSuccess()) {
						CommentPicFragment newFragment = new CommentPicFragment(
								imageFormula.getImageName(), "imageformula");						
						newFragment.show(getActivity().getSupportFragmentManager(), null);
					}
				}
			});
		} else {
			bigImage.setVisibility(View.INVISIBLE);
			dialog.dismiss();
		}
		return view;
	}
	
	   // animates the button to 99 and then sends the delete request
	   private void simulateProgress(final CircularProgressButton button) {
	        // Starting at 1 rather than 0 makes progress non-zero from the first frame, so a
	        // second tap takes the cancel path in the click listener.
	        widthAnimation = ValueAnimator.ofInt(1, 99);
	        widthAnimation.setDuration(1500);
	        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
	        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                Integer value = (Integer) animation.getAnimatedValue();
	                button.setProgress(value);
	                // Integer animation values are truncated, so 99 is reached only on the final
	                // frame and the request is sent once per animation, unless the screen was left.
	                if(99 == value && isAdded()) {
	                	deleteImage();
	                }
	            }
	        });
	        widthAnimation.start();
	    }
	   
	   private void deleteImage() {
		   final LoadingDialog dialog = new LoadingDialog(getActivity(), LoadingDialog.Type.deleteimage);
		   dialog.show();
		   // The request is identified only by the formula id of the displayed formula.
		   new DeleteImageFormulaRequest(imageFormula.getFormulaId()).start(new APIResponseHandler<DeleteImageFormulaResponse>() {

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				// Progress -1 marks failure; the next tap resets the button to 0 through the click
				// listener.
				delete.setProgress(-1);
				ApiErrorHandler.handler(getActivity(), errorCode);				
			}

			@Override
			public void handleResponse(DeleteImageFormulaResponse response) {
					boolean result = response.getResult();
					MsgLogger.e(TAG, "delete image formula result: " + result);
					if(result) {
						delete.setProgress(100);	
						// The formula is removed from the list in MyImageFragment before popping
						// back (if this screen is still shown), so that list no longer shows the
						// deleted formula.
						MyImageFragment.mAdapter.removeData(imageFormula.getFormulaId());	
						MyImageFragment.mAdapter.notifyDataSetChanged();
						if (isAdded()) {
							getFragmentManager().popBackStack();
						}
					} else {
						delete.setProgress(-1);
						AppUtils.toastLong(getActivity(), R.string.toast_message_delete_image_failed);
					}	
					// Reached on both outcomes, so the deleting dialog closes whether the server
					// reported success or not.
					dialog.dismiss();
			}
			   
		   });
	   }

}
