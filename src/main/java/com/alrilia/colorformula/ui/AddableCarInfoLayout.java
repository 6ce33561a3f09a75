/*
 * A vertical list of car rows, each with a brand and a vendor drop-down, that starts with one row
 * and grows through addItem. Brand lists and per-brand vendor lists come from the drop-down buffer
 * of LocalDataBuffer. When a list is missing it is fetched behind a loading dialog and stored for
 * later rows. Choosing a different brand records its key in the row's ViewHolder, clears the
 * vendor list and loads vendors for that brand. getCarInfos reads the ViewHolder tag of each row
 * still in views and builds one ServiceCarInfo per row.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.ServiceCarInfo;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetBrandsResponse;
import com.alrilia.colorformula.api.response.GetVendorsResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;

public class AddableCarInfoLayout extends LinearLayout{

    /**
     * Cache of brand and vendor lists, also read by AddableServiceInfoLayout; vendor lists are
     * keyed by brand id.
     */
    private LocalDataBuffer.DropDownDataBuffer dataBuffer;
    /**
     * Rows in display order, kept in step with the child views so that getCarInfos only sees rows
     * that have not been deleted.
     */
    private ArrayList<View> views;

    public ArrayList<ServiceCarInfo> getCarInfos(){
        ArrayList<ServiceCarInfo> carInfos = new ArrayList<ServiceCarInfo>();
        for ( View view : views ){
            ViewHolder holder = (ViewHolder) view.getTag();
            ServiceCarInfo carInfo = new ServiceCarInfo();
            // A row with no brand or vendor chosen still yields a ServiceCarInfo, with that name
            // left unset.
            if ( holder.mCarBrand.getSelectedContent() != null ) {
                carInfo.setBrandName(holder.mCarBrand.getSelectedContent().getValue());
            }
            if ( holder.mCarVendor.getSelectedContent() != null ){
                carInfo.setVendorName(holder.mCarVendor.getSelectedContent().getValue());
            }
            carInfos.add(carInfo);
        }
        return carInfos;
    }

    public AddableCarInfoLayout(Context context) {
        this(context, null);
    }

    public AddableCarInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewGroup(context);
    }

    private void initViewGroup(Context context){
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
        views = new ArrayList<View>();
        // Every instance starts with one row, whose delete button is hidden.
        addItem();
    }

    public void addItem(){
        final View child = inflate(getContext(), R.layout.layout_register_addable_car_info_layout, null);
        final ViewHolder holder = new ViewHolder();

        //汽车厂商
        holder.mCarVendor = (DropDownListView) child.findViewById(R.id.register_fragment_car_vendor_dropdown);
        // Clicking the vendor field loads its list, or shows a toast if no brand has been chosen
        // yet.
        holder.mCarVendor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVendorContent(holder);
            }
        });

        //汽车品牌
        holder.mCarBrand = (DropDownListView) child.findViewById(R.id.register_fragment_car_brand_dropdown);
        holder.mCarBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrandContent(holder);
            }
        });
        holder.mCarBrand.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                // Keys are compared rather than labels. Re-selecting the same brand keeps the
                // chosen vendor, while a new brand clears it, so a vendor of the old brand cannot
                // remain.
                String id = downListContent.getKey();
                /**
                 * 1. 选择相同品牌时，不需要更新
                 * 2. 选择不同品牌时，清除对应的汽车厂商信息
                 */
                if ( holder.brandId == null || !holder.brandId.equals(id) ){
                    holder.brandId = id;
                    holder.mCarVendor.clearData();
                    setVendorContent(holder);
                }
            }
        });

        //删除按钮显示
        holder.delete = (ColorfulTextView) child.findViewById(R.id.register_fragment_delete_car_info);
        // Only rows after the first get a red, working delete button. The first row's button is
        // made invisible but keeps its space, and it has no click handler, so that row cannot be
        // removed through it.
        if (views.size() > 0) {
            holder.delete.setColorful(ColorfulTextView.Colorful.RED);
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the row from both the layout and views keeps the two in step.
                    removeView(child);
                    views.remove(child);
                }
            });
        } else {
            holder.delete.setVisibility(View.INVISIBLE);
        }

        //品牌信息
        setBrandContent(holder);

        // The tag is set before the row joins views, because getCarInfos casts each row's tag to
        // ViewHolder.
        child.setTag(holder);
        views.add(child);
        addView(child);
    }

    /**
     * 设置品牌
     * @param holder
     */
    private void setBrandContent(final ViewHolder holder){
        // A null list means the brands have not been fetched yet. On error the dialog is dismissed
        // and nothing is cached, so the next click on the brand field tries again.
        if ( dataBuffer.getBrand() == null ){
            //请求数据
            final LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            new GetBrandsRequest().start(new APIResponseHandler<GetBrandsResponse>() {
                @Override
                public void handleResponse(GetBrandsResponse response) {
                    ArrayList<DropDownListContent> list = response.getBrands();
                    // The response fills only the row that asked; other rows read the cached list
                    // when they are created or clicked.
                    holder.mCarBrand.setDatas(list);
                    dataBuffer.setBrand(list);
                    dialog.dismiss();
                }

                @Override
                public void handleError(Long errorCode, String errorMessage) {
                    dialog.dismiss();
                }
            });
        } else {
            holder.mCarBrand.setDatas(dataBuffer.getBrand());
        }
    }

    /**
     * 设置车厂商
     * @param holder
     */
    private void setVendorContent(final ViewHolder holder){
        // Without a brand key there is nothing to fetch vendors for, so the user is told to choose
        // a brand first.
        if ( AppUtils.isEmpty(holder.brandId) ){
            AppUtils.toastLong(getContext(), R.string.toast_message_brand_null);
        } else if ( dataBuffer.getVendor(holder.brandId) == null ){
            //请求数据
            final LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            new GetVendorsRequest(holder.brandId).start(new APIResponseHandler<GetVendorsResponse>() {
                @Override
                public void handleError(Long errorCode, String errorMessage) {
                    dialog.dismiss();
                }

                @Override
                public void handleResponse(GetVendorsResponse response) {
                    ArrayList<DropDownListContent> list = response.getVendors();
                    holder.mCarVendor.setDatas(list);
                    // The list is stored per brand id, so other rows choosing the same brand skip
                    // the request.
                    dataBuffer.addVendor(holder.brandId, list);
                    dialog.dismiss();
                }
            });
        } else {
            holder.mCarVendor.setDatas(dataBuffer.getVendor(holder.brandId));
        }
    }

    private class ViewHolder {
        DropDownListView mCarVendor;
        DropDownListView mCarBrand;
        ColorfulTextView delete;
        /**
         * Key of the selected brand. It is null until a brand is picked and is used to detect a
         * change of brand.
         */
        private String brandId = null;
    }
}
