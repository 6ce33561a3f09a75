/*
 * Runs a structured formula search at "formula/detailsearch" from a DetailSearch filter object
 * plus a page number. getParameters copies each non-empty filter field into its own lowercase key
 * and always adds paging. onResponseReceived parses the reply into a DetailSearchResponse for
 * responseHandler.
 */
package com.alrilia.colorformula.api.request;

import com.alrilia.colorformula.api.CallAPI;
import com.alrilia.colorformula.api.datamodel.DetailSearch;
import com.alrilia.colorformula.api.response.DetailSearchResponse;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONException;

public class DetailSearchRequest extends CallAPI<DetailSearchResponse> {

    private static final int PAGE_SIZE = 10;
    /**
     * Read by getParameters each time it runs, so changes made to this object after construction
     * still affect the request.
     */
    private DetailSearch search;
    private int pageNumber;

    public DetailSearchRequest(DetailSearch search, int pageNumber) {
        super();
        this.search = search;
        this.pageNumber = pageNumber;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#serviceComponent()
     */
    @Override
    protected String serviceComponent() {
        return "formula/detailsearch";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alrilia.colorformula.api.CallAPI#getParameters()
     */
    @Override
    protected HashMap<String, String> getParameters() {
        HashMap<String, String> parameters = super.getParameters();
        // Each filter is sent only when AppUtils.isEmpty reports it non-empty, so blank fields are
        // left out rather than sent as empty values; search itself must not be null, since every
        // branch dereferences it.
        if (!AppUtils.isEmpty(search.getCarBrand())) {
            parameters.put("carbrand", search.getCarBrand());
        }
        if (!AppUtils.isEmpty(search.getCarVendor())) {
            parameters.put("carvendor", search.getCarVendor());
        }
        if (!AppUtils.isEmpty(search.getCarModel())) {
            parameters.put("carmodel", search.getCarModel());
        }
        if (!AppUtils.isEmpty(search.getYear())) {
            // Unlike the other fields, the year passes through String.valueOf before it is stored.
            parameters.put("year", String.valueOf(search.getYear()));
        }
        if (!AppUtils.isEmpty(search.getColorName())) {
            // The keys do not mirror the getter names: the color name goes out as "color" and the
            // color number as "colornum".
            parameters.put("color", search.getColorName());
        }
        if (!AppUtils.isEmpty(search.getColorNumber())) {
            parameters.put("colornum", search.getColorNumber());
        }
        if (!AppUtils.isEmpty(search.getSort())) {
            parameters.put("sort", search.getSort());
        }
        if (!AppUtils.isEmpty(search.getPaintBrand())){
            parameters.put("paintbrand", search.getPaintBrand());
        }
        // The paging keys are added on every call whatever filters are set; for example pageNumber
        // 2 sends pagenum=2 and pagesize=10.
        parameters.put("pagenum", String.valueOf(pageNumber));
        parameters.put("pagesize", String.valueOf(PAGE_SIZE));
        return parameters;
    }

    @Override
    protected void onResponseReceived(String response) throws JSONException {
        DetailSearchResponse detailSearchResponse = new DetailSearchResponse(response);
        responseHandler.handleResponse(detailSearchResponse);
    }


}
