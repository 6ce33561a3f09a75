/*
 * Keeps a vertical list of rows, each pairing a color number with a dosage, in step with a
 * parallel list of FormulaItem objects. A row's visible number label stores its 1-based position,
 * and it is the only link from a row view back to its slot in both lists, so adding and deleting
 * rows both rewrite these labels. When focus leaves a color-number field, the server is asked to
 * look up that masterbatch for the current paint brand, and the result is attached to the row.
 * Typing a dosage stores it, divides it by each attached density and by 1000 for the side label,
 * and reports the sum of all dosages to the listener.
 */
package com.alrilia.colorformula.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.datamodel.Masterbatch;
import com.alrilia.colorformula.api.request.CheckMasterbatchRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CheckMasterbatchResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

public class UploadMasterbatchItem extends LinearLayout {
	/**
	 * Stays null until setPaintBrandId is called; while it is empty, any non-blank color number is
	 * rejected with a toast instead of being checked.
	 */
	private String paintBrandId = null;
    /**
     * Entry i holds the masterbatch and dosage for row view i in items, so the two lists must
     * always grow and shrink together.
     */
    private ArrayList<FormulaItem> formulaItems;
	private ArrayList<View> items;
	/**
	 * Optional; it is given the sum of all dosages after each dosage edit and after each delete.
	 */
	private OnDosageChangedListener dosageChanged;

    public UploadMasterbatchItem(Context context) {
        super(context);
        init();
    }

    public UploadMasterbatchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Returns the internal list itself, so the caller sees later edits and removals.
     */
    public ArrayList<FormulaItem> getFormulaItems() {
    	return formulaItems;
    }
    
    /**
     * Rows are kept; only their data and text are reset. Blanking the dosage field fires its
     * watcher, which parses the empty text as 0 and notifies the listener. The label must be
     * cleared by hand, because the watcher only writes it when a masterbatch is attached, and that
     * was nulled above.
     */
    public void clearData() {
	    if(formulaItems != null) {
		    for(FormulaItem formulaItem : formulaItems) {
		    	formulaItem.setDosage(0);
		    	formulaItem.setMasterbatch(null);
		    }
	    }
	    if(items != null) {
		    for(View view : items) {
		    	EditText number = (EditText) view.findViewById(R.id.upload_item_color_number);
		    	number.setText(null);
		    	
		    	EditText dosage = (EditText) view.findViewById(R.id.upload_item_dosage);
		    	dosage.setText(null);
		    	
		    	TextView ml = (TextView) view.findViewById(R.id.upload_item_l);
		    	ml.setText(null);
		    }
	    }
    }
    
    public void setDosageChanged(OnDosageChangedListener dosageChanged) {
    	this.dosageChanged = dosageChanged;
    }
    
    public void setPaintBrandId(String paintBrandId) {
    	this.paintBrandId = paintBrandId;
    }
    
    private void init() {
    	items = new ArrayList<View>();
        formulaItems = new ArrayList<FormulaItem> ();
        
        addItem();
        
        // Only the first row loses its delete button, so clicks alone can never empty the list.
        items.get(0).findViewById(R.id.upload_item_delete).setVisibility(View.GONE);
    }
    
	/**
	 * Listeners resolve the row's position through getItemIndex at event time rather than
	 * capturing it, because deleting earlier rows shifts positions.
	 */
	public void addItem() {
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_masterbatch_item, null);
    	ColorfulTextView delete = (ColorfulTextView) view.findViewById(R.id.upload_item_delete);
    	EditText number = (EditText) view.findViewById(R.id.upload_item_color_number);
    	final EditText dosage = (EditText) view.findViewById(R.id.upload_item_dosage);
    	
    	number.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		number.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs only when focus leaves the field, not on each keystroke.
				if(!hasFocus) {
					String s = ((EditText)v).getText().toString().trim();
					if(AppUtils.isEmpty(s)) {
						// Clearing the number detaches the masterbatch and zeroes the dosage;
						// blanking the dosage text then fires the watcher, which recomputes the
						// total.
						FormulaItem item = formulaItems.get(getItemIndex(view));
						item.setMasterbatch(null);
						item.setDosage(0);
						dosage.setText(null);
					} else {
						if(AppUtils.isEmpty(paintBrandId)) {
							AppUtils.toastLong(getContext(), R.string.upload_formula_fragment_formula_message_masterbatch);
							number.setText(null);
						} else {
							checkMasterbatch(view, s, paintBrandId);
						}
					}
				}
			}
		});
    	
    	final TextView ml = (TextView) view.findViewById(R.id.upload_item_l);
    	dosage.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each keystroke. Empty or unparseable text is stored as 0 through
				// getFloat, and the dosage is kept even before a masterbatch is attached.
				FormulaItem item = formulaItems.get(getItemIndex(view));
				Masterbatch masterbatch = item.getMasterbatch();
				
				float m = AppUtils.getFloat(s.toString().trim());
				item.setDosage(m);
				
				if(masterbatch != null) {
					// Example: a dosage of 500 with one density of 1.25 gives 500/1.25/1000 = 0.4,
					// shown as "0.40". Two densities produce two lines, each with its temperature
					// text; any other count leaves the label as it was.
					if(masterbatch.getDensities().size() == 1) {
						float l = m/masterbatch.getDensities().get(0).getDensity()/1000;
						ml.setText(AppUtils.getFloatString(l));
					} else if(masterbatch.getDensities().size() == 2) {
						float l1 = m/masterbatch.getDensities().get(0).getDensity()/1000;
						float l2 = m/masterbatch.getDensities().get(1).getDensity()/1000;
						String L1 = AppUtils.getFloatString(l1);
						String temp1 = getTempString(masterbatch.getDensities().get(0).getTemperature());
						String L2 = AppUtils.getFloatString(l2);
						String temp2 = getTempString(masterbatch.getDensities().get(1).getTemperature());
						ml.setText(L1 + temp1 + "\n" + L2 + temp2);
					}
				}
				
				if(dosageChanged != null) {
					dosageChanged.dosageChanged(getTotalDosage());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
    	});
    	
    	delete.setColorful(ColorfulTextView.Colorful.RED);
    	// Equals the position this row will occupy once it is appended below.
    	final int index = items.size();
    	delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteItem(getItemIndex(view));
			}
		});
    	addView(view);
    	items.add(view);
        formulaItems.add(new FormulaItem());
    	
    	// Until this label is written, getItemIndex would read it as empty and return 0.
    	setItemIndex(view, index);
    }
    
    /**
     * An index past the end is ignored. removeViewAt treats row i as child i, which holds while
     * addItem is the only code adding children. After removal, rows are renumbered: deleting row 2
     * of 4 relabels the old rows 3 and 4 as 2 and 3.
     */
    public void deleteItem(int index) {
    	if(items.size() > index) {
    		removeViewAt(index);
    		items.remove(index);
    		formulaItems.remove(index);
    		
    		for(int i=0;i<items.size();i++) {
    			setItemIndex(items.get(i), i);
    		}
    		
    		if(dosageChanged != null) {
    			dosageChanged.dosageChanged(getTotalDosage());
    		}
    	}
    }
    
    private void setItemIndex(View view, int index) {
    	TextView num = (TextView)view.findViewById(R.id.upload_item_num);
        // Shown 1-based; getItemIndex subtracts 1 again.
        num.setText(String.valueOf(index+1));
    }
    
    private int getItemIndex(View view) {
    	TextView num = (TextView)view.findViewById(R.id.upload_item_num);
        String index = num.getText().toString().trim();
        // The label "3" gives index 2, and an empty label gives 0.
        return AppUtils.isEmpty(index) ? 0 : Integer.valueOf(index) - 1;
    }
    
    /**
     * The row's position is looked up again when the reply arrives, because rows may have been
     * deleted while the request was running. On success, only the masterbatch is stored, and the
     * label is refreshed on the next dosage edit. On error, the row's data and dosage text are
     * reset, and a dialog names the color number.
     */
    private void checkMasterbatch(final View view, final String colorNumber, String paintBrandId) {
    	final LoadingDialog dialog = new LoadingDialog(getContext());
    	dialog.show();
    	
        CheckMasterbatchRequest request = new CheckMasterbatchRequest(colorNumber, paintBrandId);
        request.start(new APIResponseHandler<CheckMasterbatchResponse>() {
			public void handleResponse(CheckMasterbatchResponse response) {
				dialog.dismiss();
				formulaItems.get(getItemIndex(view)).setMasterbatch(response.getMasterbatch());
			}
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				FormulaItem item = formulaItems.get(getItemIndex(view));
				item.setMasterbatch(null);
				item.setDosage(0);
				
				EditText dosage = (EditText) view.findViewById(R.id.upload_item_dosage);
				dosage.setText(null);
				
				popError(colorNumber);
			}
		});
    }
    
    private void popError(String colorNumber) {   	
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(getContext());
        dBuilder.setTitle(R.string.base_error);
        // The localized format string takes the color number as its one argument.
        dBuilder.setMessage(String.format(getContext().getString(R.string.upload_formula_fragment_formula_error_message_color_number_not_exist), colorNumber));
        dBuilder.setPositiveButton(R.string.base_ok, null);
        dBuilder.create().show();
    }
    
    private float getTotalDosage() {
    	float sum = 0;
		for(FormulaItem item : formulaItems) {
			// Rows with no masterbatch still add their stored dosage.
			sum += item.getDosage();
		}
		return sum;
    }
    
    private String getTempString(String temp) {
    	// The format resource takes the temperature text as its argument.
    	return String.format(getResources().getString(R.string.base_temperature_format), temp);
    }
    
    public interface OnDosageChangedListener {
    	public void dosageChanged(float dosage);
    }
}
