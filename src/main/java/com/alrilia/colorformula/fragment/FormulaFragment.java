/*
 * Shows one colour formula in detail and lets the signed-in user collect, praise, comment on,
 * share or release it. onCreate reads the Formula from the arguments, and onCreateView fills the
 * header, the ingredient table and the first comments. It also starts network checks whose
 * callbacks set the collect and praise buttons. The ingredient table is rebuilt by setFormulaItems
 * whenever the unit mode (formulaType) or a target total changes; gram mode scales linearly and ml
 * mode converts through per-temperature densities. Release runs a chain of calls: similarity
 * check, then an optional image upload, then the formula upload, each step moving the same
 * progress button. Collect and praise toggle on the isCollected and isPraise flags, which only the
 * server callbacks change.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.CollectionSummary;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.Density;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.datamodel.PraiseSummary;
import com.alrilia.colorformula.api.request.CheckIsCollectedRequest;
import com.alrilia.colorformula.api.request.CheckIsPraiseRequest;
import com.alrilia.colorformula.api.request.CheckSimilarityRequest;
import com.alrilia.colorformula.api.request.DisLikeFormulaRequest;
import com.alrilia.colorformula.api.request.GetCommentByIdRequest;
import com.alrilia.colorformula.api.request.LikeFormulaRequest;
import com.alrilia.colorformula.api.request.PraiseCancelFormulaRequest;
import com.alrilia.colorformula.api.request.PraiseFormulaRequest;
import com.alrilia.colorformula.api.request.SecretCancelFormulaRequest;
import com.alrilia.colorformula.api.request.UploadFormulaRequest;
import com.alrilia.colorformula.api.request.UploadImageRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckIsCollectedResponse;
import com.alrilia.colorformula.api.response.CheckIsPraiseResponse;
import com.alrilia.colorformula.api.response.CheckSimilarityResponse;
import com.alrilia.colorformula.api.response.DisLikeFormulaResponse;
import com.alrilia.colorformula.api.response.GetCommentByIdResponse;
import com.alrilia.colorformula.api.response.LikeFormulaResponse;
import com.alrilia.colorformula.api.response.PraiseCancelFormulaResponse;
import com.alrilia.colorformula.api.response.PraiseFormulaResponse;
import com.alrilia.colorformula.api.response.SecretCancelFormulaResponse;
import com.alrilia.colorformula.api.response.UploadFormulaResponse;
import com.alrilia.colorformula.api.response.UploadImageResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.dialog.MyLoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.InternetImageView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Environment;
import com.alrilia.colorformula.utils.FileUtils;
import com.alrilia.colorformula.utils.ImageCacheUtil;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;
import com.valrolor.library.CircularProgressButton;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 功能描述：配方详情
 * 
 */
@SuppressLint("InflateParams")
public class FormulaFragment extends BaseFragment {

	/**
	 * INPUT CONTENT
	 */
	public static final String ARGS_KEY_FORMULA = "formula";

	/**
	 * BOOLEAN
	 */
	private boolean isCollected;
	/**
	 * Mirrors the server's praise state for the current account, as isCollected above does for
	 * collection; praise() and collect() read these flags to choose between the add and cancel
	 * requests.
	 */
	private boolean isPraise;

	/**
	 * NUM
	 */
	private float targetDosageG = 1000;
	/**
	 * Target totals for the two modes; gram mode multiplies each dosage by targetDosageG / 1000,
	 * so the default 1000 leaves dosages unchanged, while ml mode divides targetDosageMl by the
	 * formula's volume in getScale.
	 */
	private float targetDosageMl = 1000;
	/**
	 * Number of density temperatures used in ml mode; it stays 0 until changeFormula first
	 * switches to ml and recomputes it, and setLFormula sizes its arrays by it.
	 */
	private int temperatureCount;

	/**
	 * Array<>
	 */
	private ArrayList<Comment> comments;
	/**
	 * Temperature labels from the masterbatch with the most densities, in the same order as the
	 * SUM_ML indices; getTemperatureCount refills it.
	 */
	private ArrayList<String> tempTexts;

	/**
	 * 配方
	 */
	private Formula formula;

	/**
	 * View
	 */
	private ColorfulTextView collectBtn;
	private ColorfulTextView praiseBtn;

	private CircularProgressButton release;
	private CircularProgressButton shareBtn;

	/**
	 * Only read in secretCancel's success callback, where it is greyed out and made unclickable.
	 */
	private ColorfulTextView cancelSecret;// 取消密方
	private ColorfulTextView changeBtn;// 切换配方
	private ColorfulTextView commentBtn;// 评论
	private EditText targetDosageEditText;// 总量
	private TextView unitText;// 单位

	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	private LinearLayout formulaItemsLayout;
	private LinearLayout formulaCommentLayout;// 评论

	private TextView formualType;

	/**
	 * TYPE
	 */
	private FormulaType formulaType = FormulaType.gram;

	/**
	 * TAG
	 */
	private static final String TAG = FormulaFragment.class.getName();

	/**
	 * Bundle key under which share() passes the share link to ShareFragment.
	 */
	public static final String SHARE_FRAGMENT_BUNDLE_NAME = "share";

	public static final String CANCEL_SECRET_SUCCESS = "已取消秘方";

	/**
	 * Unit mode of the ingredient table: gram scales stored dosages directly, ml converts them
	 * into volumes per temperature.
	 */
	public enum FormulaType {
		gram, ml
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments take priority, and the saved state is only used when no arguments were set;
		// either bundle must hold a Formula under ARGS_KEY_FORMULA, because every later method
		// dereferences formula.
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle == null) {
			bundle = savedInstanceState;
		}
		formula = (Formula) bundle.getParcelable(ARGS_KEY_FORMULA);
		// Created here rather than in getTemperatureCount so that the list persists across unit
		// switches and is cleared in place.
		tempTexts = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View formulaView = inflater.inflate(R.layout.fragment_formula, null);
		// This loading dialog is closed by either check request failing, by the no-image branch
		// below, or is handed to the big image loader.
		final MyLoadingDialog dialog = new MyLoadingDialog(getActivity());
		dialog.show();
		mPullRefreshScrollView = (PullToRefreshScrollView) formulaView
				.findViewById(R.id.pull_refresh_scrollview);

		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel(
				"下拉加载评论");
		mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(
				"Refreshing...");
		mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel(
				"松开加载更多");

		// Pulling only from the bottom loads more comments; there is no top refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Log.e(TAG, "onRefresh -- ");
						// Each pull appends up to five more comments from the pending queue, and
						// the pull indicator is closed at once because no network call happens
						// here.
						setFormulaComments(5);
						mPullRefreshScrollView.onRefreshComplete();
					}

				});

		mScrollView = mPullRefreshScrollView.getRefreshableView();

		collectBtn = (ColorfulTextView) formulaView
				.findViewById(R.id.formula_fragment_collect_button);
		praiseBtn = (ColorfulTextView) formulaView
				.findViewById(R.id.formula_fragment_praise_button);
		Account account = LocalDataBuffer.getInstance().getAccount();
		if (account != null) {
			// The account id is captured once for both check requests; the click listeners for
			// collect and praise are attached only in this branch, so later handlers expect an
			// account to be present.
			final long accountId = account.getId();
			// Owners cannot collect their own formula, so no collect check is sent for them.
			if (accountId == formula.getUserId()) {
				collectBtn.setVisibility(ColorfulTextView.GONE);
			} else {
				collectBtn.setVisibility(ColorfulTextView.VISIBLE);
				CheckIsCollectedRequest request = new CheckIsCollectedRequest(
						accountId, formula.getId());
				// The button's colour and text are only set when the answer arrives; until then it
				// shows whatever the layout defines, and isCollected stays false.
				request.start(new APIResponseHandler<CheckIsCollectedResponse>() {
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}

					@Override
					public void handleResponse(CheckIsCollectedResponse response) {
						isCollected = response.getResult();
						if (isCollected) {
							collectBtn
									.setColorful(ColorfulTextView.Colorful.RED);
							collectBtn
									.setText(R.string.formula_fragment_formula_has_collected);
						} else {
							collectBtn
									.setColorful(ColorfulTextView.Colorful.GREEN);
							collectBtn
									.setText(R.string.formula_fragment_formula_collection);
						}
					}
				});
				collectBtn.setOnClickListener(this);
			}
			// Praise starts in the unpraised look (red, unpraise icon) and only switches when the
			// server reports an existing praise; unlike collect, the owner can praise.
			praiseBtn.setVisibility(ColorfulTextView.VISIBLE);
			praiseBtn.setColorful(ColorfulTextView.Colorful.RED);
			praiseBtn.setIcon(R.drawable.unpraise);
			CheckIsPraiseRequest r = new CheckIsPraiseRequest(accountId,
					formula.getId());
			r.start(new APIResponseHandler<CheckIsPraiseResponse>() {
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
				}

				@Override
				public void handleResponse(CheckIsPraiseResponse response) {
					isPraise = response.getResult();
					if (isPraise) {
						praiseBtn.setIcon(R.drawable.praise);
						praiseBtn.setColorful(ColorfulTextView.Colorful.WHITE);
						praiseBtn
								.setText(R.string.formula_fragment_formula_has_praised);
					}
				}
			});
			praiseBtn.setOnClickListener(this);
		} else {
			collectBtn.setVisibility(ColorfulTextView.GONE);
			praiseBtn.setVisibility(ColorfulTextView.GONE);
		}

		release = (CircularProgressButton) formulaView
				.findViewById(R.id.formula_fragment_secret_formula_release);
		release.setOnClickListener(this);

		shareBtn = (CircularProgressButton) formulaView
				.findViewById(R.id.formula_fragment_formula_share);
		shareBtn.setOnClickListener(this);

		changeBtn = (ColorfulTextView) formulaView
				.findViewById(R.id.formula_fragment_formula_change);
		changeBtn.setColorful(ColorfulTextView.Colorful.GREEN);
		changeBtn.setOnClickListener(this);

		ColorfulTextView recalculate = (ColorfulTextView) formulaView
				.findViewById(R.id.formula_fragment_formula_recalculate);
		recalculate.setColorful(ColorfulTextView.Colorful.GREEN);
		recalculate.setOnClickListener(this);

		targetDosageEditText = (EditText) formulaView
				.findViewById(R.id.formula_fragment_formula_target_total_dosage);
		unitText = (TextView) formulaView
				.findViewById(R.id.formula_fragment_formula_unit);
		final InternetImageView avatar = (InternetImageView) formulaView
				.findViewById(R.id.formula_fragment_avatar);
		// Avatar loads by file name with the default avatar drawable as fallback.
		avatar.setFileName(formula.getAvatar(),
				R.drawable.default_avatar, "image");
		TextView accountName = (TextView) formulaView
				.findViewById(R.id.formula_fragment_account_name);
		accountName.setText(formula.getName());

		TextView publishTime = (TextView) formulaView
				.findViewById(R.id.formula_fragment_publish_time);
		publishTime.setText(AppUtils.timeFormat(
				getString(R.string.time_format_string_publish_time),
				formula.getCreated()));

		TextView deleted = (TextView) formulaView
				.findViewById(R.id.formula_fragment_delete);
		// The deleted marker only becomes visible here; otherwise it keeps its layout visibility.
		if (formula.isDeleted()) {
			deleted.setVisibility(TextView.VISIBLE);
		}

		TextView formulaId = (TextView) formulaView
				.findViewById(R.id.formula_fragment_formula_id);
		formulaId.setText(String.valueOf(formula.getId()));

		formualType = (TextView) formulaView
				.findViewById(R.id.formula_fragment_formula_type);
		// Maps the formula's type to a short label; any type outside the four checked ones falls
		// into the last branch.
		if (Formula.Type.NORMAL == formula.getType()) {
			formualType.setText("普通");
		} else if (Formula.Type.DRAFT == formula.getType()) {
			formualType.setText("草稿");
		} else if (Formula.Type.PRIVATE == formula.getType()) {
			formualType.setText("私密");
		} else if (Formula.Type.SIMILARITY == formula.getType()) {
			formualType.setText("相似");
		} else {
			formualType.setText("未知");
		}

		TextView carBrand = (TextView) formulaView
				.findViewById(R.id.formula_fragment_car_brand);
		carBrand.setText(formula.getCarBrand());

		TextView carVendor = (TextView) formulaView
				.findViewById(R.id.formula_fragment_car_vendor);
		carVendor.setText(formula.getCarVendor());

		TextView carModel = (TextView) formulaView
				.findViewById(R.id.formula_fragment_car_model);
		carModel.setText(formula.getCarModel());

		TextView paintBrand = (TextView) formulaView
				.findViewById(R.id.formula_fragment_paint_brand);
		paintBrand.setText(formula.getPaintBrand());

		TextView colorName = (TextView) formulaView
				.findViewById(R.id.formula_fragment_color_name);
		colorName.setText(formula.getColorName());

		TextView colorNumber = (TextView) formulaView
				.findViewById(R.id.formula_fragment_color_number);
		colorNumber.setText(formula.getColorNumber());

		TextView year = (TextView) formulaView
				.findViewById(R.id.formula_fragment_year);
		year.setText(String.valueOf(formula.getYear()));

		TextView remark = (TextView) formulaView
				.findViewById(R.id.formula_fragment_remark);
		remark.setText(formula.getRemark());

		TextView ligt = (TextView) formulaView
				.findViewById(R.id.formula_fragment_ligt);
		ligt.setText(formula.getLightness());

		TextView satur = (TextView) formulaView
				.findViewById(R.id.formula_fragment_satur);
		satur.setText(formula.getSaturation());

		TextView hue = (TextView) formulaView
				.findViewById(R.id.formula_fragment_hue);
		hue.setText(formula.getHue());

		final InternetImageView bigImage = (InternetImageView) formulaView
				.findViewById(R.id.formula_fragment_big_image);
		// The literal string "null" is treated like an empty name, since an image field may carry
		// it as text; in that case the image is hidden and the loading dialog closes here.
		if (AppUtils.isEmpty(formula.getImage())
				|| "null".equals(formula.getImage())) {
			bigImage.setVisibility(InternetImageView.INVISIBLE);
			dialog.dismiss();
		} else {
			bigImage.setFileName(formula.getImage(), 0,
					ImageCacheUtil.ImageSize.PIC, "image", dialog);
			bigImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The full-size viewer opens only after the download has finished, so taps
					// during loading do nothing.
					if (bigImage.isDownloadSuccess()) {
						CommentPicFragment viewer = new CommentPicFragment(
								formula.getImage(), "image");
						viewer.show(getActivity().getSupportFragmentManager(),
								null);
					}
				}
			});
		}

		TextView count = (TextView) formulaView
				.findViewById(R.id.formula_fragment_comment_count);
		count.setText(String.valueOf(formula.getCommentCount()));

		commentBtn = (ColorfulTextView) formulaView
				.findViewById(R.id.formula_fragment_want_comment);
		commentBtn.setColorful(ColorfulTextView.Colorful.GREEN);
		commentBtn.setOnClickListener(this);

		formulaItemsLayout = (LinearLayout) formulaView
				.findViewById(R.id.formula_fragment_formula_items);
		// Draws the table in the default gram mode; temperatureCount is still 0 here, which gram
		// mode does not use.
		setFormulaItems();
		formulaCommentLayout = (LinearLayout) formulaView
				.findViewById(R.id.formula_fragment_comment_items);
		// Cleared before updateComment so the comment list starts empty and only fills on the
		// first pull.
		formulaCommentLayout.removeAllViews();
		// Fetches comments asynchronously; nothing is drawn until the user pulls.
		updateComment();
		return formulaView;
	}

	/**
	 * Runs a 1.5 s fake progress from 1 to 100 and opens sharing at the end. Disabling the button
	 * blocks repeated taps while it runs; it is enabled again once sharing opens.
	 */
	private void simulateShareProgress(final CircularProgressButton button) {
		// The progress is reset before the animation, so a second share starts from zero.
		button.setProgress(0);
		button.setEnabled(false);
		ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 100);
		widthAnimation.setDuration(1500);
		widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				button.setProgress(value);
				// The animator ends exactly on 100 because ofInt(1, 100) always ends on its end
				// value, so share() runs once per animation.
				if (value == 100) {
					share();
					button.setEnabled(true);
				}
			}
		});
		widthAnimation.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		Account account = LocalDataBuffer.getInstance().getAccount();
		// Comments are blocked on deleted formulas and on the user's own formulas; checking this
		// in onResume rather than onCreateView applies it again whenever the fragment returns to
		// the front.
		if ((formula.isDeleted())
				|| (account != null && formula.getUserId() == account.getId())) {
			commentBtn.setVisibility(ColorfulTextView.GONE);
		}
	}

	private void setFormulaItems() {

		// The method also runs from click handlers, and getString and the inflater need an
		// attached activity, so it returns quietly when detached.
		if (getActivity() == null) {
			return;
		}

		String kgStr = getString(R.string.formula_fragment_formula_kg);
		String lStr = getString(R.string.formula_fragment_formula_l);

		// The change button offers the opposite unit: in gram mode it names litres, in ml mode
		// kilograms.
		if (formulaType == FormulaType.gram) {
			setChangeBtnUnit(lStr);
		} else if (formulaType == FormulaType.ml) {
			setChangeBtnUnit(kgStr);
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// All rows are rebuilt on each call, so mode switches and recalculations never leave stale
		// rows.
		formulaItemsLayout.removeAllViews();

		int itemsCount = formula.getItems().size();

		float SUM_G = 0;
		// One running total per temperature; in gram mode temperatureCount may be 0 and this array
		// is never used.
		float[] SUM_ML = new float[temperatureCount];
		for (int i = 0; i < itemsCount; i++) {
			FormulaItem item = formula.getItems().get(i);
			View formulaItem = inflater.inflate(
					R.layout.layout_formula_detail_table_item, null);

			TextView number = (TextView) formulaItem
					.findViewById(R.id.formula_fragment_formula_number);
			TextView colorNumber = (TextView) formulaItem
					.findViewById(R.id.formula_fragment_formula_color_number);
			TextView colorName = (TextView) formulaItem
					.findViewById(R.id.formula_fragment_formula_color_name);
			TextView dosage = (TextView) formulaItem
					.findViewById(R.id.formula_fragment_formula_dosage);
			TextView sum = (TextView) formulaItem
					.findViewById(R.id.formula_fragment_formula_sum);

			// Row numbers are one-based, so the first item shows 1.
			number.setText(String.valueOf(i + 1));
			colorNumber.setText(item.getMasterbatch().getColorNumber());
			colorName.setText(item.getMasterbatch().getColorName());
			if (formulaType == FormulaType.gram) {
				// Totals run as cumulative sums; each row's sum column shows the total of this and
				// all earlier rows, so the last row holds the grand total.
				SUM_G = setGFormula(SUM_G, item, dosage, sum);
			} else if (formulaType == FormulaType.ml) {
				SUM_ML = setLFormula(SUM_ML, item, dosage, sum);
			}

			formulaItemsLayout.addView(formulaItem);
		}
	}

	private float setGFormula(float SUM_G, FormulaItem item, TextView dosage,
			TextView sum) {
		// The stored dosage is converted to a per-unit value by the formula and then scaled
		// linearly, e.g. a unit dosage of 400 with targetDosageG 250 gives 400 × 0.25 = 100.
		float curDosage = formula.getUnitDosage(item.getDosage());
		curDosage = curDosage * (targetDosageG / 1000);
		SUM_G += curDosage;
		dosage.setText(AppUtils.getFloatString(curDosage));
		sum.setText(AppUtils.getFloatString(SUM_G));
		return SUM_G;
	}

	private float[] setLFormula(float[] SUM_ML, FormulaItem item,
			TextView dosage, TextView sum) {
		// The same unit dosage is scaled once for each temperature, with a factor that depends on
		// that temperature's densities.
		float KilogramDosage = formula.getUnitDosage(item.getDosage());
		float[] curDosage = new float[temperatureCount];
		for (int i = 0; i < SUM_ML.length; i++) {
			curDosage[i] = KilogramDosage;
			// getScale recomputes the whole formula's volume on every call, so the work grows with
			// items × temperatures per row.
			curDosage[i] *= getScale(tempTexts.get(i));
			SUM_ML[i] += curDosage[i];
		}
		// With one temperature plain numbers are shown; with more, each cell shows the first two
		// temperatures on two lines, each tagged with its temperature label.
		if (temperatureCount == 1) {
			dosage.setText(AppUtils.getFloatString(curDosage[0]));
			sum.setText(AppUtils.getFloatString(SUM_ML[0]));
		} else {
			String dosageStr = AppUtils.getFloatString(curDosage[0])
					+ getTempString(tempTexts.get(0))
					+ "\n"
					+ AppUtils.getFloatString(curDosage[1])
					+ getTempString(tempTexts.get(1));
			String sumStr = AppUtils.getFloatString(SUM_ML[0])
					+ getTempString(tempTexts.get(0))
					+ "\n"
					+ AppUtils.getFloatString(SUM_ML[1])
					+ getTempString(tempTexts.get(1));
			dosage.setText(dosageStr);
			sum.setText(sumStr);

		}
		return SUM_ML;
	}

	private String getTempString(String tempString) {
		// Inserts the temperature label into the localized temperature format string.
		return String.format(getString(R.string.base_temperature_format),
				tempString);
	}

	/**
	 * Returns targetDosageMl divided by the formula's total volume at this temperature, that is
	 * the sum of unit dosage ÷ density over every item. For example, items of 600 and 400 with
	 * densities 1.2 and 0.8 give 500 + 500 = 1000, so a target of 500 yields a scale of 0.5 and
	 * dosages of 300 and 200.
	 */
	private float getScale(String tempString) {
		float mlKiligram = 0;
		ArrayList<FormulaItem> items = formula.getItems();
		if (items != null) {
			for (FormulaItem item : items) {
				mlKiligram += formula.getUnitDosage(item.getDosage())
						/ getDensity(item.getMasterbatch().getDensities(),
								tempString);
			}
		}
		return targetDosageMl / mlKiligram;
	}

	private float getDensity(ArrayList<Density> infos, String targetTemp) {
		float density;
		// With several densities the one whose temperature label equals the target is taken, and
		// the first entry is used when none matches; with exactly one entry that entry is used at
		// any temperature.
		if (infos.size() != 1) {
			for (Density info : infos) {
				if (targetTemp.equals(info.getTemperature())) {
					density = info.getDensity();
					return density;
				}
			}
			// no density for this temperature: fall back to the first one
			return infos.get(0).getDensity();
		} else {
			density = infos.get(0).getDensity();
		}
		return density;
	}

	/**
	 * Finds the masterbatch with the most density entries and copies its temperature labels into
	 * tempTexts; on a tie the earlier item wins because only a strictly larger count replaces it.
	 * Returns 0, leaving tempTexts untouched, when items is null.
	 */
	private int getTemperatureCount() {
		int count = 0;
		ArrayList<FormulaItem> items = formula.getItems();
		if (items != null) {
			for (FormulaItem item : items) {
				int tempTemperatureCount = item.getMasterbatch().getDensities()
						.size();
				if (tempTemperatureCount > count) {
					count = tempTemperatureCount;
					tempTexts.clear();
					for (Density info : item.getMasterbatch().getDensities()) {
						tempTexts.add(info.getTemperature());
					}
				}
			}
		}
		return count;
	}

	private void setChangeBtnUnit(String unit) {
		// The change button text is a format string with the target unit inserted.
		changeBtn.setText(String.format(
				getString(R.string.formula_fragment_formula_change), unit));
	}

	private void setFormulaComments(int count) {
		// The layout is null before onCreateView and the formula may carry no comments yet, and
		// both cases end without drawing or toasting.
		if (formulaCommentLayout == null) {
			return;
		}
		if (formula.getComments() == null
				|| formula.getComments().size() == 0) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Reads the pending queue in comments, not formula.getComments(), so comments already
		// shown are not drawn again.
		int itemsCount = comments.size();
		if (itemsCount <= 0) {
			AppUtils.toastShort(getActivity(), "无评论加载");
		} else {
			// Draws at most count comments, e.g. count 5 with 3 pending draws 3.
			int size = (count > itemsCount) ? itemsCount : count;
			for (int i = 0; i < size; i++) {
				final Comment comment = comments.get(i);
				View commentItem = inflater.inflate(
						R.layout.layout_formula_comment_table, null);

				InternetImageView avatar = (InternetImageView) commentItem
						.findViewById(R.id.formula_fragment_comment_avatar);
				avatar.setFileName(comment.getAvatar(), R.drawable.default_avatar, "image");

				TextView account = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_account);
				account.setText(comment.getName());

				TextView publishTime = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_publish_time);
				publishTime
						.setText(AppUtils
								.timeFormat(
										getString(R.string.time_format_string_time),
										comment.getCreated()));

				TextView content = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_content);
				content.setText(comment.getContent());

				TextView commentOption = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_option);
				// A comment without an option shows the localized "none" string instead of a name.
				if (comment.getCommentOption() != null) {
					commentOption.setText(comment.getCommentOption().getName());
				} else {
					commentOption.setText(R.string.base_null);
				}

				TextView usedPart = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_used_part);
				usedPart.setText(comment.getUsedPart());

				TextView colorDescription = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_color_description);
				colorDescription.setText(comment.getColorDescription());

				TextView siteContact = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_site_contact);
				siteContact.setText(comment.getSiteContact());

				TextView carBrand = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_car_brand);
				carBrand.setText(comment.getCarBrand());

				TextView carModel = (TextView) commentItem
						.findViewById(R.id.formula_fragment_comment_car_model);
				carModel.setText(comment.getCarModel());

				final InternetImageView image = (InternetImageView) commentItem
						.findViewById(R.id.formula_fragment_comment_image);
				WindowManager wm = (WindowManager) getActivity()
						.getSystemService(Context.WINDOW_SERVICE);
				@SuppressWarnings("deprecation")
				Display display = wm.getDefaultDisplay();
				// The comment image is requested at full screen size, with no loading dialog,
				// which is why null is passed as the last argument.
				int screenwidth = display.getWidth();
				int screenheight = display.getHeight();
				ImageCacheUtil.ImageSize imageSize = new ImageCacheUtil.ImageSize(screenwidth, screenheight);
				image.setFileName(comment.getImageName(), 0, imageSize, "image", null);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CommentPicFragment viewer = new CommentPicFragment(
								comment.getImageName(), "image");
						viewer.show(
								getActivity().getSupportFragmentManager(),
								null);
					}
				});
				formulaCommentLayout.addView(commentItem);
			}
			// drop the comments that have been shown
			for (int i = 0; i < count; i++) {
				if (comments.size() > 0) {
					comments.remove(0);
				}
			}
		}
	}

	/**
	 * Requires an attached activity; it returns before sending the request otherwise.
	 */
	private void updateComment() {
		if (getActivity() == null) {
			return;
		}
		GetCommentByIdRequest request = new GetCommentByIdRequest(formula.getId());
		request.start(new APIResponseHandler<GetCommentByIdResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(GetCommentByIdResponse response) {
				// The response replaces both the formula's comment list and the pending queue; the
				// queue gets its own ArrayList so that removing shown comments does not shrink the
				// formula's list.
				FormulaFragment.this.formula.setComments(response.getComments());
				comments = new ArrayList<Comment>(response.getComments());
			}
		});
		// Until the request answers, pulls show the list the formula holds now; the response
		// replaces both, and pulls then use up a copy of it.
		this.comments = formula.getComments();
	}

	@Override
	public void onClick(View v) {
		// Collect, praise and comment listeners exist only for signed-in users; the other buttons
		// are wired in onCreateView for everyone.
		switch (v.getId()) {
		case R.id.formula_fragment_collect_button:
			collect();
			break;
		case R.id.formula_fragment_formula_secret_cancel:
			secretCancel();
			break;
		case R.id.formula_fragment_formula_change:
			changeFormula();
			break;
		case R.id.formula_fragment_formula_recalculate:
			recalculate();
			break;
		case R.id.formula_fragment_want_comment:
			// Asks another part of the app to open comment input by posting a notification that
			// carries the formula id and the owner id, in that order.
			Notification n = new Notification(
					"submit comment", new long[] { formula.getId(),
							formula.getUserId() });
			NotificationCenter.getInstance().postNotification(n);
			break;
		case R.id.formula_fragment_praise_button:
			praise();
			break;
		case R.id.formula_fragment_secret_formula_release:
			// Release runs the upload chain; share only animates and then opens the share screen.
			simulateProgress(release);
			break;
		case R.id.formula_fragment_formula_share:
			simulateShareProgress(shareBtn);
			break;
		default:
			break;
		}
	}

	/**
	 * Animates the button only up to 99, leaving 100 for uploadFormula's success and -1 for the
	 * failure paths; the type is set to NORMAL before checkSimilarity so that both the similarity
	 * check and the upload send the formula as a normal one.
	 */
	private void simulateProgress(final CircularProgressButton button) {
		ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 99);
		widthAnimation.setDuration(1500);
		widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				button.setProgress(value);
			}
		});
		widthAnimation.start();
		formula.setType(Formula.Type.NORMAL);
		checkSimilarity(button);
	}

	/**
	 * Builds the image URL the app would download from (with the port only when it is zero or
	 * above), derives the cache file name from it, and returns that cache path only when storage
	 * is available and the file exists; otherwise null.
	 */
	private String acquireImagePath(String fileName) {
		String path = null;
		if (!AppUtils.isEmpty(fileName) && !fileName.equals("null")) {
			Uri.Builder builder = new Uri.Builder();
			Environment e = LocalDataBuffer.getInstance().getEnvironment();
			if (e.getPort() >= 0) {
				builder.encodedPath("http://" + e.getServiceHost() + ":"
						+ e.getPort() + File.separator + e.getServiceBasePath()
						+ "image");
			} else {
				builder.encodedPath("http://" + e.getServiceHost() + File.separator
						+ e.getServiceBasePath() + "image");
			}
			builder.appendQueryParameter("fileName", fileName);
			String url = builder.toString();
			fileName = FileUtils.getFileNameFromUrl(url);
			if (FileUtils.getStorangeState()) {
				path = ImageCacheUtil.CACHE_DIR + File.separator + fileName;
				File file = new File(path);
				if (!file.exists()) {
					path = null;
				}
			} else {
				path = null;
			}
		} else {
			path = null;
		}
		return path;
	}

	/**
	 * Same lookup as acquireImagePath but returns the File; beginUpload needs both results to be
	 * non-null before it uploads the image.
	 */
	private File acquireImageFile(String fileName) {
		File file = null;
		if (!AppUtils.isEmpty(fileName) && !fileName.equals("null")) {
			Uri.Builder builder = new Uri.Builder();
			Environment e = LocalDataBuffer.getInstance().getEnvironment();
			if (e.getPort() >= 0) {
				builder.encodedPath("http://" + e.getServiceHost() + ":"
						+ e.getPort() + File.separator + e.getServiceBasePath()
						+ "image");
			} else {
				builder.encodedPath("http://" + e.getServiceHost() + File.separator
						+ e.getServiceBasePath() + "image");
			}
			builder.appendQueryParameter("fileName", fileName);
			String url = builder.toString();
			fileName = FileUtils.getFileNameFromUrl(url);
			if (FileUtils.getStorangeState()) {
				file = new File(ImageCacheUtil.CACHE_DIR + File.separator
						+ fileName);
				if (!file.exists()) {
					file = null;
				}
			} else {
				file = null;
			}
		} else {
			file = null;
		}
		return file;
	}

	private void checkSimilarity(final CircularProgressButton button) {
		if (getActivity() == null) {
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_dialog_message_check_formula_similarity));
		dialog.show();
		CheckSimilarityRequest request = new CheckSimilarityRequest(formula);
		request.start(new APIResponseHandler<CheckSimilarityResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				// On failure the button goes to -1, its error state, and the chain stops without
				// uploading.
				dialog.dismiss();
				button.setProgress(-1);
			}

			@Override
			public void handleResponse(CheckSimilarityResponse response) {
				dialog.dismiss();
				ArrayList<Formula> formulas = response.getFormulas();
				// No similar formulas found means the upload goes ahead directly.
				if (formulas == null || formulas.size() == 0) {
					beginUpload(button);
					return;
				}

				for (Formula f : formulas) {
					// Only an exact match, similarity 1, blocks release; the dialog reports that
					// formula's id with "100%", and lower similarities fall through to the upload.
					if (f.getSimilarity() == 1) {
						if (getActivity() != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(R.string.base_error);
							builder.setMessage(String.format(
									getString(R.string.check_formula_fragment_similarity),
									String.valueOf(f.getId()), "100%"));
							builder.setPositiveButton(R.string.base_ok, null);
							AlertDialog dialog = builder.create();
							dialog.show();
						}
						button.setProgress(-1);
						return;
					}
				}
				beginUpload(button);
				return;
			}
		});
	}

	private void beginUpload(final CircularProgressButton button) {
		String imagePath = acquireImagePath(formula.getImage());
		File imageFile = acquireImageFile(formula.getImage());
		// The image is uploaded first only when a cached copy exists locally; otherwise the
		// formula is uploaded with its current image field.
		if (!AppUtils.isEmpty(imagePath) && imageFile != null) {
			uploadImage(button, imagePath);
		} else {
			uploadFormula(button);
		}
	}

	private void uploadImage(final CircularProgressButton button,
			String imagePath) {
		if (getActivity() == null) {
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_dialog_message_upload_image));
		dialog.show();
		UploadImageRequest request = new UploadImageRequest(
				imagePath.substring(imagePath.lastIndexOf(".") + 1), new File(
						imagePath));
		request.start(new APIResponseHandler<UploadImageResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				ApiErrorHandler.handler(getActivity(), errorCode);
				button.setProgress(-1);
			}

			@Override
			public void handleResponse(UploadImageResponse response) {
				dialog.dismiss();
				String fileName = response.getFileName();
				// The server's file name replaces the local one, so the formula uploaded next
				// points to the stored image.
				formula.setImage(fileName);
				uploadFormula(button);
			}
		});
	}

	private void uploadFormula(final CircularProgressButton button) {
		if (getActivity() == null) {
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_dialog_message_upload_formula));
		dialog.show();
		UploadFormulaRequest request = new UploadFormulaRequest(formula);
		request.start(new APIResponseHandler<UploadFormulaResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				AppUtils.toastShort(getActivity(),
						R.string.check_formula_fragment_upload_failed);
				ApiErrorHandler.handler(getActivity(), errorCode);
				button.setProgress(-1);
			}

			@Override
			public void handleResponse(UploadFormulaResponse response) {
				dialog.dismiss();
				// Success is judged only by a returned formula; the button then stays at 100 and
				// disabled, so the same formula cannot be released twice from this screen.
				if (response.getFormula() != null) {
					AppUtils.toastShort(getActivity(),
							R.string.check_formula_fragment_upload_success);
					button.setProgress(100);
					button.setEnabled(false);
				}
			}
		});
	}

	private void secretCancel() {
		final LoadingDialog dialog = new LoadingDialog(getActivity());
		dialog.show();
		SecretCancelFormulaRequest request = new SecretCancelFormulaRequest(
				formula.getId());
		request.start(new APIResponseHandler<SecretCancelFormulaResponse>() {
			@Override
			public void handleResponse(SecretCancelFormulaResponse response) {
				// On success the cancel button is greyed and made unclickable so the request is
				// not sent again; the dialog closes on both paths.
				boolean result = response.getResult();
				if (result) {
					AppUtils.toastShort(getActivity(),
							R.string.toast_message_cancel_secret_success);
					cancelSecret.setText(CANCEL_SECRET_SUCCESS);
					cancelSecret.setColorful(ColorfulTextView.Colorful.GRAY);
					cancelSecret.setClickable(false);
				} else {
					AppUtils.toastShort(getActivity(),
							R.string.toast_message_cancel_secret_failed);
				}
				dialog.dismiss();
			}

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				ApiErrorHandler.handler(getActivity(), errorCode);
				dialog.dismiss();
			}
		});
	}

	private void share() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ShareFragment shareFragment = new ShareFragment();
		Bundle b = new Bundle();
		// The share link ends with the formula id, and the formula itself goes along under the key
		// "formula".
		b.putString(SHARE_FRAGMENT_BUNDLE_NAME,
				"http://share.colorapp.example/formula/detail/" + formula.getId());
		b.putParcelable("formula", formula);
		shareFragment.setArguments(b);
		// This fragment is hidden rather than removed, so it keeps its state under the share
		// screen.
		ft.hide(this);
		MainActivity.mMenuView.setContent(ft, shareFragment);
		MainActivity.mMenuView.commit(ft, true);
	}

	private void praise() {
		// Chooses the request from the last state the server confirmed.
		if (isPraise == false) {
			compliment();
		} else {
			uncompliment();
		}
	}

	private void compliment() {
		final LoadingDialog dialog = new LoadingDialog(getActivity(),
				LoadingDialog.Type.compliment);
		dialog.show();
		// Assumes a signed-in account, which holds because the praise listener is only set when an
		// account exists.
		final long currentAccountId = LocalDataBuffer.getInstance()
				.getAccount().getId();
		PraiseFormulaRequest request = new PraiseFormulaRequest(
				currentAccountId, formula.getId());
		request.start(new APIResponseHandler<PraiseFormulaResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				// A failed request keeps the unpraised state.
				isPraise = false;
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(PraiseFormulaResponse response) {
				JSONObject object = response.getResult();
				// Praise counts as done only when the returned JSON names this user and formula;
				// optLong yields 0 for missing keys, so a reply without them is treated as a
				// failure.
				if (object.optLong("userId") == currentAccountId
						&& object.optLong("formulaId") == formula.getId()) {
					isPraise = true;
					praiseBtn.setColorful(ColorfulTextView.Colorful.WHITE);
					praiseBtn.setIcon(R.drawable.praise);
					praiseBtn.setText(R.string.formula_fragment_formula_has_praised);
					PraiseSummary summary = new PraiseSummary();
					summary.setUserId(formula.getUserId());
					summary.setFormulaId(formula.getId());
					summary.setCarBrand(formula.getCarBrand());
					summary.setCarModel(formula.getCarModel());
					summary.setColor(formula.getColorName());
					summary.setColorNum(formula.getColorNumber());
					// The praise list adapter is a static field, so an open praise list is updated
					// in place when it exists.
					if (PraiseFragment.mAdapter != null) {
						PraiseFragment.mAdapter.addData(summary);
						PraiseFragment.mAdapter.notifyDataSetChanged();
					}
				} else {
					isPraise = false;
					AppUtils.toastLong(getActivity(),
							R.string.toast_message_praise_failed);
				}
				dialog.dismiss();
			}
		});
	}

	private void uncompliment() {
		final LoadingDialog dialog = new LoadingDialog(getActivity(),
				LoadingDialog.Type.uncompliment);
		dialog.show();
		final long currentAccountId = LocalDataBuffer.getInstance()
				.getAccount().getId();
		PraiseCancelFormulaRequest request = new PraiseCancelFormulaRequest(
				currentAccountId, formula.getId());
		request.start(new APIResponseHandler<PraiseCancelFormulaResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				// A failed cancel keeps the praised state, since nothing changed on the server.
				isPraise = true;
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(PraiseCancelFormulaResponse response) {
				boolean result = response.getResult();
				MsgLogger.e(TAG, "umcompliment: result= " + result);
				// Only a true result flips the button back to the unpraised look and removes this
				// formula from the praise list.
				if (result) {
					isPraise = false;
					praiseBtn.setColorful(ColorfulTextView.Colorful.RED);
					praiseBtn.setIcon(R.drawable.unpraise);
					praiseBtn.setText(R.string.formula_fragment_formula_praise);
					if (PraiseFragment.mAdapter != null) {
						PraiseFragment.mAdapter.removeData(formula.getId());
						PraiseFragment.mAdapter.notifyDataSetChanged();
					}
				} else {
					isPraise = true;
					AppUtils.toastLong(getActivity(),
							R.string.toast_message_cancel_praise_failed);
				}
				dialog.dismiss();
			}
		});
	}

	private void collect() {
		// Toggles collection from the last state the server confirmed; the collect listener only
		// exists for signed-in users who do not own the formula.
		if (isCollected == false) {
			like();
		} else {
			dislike();
		}
	}

	private void like() {
		final LoadingDialog dialog = new LoadingDialog(getActivity(),
				LoadingDialog.Type.like);
		dialog.show();
		final long currentAccountId = LocalDataBuffer.getInstance()
				.getAccount().getId();
		LikeFormulaRequest request = new LikeFormulaRequest(currentAccountId,
				formula.getId());
		request.start(new APIResponseHandler<LikeFormulaResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				// A failed request keeps the uncollected state.
				isCollected = false;
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(LikeFormulaResponse response) {
				JSONObject object = response.getResult();
				// As with praise, the echoed userId and formulaId must both match before the
				// collection is counted.
				if (object.optLong("userId") == currentAccountId
						&& object.optLong("formulaId") == formula.getId()) {
					isCollected = true;
					collectBtn.setColorful(ColorfulTextView.Colorful.RED);
					collectBtn
							.setText(R.string.formula_fragment_formula_has_collected);
					CollectionSummary sum = new CollectionSummary();
					sum.setFormulaId(formula.getId());
					sum.setUserId(formula.getUserId());
					sum.setCarBrand(formula.getCarBrand());
					sum.setCarModel(formula.getCarModel());
					// The collection date is set from the device clock at the moment of the
					// response.
					sum.setCollectedDate(System.currentTimeMillis());
					sum.setColor(formula.getColorName());
					sum.setColorNum(formula.getColorNumber());
					if (CollectionFragment.mAdapter != null) {
						CollectionFragment.mAdapter.addData(sum);
						CollectionFragment.mAdapter.notifyDataSetChanged();
					}
				} else {
					isCollected = false;
					AppUtils.toastLong(getActivity(),
							R.string.toast_message_collect_failed);
				}
				dialog.dismiss();
			}
		});
	}

	private void dislike() {
		final LoadingDialog dialog = new LoadingDialog(getActivity(),
				LoadingDialog.Type.dislike);
		dialog.show();
		long currentAccountId = LocalDataBuffer.getInstance().getAccount()
				.getId();
		DisLikeFormulaRequest request = new DisLikeFormulaRequest(
				currentAccountId, formula.getId());
		request.start(new APIResponseHandler<DisLikeFormulaResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				// A failed removal keeps the collected state.
				isCollected = true;
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(DisLikeFormulaResponse response) {
				boolean result = response.getResult();
				MsgLogger.e(TAG, "dislike: result= " + result);
				// Only a true result restores the green "collect" look and removes this formula
				// from the collection list.
				if (result) {
					isCollected = false;
					collectBtn.setColorful(ColorfulTextView.Colorful.GREEN);
					collectBtn.setText(R.string.formula_fragment_formula_collection);
					if (CollectionFragment.mAdapter != null) {
						CollectionFragment.mAdapter.removeData(formula.getId());
						CollectionFragment.mAdapter.notifyDataSetChanged();
					}
				} else {
					isCollected = true;
					AppUtils.toastLong(getActivity(),
							R.string.toast_message_cancel_collect_failed);
				}
				dialog.dismiss();
			}
		});
	}

	private void recalculate() {
		try {
			// The typed total is stored in the target of the current mode only, so each mode keeps
			// its own target.
			if (formulaType == FormulaType.gram) {
				targetDosageG = Float.valueOf(targetDosageEditText.getText()
						.toString().trim());
			} else {
				targetDosageMl = Float.valueOf(targetDosageEditText.getText()
						.toString().trim());
			}
			setFormulaItems();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void changeFormula() {
		// The edit box shows the stored target of the new mode as a float string, e.g. "1000.0".
		if (formulaType == FormulaType.gram) {
			formulaType = FormulaType.ml;
			unitText.setText(R.string.formula_fragment_formula_ml);
			targetDosageEditText.setText(String.valueOf(targetDosageMl));
			// The temperature count and labels are refreshed when entering ml mode, because
			// setLFormula sizes its arrays by temperatureCount and reads labels from tempTexts.
			temperatureCount = getTemperatureCount();
		} else if (formulaType == FormulaType.ml) {
			formulaType = FormulaType.gram;
			unitText.setText(R.string.formula_fragment_formula_gram);
			targetDosageEditText.setText(String.valueOf(targetDosageG));
		}
		// Redraws the table in the new mode, which also updates the change button's unit.
		setFormulaItems();
	}
}
