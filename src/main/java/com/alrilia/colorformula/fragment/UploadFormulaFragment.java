/*
 * Collects a car-paint formula on one form and, once check() passes, hands it with the chosen
 * picture path to CheckFormulaFragment. The drop-downs form a cascade: brand, then vendor, then
 * model, then color, color number and year, with paint brand depending on vendor. Each level is
 * filled from the shared LocalDataBuffer cache or by an API request, and picking a new item clears
 * the levels below it. Lightness, saturation and hue are picked in dialogs built from server
 * lists, which are cached the same way, and are written into the single Formula object as Chinese
 * and English names. onCreate must run before onCreateView, because every later step uses the
 * loading dialog, the cache and the formula that it creates.
 */
package com.alrilia.colorformula.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.api.datamodel.AlertData;
import com.alrilia.colorformula.api.datamodel.ColorInfo;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.FormulaCategory;
import com.alrilia.colorformula.api.datamodel.FormulaItem;
import com.alrilia.colorformula.api.request.GetBrandsRequest;
import com.alrilia.colorformula.api.request.GetColorInfoRequest;
import com.alrilia.colorformula.api.request.GetModelsRequest;
import com.alrilia.colorformula.api.request.GetPaintBrandRequest;
import com.alrilia.colorformula.api.request.GetVendorsRequest;
import com.alrilia.colorformula.api.request.GetYearsRequest;
import com.alrilia.colorformula.api.request.HueRequest;
import com.alrilia.colorformula.api.request.LightnessRequest;
import com.alrilia.colorformula.api.request.SaturationRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetBrandsResponse;
import com.alrilia.colorformula.api.response.GetColorInfoResponse;
import com.alrilia.colorformula.api.response.GetModelsResponse;
import com.alrilia.colorformula.api.response.GetPaintBrandResponse;
import com.alrilia.colorformula.api.response.GetVendorsResponse;
import com.alrilia.colorformula.api.response.GetYearsResponse;
import com.alrilia.colorformula.api.response.HueResponse;
import com.alrilia.colorformula.api.response.LightnessResponse;
import com.alrilia.colorformula.api.response.SaturationResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.ui.DropDownListView;
import com.alrilia.colorformula.ui.UploadMasterbatchItem;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UploadFormulaFragment Class 上传配方
 */
public class UploadFormulaFragment extends BaseFragment {
    /**
     * 请求代号
     */
    private static final int REQUEST_CODE_GET_IMAGE = 0x1956;
    /**
     * Brand list; its selection key drives the vendor request and is stored in carBrandId when
     * vendors load.
     */
    private DropDownListView carBrandDropDown;// 厂牌界面
    /**
     * Vendor list; filled by setVendor, and its selection drives both the model list and the
     * paint-brand list.
     */
    private DropDownListView carVendorDropDown;// 车商界面
    private DropDownListView carModelDropDown;// 车型界面
    /**
     * Paint-brand list; its selected key is handed to the masterbatch list, and check() requires a
     * selection.
     */
    private DropDownListView paintBrandDropDown;// 品牌界面
    private ColorfulTextView colorNumberBtn;// 色码按钮
    private ColorfulTextView colorBtn;//色名按钮
    private ColorfulTextView yearBtn;// 年份按钮
    /**
     * Color-number list; its entries share keys with colorDropDown, because both are built from
     * the same ColorInfo ids.
     */
    private DropDownListView colorNumberDropDown;// 色码界面
    private DropDownListView colorDropDown;// 颜色界面
    private DropDownListView yearDropDown;// 年份界面
    /**
     * Switches the color area into free-text mode; it is the counterpart of colorNumberBtn and
     * colorBtn.
     */
    private ColorfulTextView customColorNumberBtn;// 设置自定义色码按钮
    private ColorfulTextView customColorBtn;// 设置自定义颜色按钮
    private ColorfulTextView customYearBtn;// 设置自定义年份按钮
    private EditText customColorNumberEdit;// 自定义色码编辑
    private EditText customColorEdit;// 自定义颜色名称编辑
    private EditText customYearEdit;// 自定义年份编辑
    /**
     * Shows the running total reported by the masterbatch list through the listener field; nothing
     * here reads it back.
     */
    private EditText totalDosageEdit;// 总重量编辑
    private EditText remarkEdit;// 其它说明编辑
    private ColorfulTextView selectPicBtn;// 选择图片按钮
    private ImageView previewImage;// 修补图片
    private ColorfulTextView resetBtn;// 重置按钮
    private ColorfulTextView nextBtn;// 下一步按钮
    /**
     * Editable list of masterbatch rows; check() copies its valid rows into formula.
     */
    private UploadMasterbatchItem formulaItems;// 基料
    private TextView addFormulaBtn;// 基料添加按钮
    /**
     * Shows the current lightness name; initView starts it at "标准", and the dialog matches this
     * text against the server list.
     */
    private ColorfulTextView lightn;// 明度按钮
    private ColorfulTextView satura;// 饱和按钮
    /**
     * Shows the checked hue names joined by commas; showHueAlert parses this text to pre-check
     * boxes.
     */
    private ColorfulTextView huebt;// 色相按钮
    /**
     * One spinner shared by every load; each show() is matched by a dismiss() on the error,
     * response or cached path.
     */
    private LoadingDialog dialog;// 加载数据中旋转圈
    /**
     * Cache from the LocalDataBuffer singleton, so lists loaded here outlive this fragment;
     * vendors are keyed by brand, models by brand and vendor, and colors and years by model.
     */
    private LocalDataBuffer.DropDownDataBuffer dataBuffer;// 本地的缓存
    /**
     * Scaled preview bitmap; it is kept on the fragment so that initView can show it again when
     * the view is rebuilt.
     */
    private Bitmap selectedPicture;// 选择的图片
    /**
     * File path read from the MediaStore DATA column; it is passed as "image path" to the next
     * fragment and is null until a picture is picked or after reset().
     */
    private String currentFilePath;// 现在文件的路径
    /**
     * Brand key last used to load vendors; the brand listener compares against it so that picking
     * the same brand again does not wipe the lower levels.
     */
    private String carBrandId;// 品牌编号
    /**
     * Vendor key last used by setModel or setPaintBrand; the vendor listener compares against it.
     */
    private String carVendorId;// 厂商编号
    private String carModelId;// 车型编号
    /**
     * True while the color area shows free-text fields; check() then reads the edit texts and
     * treats the formula as custom.
     */
    private boolean isCustomColor = false;// 标记是否选择的自定义颜色
    /**
     * True while the year area shows free text; together with isCustomColor it decides the formula
     * category.
     */
    private boolean isCustomYear = false;// 标记是否选择的自定义年份
    /**
     * The one formula for this fragment's lifetime; the dialogs and check() fill it step by step,
     * and the same object is parceled to the next screen.
     */
    private Formula formula;// 配方
    /**
     * Last color list shown, taken either from the response or from the cache.
     */
    private ArrayList<ColorInfo> colorInfos;
    /**
     * 图片大小
     */
    public static final int IMAGE_SIZE = 300;

    /**
     * Runs once per fragment instance, so the dialog, cache and formula survive when the view is
     * destroyed and rebuilt, for example when returning from the back stack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new LoadingDialog(getActivity());
        dataBuffer = LocalDataBuffer.getInstance().getDropDownDataBuffer();
        formula = new Formula();
    }

    /**
     * Inflates the form, highlights the upload tab in MainActivity, then binds and configures
     * views before any loading starts, because the loaders write into those bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_formula, container, false);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.focus(MainActivity.Type.UPLOAD);
        }
        bindView(view);
        initView();
        // Fills the brand list at once so the first level is ready; later taps call setBrand
        // again, but it returns early once the list has data.
        setBrand();
        // Requests paint brands with whatever carVendorId holds; on a fresh fragment that is null,
        // because no vendor has been picked yet.
        setPaintBrand();
        // The boolean overloads only switch which widgets are visible, which restores the previous
        // mode after a rebuild; the loading happens in the no-argument setColor and setYear.
        setColor(isCustomColor);
        setYear(isCustomYear);
        return view;
    }

    /**
     * 绑定界面控件
     *
     * @param v 根布局
     */
    private void bindView(View v) {
        // Each cast assumes the widget type used in fragment_upload_formula; a view of another
        // type under the same id would throw ClassCastException here.
        carBrandDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_car_brand_dropdown);
        carVendorDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_car_vendor_dropdown);
        carModelDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_car_model_dropdown);
        paintBrandDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_paint_brand_dropdown);
        colorNumberBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_color_number);
        colorBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_color);
        yearBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_year);
        colorNumberDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_color_number_dropdown);
        colorDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_color_dropdown);
        yearDropDown = (DropDownListView) v.findViewById(R.id.upload_formula_fragment_year_dropdown);
        customColorNumberBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_custom_color_number);
        customColorBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_custom_color);
        customYearBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_custom_year);
        customColorNumberEdit = (EditText) v.findViewById(R.id.upload_formula_fragment_custom_color_number_edit_text);
        customColorEdit = (EditText) v.findViewById(R.id.upload_formula_fragment_custom_color_edit_text);
        customYearEdit = (EditText) v.findViewById(R.id.upload_formula_fragment_custom_year_edit_text);
        totalDosageEdit = (EditText) v.findViewById(R.id.upload_formula_fragment_formula_total_dosage);
        remarkEdit = (EditText) v.findViewById(R.id.upload_formula_fragment_remark);
        selectPicBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_select_repaired_image);
        previewImage = (ImageView) v.findViewById(R.id.upload_formula_fragment_image);
        resetBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_reset);
        nextBtn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_next);
        formulaItems = (UploadMasterbatchItem) v.findViewById(R.id.upload_formula_fragment_formula_items);
        addFormulaBtn = (TextView) v.findViewById(R.id.upload_formula_fragment_add_formula);
        lightn = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_lightness);
        satura = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_saturation);
        huebt = (ColorfulTextView) v.findViewById(R.id.upload_formula_fragment_hue);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Starts lightness and saturation at "标准" and stores the matching Chinese and "standard"
        // English names, so a form where these are never touched still carries values. Hue starts
        // empty, so the formula hue stays unset until it is chosen.
        lightn.setText("标准");
        satura.setText("标准");
        formula.setSaturation("标准");
        formula.setSaturationEn("standard");
        formula.setLightness("标准");
        formula.setLightnessEn("standard");
        // All of these controls share onClick, which dispatches on the view id.
        colorNumberBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        yearBtn.setOnClickListener(this);
        customColorNumberBtn.setOnClickListener(this);
        customColorBtn.setOnClickListener(this);
        customYearBtn.setOnClickListener(this);
        selectPicBtn.setColorful(ColorfulTextView.Colorful.RED);
        selectPicBtn.setOnClickListener(this);
        // Non-null only when the view is rebuilt after a picture was picked; a fresh fragment
        // keeps the layout's default image.
        if (selectedPicture != null) {
            previewImage.setImageBitmap(selectedPicture);
        }
        resetBtn.setColorful(ColorfulTextView.Colorful.GRAY);
        resetBtn.setOnClickListener(this);
        nextBtn.setColorful(ColorfulTextView.Colorful.GREEN);
        nextBtn.setOnClickListener(this);
        addFormulaBtn.setOnClickListener(this);
        // Keeps totalDosageEdit in step with the masterbatch rows as dosages are edited.
        formulaItems.setDosageChanged(listener);
        carBrandDropDown.setOnClickListener(this);
        carVendorDropDown.setOnClickListener(this);
        carModelDropDown.setOnClickListener(this);
        colorDropDown.setOnClickListener(this);
        colorNumberDropDown.setOnClickListener(this);
        yearDropDown.setOnClickListener(this);
        paintBrandDropDown.setOnClickListener(this);
        lightn.setOnClickListener(this);
        satura.setOnClickListener(this);
        huebt.setOnClickListener(this);
        // Runs when a brand is picked. A different key than carBrandId clears every
        // brand-dependent list except paint brand and loads vendors; setVendor then stores the new
        // key in carBrandId. Picking the same brand again leaves the lower levels intact.
        carBrandDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                if (!carBrandDropDown.getSelectedContent().getKey()
                        .equals(carBrandId)) {
                    carVendorDropDown.clearData();
                    carModelDropDown.clearData();
                    colorDropDown.clearData();
                    colorNumberDropDown.clearData();
                    yearDropDown.clearData();
                    setVendor();
                }
            }
        });
        // A new vendor invalidates models, colors, years and paint brands. The paint-brand list is
        // reloaded for the new vendor, and the masterbatch list loses its paint-brand id because
        // the old paint-brand choice no longer applies.
        carVendorDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                if (!carVendorDropDown.getSelectedContent().getKey()
                        .equals(carVendorId)) {
                    carModelDropDown.clearData();
                    colorDropDown.clearData();
                    colorNumberDropDown.clearData();
                    yearDropDown.clearData();
                    paintBrandDropDown.clearData();
                    setModel();
                    setPaintBrand();
                    if (formulaItems != null)
                        formulaItems.setPaintBrandId(null);
                }
            }
        });
        carModelDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                if (!carModelDropDown.getSelectedContent().getKey()
                        .equals(carModelId)) {
                    colorDropDown.clearData();
                    colorNumberDropDown.clearData();
                    yearDropDown.clearData();
                    // setColor() stores the newly picked model key in carModelId; both then load
                    // for the model chosen in the drop-down.
                    setColor();
                    setYear();
                }
            }
        });
        // Hands the chosen paint-brand key to the masterbatch rows; the vendor listener sets it
        // back to null when the vendor changes.
        paintBrandDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                formulaItems.setPaintBrandId(downListContent.getKey());
            }
        });
        // Color name and color number entries carry the same ColorInfo id as key, so picking a
        // name selects its number; the listener below does the reverse.
        colorDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                String key = downListContent.getKey();
                colorNumberDropDown.setSelectedContent(key);
            }
        });
        colorNumberDropDown.setOnItemSelectedListener(new DropDownListView.OnItemUpdateListener() {
            @Override
            public void onItemUpdate(DropDownListContent downListContent) {
                String key = downListContent.getKey();
                colorDropDown.setSelectedContent(key);
            }
        });
    }

    /**
     * 给颜色区域设置显示
     *
     * @param custom 是否显示自定义颜色
     */
    private void setColor(boolean custom) {
        // Only swaps visibility and sets isCustomColor; it does not load color lists.
        if (custom)
            setCustomColor();
        else
            setSelectColor();
    }

    /**
     * 给年份区域设置显示
     *
     * @param custom 是否显示自定义年份
     */
    private void setYear(boolean custom) {
        // Only swaps visibility and sets isCustomYear; it does not load years.
        if (custom)
            setCustomYear();
        else
            setSelectYear();
    }

    /**
     * 显示选择颜色部分
     */
    private void setSelectColor() {
        // The button of the active mode turns white and the other one red. Name and number always
        // switch together, so check() never mixes a picked number with a typed name. INVISIBLE
        // keeps the hidden widgets' space, so the layout does not jump.
        isCustomColor = false;
        colorBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        customColorBtn.setColorful(ColorfulTextView.Colorful.RED);
        colorNumberBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        customColorNumberBtn.setColorful(ColorfulTextView.Colorful.RED);
        colorDropDown.setVisibility(View.VISIBLE);
        colorNumberDropDown.setVisibility(View.VISIBLE);
        customColorEdit.setVisibility(View.INVISIBLE);
        customColorNumberEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示自定义颜色部分
     */
    private void setCustomColor() {
        // Mirror of setSelectColor: the edit texts show, the lists hide, and check() will read the
        // typed name and number.
        isCustomColor = true;
        colorBtn.setColorful(ColorfulTextView.Colorful.RED);
        customColorBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        colorNumberBtn.setColorful(ColorfulTextView.Colorful.RED);
        customColorNumberBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        colorDropDown.setVisibility(View.INVISIBLE);
        colorNumberDropDown.setVisibility(View.INVISIBLE);
        customColorEdit.setVisibility(View.VISIBLE);
        customColorNumberEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 显示选择年份部分
     */
    private void setSelectYear() {
        // Same scheme as setSelectColor for the single year list and its edit text.
        isCustomYear = false;
        yearBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        customYearBtn.setColorful(ColorfulTextView.Colorful.RED);
        yearDropDown.setVisibility(View.VISIBLE);
        customYearEdit.setVisibility(View.INVISIBLE);
    }

    /***
     * 显示自定义年份
     */
    private void setCustomYear() {
        // In this mode check() reads the year from customYearEdit, and an empty field leaves the
        // year at 0.
        isCustomYear = true;
        yearBtn.setColorful(ColorfulTextView.Colorful.RED);
        customYearBtn.setColorful(ColorfulTextView.Colorful.WHITE);
        yearDropDown.setVisibility(View.INVISIBLE);
        customYearEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids are compared with a switch, which only works while the R.id values stay compile-time
        // constants in this module.
        switch (v.getId()) {
            case R.id.upload_formula_fragment_reset:
                reset();
                break;
            case R.id.upload_formula_fragment_next:
                // check() both validates and fills formula, so the bundle only ever carries a
                // completed formula; the image path may still be null when no picture was picked.
                if (check()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("image path", currentFilePath);
                    bundle.putParcelable("formula", formula);
                    CheckFormulaFragment fragment = new CheckFormulaFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The next fragment is added on top rather than replacing this one, and with
                    // addToBackStack, Back returns to this form with its entries intact.
                    transaction.add(R.id.fragment_content, fragment);
                    transaction.addToBackStack(null).commit();
                }
                break;
            // Tapping a drop-down loads its data. setBrand skips loading once data is present,
            // while vendor, model and paint brand reload on each tap, served from the cache where
            // an entry exists.
            case R.id.upload_formula_fragment_car_brand_dropdown:
                setBrand();
                break;
            case R.id.upload_formula_fragment_car_vendor_dropdown:
                setVendor();
                break;
            case R.id.upload_formula_fragment_car_model_dropdown:
                setModel();
                break;
            case R.id.upload_formula_fragment_paint_brand_dropdown:
                setPaintBrand();
                break;
            // Both the color-number and the color-name buttons switch the shared color area back
            // to drop-down mode.
            case R.id.upload_formula_fragment_color_number:
            case R.id.upload_formula_fragment_color:
                setSelectColor();
                break;
            // Tapping either color list reloads both lists for the selected model through the
            // no-argument setColor.
            case R.id.upload_formula_fragment_color_number_dropdown:
            case R.id.upload_formula_fragment_color_dropdown:
                setColor();
                break;
            case R.id.upload_formula_fragment_custom_color_number:
            case R.id.upload_formula_fragment_custom_color:
                setCustomColor();
                break;
            case R.id.upload_formula_fragment_year:
                setSelectYear();
                break;
            case R.id.upload_formula_fragment_year_dropdown:
                setYear();
                break;
            case R.id.upload_formula_fragment_custom_year:
                setCustomYear();
                break;
            // Appends an empty masterbatch row; check() later drops rows without a masterbatch or
            // with a dosage that is not positive.
            case R.id.upload_formula_fragment_add_formula:
                if (formulaItems != null)
                    formulaItems.addItem();
                break;
            case R.id.upload_formula_fragment_lightness:
                // 明度
                getLignessListReq();
                break;
            case R.id.upload_formula_fragment_saturation:
                // 饱和
                getSaturationListReq();
                break;
            case R.id.upload_formula_fragment_hue:
                // 色相
                getHueListReq();
                break;
            case R.id.upload_formula_fragment_select_repaired_image:
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                AppUtils.addComponent(getActivity(), intent);
                startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
                break;
        }
    }

    /**
     * 获取明度
     */
    private void getLignessListReq() {
        // The spinner is shown before branching, and each of the three outcomes (error, response,
        // cached list) dismisses it. Only a non-empty list is cached, so an empty or failed
        // response leads to a fresh request on the next tap.
        dialog.show();
        if (dataBuffer.getLignnessList() == null) {
            new LightnessRequest()
                    .start(new APIResponseHandler<LightnessResponse>() {

                        @Override
                        public void handleError(Long errorCode,
                                                String errorMessage) {
                            dialog.dismiss();
                        }

                        @Override
                        public void handleResponse(LightnessResponse response) {
                            dialog.dismiss();
                            ArrayList<AlertData> list = response.getLightness();
                            if (list != null && list.size() != 0) {
                                dataBuffer.setLignnessList(list);
                                showLigAlert(list);
                            } else {
                                // An empty list is reported with a toast and no dialog opens, so
                                // the lightness value stays as it was.
                                Toast.makeText(
                                        getActivity(),
                                        getActivity()
                                                .getResources()
                                                .getString(
                                                        R.string.upload_formula_fragment_null),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // The cached list opens the dialog with no network call.
            showLigAlert(dataBuffer.getLignnessList());
            dialog.dismiss();

        }
    }

    /**
     * 获取饱和
     */
    private void getSaturationListReq() {
        // Same flow as getLignessListReq, with the saturation list and cache slot.
        dialog.show();
        if (dataBuffer.getSaturationList() == null) {
            new SaturationRequest()
                    .start(new APIResponseHandler<SaturationResponse>() {

                        @Override
                        public void handleError(Long errorCode,
                                                String errorMessage) {
                            dialog.dismiss();
                        }

                        @Override
                        public void handleResponse(
                                SaturationResponse response) {
                            dialog.dismiss();
                            ArrayList<AlertData> list = response.getSaturations();
                            // Only a non-empty list is cached and shown; otherwise a toast appears
                            // and the saturation stays unchanged.
                            if (list != null && list.size() != 0) {
                                dataBuffer.setSaturationList(list);
                                showStaAlert(list);
                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        getActivity()
                                                .getResources()
                                                .getString(
                                                        R.string.upload_formula_fragment_null),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } else {
            showStaAlert(dataBuffer.getSaturationList());
            dialog.dismiss();

        }
    }

    /**
     * 获取色相
     */
    private void getHueListReq() {
        // Same flow again for hues; the dialog that opens here allows several choices.
        dialog.show();
        if (dataBuffer.getHueList() == null) {
            new HueRequest().start(new APIResponseHandler<HueResponse>() {
                @Override
                public void handleError(Long errorCode, String errorMessage) {
                    dialog.dismiss();
                }

                @Override
                public void handleResponse(HueResponse response) {
                    dialog.dismiss();
                    ArrayList<AlertData> list = response.getHues();
                    // An empty or missing hue list is not cached, so the next tap requests it
                    // again.
                    if (list != null && list.size() != 0) {
                        dataBuffer.setHueList(list);
                        showHueAlert(list);
                    } else {
                        Toast.makeText(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.upload_formula_fragment_null),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            showHueAlert(dataBuffer.getHueList());
            dialog.dismiss();
        }
    }

    /**
     * 显示明度选项框
     */
    private void showLigAlert(final ArrayList<AlertData> list) {
        // Builds one radio button per server entry inside the shared alert layout. Choosing a
        // button commits at once; the Sure button commits whatever lightn shows.
        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_upload_alert, null);
        RadioGroup rGroup = new RadioGroup(getActivity());
        rGroup.setGravity(Gravity.CENTER);
        for (int i = 0; i < list.size(); i++) {
            RadioButton rButton = new RadioButton(getActivity());
            rButton.setText(list.get(i).getName());
            // With empty lightn text the first option is pre-checked; otherwise only the option
            // whose name equals the trimmed text is. Since initView sets "标准", that entry starts
            // checked if the server list contains it.
            if (AppUtils.isEmpty(lightn.getText().toString()))
                rButton.setChecked(i == 0 ? true : false);
            else if (list.get(i).getName().equals(lightn.getText().toString().trim()))
                rButton.setChecked(true);
            // RadioGroup gives each added button a generated id, which the change listener later
            // uses to look the button up from view.
            rGroup.addView(rButton);
        }
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.alert_layout);
        ll.addView(rGroup);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(
                        getActivity().getResources().getString(
                                R.string.upload_formula_fragment_select))
                .setIcon(R.drawable.ic_launcher).create();
        alertDialog.show();

        ColorfulTextView sure = (ColorfulTextView) view
                .findViewById(R.id.alert_sure);
        sure.setColorful(ColorfulTextView.Colorful.GREEN);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Sure with empty text falls back to the first name. The English name is found by
                // exact name match; the loop does not stop at a match, so with duplicate names the
                // last one wins, and with no match EName stays null.
                if (AppUtils.isEmpty(lightn.getText().toString()))
                    lightn.setText(list.get(0).getName());
                String cName = lightn.getText().toString().trim();
                String EName = null;
                if (cName != null && cName.length() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (cName.equals(list.get(i).getName()))
                            EName = list.get(i).getEnglishName();
                    }
                }
                formula.setLightness(cName);
                formula.setLightnessEn(EName);
            }
        });
        // This listener is attached after the pre-checked buttons were added, so the pre-selection
        // does not itself close the dialog or write the formula; only a real tap does.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton r = (RadioButton) view.findViewById(checkedId);
                lightn.setText(r.getText());
                alertDialog.dismiss();
                String cName = lightn.getText().toString().trim();
                String EName = null;
                if (cName != null && cName.length() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (cName.equals(list.get(i).getName()))
                            EName = list.get(i).getEnglishName();
                    }
                }
                formula.setLightness(cName);
                formula.setLightnessEn(EName);
            }
        });
    }

    /**
     * 显示饱和选项框
     */
    private void showStaAlert(final ArrayList<AlertData> list) {
        // Same construction as showLigAlert, driven by satura and writing the saturation fields of
        // formula.
        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_upload_alert, null);
        RadioGroup rGroup = new RadioGroup(getActivity());
        rGroup.setGravity(Gravity.CENTER);
        for (int i = 0; i < list.size(); i++) {
            RadioButton rButton = new RadioButton(getActivity());
            rButton.setText(list.get(i).getName());
            // Pre-checks the first option when satura is empty, or else the option matching its
            // trimmed text.
            if (AppUtils.isEmpty(satura.getText().toString()))
                rButton.setChecked(i == 0 ? true : false);
            else if (list.get(i).getName().equals(satura.getText().toString().trim()))
                rButton.setChecked(true);
            rGroup.addView(rButton);
        }
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.alert_layout);
        ll.addView(rGroup);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(
                        getActivity().getResources().getString(
                                R.string.upload_formula_fragment_select))
                .setIcon(R.drawable.ic_launcher).create();
        alertDialog.show();

        ColorfulTextView sure = (ColorfulTextView) view
                .findViewById(R.id.alert_sure);
        sure.setColorful(ColorfulTextView.Colorful.GREEN);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // As with lightness, an empty button text falls back to the first name, and the
                // English name comes from the last exact name match.
                if (AppUtils.isEmpty(satura.getText().toString()))
                    satura.setText(list.get(0).getName());
                String cName = satura.getText().toString().trim();
                String EName = null;
                if (cName != null && cName.length() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (cName.equals(list.get(i).getName()))
                            EName = list.get(i).getEnglishName();
                    }
                }
                formula.setSaturation(cName);
                formula.setSaturationEn(EName);
            }
        });
        // A tap commits the choice and closes the dialog without needing Sure.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton r = (RadioButton) view.findViewById(checkedId);
                satura.setText(r.getText());
                alertDialog.dismiss();
                String cName = satura.getText().toString().trim();
                String EName = null;
                if (cName != null && cName.length() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (cName.equals(list.get(i).getName()))
                            EName = list.get(i).getEnglishName();
                    }
                }
                formula.setSaturation(cName);
                formula.setSaturationEn(EName);
            }
        });
    }

    /**
     * 显示色相选择对话框
     */
    private void showHueAlert(final ArrayList<AlertData> list) {
        // hueStrings holds the checked names in the order they were checked. It starts from the
        // current button text and is updated by each checkbox; only Sure writes it into formula
        // and huebt.
        final ArrayList<String> hueStrings = new ArrayList<String>();
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_upload_alert, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(
                        getActivity().getResources().getString(
                                R.string.upload_formula_fragment_select))
                .setIcon(R.drawable.ic_launcher).create();
        alertDialog.show();
        ColorfulTextView sure = (ColorfulTextView) view.findViewById(R.id.alert_sure);
        sure.setColorful(ColorfulTextView.Colorful.GREEN);
        LinearLayout llLayout = (LinearLayout) view.findViewById(R.id.alert_layout);
        TableLayout tableLayout = new TableLayout(getActivity());
        ArrayList<CheckBox> cbList = new ArrayList<CheckBox>();
        // 每行最多三个选项
        for (int i = 0; i < list.size(); i += 3) {
            LinearLayout ll = new LinearLayout(getActivity());
            TableRow tRow = new TableRow(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            CheckBox ck = new CheckBox(getActivity());
            ck.setText(list.get(i).getName());
            tRow.addView(ck);
            cbList.add(ck);
            // i < size - 1 means item i + 1 exists, and i < size - 2 means item i + 2 exists,
            // which guards the shorter last row.
            if (i < list.size() - 1) {
                CheckBox ck2 = new CheckBox(getActivity());
                ck2.setText(list.get(i + 1).getName());
                tRow.addView(ck2);
                cbList.add(ck2);
            }
            if (i < list.size() - 2) {
                CheckBox ck3 = new CheckBox(getActivity());
                ck3.setText(list.get(i + 2).getName());
                tRow.addView(ck3);
                cbList.add(ck3);
            }
            tableLayout.addView(tRow);
        }
        llLayout.addView(tableLayout);

        // Splits the current button text on commas; for example "红,黄" gives two names, and each
        // box whose trimmed text matches one of them starts checked.
        ArrayList<String> selectedHues = new ArrayList<String>();
        if (huebt.getText() != null && huebt.getText().toString().length() != 0) {
            String[] hues = huebt.getText().toString().trim().split(",");
            for (String s : hues) {
                selectedHues.add(s);
                hueStrings.add(s);
            }
        }
        // Boxes are pre-checked before their listeners are attached, so names already seeded into
        // hueStrings are not added a second time.
        for (int k = 0; k < cbList.size(); k++) {
            if (selectedHues.size() != 0
                    && selectedHues.contains(cbList.get(k).getText().toString().trim())) {
                cbList.get(k).setChecked(true);
            }
            cbList.get(k).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        hueStrings.add(buttonView.getText().toString());
                    } else {
                        // remove(Object) drops the first equal name, which undoes the add from the
                        // matching check.
                        hueStrings.remove(buttonView.getText().toString());
                    }
                }
            });
        }

        view.findViewById(R.id.alert_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        StringBuffer sb = new StringBuffer();
                        StringBuffer sben = new StringBuffer();
                        // The trailing comma is removed from both buffers. Each checked name is
                        // matched back to its English name through list. If nothing is checked,
                        // formula's hue values are cleared along with the button text.
                        if (hueStrings.size() != 0) {
                            for (String s : hueStrings) {
                                sb.append(s + ",");
                                for (int i = 0; i < list.size(); i++) {
                                    if (s.equals(list.get(i).getName())) {
                                        sben.append(list.get(i).getEnglishName());
                                        sben.append(",");
                                    }
                                }
                            }
                            sb.deleteCharAt(sb.length() - 1);
                            sben.deleteCharAt(sben.length() - 1);
                            formula.setHue(sb.toString());
                            formula.setHueEn(sben.toString());
                        } else {
                            formula.setHue(null);
                            formula.setHueEn(null);
                        }
                        // With nothing checked, sb stays empty and the button text is cleared, so
                        // the next dialog opens with every box unchecked.
                        huebt.setText(sb.toString());
                    }

                });
    }

    /**
     * Handles only the picker result. The content URI is resolved to a file path through the
     * MediaStore DATA column, and that path is then decoded into a scaled preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GET_IMAGE:
                // Cancelling leaves the previous path and preview unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(uri,
                            null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        // Without a DATA column no file path can be recovered, so the user is told
                        // to pick from the system gallery and the old picture stays.
                        if (-1 == index) {
                            AppUtils.toastShort(getActivity(),
                                    "无法获取到该图片,请使用系统图库.");
                        } else {
                            currentFilePath = cursor.getString(index);
                            // Requests a bitmap bounded by IMAGE_SIZE on both sides (300 by 300)
                            // from the stored path; the next screen receives the path, not this
                            // bitmap.
                            selectedPicture = AppUtils.resizeBitmapFromFile(currentFilePath, IMAGE_SIZE, IMAGE_SIZE);
                            previewImage.setImageBitmap(selectedPicture);
                        }
                        // The cursor is closed on both branches once the path has been read or
                        // found missing.
                        cursor.close();
                    }
                }
                break;
        }
    }

    /**
     * 获取厂牌列表
     */
    private void setBrand() {
        // Loads only while the list is empty, so later taps keep the current selection. A
        // non-empty response is cached and shown; an empty one shows base_null and is not cached,
        // so the next tap tries again.
        if (!carBrandDropDown.isDataSetted()) {
            dialog.show();
            if (dataBuffer.getBrand() == null) {
                new GetBrandsRequest().start(new APIResponseHandler<GetBrandsResponse>() {
                    @Override
                    public void handleResponse(GetBrandsResponse response) {
                        dialog.dismiss();
                        ArrayList<DropDownListContent> list = response.getBrands();
                        if (list != null && list.size() != 0) {
                            carBrandDropDown.setDatas(list);
                            dataBuffer.setBrand(list);
                        } else {
                            carBrandDropDown.setText(R.string.base_null);
                        }
                    }

                    @Override
                    public void handleError(Long errorCode, String errorMessage) {
                        dialog.dismiss();
                    }
                });
            } else {
                carBrandDropDown.setDatas(dataBuffer.getBrand());
                dialog.dismiss();
            }
        }
    }

    /**
     * 获取车厂
     */
    private void setVendor() {
        // Vendors require a brand; without one a toast explains why and the spinner is dismissed
        // at once.
        dialog.show();
        if (carBrandDropDown.getSelectedContent() == null) {
            AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_vendor);
            dialog.dismiss();
        } else {
            // carBrandId is updated before the request, and the brand listener compares against
            // it; the handler below also reads this field when it stores the vendor list.
            carBrandId = carBrandDropDown.getSelectedContent().getKey();
            if (dataBuffer.getVendor(carBrandId) == null) {
                new GetVendorsRequest(carBrandId).start(new APIResponseHandler<GetVendorsResponse>() {
                    @Override
                    public void handleError(Long errorCode, String errorMessage) {

                        dialog.dismiss();
                    }

                    @Override
                    public void handleResponse(
                            GetVendorsResponse response) {
                        dialog.dismiss();
                        ArrayList<DropDownListContent> list = response.getVendors();
                        if (list != null && list.size() != 0) {
                            // Vendors are cached under the brand key, so switching back to an
                            // earlier brand needs no request.
                            dataBuffer.addVendor(carBrandId, list);
                            carVendorDropDown.setDatas(list);
                        } else {
                            carVendorDropDown.setText(R.string.base_null);
                        }
                    }
                });
            } else {
                carVendorDropDown.setDatas(dataBuffer.getVendor(carBrandId));
                dialog.dismiss();
            }
        }
    }

    /**
     * 获取车型
     */
    private void setModel() {
        // Models require a vendor. The vendor key is recorded in carVendorId, and the cache and
        // request use it together with carBrandId from the last setVendor.
        dialog.show();
        if (carVendorDropDown.getSelectedContent() == null) {
            AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_model);
            dialog.dismiss();
        } else {
            carVendorId = carVendorDropDown.getSelectedContent().getKey();
            if (dataBuffer.getModel(carBrandId, carVendorId) == null) {
                new GetModelsRequest(carBrandId, carVendorId).start(new APIResponseHandler<GetModelsResponse>() {

                    @Override
                    public void handleError(Long errorCode, String errorMessage) {
                        dialog.dismiss();
                    }

                    @Override
                    public void handleResponse(GetModelsResponse response) {
                        dialog.dismiss();
                        ArrayList<DropDownListContent> list = response.getModels();
                        if (list != null && list.size() != 0) {
                            // Caching by both keys keeps vendor ids that repeat across brands from
                            // sharing one model list.
                            dataBuffer.addModel(carBrandId, carVendorId, list);
                            carModelDropDown.setDatas(list);
                        } else {
                            carModelDropDown.setText(R.string.base_null);
                        }
                    }
                });
            } else {
                carModelDropDown.setDatas(dataBuffer.getModel(carBrandId, carVendorId));
                dialog.dismiss();
            }

        }
    }

    /**
     * 获取颜色
     */
    private void setColor() {
        // Fills both the color-name and the color-number list from one ColorInfo list, cached
        // under the model key.
        dialog.show();
        if (carModelDropDown.getSelectedContent() == null) {
            AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_color);
            dialog.dismiss();
        } else {
            // carModelId is recorded here. The model listener compares against it.
            carModelId = carModelDropDown.getSelectedContent().getKey();
            if (dataBuffer.getColor(carModelId) == null) {
                GetColorInfoRequest request = new GetColorInfoRequest(carModelId);
                request.start(new APIResponseHandler<GetColorInfoResponse>() {
                    @Override
                    public void handleError(Long errorCode, String errorMessage) {
                        dialog.dismiss();
                    }

                    @Override
                    public void handleResponse(GetColorInfoResponse response) {
                        dialog.dismiss();
                        colorInfos = response.getColorInfos();
                        // An empty result sets base_null on both lists, so neither is left showing
                        // entries from the previous model.
                        if (colorInfos != null && colorInfos.size() != 0) {
                            dataBuffer.addColor(carModelId, colorInfos);
                            setColorName(colorInfos);
                            setColorNumber(colorInfos);
                        } else {
                            colorDropDown.setText(R.string.base_null);
                            colorNumberDropDown.setText(R.string.base_null);
                        }
                    }
                });
            } else {
                // The cached branch dismisses the spinner before building the lists, since no
                // request is pending.
                dialog.dismiss();
                colorInfos = dataBuffer.getColor(carModelId);
                setColorName(colorInfos);
                setColorNumber(colorInfos);
            }
        }
    }

    /**
     * 初始化颜色列表
     */
    private void setColorName(ArrayList<ColorInfo> colorInfos) {
        // The key is the ColorInfo id as a string, the same key setColorNumber uses, which is what
        // lets the two selection listeners mirror each other.
        ArrayList<DropDownListContent> downListContents = new ArrayList<DropDownListContent>();
        for (ColorInfo colorInfo : colorInfos) {
            DropDownListContent content = new DropDownListContent();
            content.setKey(String.valueOf(colorInfo.getId()));
            content.setValue(colorInfo.getName());
            downListContents.add(content);
        }
        colorDropDown.setDatas(downListContents);
    }

    /**
     * 初始化色码列表
     */
    private void setColorNumber(ArrayList<ColorInfo> colorInfos) {
        // Besides the number, each entry carries the English name; check() copies that into
        // formula as the English color when the color comes from the lists.
        ArrayList<DropDownListContent> downListContents = new ArrayList<DropDownListContent>();
        for (ColorInfo colorInfo : colorInfos) {
            DropDownListContent content = new DropDownListContent();
            content.setKey(String.valueOf(colorInfo.getId()));
            content.setValue(colorInfo.getNumber());
            content.setEnglishName(colorInfo.getEnglishName());
            downListContents.add(content);
        }
        colorNumberDropDown.setDatas(downListContents);
    }

    /**
     * 获取年份
     */
    private void setYear() {
        // Loads the years for the selected model, cached under the model key, with the same guard,
        // toast and spinner handling as setColor.
        dialog.show();
        // Like setColor(), the guard and the request both read the model drop-down.
        if (carModelDropDown.getSelectedContent() == null) {
            AppUtils.toastShort(getActivity(), R.string.upload_formula_fragment_formula_message_year);
            dialog.dismiss();
        } else {
            carModelId = carModelDropDown.getSelectedContent().getKey();
            if (dataBuffer.getYear(carModelId) == null) {
                new GetYearsRequest(carModelId).start(new APIResponseHandler<GetYearsResponse>() {

                    @Override
                    public void handleError(Long errorCode, String errorMessage) {
                        dialog.dismiss();
                    }

                    @Override
                    public void handleResponse(GetYearsResponse response) {
                        dialog.dismiss();
                        ArrayList<DropDownListContent> list = response.getYears();
                        // Only a non-empty year list is cached; an empty one shows base_null.
                        if (list != null && list.size() != 0) {
                            dataBuffer.addYear(carModelId, list);
                            yearDropDown.setDatas(list);
                        } else
                            yearDropDown.setText(R.string.base_null);
                    }
                });
            } else {
                yearDropDown.setDatas(dataBuffer.getYear(carModelId));
                dialog.dismiss();
            }
        }
    }

    /**
     * 获取品牌列表
     */
    private void setPaintBrand() {
        // Unlike the other loaders, this one always sends a request and never reads the cache,
        // though it writes the result there. Without a selected vendor, carVendorId keeps its
        // previous value, which is null before any vendor was picked.
        dialog.show();
        if (carVendorDropDown.getSelectedContent() != null)
            carVendorId = carVendorDropDown.getSelectedContent().getKey();
        GetPaintBrandRequest request = new GetPaintBrandRequest(carVendorId);
        request.start(new APIResponseHandler<GetPaintBrandResponse>() {
            @Override
            public void handleError(Long errorCode, String errorMessage) {
                dialog.dismiss();
            }

            @Override
            public void handleResponse(GetPaintBrandResponse response) {
                dialog.dismiss();
                ArrayList<DropDownListContent> list = response.getPaintBrands();
                if (list != null && list.size() != 0) {
                    // The list is cached under the vendor id that was current when the response
                    // arrived.
                    paintBrandDropDown.setDatas(list);
                    dataBuffer.setPaintBrand(carVendorId, list);
                } else {
                    paintBrandDropDown.setText(R.string.base_null);
                }
            }
        });
    }

    /**
     * 检测配方是否已经输入数据
     */
    private boolean check() {
        // Fields are checked in screen order: brand, vendor, model, paint brand, color number,
        // color name, year, remark, then masterbatch items. The first missing field shows its own
        // toast and returns false. Fields that passed before it have already been written into
        // formula. Year is the only optional field; an empty year shows no message and stays 0.
        boolean isChecked = false;
        // Each accepted value copies both the display value and the English name from the selected
        // content into formula before the next level is checked.
        DropDownListContent content = carBrandDropDown.getSelectedContent();
        if (content != null && !AppUtils.isEmpty(content.getValue())) {
            // 厂牌
            formula.setCarBrand(content.getValue());
            formula.setCarBrandEn(content.getEnglishName());

            // 车厂
            content = carVendorDropDown.getSelectedContent();
            if (content != null && !AppUtils.isEmpty(content.getValue())) {
                formula.setCarVendor(content.getValue());
                formula.setCarVendorEn(content.getEnglishName());

                // 车型
                content = carModelDropDown.getSelectedContent();
                if (content != null && !AppUtils.isEmpty(content.getValue())) {
                    formula.setCarModel(content.getValue());
                    formula.setCarModelEn(content.getEnglishName());

                    // 喷漆厂牌
                    content = paintBrandDropDown.getSelectedContent();
                    if (content != null && !AppUtils.isEmpty(content.getValue())) {
                        formula.setPaintBrand(content.getValue());
                        formula.setPaintBrandEn(content.getEnglishName());

                        // 色码
                        formula.setEnglishColor(null);
                        if (isCustomColor) {
                            if (AppUtils.isEmpty(customColorNumberEdit.getText().toString()
                                    .trim())) {
                                AppUtils.toastLong(
                                        getActivity(),
                                        R.string.upload_formula_fragment_formula_error_message_color_number_null);
                                return isChecked;
                            } else
                                formula.setColorNumber(customColorNumberEdit.getText()
                                        .toString().trim());
                        } else {
                            content = colorNumberDropDown.getSelectedContent();
                            if (content == null || AppUtils.isEmpty(content.getValue())) {
                                AppUtils.toastLong(
                                        getActivity(),
                                        R.string.upload_formula_fragment_formula_error_message_color_number_null);
                                return isChecked;
                            } else {
                                formula.setColorNumber(content.getValue());
                                formula.setEnglishColor(content.getEnglishName());
                            }
                        }

                        // 颜色
                        if (isCustomColor) {
                            if (AppUtils.isEmpty(customColorEdit.getText().toString()
                                    .trim())) {
                                AppUtils.toastLong(
                                        getActivity(),
                                        R.string.upload_formula_fragment_formula_error_message_color_name_null);
                                return isChecked;
                            } else
                                formula.setColorName(customColorEdit.getText()
                                        .toString().trim());

                        } else {
                            content = colorDropDown.getSelectedContent();
                            if (content == null || AppUtils.isEmpty(content.getValue())) {
                                AppUtils.toastLong(
                                        getActivity(),
                                        R.string.upload_formula_fragment_formula_error_message_color_name_null);
                                return isChecked;
                            } else
                                formula.setColorName(content.getValue());
                        }

                        // 年份
                        formula.setYear(0);
                        if (isCustomYear) {
                            if (!AppUtils
                                    .isEmpty(customYearEdit.getText().toString()
                                            .trim())) {
                                formula.setYear(Integer.valueOf(customYearEdit
                                        .getText().toString().trim()));
                            }
                        } else {
                            content = yearDropDown.getSelectedContent();
                            if (content != null && !AppUtils.isEmpty(content.getValue())) {
                                formula.setYear(Integer.valueOf(content.getValue()));
                            }
                        }

                        // 备注
                        String remark = remarkEdit.getText().toString().trim();
                        // An empty remark is still written into formula, then the toast is shown
                        // and false is returned, so the remark must not be empty.
                        if (AppUtils.isEmpty(remark)) {
                            formula.setRemark(remark);
                            AppUtils.toastShort(
                                    getActivity(),
                                    R.string.upload_formula_fragment_formula_error_message_remark_null);
                            return isChecked;
                        } else
                            formula.setRemark(remark);

                        // 种类
                        if (!isCustomColor && !isCustomYear)
                            formula.setCategory(FormulaCategory.COMMON_FORMULA);
                        else
                            formula.setCategory(FormulaCategory.CUSTOM_FORMULA);

                        // Records only the typed values. For example, a custom color "X" with
                        // number "123" and a listed year gives {color=X, colorNum=123}; a custom
                        // year left empty gives year="0".
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (isCustomColor) {
                            map.put("color", formula.getColorName());
                            map.put("colorNum", formula.getColorNumber());
                        }
                        if (isCustomYear) {
                            map.put("year", String.valueOf(formula.getYear()));
                        }
                        formula.setCustomFields(map);

                        // 基料
                        ArrayList<FormulaItem> items = formulaItems.getFormulaItems();
                        // Cleared first so that pressing Next again after a failed check does not
                        // duplicate items. Only rows with a masterbatch and a positive dosage are
                        // kept, and at least one is required.
                        formula.getItems().clear();
                        for (FormulaItem formulaItem : items) {
                            if (formulaItem.getMasterbatch() != null && formulaItem.getDosage() > 0) {
                                formula.addItem(formulaItem);
                            }
                        }

                        if (formula.getItems().size() == 0) {
                            AppUtils.toastLong(getActivity(),
                                    R.string.upload_formula_fragment_formula_error_message_master_batch_null);
                            return isChecked;
                        } else {
                            // Recalculates the formula dosage from the items just added.
                            formula.reCalculateDosage();
                        }

                        isChecked = true;
                    } else {
                        AppUtils.toastLong(
                                getActivity(),
                                R.string.upload_formula_fragment_formula_error_message_paint_brand_null);
                        return isChecked;
                    }
                } else {
                    AppUtils.toastLong(getActivity(),
                            R.string.upload_formula_fragment_formula_error_message_model_null);
                    return isChecked;
                }
            } else {
                AppUtils.toastLong(getActivity(),
                        R.string.upload_formula_fragment_formula_error_message_vendor_null);
                return isChecked;
            }
        } else {
            AppUtils.toastLong(getActivity(),
                    R.string.upload_formula_fragment_formula_error_message_brand_null);
            return isChecked;
        }
        return isChecked;
    }

    /**
     * 重置数据
     */
    private void reset() {
        // The brand and paint-brand lists keep their loaded entries and lose only the selection,
        // while every list below them is emptied. The id fields, the custom-mode flags, the
        // lightness, saturation and hue choices, and formula itself are left as they are.
        carBrandDropDown.clearSelected();
        carVendorDropDown.clearData();
        carModelDropDown.clearData();
        colorDropDown.clearData();
        colorNumberDropDown.clearData();
        paintBrandDropDown.clearSelected();
        yearDropDown.clearData();
        customColorEdit.setText(null);
        customColorNumberEdit.setText(null);
        customYearEdit.setText(null);
        totalDosageEdit.setText(null);
        remarkEdit.setText(null);
        currentFilePath = null;
        // Only the preview and the path are reset; selectedPicture still refers to the old bitmap.
        previewImage.setImageResource(R.drawable.bg_defaule_image);
        formulaItems.clearData();
    }

    /**
     * 基料输入框数值更新监听
     */
    private UploadMasterbatchItem.OnDosageChangedListener listener = new UploadMasterbatchItem.OnDosageChangedListener() {
        @Override
        public void dosageChanged(float totalDosage) {
            // Formats the total from the masterbatch rows with AppUtils.getFloatString. The
            // listener is created with the fragment, so it already exists when initView registers
            // it.
            totalDosageEdit.setText(AppUtils.getFloatString(totalDosage));
        }
    };
}
