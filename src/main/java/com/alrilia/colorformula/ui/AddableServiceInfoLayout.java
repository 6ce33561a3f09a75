/*
 * A vertical list of service-site forms. Each form has a site name, province and city drop-downs,
 * a detailed address and a nested AddableCarInfoLayout of car rows. Unlike the car layout, it
 * starts empty, so a caller must call addItem for the first form. Province lists and per-province
 * city lists are cached in the drop-down buffer from LocalDataBuffer and fetched behind a loading
 * dialog when missing. Picking a different province clears the city and loads that province's
 * cities. getServiceInfos walks the rows in views and returns one ServiceInfo per form, including
 * its car rows.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.ServiceInfo;
import com.alrilia.colorformula.api.request.GetCitiesRequest;
import com.alrilia.colorformula.api.request.GetProvincesRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetCitiesResponse;
import com.alrilia.colorformula.api.response.GetProvincesResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;

public class AddableServiceInfoLayout extends LinearLayout {

    private LocalDataBuffer.DropDownDataBuffer dataBuffer;
    /**
     * Forms in display order, kept in step with the child views by the delete handler.
     */
    private ArrayList<View> views;

    public ArrayList<ServiceInfo> getServiceInfos(){
        ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();
        for ( View view : views ){
            ViewHolder holder = (ViewHolder) view.getTag();
            // Name and address are trimmed. Province and city are the drop-downs' displayed text,
            // taken as is, not their keys.
            String name = holder.mSiteName.getText().toString().trim();
            String address = holder.mAddress.getText().toString().trim();
            String province = holder.mProvince.getText().toString();
            String city = holder.mCity.getText().toString();
            // Each form holds its own car layout under the same id, so the search must start from
            // this form's view.
            AddableCarInfoLayout mCarInfoLayout = (AddableCarInfoLayout) view.findViewById(R.id.register_fragment_car_type_addable_layout);

            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.setSiteName(name);
            serviceInfo.setCompanyProvince(province);
            serviceInfo.setCompanyCity(city);
            serviceInfo.setCompanyAddress(address);
            // Each car row becomes a ServiceCarInfo, with unchosen fields left unset.
            serviceInfo.setServiceCarInfos(mCarInfoLayout.getCarInfos());
            serviceInfos.add(serviceInfo);
        }
        return serviceInfos;
    }

    public AddableServiceInfoLayout(Context context) {
        this(context, null);
    }

    public AddableServiceInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewGroup(context);
    }

    private void initViewGroup(Context context){
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
        // No form is added here, unlike AddableCarInfoLayout, which adds its first row itself.
        views = new ArrayList<View>();
    }

    /**
     * Add a item to AddableServiceInfoLayout
     */
    public void addItem(){
        final View view = inflate(getContext(), R.layout.layout_register_service_info_table, null);
        final ViewHolder holder = new ViewHolder();
        holder.mSiteName = (EditText) view.findViewById(R.id.register_fragment_service_station_name_et);
        holder.mProvince = (DropDownListView) view.findViewById(R.id.register_fragment_province_dropdown);
        holder.mProvince.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setProvinceContent(holder);
            }
        });
        // The listener uses holder.mCity, which is assigned only below. That works because the
        // listener runs on a later selection, after addItem has finished.
        holder.mProvince.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                // Comparing keys means that re-selecting the same province keeps the chosen city.
                String id = downListContent.getKey();
                /**
                 * 1. 选择相同省份时，不需要更新
                 * 2. 选择不同省份时，清除对应的城市信息
                 */
                if ( holder.provinceId == null || !holder.provinceId.equals(id) ){
                    holder.provinceId = id;
                    holder.mCity.clearData();
                    setCityContent(holder);
                }
            }
        });
        holder.mCity = (DropDownListView) view.findViewById(R.id.register_fragment_city_dropdown);
        holder.mCity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCityContent(holder);
            }
        });
        holder.mAddress = (EditText) view.findViewById(R.id.register_fragment_detail_address_et);
        // The nested layout starts with one car row, and this button appends more rows to this
        // form only.
        final AddableCarInfoLayout mCarTypeLayout = (AddableCarInfoLayout) view.findViewById(R.id.register_fragment_car_type_addable_layout);
        ColorfulTextView mAddCarType = (ColorfulTextView) view.findViewById(R.id.register_fragment_add_car_type_btn);
        mAddCarType.setColorful(ColorfulTextView.Colorful.WHITE);
        mAddCarType.setIcon(R.drawable.icon_add);
        mAddCarType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarTypeLayout.addItem();
            }
        });
        ColorfulTextView mDelete = (ColorfulTextView)view.findViewById(R.id.register_fragment_delete_btn);

        // The first form's delete button is GONE and frees its space, so that form cannot be
        // removed. Later forms get a white delete button with an icon.
        if ( views.size() == 0 ) {
            mDelete.setVisibility(GONE);
        } else {
            mDelete.setColorful(ColorfulTextView.Colorful.WHITE);
            mDelete.setIcon(R.drawable.icon_delete);
            mDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the form from views as well keeps removed forms out of
                    // getServiceInfos.
                    views.remove(view);
                    removeView(view);
                }
            });
        }

        // The tag is set first because getServiceInfos casts each row's tag back to ViewHolder.
        view.setTag(holder);

        //获取省份信息
        setProvinceContent(holder);
        views.add(view);
        addView(view);
    }

    /**
     * 设置省份内容
     * @param holder
     */
    private void setProvinceContent(final ViewHolder holder){
        // A null province list means it has not been fetched yet. On error nothing is cached, so
        // clicking the province field again retries.
        if ( dataBuffer.getProvince() == null ){
            //请求数据
            final LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            new GetProvincesRequest().start(new APIResponseHandler<GetProvincesResponse>() {
                @Override
                public void handleError(Long errorCode, String errorMessage) {
                    dialog.dismiss();
                }

                @Override
                public void handleResponse(GetProvincesResponse response) {
                    ArrayList<DropDownListContent> list = response.getProvinces();
                    holder.mProvince.setDatas(list);
                    dataBuffer.setProvince(list);
                    dialog.dismiss();
                }
            });
        } else {
            holder.mProvince.setDatas(dataBuffer.getProvince());
        }
    }

    /**
     * 设置城市内容
     * @param holder
     */
    private void setCityContent(final ViewHolder holder){
        // Only a null check. The city lookup needs the key of a selected province; otherwise the
        // user is asked to pick one.
        if ( holder.provinceId == null ){
            AppUtils.toastLong(getContext(), R.string.toast_message_province_null);
        } else if ( dataBuffer.getCity(holder.provinceId) == null ){
            //请求数据
            final LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            new GetCitiesRequest(getContext(), holder.provinceId).start(new APIResponseHandler<GetCitiesResponse>() {
                @Override
                public void handleError(Long errorCode, String errorMessage) {
                    dialog.dismiss();
                }

                @Override
                public void handleResponse(GetCitiesResponse response) {
                    ArrayList<DropDownListContent> list = response.getCities();
                    holder.mCity.setDatas(list);
                    // The list is cached per province id, so other forms choosing the same
                    // province reuse it without a request.
                    dataBuffer.addCity(holder.provinceId, list);
                    dialog.dismiss();
                }
            });
        } else {
            holder.mCity.setDatas(dataBuffer.getCity(holder.provinceId));
        }
    }

    private class ViewHolder {
        private EditText mSiteName;
        private DropDownListView mProvince;
        private DropDownListView mCity;
        private EditText mAddress;

        /**
         * Key of the selected province; it is null until one is picked.
         */
        private String provinceId = null;
    }
}
