/*
 * Loads the province, city and area tree from the server once, keeps it in a static list, and
 * answers name and index lookups over it for address pickers. loadProvinces must have succeeded
 * before any other method is called, because the others read the cached list directly. The lookups
 * chain: getCityIndex resolves the province first, and getAreaIndex resolves both province and
 * city, returning -1 as soon as a level is not found.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.bean.Area;
import com.dorrono.clawcrane.bean.City;
import com.dorrono.clawcrane.bean.LocationResult;
import com.dorrono.clawcrane.bean.Province;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

import java.util.List;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

public class LocationHelper implements ILocation.Util{

    /**
     * Static, so every caller shares the same cached tree; it is set only when the server reports
     * success.
     */
    private static List<Province> mProvinceList;

    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static LocationHelper sInstance;

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    public Promise<List<Province>> loadProvinces() {
        if (mProvinceList != null) {
            // A cached list is returned as an already resolved promise, so no request is sent.
            return Promise.resolve(mProvinceList);
        } else {
            return MagicApiRequest.newBuilder(LocationResult.class)
                    .get(ApiUrls.GET_ADDRESS)
                    .promise()
                    .then(new DirectResolver() {
                        @Override
                        public Object reject(Exception e) {
                            // Network errors are passed through unchanged; any other failure is
                            // replaced with a generic exception carrying a fixed message.
                            return parseError(e);
                        }

                        @Override
                        public Object resolve(Object value) {
                            return parseProvinceResult((LocationResult) value);
                        }

                        public List<Province> parseError(Exception e) {
                            if (e instanceof VolleyError) {
                                throw Promise.newException(e);
                            } else {
                                throw Promise.newException(new Exception("Server \u7ed9\u7684\u6570\u636e\u5f02\u5e38"));
                            }
                        }

                        public List<Province> parseProvinceResult(LocationResult result) {
                            if (result.isSuccess()) {
                                List<Province> provinces = result.getText();
                                // Only a non-empty list resolves the promise; a failed or empty
                                // result rejects it.
                                if (provinces != null && !provinces.isEmpty()) {
                                    mProvinceList = provinces;
                                    return mProvinceList;
                                }
                            }
                            throw Promise.newException(new Exception("Server \u7ed9\u7684\u6570\u636e\u5f02\u5e38"));
                        }
                    });
        }
    }

    @NonNull
    @Override
    public String[] getProvinceString() {
        // The array is parallel to the list, so a picker position i maps straight back to province
        // i.
        String[] provinceNames = new String[mProvinceList.size()];
        for (int i = 0; i < mProvinceList.size(); i++) {
            provinceNames[i] = mProvinceList.get(i).getProvince();
        }
        return provinceNames;
    }

    @Nullable
    @Override
    public String[] getCityString(int provinceIndex) {
        // An out-of-range index returns null instead of throwing.
        if (provinceIndex < 0 || provinceIndex >= mProvinceList.size()) {
            return null;
        }
        List<City> cityList = mProvinceList.get(provinceIndex).getCity();
        if (cityList == null || cityList.isEmpty()) {
            return null;
        }
        String[] cityNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            cityNames[i] = cityList.get(i).getCity();
        }
        return cityNames;
    }

    @Nullable
    @Override
    public String[] getAreaString(int provinceIndex, int cityIndex) {
        if (provinceIndex < 0 || provinceIndex >= mProvinceList.size()) {
            return null;
        }
        List<City> cityList = mProvinceList.get(provinceIndex).getCity();
        // For example, with 5 cities in the chosen province, cityIndex 5 returns null.
        if (cityList == null || cityList.isEmpty() || cityIndex < 0 || cityIndex >= cityList.size()) {
            return null;
        }
        List<Area> areaList = cityList.get(cityIndex).getAreas();
        if (areaList == null || areaList.isEmpty()) {
            return null;
        }
        String[] areaNames = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            areaNames[i] = areaList.get(i).getArea();
        }
        return areaNames;
    }

    @Override
    public int getProvinceIndex(@NonNull String provinceName) {
        int provinceIndex = -1;
        // An empty name returns -1 without scanning.
        if (!TextUtils.isEmpty(provinceName)) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                if (provinceName.equals(mProvinceList.get(i).getProvince())) {
                    provinceIndex = i;
                    break;
                }
            }
        }
        return provinceIndex;
    }

    @Override
    public int getCityIndex(@NonNull String provinceName, String cityName) {
        int cityIndex = -1;
        int provinceIndex = getProvinceIndex(provinceName);
        if (provinceIndex != -1) {
            if (provinceIndex < 0 || provinceIndex >= mProvinceList.size()) {
                return cityIndex;
            }
            List<City> cityList = mProvinceList.get(provinceIndex).getCity();
            if (cityList == null || cityList.isEmpty()) {
                return cityIndex;
            }
            for (int i = 0; i < cityList.size(); i++) {
                // cityName is compared with equals, so it must not be null once the province has
                // been found.
                if (cityName.equals(cityList.get(i).getCity())) {
                    cityIndex = i;
                    break;
                }
            }
        }
        return cityIndex;
    }

    @Override
    public int getAreaIndex(@NonNull String provinceName, String cityName, String areaName) {
        int areaIndex = -1;
        int provinceIndex = getProvinceIndex(provinceName);
        if (provinceIndex != -1) {
            int cityIndex = getCityIndex(provinceName, cityName);
            if (cityIndex != -1) {
                // Both indexes come from the lookups above, so these get calls stay in range.
                List<Area> areaList = mProvinceList.get(provinceIndex).getCity().get(cityIndex).getAreas();
                if (areaList == null || areaList.isEmpty()) {
                    return areaIndex;
                }
                for (int i = 0; i < areaList.size(); i++) {
                    // The first match wins; later entries with the same name are never returned.
                    if (areaName.equals(areaList.get(i).getArea())) {
                        areaIndex = i;
                        break;
                    }
                }
            }
        }
        return areaIndex;
    }
}
