/*
 * Builds a form for gathering colour numbers for a car. Three cascading drop-downs pick brand,
 * vendor and model, and up to five added rows each hold a colour number and a colour name. Each
 * drop-down loads its options on demand, either from the drop-down buffer or from a request whose
 * reply is then stored in that buffer, and a change of brand or vendor clears the lists below it.
 * Submitting first copies the selections into a new ColorNumber. It then walks the rows one at a
 * time, checking each number with the server for a duplicate before moving on, and sends the
 * collected set in one request after the last row.
 */
package com.alrilia.colorformula.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.niftydialogeffects.widget.niftydialogeffects.Effectstype;
import com.gitonway.niftydialogeffects.widget.niftydialogeffects.NiftyDialogBuilder;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.ColorNumber;
import com.alrilia.colorformula.api.datamodel.ColorNumberItem;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.request.CheckSameColorNumRequest;
import com.alrilia.colorformula.api.request.GatherSubmitRequest;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetModelsRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckSameColorNumResponse;
import com.alrilia.colorformula.api.response.GatherSubmitResponse;
import com.alrilia.colorformula.api.response.GetBrandsResponse;
import com.alrilia.colorformula.api.response.GetModelsResponse;
import com.alrilia.colorformula.api.response.GetVendorsResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.DropDownListView;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.ApiErrorHandler;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatherFragment extends BaseFragment{
	/**
	 * Used with Matcher.matches, so the whole trimmed text must be capital letters and digits:
	 * "A1B2" passes, while "a1b2" or "A-1" fails.
	 */
	public final static String REG_COLORNUM = "[A-Z0-9]*";
	/**
	 * The whole name must lie in the CJK unified ideograph range, so any Latin letter, digit or
	 * space fails the check.
	 */
	public final static String REG_COLORNAME = "[\u4E00-\u9FA5]*";
	
	private static String TAG = GatherFragment.class.getName();
	private LoadingDialog dialog;
	/**
	 * Holds brand, vendor and model lists taken from LocalDataBuffer.getInstance(). Vendors are
	 * keyed by brand id and models by brand id plus vendor id.
	 */
	private LocalDataBuffer.DropDownDataBuffer dataBuffer;
	
	private DropDownListView carBrandDropDown;		//品牌下拉框
	private DropDownListView carVendorDropDown;		//车型下拉框
	private DropDownListView carModelDropDown;		//年款下拉框
	
	private EditText colorNum;					//色号
	private EditText color;					//颜色
	
	private ColorfulTextView submit;				//提交
	private ColorfulTextView cancel;				//取消
	private TextView addItem;						//添加一行
	
	
	/**
	 * Keys of the brand and vendor whose child lists were last loaded. The selection listeners
	 * compare a new choice against them to decide whether the lower lists are stale.
	 */
	private String carBrandId;
	private String carVendorId;
	private String carModelId;
	
	private LinearLayout linear;
	/**
	 * Row views in screen order, kept in step with the children added to linear. The row at
	 * position i is labelled i + 1.
	 */
	private ArrayList<View> item = new ArrayList<View>();
	private TextView itemTextView;
	private EditText color_num_extra;
	private EditText color_name_extra;
	
	/**
	 * Built afresh by each submit. It gathers the selections and every row that passed the
	 * duplicate check.
	 */
	private ColorNumber colorNumber;			//用于保存表单
	private ColorNumberItem cnItem;
	/**
	 * Position in item of the row being validated during a submit. check resets it to 0 and
	 * checkSameColorNum advances it.
	 */
	private int index = 0;
	
	/**
	 * Returns a dialog with the given title, message and animation, whose one visible button only
	 * dismisses it. Callers must call show on the result.
	 */
	private NiftyDialogBuilder buildPromptDialog(String title, String message, Effectstype effect) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(getActivity());
		dialogBuilder
				.withTitle(title)
				.withTitleColor("#FFFFFF")
				.isCancelableOnTouchOutside(true)
				.withDividerColor("#11000000").setAlpha(0.7f)
				.withDuration(700)
				.withEffect(effect)
				.withButton1Text(null)
				.withButton2Text("确定")
				.withMessage(message)
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				});

		return dialogBuilder;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gather_layout, container, false);
		MainActivity ma = (MainActivity) getActivity();
		if(ma != null){
			ma.focus(MainActivity.Type.GATHER);
		}
		
		dialog = new LoadingDialog(getActivity());
		dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
		carBrandDropDown = (DropDownListView) view.findViewById(R.id.color_collect_car_brand_dropdown);
		carVendorDropDown = (DropDownListView) view.findViewById(R.id.color_collect_car_vendor_dropdown);
		carModelDropDown = (DropDownListView) view.findViewById(R.id.color_collect_car_model_dropdown);
		submit = (ColorfulTextView) view.findViewById(R.id.color_collect_submit);
		cancel = (ColorfulTextView) view.findViewById(R.id.color_collect_cancel);
		View addView = LayoutInflater.from(getActivity()).inflate(R.layout.gather_addrow_item_num, null);
		colorNum = (EditText) addView.findViewById(R.id.color_collect_color_num_extra);
		color = (EditText) addView.findViewById(R.id.color_collect_color_name_extra);
		linear = (LinearLayout) view.findViewById(R.id.color_collect_row);
		addItem = (TextView) view.findViewById(R.id.color_collect_add);
		addItem.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		carBrandDropDown.setOnClickListener(this);
		carVendorDropDown.setOnClickListener(this);
		carModelDropDown.setOnClickListener(this);
		
		// The listener fires on any update. carBrandId still holds the brand whose vendors were
		// last loaded, so only a real change of brand wipes the vendor and model lists and reloads
		// vendors for the new brand.
		carBrandDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
			
			@Override
			public void onItemUpdate(DropDownListContent downListContent) {
				if(!carBrandDropDown.getSelectedContent().getKey().equals(carBrandId)){
					carVendorDropDown.clearData();
					carModelDropDown.clearData();
					setVendor();
				}
			}
		});
		// A new vendor only clears the models. They are loaded again when the model drop-down is
		// tapped, since setModel reads carVendorId afresh.
		carVendorDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
			
			@Override
			public void onItemUpdate(DropDownListContent downListContent) {
				if(!carVendorDropDown.getSelectedContent().getKey().equals(carVendorId)){
					carModelDropDown.clearData();
				}
			}
		});
		
		// Every form starts with one row at index 0, whose delete button is hidden so the user
		// cannot remove it.
		addItem();
		
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.color_collect_car_brand_dropdown:
			//获取品牌列表内容
			setBrand();
			break;
		case R.id.color_collect_car_vendor_dropdown:
			//获取车型列表内容
			setVendor();
			break;
		case R.id.color_collect_car_model_dropdown:
			//获取年款列表内容
			setModel();
			break;
		case R.id.color_collect_add:
			//增加色号和颜色项
			if (item.size()<5) {
				addItem();
			}else {
				buildPromptDialog(
						getResources().getString(
								R.string.dialog_gather_too_much_color_number_title),
						getResources().getString(
								R.string.dialog_gather_too_much_color_number_message),
						Effectstype.Slit).show();
			}
			break;
		case R.id.color_collect_submit:
			//提交采集数据			
			check();
			break;
		case R.id.color_collect_cancel:
			//返回上一页
			cancel();
			break;
		default:
			break;
		}
	}
	
	private void cancel(){
		getFragmentManager().popBackStack();
	}
	
	
	
	/**
	 * Loads brands only while the drop-down has no data; once data is set, later taps reuse what
	 * it holds.
	 */
	private void setBrand(){
		if(!carBrandDropDown.isDataSetted()){
			dialog.show();
			if(dataBuffer.getBrand()==null){
				new GetBrandsRequest().start(new APIResponseHandler<GetBrandsResponse>() {
					
					@Override
					public void handleResponse(GetBrandsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> brand = response.getBrands();
						// A missing or empty list is shown as the base_null text and is not
						// cached, so the next tap asks the server again.
						if(brand == null || brand.size()==0){
							carBrandDropDown.setText(R.string.base_null);
						}else{
							carBrandDropDown.setDatas(brand);
							dataBuffer.setBrand(brand);
						}
						
					}
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}
				});
			}else{
				carBrandDropDown.setDatas(dataBuffer.getBrand());
				dialog.dismiss();
			}
		}
	}
	/**
	 * Needs a brand to be selected first; otherwise it shows a toast and dismisses the loading
	 * dialog. The brand key goes into carBrandId, which the cache lookup, the reply handler and
	 * the brand listener all read.
	 */
	private void setVendor(){
		dialog.show();
		if(carBrandDropDown.getSelectedContent()==null){
			AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_vendor);
			dialog.dismiss();
		}else{
			carBrandId = carBrandDropDown.getSelectedContent().getKey();
			if(dataBuffer.getVendor(carBrandId)==null){
				new GetVendorsRequest(carBrandId).start(new APIResponseHandler<GetVendorsResponse>() {
					
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}
					
					@Override
					public void handleResponse(GetVendorsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> vendors = response.getVendors();
						if(vendors == null || vendors.size()==0){
							carVendorDropDown.setText(R.string.base_null);
						}else{
							dataBuffer.addVendor(carBrandId, vendors);
							carVendorDropDown.setDatas(vendors);
						}
					}
				});
			}else{
				carVendorDropDown.setDatas(dataBuffer.getVendor(carBrandId));
				dialog.dismiss();
			}
		}
	}
	/**
	 * Follows the same pattern one level down. It needs a selected vendor and caches the models
	 * under the pair of carBrandId and the vendor key.
	 */
	private void setModel(){
		dialog.show();
		if(carVendorDropDown.getSelectedContent()==null){
			AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_model);
			dialog.dismiss();
		}else{
			carVendorId = carVendorDropDown.getSelectedContent().getKey();
			if(dataBuffer.getModel(carBrandId, carVendorId)==null){
				new GetModelsRequest(carBrandId, carVendorId).start(new APIResponseHandler<GetModelsResponse>() {
					
					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
					}
					
					@Override
					public void handleResponse(GetModelsResponse response) {
						dialog.dismiss();
						ArrayList<DropDownListContent> models = response.getModels();
						if(models == null || models.size()==0){
							carModelDropDown.setText(R.string.base_null);
						}else{
							dataBuffer.addModel(carBrandId, carVendorId, models);
							carModelDropDown.setDatas(models);
						}
					}
				});
			}else{
				carModelDropDown.setDatas(dataBuffer.getModel(carBrandId, carVendorId));
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Validates the three selections in order and stops at the first missing one, each with its
	 * own toast. It copies their names and ids into a fresh ColorNumber before starting the row
	 * walk at row 0.
	 */
	private void check(){
		index = 0;
		colorNumber = new ColorNumber();
		DropDownListContent content = null;
		
		content = carBrandDropDown.getSelectedContent();
		if(content == null || AppUtils.isEmpty(content.getValue())){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_brand_null);
			return;
		}
		colorNumber.setCarBrand(content.getValue());
		
		content = carVendorDropDown.getSelectedContent();
		if(content == null || AppUtils.isEmpty(content.getValue())){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_vendor_null);
			return;
		}
		carVendorId = content.getKey();
		// The vendor and model keys are parsed as long ids, so they must be numeric strings; a
		// non-numeric key makes parseLong throw NumberFormatException.
		colorNumber.setCarVendorId(Long.parseLong(carVendorId));
		colorNumber.setCarVendor(content.getValue());
		
		content = carModelDropDown.getSelectedContent();
		if(content == null || AppUtils.isEmpty(content.getValue())){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_model_null);
			return;
		}
		carModelId = content.getKey();
		colorNumber.setCarModelId(Long.parseLong(carModelId));
		colorNumber.setCarModel(content.getValue());
		
		// The user id is set only when someone is logged in; otherwise it is left unset on the
		// ColorNumber.
		boolean hasLogin = LocalDataBuffer.getInstance().hasLogin();
		if(hasLogin){
			long userId = LocalDataBuffer.getInstance().getAccount().getId();
			colorNumber.setUserId(userId);
		}
		
		readyCheck();
	}
	
	/**
	 * Checks the row at index for an empty number, an empty name, a bad number and a bad name, in
	 * that order, and the first failure shows a toast and ends the walk. A passing row becomes
	 * cnItem, whose id is the row's zero-based position read back from its label, and goes on to
	 * the duplicate check.
	 */
	private void readyCheck(){
		color_num_extra = (EditText) item.get(index).findViewById(R.id.color_collect_color_num_extra);
		color_name_extra = (EditText) item.get(index).findViewById(R.id.color_collect_color_name_extra);
		String colorNumStr = color_num_extra.getText().toString().trim();
		String colorNameStr = color_name_extra.getText().toString().trim();
		if(AppUtils.isEmpty(colorNumStr)){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_color_number_null);
			return;
		}else if(AppUtils.isEmpty(colorNameStr)){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_color_name_null);
			return;
		}else if(!isMatch(colorNumStr, REG_COLORNUM)){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_color_number_error);
			return;
		}else if(!isMatch(colorNameStr, REG_COLORNAME)){
			AppUtils.toastLong(getActivity(), R.string.upload_formula_fragment_formula_error_message_color_name_error);
			return;
		}else{
			MsgLogger.e(TAG, "check pass -- " + colorNumStr + " <--> " + colorNameStr);
			cnItem = new ColorNumberItem();
			cnItem.setId(getItemIndex(item.get(index)));
			cnItem.setColorname(colorNameStr);
			cnItem.setNumber(colorNumStr);
			
			checkSameColorNum();
		}
	}
	
	
	/**
	 * Asks the server whether cnItem's number already exists for the chosen vendor and model. A
	 * new number is added to colorNumber. A duplicate is only reported in a toast and skipped, and
	 * the walk still goes on to the next row.
	 */
	private void checkSameColorNum(){
		if (getActivity() == null ) {
			return;
		}
		// Captured once per call. With three rows, total is 3, so replies at index 0 and 1 move on
		// and the reply at index 2 ends the walk.
		final int total = item.size();
		// A local progress dialog for each check, separate from the loading dialog field that it
		// shadows.
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_dialog_message_check_sehao_same));
		dialog.show();
		CheckSameColorNumRequest request = new CheckSameColorNumRequest(colorNumber.getCarVendorId(), colorNumber.getCarModelId(), cnItem);
		request.start(new APIResponseHandler<CheckSameColorNumResponse>() {

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(CheckSameColorNumResponse response) {
				dialog.dismiss();
				boolean same = response.isSame();
				if(!same){
					colorNumber.addColorNumberItem(cnItem);
				}else{
					MsgLogger.e(TAG, "出现重复色号：  "+cnItem.getNumber());
					AppUtils.toastShort(getActivity(), "出现重复色号：" + cnItem.getNumber());
				}
				// The next row is checked first; only after the last row is the set submitted, once.
				if(total-1 > index){
					index ++;
					readyCheck();
				}else if(colorNumber.getColorNumberSize() > 0){
					beginsubmit();
				}
			}
		});
	}
	/**
	 * Sends the whole ColorNumber in one request. On success it lists the numbers sent and resets
	 * the form. On a false result or an error it leaves the form filled in.
	 */
	private void beginsubmit(){
		if(getActivity() == null){
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.progress_dialog_message_sehao_submit));
		dialog.show();
		
		GatherSubmitRequest request = new GatherSubmitRequest(colorNumber);
		request.start(new APIResponseHandler<GatherSubmitResponse>() {
			
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				AppUtils.toastShort(getActivity(), R.string.submit_sehao_failed);
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(GatherSubmitResponse response) {
				dialog.dismiss();
				boolean result = response.getResult();
				if(result){
					AppUtils.toastShort(getActivity(), R.string.submit_sehao_success);
					
					
					ArrayList<ColorNumberItem> itemArr = colorNumber.getColorNumberItems();
					// For items A1 and B2 this builds "Number: A1,B2." followed by the success
					// suffix. A comma follows every number but the last, which gets a full stop.
					StringBuilder numstr = new StringBuilder("Number: ");
					for(int i=0; i<itemArr.size(); i++){
						numstr.append(itemArr.get(i).getNumber());
						if (i<itemArr.size()-1) {
							numstr.append(",");
						}else {
							numstr.append(".");
						}
					}
					numstr.append("提交成功");
					
					buildPromptDialog(
							getResources().getString(
									R.string.dialog_gather_color_number_commit_success_title),
							numstr.toString(),
							Effectstype.Newspager).show();
					clearData();
				}else{
					AppUtils.toastShort(getActivity(), R.string.submit_sehao_failed);
					buildPromptDialog(
							getResources().getString(
									R.string.dialog_gather_color_number_commit_success_title),
							getResources().getString(
									R.string.dialog_gather_color_number_commit_failed_message),
							Effectstype.Shake).show();
				}
			}
		});
	}
	/**
	 * Clears the three selections and removes rows from the last one down to position 1, so the
	 * positions below i stay valid during removal. Row 0 remains, and its two fields are emptied.
	 */
	private void clearData(){
		carBrandDropDown.clearSelected();		//品牌下拉框
		carVendorDropDown.clearSelected();		//车型下拉框
		carModelDropDown.clearSelected();		//年款下拉框
		
		
		for(int i= item.size()-1; i>0; i--){
			View view = item.get(i);
			linear.removeView(view);
			item.remove(i);
		}
		View view = item.get(0);
		
		color_num_extra = (EditText) view.findViewById(R.id.color_collect_color_num_extra);
		color_name_extra = (EditText) view.findViewById(R.id.color_collect_color_name_extra);
		color_num_extra.setText("");
		color_name_extra.setText("");
	}
	
	/**
	 * Appends a row numbered after the current ones: with two rows, the new view gets index 2 and
	 * the label "3". The local index shadows the field of the same name.
	 */
	private void addItem(){
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.gather_addrow_item_num, null);
		int index = item.size();
		setItemIndex(view, index);
		item.add(view);
		linear.addView(view);
		ColorfulTextView delete = (ColorfulTextView) view.findViewById(R.id.color_collect_delete);
		if(index == 0){
			delete.setVisibility(View.GONE);
		}
		delete.setColorful(ColorfulTextView.Colorful.RED);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is read from the label at click time rather than captured when the
				// row was made, because deletions renumber the rows.
				final int num = getItemIndex(view);
				linear.removeView(view);
				deleteItem(num);
			}
		});
	}
	
	private void setItemIndex(View view, int index){
		itemTextView = (TextView) view.findViewById(R.id.color_collect_addrow_item_num);
		itemTextView.setText(String.valueOf(index + 1));
	}
	private int getItemIndex(View view){
		String index = null;
		itemTextView = (TextView) view.findViewById(R.id.color_collect_addrow_item_num);
		index = itemTextView.getText().toString().trim();
		// Turns the shown label back into a zero-based position: the label "3" gives 2, and an
		// empty label gives 0.
		return AppUtils.isEmpty(index) ? 0: (Integer.valueOf(index) - 1);
	}
	/**
	 * Removes the row at the given position from the list, then renumbers every remaining label
	 * from 1. For example, deleting position 1 of rows 1, 2, 3 leaves two rows labelled 1 and 2.
	 * An out-of-range index does nothing, and the caller removes the view from linear itself.
	 */
	public void deleteItem(int index){
		if(item.size() > index){
			item.remove(index);
			for(int i=0; i<item.size(); i++){
				setItemIndex(item.get(i), i);
			}
		}
	}
	
	/**
	 * Compiles the pattern on each call and requires it to match the entire string, not just part
	 * of it.
	 */
	private boolean isMatch(String s, String reg){
		Pattern patt = Pattern.compile(reg);
		Matcher matcher = patt.matcher(s);
		return matcher.matches();
	}
}
