/*
 * Drives a detail search screen with seven parameter slots in a left list and a value list on the
 * right. Clicking a parameter row loads its choices into the value list, either from the shared
 * drop-down buffer or from the server behind a loading dialog. Clicking a value fills the selected
 * slot. A changed brand empties the vendor and model slots, and a changed vendor empties the model
 * slot. The slots are restored from the user session on creation and saved back on search. The
 * search then posts a result fragment carrying a DetailSearch, while the fuzzy button posts one
 * carrying a keyword.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.adapter.SearchParameterAdapter;
import com.alrilia.colorformula.adapter.SearchParameterValueAdapter;
import com.alrilia.colorformula.api.datamodel.ColorInfo;
import com.alrilia.colorformula.api.datamodel.DetailSearch;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetColorInfoRequest;
import com.alrilia.colorformula.api.request.GetModelsRequest;
import com.alrilia.colorformula.api.request.GetPaintBrandRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.request.GetYearsRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetBrandsResponse;
import com.alrilia.colorformula.api.response.GetColorInfoResponse;
import com.alrilia.colorformula.api.response.GetModelsResponse;
import com.alrilia.colorformula.api.response.GetPaintBrandResponse;
import com.alrilia.colorformula.api.response.GetVendorsResponse;
import com.alrilia.colorformula.api.response.GetYearsResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.util.ArrayList;

public class ImageDetailSearchFragment extends BaseFragment {
	/**
	 * Replaced by a fresh object in getParameter at each search, so nothing from an earlier search
	 * carries over.
	 */
	private DetailSearch detailSearch;
	/**
	 * Last color list received by setColor; getColorInfoByKey loads it from the buffer when it is
	 * still null.
	 */
	private ArrayList<ColorInfo> colorInfos;
	private SearchParameterAdapter parameterAdapter;
	private SearchParameterValueAdapter parameterValueAdapter;
	private LoadingDialog dialog;
	private ListView mSearchParameter;
	private ListView mSearchParameterValue;
	private ColorfulTextView mSearchDetail;
	private ColorfulTextView mResetDetail;
	/**
	 * Key of the chosen brand, or null when none. It gates setVendor and is part of the model
	 * buffer key.
	 */
	private String carBrandId;
	/**
	 * Key of the chosen vendor, or null when none. It gates setModel and is reset whenever the
	 * brand changes.
	 */
	private String carVendorId;
	/**
	 * Key of the chosen model, or null when none. It gates the year and color lookups and is reset
	 * when the brand or vendor changes.
	 */
	private String carModelId;
	private TextView emptyView;
	private EditText mFuzzyKeyword;
	private View mFuzzySearch;
	/**
	 * Shared drop-down cache from the LocalDataBuffer singleton, so choices loaded once are reused
	 * by later screens.
	 */
	private LocalDataBuffer.DropDownDataBuffer dataBuffer;
	/**
	 * Slot that a value click writes into. It starts at 0, so a value click before any parameter
	 * click would fill the brand slot.
	 */
	private int mIndex;

	/**
	 * A DetailSearch is created here, and getParameter starts each search from a fresh one.
	 */
	public ImageDetailSearchFragment() {
		detailSearch = new DetailSearch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Dialog and buffer are set up before any listener can call a loader that uses them.
		dialog = new LoadingDialog(getActivity());

		dataBuffer = LocalDataBuffer.getInstance()
				.getDropDownDataBuffer();

		View view = inflater.inflate(R.layout.fragment_imageformula_search_layout, null);
		// controller selected menu item
		MainActivity main = (MainActivity) getActivity();
		if (main != null) {
			main.focus(MainActivity.Type.SEARCH);
		}

		mSearchDetail = (ColorfulTextView) view.findViewById(R.id.detail_search_imagefragment_btn_search);
		mSearchDetail.setColorful(ColorfulTextView.Colorful.RED);
		mSearchDetail.setOnClickListener(this);
		mResetDetail = (ColorfulTextView) view.findViewById(R.id.detail_search_imagefragment_btn_reset);
		mResetDetail.setColorful(ColorfulTextView.Colorful.RED);
		mResetDetail.setOnClickListener(this);
		mSearchParameter = (ListView) view
				.findViewById(R.id.detail_search_imagefragment_listview_search_parameter);
		mSearchParameterValue = (ListView) view
				.findViewById(R.id.detail_search_imagefragment_listview_option_search_parameter_value);

		String[] parameters = getResources().getStringArray(
				R.array.search_image_parameter);
		parameterAdapter = new SearchParameterAdapter(parameters);
		// Restores the seven slots from the session, with each key stored under "i" and its value
		// under "i+7". For example, slot 2 reads key "2" and value "9". Each slot gets a non-null
		// item even when both strings come back empty.
		for (int i=0; i<7; i++) {
			DropDownListContent dropDownListContent = new DropDownListContent();
			String key = AppUtils.getUserSession(getActivity(), i + "", "").toString();
			String value = AppUtils.getUserSession(getActivity(), (i+7) + "", "").toString();
			dropDownListContent.setKey(key);
			dropDownListContent.setValue(value);
			Log.v("key", AppUtils.getUserSession(getActivity(), i+"", "").toString());
			Log.v("value", AppUtils.getUserSession(getActivity(), (i+7)+"", "").toString());

			parameterAdapter.setItem(i, dropDownListContent);

			// Only non-empty keys of slots 0 to 2 seed the ids, so a restored brand lets setVendor
			// load vendors without picking the brand again.
			if (!AppUtils.isEmpty(key) && i == 0) {
				carBrandId = key;
			}
			if (!AppUtils.isEmpty(key) && i == 1) {
				carVendorId = key;
			}
			if (!AppUtils.isEmpty(key) && i == 2) {
				carModelId = key;
			}
		}
		// Attached after the loop so the restored slots show on the first draw.
		mSearchParameter.setAdapter(parameterAdapter);
		mSearchParameter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The row is highlighted before its values load, and setColor later reads
						// this selection to choose between names and numbers.
						parameterAdapter.setSelected(position);
						parameterAdapter.notifyDataSetChanged();
						// Records which parameter row the value list is now showing, so a later
						// value click knows which slot to fill. Rows past 2 change the selection
						// and empty the value list, so no value of another row lands in them.
						mIndex = position;
						switch (position) {
						case 0:
							/*
							 * brand
							 */
							setBrand();
							break;
						case 1:
							/*
                             * vendor
                             */
							setVendor();
							break;
						case 2:
							setModel();
							break;
						default:
							setNoParameterValue();
							break;
						}
					}
				});

		// The vendor prompt text is the initial text; the empty view shows it while the value list
		// has no items.
		emptyView = (TextView) view.findViewById(R.id.detail_search_fragment_listview_emptyview);
		emptyView.setText(R.string.detail_search_fragment_emptyview_text_vendor);
		parameterValueAdapter = new SearchParameterValueAdapter(new ArrayList<DropDownListContent>());
		mSearchParameterValue.setAdapter(parameterValueAdapter);
		mSearchParameterValue.setEmptyView(emptyView);
		mSearchParameterValue.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parameterValueAdapter.setSelected(position);
				parameterValueAdapter.notifyDataSetChanged();
				// The clicked value first goes into the slot, and the switch below then resets
				// dependent slots only when the key actually changed.
				parameterAdapter.setItem(mIndex, parameterValueAdapter.getItem(position));

				switch (mIndex) {
					case 0:
						// Example: brand A is replaced by brand B. carBrandId becomes B, vendor
						// and model ids become null, and slots 1 and 2 are emptied, so a vendor of
						// A cannot stay paired with B. Clicking A again leaves all of them alone.
						if (carBrandId == null ||
								!carBrandId.equals(parameterValueAdapter.getItem(position).getKey())) {
							carBrandId = parameterValueAdapter.getItem(position).getKey();
							carVendorId = null;
							carModelId = null;
							cleanParameter(1);
							cleanParameter(2);
						}
						break;

					case 1:
						if (carVendorId == null ||
								!carVendorId.equals(parameterValueAdapter.getItem(position).getKey())) {
							carVendorId = parameterValueAdapter.getItem(position).getKey();
							carModelId = null;
							cleanParameter(2);
						}
						break;
                    
					case 2:
						if (carModelId == null ||
								!carModelId.equals(parameterValueAdapter.getItem(position).getKey())) {
							carModelId = parameterValueAdapter.getItem(position).getKey();
						}
						break;
				default:
					break;
				}
				// Redraws once after cleanParameter so that the emptied slots disappear together
				// with the new value.
				parameterAdapter.notifyDataSetChanged();
			}
		});

		mFuzzyKeyword = (EditText)view.findViewById(R.id.fuzzy_search_keyword);
		mFuzzySearch = view.findViewById(R.id.fuzzy_search_btn);
		mFuzzySearch.setOnClickListener(this);

		return view;
	}

	/**
	 * Handles the reset, search and fuzzy search buttons registered in onCreateView.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.detail_search_imagefragment_btn_reset:
				// Ids are cleared so that vendor and model lookups fall back to their prompt texts
				// until a brand is picked again.
				carBrandId = null;
				carVendorId = null;
				carModelId = null;

				String[] parameters = getResources().getStringArray(
						R.array.search_image_parameter);
				// New adapters are built instead of clearing the old ones, which drops the slots
				// and selection held by the old adapter. All fourteen session keys are removed, so
				// the next onCreateView restores nothing.
				parameterAdapter = new SearchParameterAdapter(parameters);
				mSearchParameter.setAdapter(parameterAdapter);
				parameterValueAdapter = new SearchParameterValueAdapter(new ArrayList<DropDownListContent>());
				mSearchParameterValue.setAdapter(parameterValueAdapter);
				emptyView.setText(R.string.detail_search_fragment_emptyview_text_vendor);
				mSearchParameterValue.setEmptyView(emptyView);
				for (int i=0; i<14; i++) {
					AppUtils.clearUserSession(getActivity(), i+"");
				}
				parameterAdapter.notifyDataSetChanged();
				break;

			//搜索
			case R.id.detail_search_imagefragment_btn_search:
				// Clears all fourteen keys before storing only the non-null slots, so a slot
				// emptied by cleanParameter does not keep its old session value. For example,
				// after a brand change, keys "1" and "8" stay removed.
				for (int i=0; i<14; i++) {
					AppUtils.clearUserSession(getActivity(), i+"");
				}
				for (int i=0; i<7; i++) {
					if (parameterAdapter.getItem(i) != null) {
						AppUtils.storeUserSession(getActivity(), (i + "") , parameterAdapter.getItem(i).getKey());
						AppUtils.storeUserSession(getActivity(), ((i+7) + ""), parameterAdapter.getItem(i).getValue());
					}
				}

				// The result fragment is not shown here; it is handed over through an "update
				// content" notification together with the search type and the DetailSearch parcel.
				SearchResultFragment detailFragment = new SearchResultFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", SearchResultFragment.TYPE_DETAIL_SEARCH);
				bundle.putParcelable("detailsearch", getParameter());
				detailFragment.setArguments(bundle);

				NotificationCenter.getInstance().postNotification(
						new Notification("update content", detailFragment));
				break;

			//模糊搜索
			case R.id.fuzzy_search_btn:
				// Hides the keyboard first; an empty keyword shows a toast and posts nothing.
				AppUtils.hideSoftKey(getActivity());
				String keyword = mFuzzyKeyword.getText().toString();
				if (!AppUtils.isEmpty(keyword)) {
					SearchResultFragment fuzzyFragment = new SearchResultFragment();
					Bundle args = new Bundle();
					args.putInt("type", SearchResultFragment.TYPE_FUZZY_SEARCH);
					args.putString("keyword", keyword);
					fuzzyFragment.setArguments(args);

					NotificationCenter.getInstance().postNotification(
							new Notification("update content", fuzzyFragment));
				} else {
					AppUtils.toastShort(getActivity(), R.string.toast_message_keyword_null);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Builds the search from the display values (getValue), not the keys. Empty slots are skipped,
	 * so their fields stay empty in the fresh DetailSearch.
	 */
	private DetailSearch getParameter() {
		detailSearch = new DetailSearch();
		if (parameterAdapter.getItem(0) != null) {
			detailSearch.setCarBrand(parameterAdapter.getItem(0).getValue());
		}

		if (parameterAdapter.getItem(1) != null) {
			detailSearch.setCarVendor(parameterAdapter.getItem(1).getValue());
		}

		if (parameterAdapter.getItem(2) != null) {
			detailSearch.setCarModel(parameterAdapter.getItem(2).getValue());
		}

		if (parameterAdapter.getItem(3) != null) {
			detailSearch.setYear(parameterAdapter.getItem(3).getValue());
		}

		if (parameterAdapter.getItem(4) != null) {
			detailSearch.setColorName(parameterAdapter.getItem(4).getValue());
		}

		if (parameterAdapter.getItem(5) != null) {
			detailSearch.setColorNumber(parameterAdapter.getItem(5).getValue());
		}

		if (parameterAdapter.getItem(6) != null) {
			detailSearch.setPaintBrand(parameterAdapter.getItem(6).getValue());
		}

		return detailSearch;
	}

	/**
	 * Fills the value list with brands, from the buffer when present, else from the server. Only a
	 * non-empty result is buffered, so an empty reply is asked for again next time. On error the
	 * dialog closes and the list shows the no-data text, as for an empty reply.
	 */
	private void setBrand() {
		if (dataBuffer.getBrand() == null) {
			dialog.show();
			new GetBrandsRequest().start(new APIResponseHandler<GetBrandsResponse>() {
				@Override
				public void handleResponse(GetBrandsResponse response) {
					dialog.dismiss();
					ArrayList<DropDownListContent> brands = response.getBrands();
					if (brands == null || brands.size() == 0) {
						setNoParameterValue();
					} else {
						parameterValueAdapter.setValues(brands);
						parameterValueAdapter.notifyDataSetChanged();
						dataBuffer.setBrand(brands);
					}
				}

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					setNoParameterValue();
				}
			});
		} else {
			parameterValueAdapter.setValues(dataBuffer.getBrand());
			parameterValueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Without a brand, the list is emptied and the brand prompt is shown. Otherwise, vendors are
	 * cached per brand key, so each brand is fetched from the server at most once while its result
	 * is non-empty.
	 */
	private void setVendor() {
		if (carBrandId == null) {
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_brand);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		} else if (dataBuffer.getVendor(carBrandId) == null) {
			dialog.show();
			new GetVendorsRequest(carBrandId).start(new APIResponseHandler<GetVendorsResponse>() {
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetVendorsResponse response) {
					dialog.dismiss();
					ArrayList<DropDownListContent> vendors = response.getVendors();
					if (vendors == null || vendors.size() == 0) {
						setNoParameterValue();
					} else {
						parameterValueAdapter.setValues(vendors);
						parameterValueAdapter.notifyDataSetChanged();
						// Buffered under carBrandId as read when the reply arrives.
						dataBuffer.addVendor(carBrandId, vendors);
					}
				}
			});
		} else {
			parameterValueAdapter.setValues(dataBuffer.getVendor(carBrandId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs a vendor, and models are cached under the pair of brand and vendor keys, because the
	 * same vendor key may come under more than one brand. Error and empty replies both show the
	 * no-data text.
	 */
	private void setModel() {
		if (carVendorId == null) {
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_model);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		} else if (dataBuffer.getModel(carBrandId, carVendorId) == null) {
			dialog.show();
			new GetModelsRequest(carBrandId, carVendorId).start(new APIResponseHandler<GetModelsResponse>() {

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetModelsResponse response) {
					dialog.dismiss();
					ArrayList<DropDownListContent> models = response.getModels();
					if (models == null || models.size() == 0) {
						setNoParameterValue();
					} else {
						parameterValueAdapter.setValues(models);
						parameterValueAdapter.notifyDataSetChanged();
						dataBuffer.addModel(carBrandId, carVendorId, models);
					}
				}
			});
		} else {
			parameterValueAdapter.setValues(dataBuffer.getModel(carBrandId, carVendorId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs a model and caches years per model key. It follows the same prompt, buffer and fetch
	 * steps as setVendor.
	 */
	private void setYear() {
		if (carModelId == null) {
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_year);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		} else if (dataBuffer.getYear(carModelId) == null) {
			dialog.show();
			new GetYearsRequest(carModelId).start(new APIResponseHandler<GetYearsResponse>() {

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetYearsResponse response) {
					dialog.dismiss();
					ArrayList<DropDownListContent> years = response.getYears();
					if (years == null || years.size() == 0) {
						setNoParameterValue();
					} else {
						parameterValueAdapter.setValues(years);
						parameterValueAdapter.notifyDataSetChanged();
						dataBuffer.addYear(carModelId, years);
					}
				}
			});
		} else {
			parameterValueAdapter.setValues(dataBuffer.getYear(carModelId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Always asks the server, so callers check the buffer first. Colors are buffered before they
	 * are shown. Which projection is shown depends on the row that is selected when the reply
	 * arrives: row 4 shows names and row 5 shows numbers, and any other row leaves the list
	 * unchanged.
	 */
	private void setColor() {
		dialog.show();
		GetColorInfoRequest request = new GetColorInfoRequest(carModelId);
		request.start(new APIResponseHandler<GetColorInfoResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				setNoParameterValue();
			}

			@Override
			public void handleResponse(GetColorInfoResponse response) {
				dialog.dismiss();
				colorInfos = response.getColorInfos(); // 车型对应的颜色列表
				if (colorInfos == null || colorInfos.size() == 0) {
					setNoParameterValue();
				} else {
					dataBuffer.addColor(carModelId, colorInfos);
					if (parameterAdapter.getSelected() == 4) { // 颜色名称
						setColorNamePV(colorInfos);
					} else if (parameterAdapter.getSelected() == 5) { // 颜色号
						setColorNumberPV(colorInfos);
					}
				}
			}
		});
	}

	/**
	 * Color names and color numbers share one color buffer per model, so loading either fills the
	 * cache for the other.
	 */
	private void setColorName() {
		if (carModelId == null) {
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_color_name);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		} else if (dataBuffer.getColor(carModelId) == null) {
			setColor();
		} else {
			setColorNamePV(dataBuffer.getColor(carModelId));
		}
	}

	/**
	 * Same steps as setColorName, projected to color numbers instead of names.
	 */
	private void setColorNumber() {
		if (carModelId == null) {
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_color_number);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		} else if (dataBuffer.getColor(carModelId) == null) {
			setColor();
		} else {
			setColorNumberPV(dataBuffer.getColor(carModelId));
		}
	}

	/**
	 * Takes the vendor key from slot 1 when it is filled, and otherwise keeps carVendorId as it
	 * is. It never reads the buffer, so every call asks the server.
	 */
	private void setPaintBrand() {
		DropDownListContent dropDownListContent = parameterAdapter.getItem(1);
		if (dropDownListContent != null) {
			carVendorId = dropDownListContent.getKey();
		}
		GetPaintBrandRequest request = new GetPaintBrandRequest(carVendorId);
		dialog.show();
		request.start(new APIResponseHandler<GetPaintBrandResponse>() {
			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				setNoParameterValue();
			}

			@Override
			public void handleResponse(GetPaintBrandResponse response) {
				dialog.dismiss();
				ArrayList<DropDownListContent> paintBrands = response
						.getPaintBrands(); // 漆种
				if (paintBrands == null || paintBrands.size() == 0) {
					setNoParameterValue();
				} else {
					parameterValueAdapter.setValues(paintBrands);
					parameterValueAdapter.notifyDataSetChanged();
					// Stores the paint brands in the buffer under the vendor key used for the
					// request.
					dataBuffer.setPaintBrand(carVendorId, paintBrands);
				}
			}
		});
	}

	/**
	 * Shared fallback for error and empty replies. Emptying the values makes the list show the
	 * empty view with the no-data text.
	 */
	private void setNoParameterValue() {
		emptyView.setText(R.string.detail_search_fragment_emptyview_text_no_data);
		parameterValueAdapter.setValues(null);
		parameterValueAdapter.notifyDataSetChanged();
		mSearchParameterValue.setEmptyView(emptyView);
	}

	/**
	 * Key is the color id as text and value is the name. For example, id 12 with name N gives key
	 * "12" and value N. Since getParameter reads values, a search would send the name.
	 */
	private void setColorNamePV(ArrayList<ColorInfo> colors) {
		ArrayList<DropDownListContent> colorNames = new ArrayList<DropDownListContent>();
		for(ColorInfo tmp: colors) {
			DropDownListContent ddlc = new DropDownListContent();
			ddlc.setKey(String.valueOf(tmp.getId()));
			ddlc.setValue(tmp.getName());
			colorNames.add(ddlc);
		}
		parameterValueAdapter.setValues(colorNames);
		parameterValueAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as setColorNamePV but uses the color number as the value, so the keys match between the
	 * two lists.
	 */
	private void setColorNumberPV(ArrayList<ColorInfo> colors) {
		ArrayList<DropDownListContent> colorNumbers = new ArrayList<DropDownListContent>();
		for(ColorInfo tmp: colors) {
			DropDownListContent ddlc = new DropDownListContent();
			ddlc.setKey(String.valueOf(tmp.getId()));
			ddlc.setValue(tmp.getNumber());
			colorNumbers.add(ddlc);
		}
		parameterValueAdapter.setValues(colorNumbers);
		parameterValueAdapter.notifyDataSetChanged();
	}

	/**
	 * A null slot is skipped by getParameter and by the session save in onClick.
	 */
	private void cleanParameter(int index) {
		parameterAdapter.setItem(index, null);
	}

	/**
	 * Linear scan by id, returning the first match or null when no id matches. It loads colorInfos
	 * from the buffer for the current model when no fetch has set it.
	 */
	private ColorInfo getColorInfoByKey(int key) {
		if (colorInfos == null) {
			colorInfos = dataBuffer.getColor(carModelId);
		}
		for (ColorInfo tmp : colorInfos) {
			if (key == tmp.getId()) {
				return tmp;
			}
		}
		return null;
	}
}
