/*
 * Drives a two-list search form with seven parameter slots: brand, vendor, model, year, color
 * name, color number and paint brand. Tapping a slot in the left list loads its candidate values
 * into the right list, either from the shared drop-down cache or by an API request that then fills
 * the cache. Tapping a value writes it into the slot and clears the slots that depend on it. The
 * chosen brand, vendor and model keys form a chain that gates the later lookups, and mIndex links
 * the two list listeners. Search saves the slots to the user session and posts a result fragment,
 * while fuzzy search posts only a typed keyword.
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

/**
 * Registers itself with setOnClickListener(this), so it must be a View.OnClickListener, and
 * onClick routes the reset, search and fuzzy-search buttons by view id.
 */
public class DetailSearchFragment extends BaseFragment
{

	private ListView mSearchParameter;
	private ListView mSearchParameterValue;
	private ColorfulTextView mSearchDetail;
	private ColorfulTextView mResetDetail;
	
	private SearchParameterAdapter parameterAdapter;
	private SearchParameterValueAdapter parameterValueAdapter;
	
	/**
	 * Row last tapped in the parameter list. The value list's click handler reads it to decide
	 * which slot the picked value goes into, so a row tap must always come before a value tap.
	 */
	private int mIndex;
	private LoadingDialog dialog;
	
	/**
	 * Cache of fetched value lists held by the LocalDataBuffer instance, so a list fetched once is
	 * served from here the next time it is needed.
	 */
	private LocalDataBuffer.DropDownDataBuffer dataBuffer;
	/**
	 * Colors of a model, set by the color response and reloaded from the cache by
	 * getColorInfoByKey.
	 */
	private ArrayList<ColorInfo> colorInfos;
	
	
	/**
	 * Key of the chosen brand; null means no brand has been picked. The vendor lookup needs it,
	 * and the model lookup needs it together with carVendorId.
	 */
	private String carBrandId;
	/**
	 * Key of the chosen vendor; null blocks the model lookup, and clearing it also clears
	 * carModelId.
	 */
	private String carVendorId;
	/**
	 * Key of the chosen model; null blocks the year and color lookups.
	 */
	private String carModelId;
	
	private TextView emptyView;
	private EditText mFuzzyKeyword;
	private View mFuzzySearch;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// A new loading dialog is made for each view, and every request below shows it and
		// dismisses it in both callbacks.
		dialog = new LoadingDialog(getActivity());
		dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
		View view = inflater.inflate(R.layout.fragment_detail_search, null);
		
		
		MainActivity activity;
		activity = (MainActivity)getActivity();
		if(activity != null)
		{
			activity.focus(MainActivity.Type.SEARCH);
		}
		
		mSearchDetail = (ColorfulTextView)view.findViewById(R.id.detail_search_fragment_btn_search);
		mSearchDetail.setColorful(ColorfulTextView.Colorful.RED);
		mSearchDetail.setOnClickListener(this);
		
		mResetDetail = (ColorfulTextView)view.findViewById(R.id.detail_search_fragment_btn_reset);
		mResetDetail.setColorful(ColorfulTextView.Colorful.RED);
		mResetDetail.setOnClickListener(this);
		
		mSearchParameter = (ListView)view.findViewById(R.id.detail_search_fragment_listview_search_parameter);
		mSearchParameterValue = (ListView)view.findViewById(R.id.detail_search_fragment_listview_option_search_parameter_value);
		
		// The labels size the parameter list. Slot contents are set separately through setItem,
		// starting with the restore loop below.
		String[] parameters = getResources().getStringArray(R.array.search_parameter);
		parameterAdapter = new SearchParameterAdapter(parameters);
		
		// Restore the last search: keys are stored under "0".."6", values under "7".."13"
		for (int i = 0; i < 7; i++)
		{
			// A new, non-null content is built for every slot even when nothing was saved, so
			// after this loop no slot of parameterAdapter is null.
			DropDownListContent content = new DropDownListContent();
			// The "" default means a missing session entry becomes an empty key or value rather
			// than null.
			String key = AppUtils.getUserSession(getActivity(), i +"", "").toString();
			String value = AppUtils.getUserSession(getActivity(), i + 7 +"", "").toString();
			
			
			content.setKey(key);
			content.setValue(value);
			// Logging only; it reads the session entries a second time.
			Log.v("key", AppUtils.getUserSession(getActivity(), i +"", "").toString());
			Log.v("value", AppUtils.getUserSession(getActivity(), i+7 +"", "").toString());
			parameterAdapter.setItem(i , content);
			
			// Only a non-empty saved key restores an id. An unsaved slot leaves the id null, so
			// its dependent lookups stay blocked until the user picks a value.
			if(AppUtils.isEmpty(key) == false && i == 0)
			{
				carBrandId = key;
			}
			
			if(AppUtils.isEmpty(key) == false && i == 1)
			{
				carVendorId = key;
			}
			
			if(AppUtils.isEmpty(key) == false && i == 2)
			{
				carModelId = key;
			}
		}
		
		mSearchParameter.setAdapter(parameterAdapter);
		mSearchParameter.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Highlights the tapped row. setColor later reads this same selection to decide
				// which color list to show.
				parameterAdapter.setSelected(position);
				parameterAdapter.notifyDataSetChanged();
				
				// Must be stored before the dispatch, because the value list's listener uses it to
				// route the picked value.
				mIndex = position;
				// Each case fills the value list for its row. Rows without a required upper choice
				// show a hint text instead of values.
				switch (position)
				{
				case 0:
					setBrand();
					break;
				case 1:
					setVendor();
					break;
				case 2:
					setModel();
					break;
				case 3:
					setYear();
					break;
				case 4:
					setColorName();
					break;
				case 5:
					setColorNumber();
					break;
				case 6:
					setPaintBrand();
					break;
				default:
					break;
				}
			}
		});
		
		emptyView = (TextView)view.findViewById(R.id.detail_search_fragment_listview_emptyview);
		emptyView.setText(R.string.detail_search_fragment_emptyview_text_vendor);
		// The value list starts empty, so only the empty view shows until a row is tapped.
		parameterValueAdapter = new SearchParameterValueAdapter(new ArrayList<DropDownListContent>());
		mSearchParameterValue.setAdapter(parameterValueAdapter);
		mSearchParameterValue.setEmptyView(emptyView);
		mSearchParameterValue.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				parameterValueAdapter.setSelected(position);
				parameterValueAdapter.notifyDataSetChanged();
				
				// The picked entry replaces the slot at mIndex before the dependent slots are
				// cleared below.
				parameterAdapter.setItem(mIndex, parameterValueAdapter.getItem(position));
				
				switch (mIndex)
				{
				case 0:
					// Only a different key resets the chain. Picking the same brand again keeps
					// vendor, model and the rest.
					if(carBrandId == null || carBrandId.equals(parameterValueAdapter.getItem(position).getKey()) == false)
					{
						carBrandId = parameterValueAdapter.getItem(position).getKey();
						carVendorId = null;
						carModelId = null;
						// A new brand clears rows 1 to 5, vendor through color number, while row
						// 6, the paint brand, keeps its value.
						cleanParameter(1);
						cleanParameter(2);
						cleanParameter(3);
						cleanParameter(4);
						cleanParameter(5);
					}
					break;
				case 1:
					// A new vendor drops the model id and clears rows 2 to 6, including the paint
					// brand, which is looked up by vendor.
					if(carVendorId == null || carVendorId.equals(parameterValueAdapter.getItem(position).getKey()) == false)
					{
						carVendorId = parameterValueAdapter.getItem(position).getKey();
						carModelId = null;
						cleanParameter(2);
						cleanParameter(3);
						cleanParameter(4);
						cleanParameter(5);
						cleanParameter(6);
					}
					break;
				case 2:
					// A new model clears year, color name and color number, because these lists
					// are fetched per model.
					if(carModelId == null || carModelId.equals(parameterValueAdapter.getItem(position).getKey()) == false)
					{
						carModelId = parameterValueAdapter.getItem(position).getKey();
						cleanParameter(3);
						cleanParameter(4);
						cleanParameter(5);
					}
					break;
				case 4:
					// Picking a color name fills in the matching color number
					DropDownListContent NumberContent = parameterAdapter.getItem(5);
					String NumberKey = parameterValueAdapter.getItem(position).getKey();
					// Color value keys are ids written by String.valueOf in setColorNamePV, so
					// Integer.valueOf turns them back into the id. For example, key "12" finds the
					// color with id 12, and its number goes into slot 5.
					NumberContent.setValue(getColorInfoByKey(Integer.valueOf(NumberKey)).getNumber());
					break;
				case 5:
					// Picking a color number fills in the matching color name
					DropDownListContent NameContent = parameterAdapter.getItem(4);
					String NameKey = parameterValueAdapter.getItem(position).getKey();
					// The mirror of the color-name case: the picked number's id looks up the name
					// and writes it into slot 4.
					NameContent.setValue(getColorInfoByKey(Integer.valueOf(NameKey)).getName());
					break;
				default:
					break;
				}
				
				// Redraws the left list after the slot write and any clearing or cross-fill.
				parameterAdapter.notifyDataSetChanged();
			}
		});
		
		mFuzzyKeyword = (EditText)view.findViewById(R.id.fuzzy_search_keyword);
		
		mFuzzySearch = view.findViewById(R.id.fuzzy_search_btn);
		mFuzzySearch.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Reset starts over: all ids are dropped, and both adapters are replaced rather than
		// emptied.
		case R.id.detail_search_fragment_btn_reset:
			carBrandId = null;
			carVendorId = null;
			carModelId = null;
			
			String[] parameters = getResources().getStringArray(R.array.search_parameter);
			// The new adapter gets only labels and no setItem calls, so its slots can be null
			// until values are picked, which is why the search code checks for null.
			parameterAdapter = new SearchParameterAdapter(parameters);
			mSearchParameter.setAdapter(parameterAdapter);
			
			parameterValueAdapter = new SearchParameterValueAdapter(new ArrayList<DropDownListContent>());
			mSearchParameterValue.setAdapter(parameterValueAdapter);
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_vendor);
			mSearchParameterValue.setEmptyView(emptyView);
			
			// Clears all fourteen session entries, seven keys and seven values, so the next
			// onCreateView restores empty slots.
			for (int i = 0; i < 14; i++)
			{
				AppUtils.clearUserSession(getActivity(), i+"");
			}
			
			parameterAdapter.notifyDataSetChanged();
			break;
		case R.id.detail_search_fragment_btn_search:
			// Clears the session first, so a slot that is null now cannot leave an older saved
			// value behind.
			for (int i = 0; i < 14; i++)
			{
				AppUtils.clearUserSession(getActivity(), i+"");
			}
			for (int i = 0; i < 7; i++)
			{
				if(parameterAdapter.getItem(i) != null)
				{
					AppUtils.storeUserSession(getActivity(), i+"" , parameterAdapter.getItem(i).getKey());
					// The value of slot i goes under i + 7; for example, slot 3 writes its key
					// under "3" and its value under "10".
					AppUtils.storeUserSession(getActivity(), i + 7 +"" , parameterAdapter.getItem(i).getValue());
				}
			}
			
			SearchResultFragment detailFragment = new SearchResultFragment();
			
			Bundle detailArgs = new Bundle();
			detailArgs.putInt("type", SearchResultFragment.TYPE_DETAIL_SEARCH); // 1: KEYWORD SEARCH
											// 2: DETAIL SEARCH
			detailArgs.putParcelable("detailsearch", getParameter());
			detailFragment.setArguments(detailArgs);
			
			// The result fragment is handed on by posting it under "update content"; this fragment
			// does not show it itself.
			NotificationCenter.getInstance().postNotification(new Notification("update content",detailFragment));
			break;
		case R.id.fuzzy_search_btn:
			
			// Hides the soft keyboard before the keyword is read, and on both outcomes.
			AppUtils.hideSoftKey(getActivity());
			String keyword = mFuzzyKeyword.getText().toString();
			// An empty keyword posts nothing and only shows a short toast.
			if(AppUtils.isEmpty(keyword) == false)
			{
				SearchResultFragment fragment = new SearchResultFragment();
				
				Bundle args = new Bundle();
				args.putInt("type", SearchResultFragment.TYPE_FUZZY_SEARCH); // 1: KEYWORD SEARCH
												// 2: DETAIL SEARCH
				args.putString("keyword", keyword);
				fragment.setArguments(args);
				
				NotificationCenter.getInstance().postNotification(new Notification("update content",fragment));
			}else
			{
				AppUtils.toastShort(getActivity(), R.string.toast_message_keyword_null);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills a fresh detailSearch with each slot's display value, not its key. A null slot is
	 * skipped, so that field stays empty.
	 */
	private DetailSearch getParameter()
	{
		DetailSearch detailSearch = new DetailSearch();
		if(parameterAdapter.getItem(0) != null)
		{
			detailSearch.setCarBrand(parameterAdapter.getItem(0).getValue());
		}
		if(parameterAdapter.getItem(1) != null)
		{
			detailSearch.setCarVendor(parameterAdapter.getItem(1).getValue());
		}
		if(parameterAdapter.getItem(2) != null)
		{
			detailSearch.setCarModel(parameterAdapter.getItem(2).getValue());
		}
		if(parameterAdapter.getItem(3) != null)
		{
			detailSearch.setYear(parameterAdapter.getItem(3).getValue());
		}
		if(parameterAdapter.getItem(4) != null)
		{
			detailSearch.setColorName(parameterAdapter.getItem(4).getValue());
		}
		if(parameterAdapter.getItem(5) != null)
		{
			// This slot may hold a number written by the color-name cross-fill rather than one
			// picked directly.
			detailSearch.setColorNumber(parameterAdapter.getItem(5).getValue());
		}
		if(parameterAdapter.getItem(6) != null)
		{
			detailSearch.setPaintBrand(parameterAdapter.getItem(6).getValue());
		}
		
		return detailSearch;
	}
	
	private void setBrand()
	{
		// A null brand list means none has been cached yet. A cached list is shown without the
		// dialog or any request.
		if(dataBuffer.getBrand() == null)
		{
			dialog.show();
			
			GetBrandsRequest request = new GetBrandsRequest();
			request.start(new APIResponseHandler<GetBrandsResponse>()
			{

				@Override
				public void handleResponse(GetBrandsResponse response)
				{
					dialog.dismiss();
					ArrayList<DropDownListContent> list = response.getBrands();
					if(list == null || list.size() == 0)
					{
						setNoParameterValue();
					}else
					{
						parameterValueAdapter.setValues(list);
						parameterValueAdapter.notifyDataSetChanged();
						
						// Only a non-empty list is cached, so an empty or failed result is
						// requested again the next time the row is tapped.
						dataBuffer.setBrand(list);
					}
				}

				// On error the dialog closes and the value list shows the "no data" text, so no
				// value of another row can be picked into this one.
				@Override
				public void handleError(Long errorCode, String errorMessage)
				{
					dialog.dismiss();
					setNoParameterValue();
				}
			});
		}else
		{
			parameterValueAdapter.setValues(dataBuffer.getBrand());
			parameterValueAdapter.notifyDataSetChanged();
		}
	}
	
	private void setVendor()
	{
		
		// Without a brand there is nothing to request, so the value list is emptied and the empty
		// view asks for a brand first.
		if(carBrandId == null)
		{
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_brand);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		}else if(dataBuffer.getVendor(carBrandId) == null)
		{
			dialog.show();
			
			GetVendorsRequest request = new GetVendorsRequest(carBrandId);
			request.start(new APIResponseHandler<GetVendorsResponse>()
			{

				@Override
				public void handleError(Long errorCode, String errorMessage)
				{
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetVendorsResponse response)
				{
					dialog.dismiss();
					ArrayList<DropDownListContent> list = response.getVendors();
					if(list == null || list.size() ==0)
					{
						setNoParameterValue();
					}else
					{
						parameterValueAdapter.setValues(list);
						parameterValueAdapter.notifyDataSetChanged();
						// Vendors are cached per brand key, so switching brands and back reuses
						// the earlier list.
						dataBuffer.addVendor(carBrandId, list);
					}
				}
			});
		}else
		{
			parameterValueAdapter.setValues(dataBuffer.getVendor(carBrandId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}
	
	private void setModel()
	{
		
		// Models need a vendor; carBrandId is not checked again here, because a vendor pick
		// requires a brand list to have been shown.
		if(carVendorId == null)
		{
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_model);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		}else if(dataBuffer.getModel(carBrandId,carVendorId) == null)
		{
			dialog.show();
			
			GetModelsRequest request = new GetModelsRequest(carBrandId,carVendorId);
			request.start(new APIResponseHandler<GetModelsResponse>()
			{

				@Override
				public void handleError(Long errorCode, String errorMessage)
				{
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetModelsResponse response)
				{
					dialog.dismiss();
					ArrayList<DropDownListContent> list = response.getModels();
					if(list == null || list.size() ==0)
					{
						setNoParameterValue();
					}else
					{
						parameterValueAdapter.setValues(list);
						parameterValueAdapter.notifyDataSetChanged();
						dataBuffer.addModel(carBrandId, carVendorId, list);
					}
				}
			});
		}else
		{
			parameterValueAdapter.setValues(dataBuffer.getModel(carBrandId, carVendorId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}
	
	private void setYear()
	{
		if(carModelId == null)
		{
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_year);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		}else if(dataBuffer.getYear(carModelId) == null)
		{
			dialog.show();
			
			GetYearsRequest request = new GetYearsRequest(carModelId);
			request.start(new APIResponseHandler<GetYearsResponse>()
			{

				@Override
				public void handleError(Long errorCode, String errorMessage)
				{
					dialog.dismiss();
					setNoParameterValue();
				}

				@Override
				public void handleResponse(GetYearsResponse response)
				{
					dialog.dismiss();
					ArrayList<DropDownListContent> list = response.getYears();
					if(list == null || list.size() ==0)
					{
						setNoParameterValue();
					}else
					{
						parameterValueAdapter.setValues(list);
						parameterValueAdapter.notifyDataSetChanged();
						dataBuffer.addYear(carModelId, list);
					}
				}
			});
		}else
		{
			parameterValueAdapter.setValues(dataBuffer.getYear(carModelId));
			parameterValueAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * One request supplies both color names and color numbers. The list shown is chosen by which
	 * row is selected when the response arrives; if neither row 4 nor row 5 is selected then, only
	 * the cache is filled.
	 */
	private void setColor()
	{
		
		dialog.show();
		
		GetColorInfoRequest request = new GetColorInfoRequest(carModelId);
		request.start(new APIResponseHandler<GetColorInfoResponse>()
		{

			@Override
			public void handleError(Long errorCode, String errorMessage)
			{
				dialog.dismiss();
				// Like the other lookups, a failed color request replaces the value list with
				// the "no data" text.
				setNoParameterValue();
			}

			@Override
			public void handleResponse(GetColorInfoResponse response)
			{
				dialog.dismiss();
				colorInfos = response.getColorInfos();
				if(colorInfos == null || colorInfos.size() == 0)
				{
					setNoParameterValue();
				}else
				{
					// Cached before display, so a later tap on the other color row is served from
					// the cache without a request.
					dataBuffer.addColor(carModelId, colorInfos);
					
					if(parameterAdapter.getSelected() == 4)
					{
						setColorNamePV(colorInfos);
					}else if(parameterAdapter.getSelected() == 5)
					{
						setColorNumberPV(colorInfos);
					}
				}
				
			}
		});
	}
	
	private void setColorName()
	{
		if(carModelId == null)
		{
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_color_name);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		}else
		{
			// Name and number share one cache entry per model, so fetching for either row also
			// serves the other.
			if(dataBuffer.getColor(carModelId) == null)
			{
				setColor();
			}else
			{
				setColorNamePV(dataBuffer.getColor(carModelId));
			}
		}
	}
	
	private void setColorNumber()
	{
		if(carModelId == null)
		{
			emptyView.setText(R.string.detail_search_fragment_emptyview_text_color_number);
			parameterValueAdapter.setValues(null);
			parameterValueAdapter.notifyDataSetChanged();
			mSearchParameterValue.setEmptyView(emptyView);
		}else
		{
			if(dataBuffer.getColor(carModelId) == null)
			{
				setColor();
			}else
			{
				setColorNumberPV(dataBuffer.getColor(carModelId));
			}
		}
	}
	
	/**
	 * Always sends a request: the paint-brand cache is written below but never read in this class.
	 */
	private void setPaintBrand()
	{
		
		DropDownListContent content = parameterAdapter.getItem(1);
		if(content != null)
		{
			// The vendor key in slot 1 overrides carVendorId. When slot 1 is null, the current
			// carVendorId, possibly null, is sent as it is.
			carVendorId = content.getKey();
		}
		
		GetPaintBrandRequest request= new GetPaintBrandRequest(carVendorId);
		
		dialog.show();
		
		request.start(new APIResponseHandler<GetPaintBrandResponse>()
		{
			@Override
			public void handleError(Long errorCode, String errorMessage)
			{
				dialog.dismiss();
				setNoParameterValue();
			}

			@Override
			public void handleResponse(GetPaintBrandResponse response)
			{
				dialog.dismiss();
				ArrayList<DropDownListContent> list = response.getPaintBrands();
				if(list == null || list.size() == 0)
				{
					setNoParameterValue();
				}else
				{
					parameterValueAdapter.setValues(list);
					parameterValueAdapter.notifyDataSetChanged();
					
					dataBuffer.setPaintBrand(carVendorId, list);
				}
			}
		});
		
	}
	
	/**
	 * Shown after an empty result or any request error; the value list is emptied so nothing stale
	 * can be picked.
	 */
	private void setNoParameterValue()
	{
		emptyView.setText(R.string.detail_search_fragment_emptyview_text_no_data);
		parameterValueAdapter.setValues(null);
		parameterValueAdapter.notifyDataSetChanged();
		mSearchParameterValue.setEmptyView(emptyView);
	}
	
	/**
	 * Keys are color ids as strings, and values are names, so a name pick can be matched back to
	 * its ColorInfo.
	 */
	private void setColorNamePV(ArrayList<ColorInfo> colorInfos)
	{
		ArrayList<DropDownListContent> list = new ArrayList<DropDownListContent>();
		
		for(ColorInfo colorInfo : colorInfos)
		{
			DropDownListContent content = new DropDownListContent();
			content.setKey(String.valueOf(colorInfo.getId()));
			content.setValue(colorInfo.getName());
			list.add(content);
		}
		
		parameterValueAdapter.setValues(list);
		parameterValueAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The same as setColorNamePV, but each value is the color number.
	 */
	private void setColorNumberPV(ArrayList<ColorInfo> colorInfos)
	{
		ArrayList<DropDownListContent> list = new ArrayList<DropDownListContent>();
		
		for(ColorInfo colorInfo : colorInfos)
		{
			DropDownListContent content = new DropDownListContent();
			content.setKey(String.valueOf(colorInfo.getId()));
			content.setValue(colorInfo.getNumber());
			list.add(content);
		}
		
		parameterValueAdapter.setValues(list);
		parameterValueAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Linear search by id. Returns null when no color of the current model has that id.
	 */
	private ColorInfo getColorInfoByKey(int key)
	{
		// The shown colors are always the buffered ones of the current model, also when they came
		// from cache after another model's colors were fetched.
		colorInfos = dataBuffer.getColor(carModelId);
		
		ColorInfo temp = null;
		for(ColorInfo info : colorInfos)
		{
			if(key == info.getId())
			{
				temp = info;
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Callers pass the rows below the changed one, so each slot is cleared in place and its row
	 * label is kept.
	 */
	private void cleanParameter(int position)
	{
		// An emptied slot holds empty content, as getView would give it, so the color cross-fill can
		// write into a slot that is scrolled off-screen. Its null key and value are not stored.
		parameterAdapter.setItem(position, new DropDownListContent());
	}
}
