/*
 * Contracts for a province, city and area picker. Util serves name lists by index and finds
 * indices by name. UI receives the default location and each selection as indices.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.NonNull;

public interface ILocation {
    interface Util {
        String[] getProvinceString();
        String[] getCityString(int provinceIndex);
        String[] getAreaString(int provinceIndex, int cityIndex);
        int getProvinceIndex(@NonNull String province);
        int getCityIndex(@NonNull String province, String city);
        int getAreaIndex(@NonNull String province, String city, String area);
    }
    interface UI {
        void setDefaultLocation(String province, String city,
                                String area);
        void onProvinceSelected(int provinceIndex);
        void onCitySelected(int provinceIndex, int cityIndex);
        void onAreaSelected(int provinceIndex, int cityIndex, int areaIndex);
    }
}
