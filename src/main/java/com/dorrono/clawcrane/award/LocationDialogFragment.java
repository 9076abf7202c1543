/*
 * Shows a dialog docked to the bottom of the screen with three linked NumberPickers for choosing a
 * province, a city and an area, and returns the chosen names as a new LocationBean through
 * setResult when the dialog is dismissed. After the view is created, the province list is loaded
 * asynchronously through LocationHelper. On success, setDefaultLocation turns the three starting
 * names into indexes and bindPickers fills the wheels. Picking a province cascades to
 * onCitySelected and then onAreaSelected, and each resets the wheel below it to its first entry.
 * The index fields and the cached cities and areas lists are shared by these listeners, while
 * onDismiss reads only the three name strings.
 */
package com.dorrono.clawcrane.award;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.Area;
import com.dorrono.clawcrane.bean.City;
import com.dorrono.clawcrane.bean.Province;
import com.dorrono.clawcrane.view.ResultDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.resolver.DirectResolver;

public class LocationDialogFragment extends ResultDialogFragment implements ILocation.UI{

    /**
     * The starting location arrives in the arguments bundle under this key, and the chosen
     * location is put in the result Intent under the same key.
     */
    public static final String LOCATION_KEY = "location";
    /**
     * A single blank entry shown when LocationHelper has no names for a level. Its length of 1
     * gives the picker a max value of 0.
     */
    private static final String[] EMPTY_VALUE = new String[]{" "};

    @BindView(R.id.location_province)
    NumberPicker mProvincePicker;
    @BindView(R.id.location_city)
    NumberPicker mCityPicker;
    @BindView(R.id.location_area)
    NumberPicker mAreaPicker;

    /**
     * The starting location from the arguments. onCancelClick reads it again to restore the
     * original names.
     */
    private LocationBean locationBean;

    /**
     * The current names at each level. onDismiss returns these, not the indexes, and an empty
     * string means nothing is chosen at that level.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    /**
     * These stay -1 until setDefaultLocation resolves them. LocationHelper lookups also give -1
     * for a name they cannot find.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int areaIndex = -1;

    /**
     * provinces is replaced by the loaded list. cities and areas cache the children of the current
     * province and city, so the listeners can read names without going back to LocationHelper.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<Area> areas = new ArrayList<>();

    /**
     * A reflective handle to NumberPicker's private divider field, looked up once and reused for
     * all three pickers.
     */
    private Field dividerField;

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once getDialog() has a window to change.
        this.configureWindow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        // Precondition: the arguments hold a LocationBean under LOCATION_KEY, as newInstance sets
        // up. Without it this line throws a NullPointerException.
        locationBean = bundle.getParcelable(LOCATION_KEY);
        province = locationBean.getProvince();
        city = locationBean.getCity();
        area = locationBean.getArea();

        // The city and area listeners pass the stored parent indexes, so a change at a lower level
        // always works within the province and city currently chosen.
        mProvincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onProvinceSelected(newVal));
        mCityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onCitySelected(provinceIndex, newVal));
        mAreaPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onAreaSelected(provinceIndex, cityIndex, newVal));

        // Blocks focus on each picker's inner text field, so values can be scrolled but not typed.
        mProvincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mCityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mAreaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The pickers stay empty until the provinces arrive, because the resolver runs after
        // onViewCreated has returned.
        LocationHelper.getInstance().loadProvinces().then(new DirectResolver() {
            @Override
            public Object reject(Exception e) {
                return handleProvincesError(e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object resolve(Object result) {
                return handleProvinces((List<Province>) result);
            }

            public Void handleProvinces(List<Province> provinces) {
                // The list must be stored before setDefaultLocation runs, because that method
                // bounds-checks its indexes against it.
                LocationDialogFragment.this.provinces = provinces;
                LocationDialogFragment.this.setDefaultLocation(province, city, area);
                LocationDialogFragment.this.bindPickers();
                return null;
            }

            public Void handleProvincesError(Exception result) {
                // On failure nothing is bound, and confirming still returns the names taken from
                // the arguments.
                return null;
            }
        });
    }

    @Override
    protected void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the current window attributes first, so only width, height and gravity
            // change.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Fills all three wheels from the current indexes. provinceIndex and cityIndex must point at
     * existing entries, or the list lookups throw. The displayed arrays from LocationHelper need
     * at least as many entries as each level's list.
     */
    private void bindPickers(){
        mProvincePicker.setMinValue(0);
        mProvincePicker.setMaxValue(provinces.size() - 1);
        // With wrapping off, scrolling stops at the first and last entries.
        mProvincePicker.setWrapSelectorWheel(false);
        mProvincePicker.setDisplayedValues(LocationHelper.getInstance().getProvinceString());
        mProvincePicker.setValue(provinceIndex);
        // A transparent drawable hides the selection divider lines.
        setDividerColor(mProvincePicker, Color.TRANSPARENT);

        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(provinces.get(provinceIndex).getCity().size() - 1);
        mCityPicker.setWrapSelectorWheel(false);
        mCityPicker.setDisplayedValues(LocationHelper.getInstance().getCityString(provinceIndex));
        mCityPicker.setValue(cityIndex);
        setDividerColor(mCityPicker, Color.TRANSPARENT);

        mAreaPicker.setMinValue(0);
        mAreaPicker.setMaxValue(((City) provinces.get(provinceIndex).getCity().get(cityIndex)).getAreas().size() - 1);
        mAreaPicker.setWrapSelectorWheel(false);
        mAreaPicker.setDisplayedValues(LocationHelper.getInstance().getAreaString(provinceIndex, cityIndex));
        mAreaPicker.setValue(areaIndex);
        setDividerColor(mAreaPicker, Color.TRANSPARENT);
    }

    @OnClick(R.id.location_cancel)
    void onCancelClick() {
        // Passes -1 to setResultCode, then restores the three names from the starting bean
        // before the dialog closes.
        setResultCode(-1);
        province = locationBean.getProvince();
        city = locationBean.getCity();
        area = locationBean.getArea();
        dismiss();
    }

    @OnClick(R.id.location_confirm)
    void onConfirmClick() {
        // Calls onDismiss directly, which packs the current names into the result.
        onDismiss(getDialog());
    }

    @Override
    public void setDefaultLocation(String p, String c, String a) {
        provinceIndex = LocationHelper.getInstance().getProvinceIndex(p);
        cityIndex = LocationHelper.getInstance().getCityIndex(p,c);
        areaIndex = LocationHelper.getInstance().getAreaIndex(p,c,a);
        if(provinceIndex == -1 || cityIndex == -1 || areaIndex == -1){
            provinceIndex = 0;
            cityIndex = 0;
            areaIndex = 0;
            onProvinceSelected(0);
        }
        if(provinceIndex >= 0 && provinceIndex < provinces.size()){
            cities = provinces.get(provinceIndex).getCity();
            if(cities != null && !cities.isEmpty()){
                if(cityIndex >= 0 && cityIndex < cities.size()){
                    areas = cities.get(cityIndex).getAreas();
                }
            }
        }
    }

    @Override
    public void onProvinceSelected(int p) {
        provinceIndex = p;
        if(provinces != null && provinceIndex >= 0 && provinceIndex < provinces.size()) {
            province = provinces.get(provinceIndex).getProvince();
            cities = provinces.get(provinceIndex).getCity();
        }else {
            province = "";
            city = "";
            area = "";
        }
        String[] citys = LocationHelper.getInstance().getCityString(p);
        // When LocationHelper has no city names, the wheel shows one blank entry and the lower
        // names are cleared.
        if(citys == null){
            citys = EMPTY_VALUE;
            city = "";
            area = "";
        }
        // Clears the old displayed array before changing the range, so the old array is never
        // checked against the new range when it is shorter.
        mCityPicker.setDisplayedValues(null);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(citys.length - 1);
        mCityPicker.setWrapSelectorWheel(false);
        mCityPicker.setDisplayedValues(citys);
        mCityPicker.setValue(0);
        onCitySelected(provinceIndex,0);
    }

    @Override
    public void onCitySelected(int p, int c) {
        cityIndex = c;
        if(cities != null && cityIndex >= 0 && cityIndex < cities.size()) {
            city = cities.get(cityIndex).getCity();
            areas = cities.get(cityIndex).getAreas();
        }else {
            city = "";
            area = "";
            areas = null;
        }
        // This local array shadows the areas field. From here on, areas means the displayed names,
        // while the field list was already updated above.
        String[] areas = LocationHelper.getInstance().getAreaString(p,c);
        if(areas == null){
            areas = EMPTY_VALUE;
            area = "";
        }
        mAreaPicker.setDisplayedValues(null);
        mAreaPicker.setMinValue(0);
        mAreaPicker.setMaxValue(areas.length - 1);
        mAreaPicker.setWrapSelectorWheel(false);
        mAreaPicker.setDisplayedValues(areas);
        mAreaPicker.setValue(0);
        onAreaSelected(p,c,0);
    }

    @Override
    public void onAreaSelected(int p, int c, int a) {
        areaIndex = a;
        if(areas != null && areaIndex >= 0 && areaIndex < areas.size()) {
            area = areas.get(areaIndex).getArea();
        }else {
            area = "";
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LocationBean locationBean = new LocationBean();
        locationBean.setProvince(province);
        locationBean.setCity(city);
        locationBean.setArea(area);
        Intent intent = new Intent();
        intent.putExtra(LOCATION_KEY, locationBean);
        setResult(Activity.RESULT_OK, intent);
        super.onDismiss(dialog);
    }

    // Replaces the picker's private selection divider drawable via reflection
    private void setDividerColor(NumberPicker picker, int color) {
        // Any failure, such as the field not existing on this platform build, is caught and leaves
        // the picker's default divider.
        try {
            if(dividerField == null){
                dividerField = NumberPicker.class.getDeclaredField("mSelectionDivider");
            }
            dividerField.setAccessible(true);
            ColorDrawable colorDrawable = new ColorDrawable(color);
            dividerField.set(picker, colorDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Carries the three names across a Parcel. The Parcel constructor and writeToParcel must keep
     * the same order, province then city then area, or the values come back shifted.
     */
    public static class LocationBean implements Parcelable{
        private String province;
        private String city;
        private String area;

        public LocationBean() {
        }

        protected LocationBean(Parcel in) {
            province = in.readString();
            city = in.readString();
            area = in.readString();
        }

        /**
         * Parcelable needs this CREATOR to rebuild beans, for example when getParcelable reads the
         * arguments.
         */
        public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
            @Override
            public LocationBean createFromParcel(Parcel in) {
                return new LocationBean(in);
            }

            @Override
            public LocationBean[] newArray(int size) {
                return new LocationBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(area);
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }

    /**
     * Puts the location into the arguments that onViewCreated requires.
     */
    public static LocationDialogFragment newInstance(LocationBean location) {
        Bundle args = new Bundle();
        args.putParcelable(LOCATION_KEY, location);
        LocationDialogFragment fragment = new LocationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
