/*
 * Lets the user enter or correct a delivery address and passes the result to the host activity.
 * When the view is created, it requests the saved address. If the server returns one, it fills the
 * name, phone and street fields and the province, city and area. Province, city and area are kept
 * in fields rather than read from a text box: they change only through that response or a result
 * from the location picker dialog, and refreshAddressText redraws their label each time. The next
 * step button validates everything and hands a new UserAddressBean to the listener.
 */
package com.dorrono.clawcrane.award;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.bean.AddressResponseBean;
import com.dorrono.clawcrane.bean.UserAddressBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.utils.Navigator;

public class EditUserAddressFragment extends MagicBaseFragment {
    /**
     * Current region selection, null until loaded from the server or picked in the dialog.
     * onNextStepClick rejects the address while any of them is empty.
     */
    private String province;
    private String city;
    private String area;
    @BindView(R.id.userNameEditText)
    EditText mUserNameEditText;
    @BindView(R.id.userPhoneEditText)
    EditText mUserPhoneEditText;
    @BindView(R.id.userAddressEditText)
    EditText mAddressEditText;
    @BindView(R.id.userAddressSelectText)
    TextView mProvinceCityAreaTextView;

    /**
     * Set in onAttach only when the host implements the interface. When it is null, a valid
     * address is still built but goes nowhere.
     */
    private OnGetUserAddressSuccessListener addressListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGetUserAddressSuccessListener) {
            addressListener = (OnGetUserAddressSuccessListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_address);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);
        MagicApiRequest.forBean(AddressResponseBean.class)
                .get(ApiUrls.ADDRESS)
                .setListener(addressResponseBean -> {
                    // Skips filling fields that no longer exist if the response comes after the
                    // view was destroyed.
                    if (getView() == null) {
                        return;
                    }
                    if (addressResponseBean.isSuccess()) {
                        UserAddressBean bean = addressResponseBean.getUserAddress();
                        // A successful response without a saved address leaves the form empty.
                        if (bean != null) {
                            mUserNameEditText.setText(bean.getReceiver());
                            mUserPhoneEditText.setText(bean.getMobile());
                            mAddressEditText.setText(bean.getAddress());
                            province = bean.getProvince();
                            city = bean.getCity();
                            area = bean.getArea();
                            refreshAddressText();
                        }
                    }
                })
                .setFinishListener(() -> {

                })
                .execute();
    }

    /**
     * Each row layout forwards taps to its edit text, so tapping anywhere on a row moves focus
     * into its field.
     */
    @OnClick(R.id.userNameLayout)
    void onUserNameLayoutClick() {
        mUserNameEditText.requestFocus();
    }

    @OnClick(R.id.userPhoneLayout)
    void onUserPhoneLayoutClick() {
        mUserPhoneEditText.requestFocus();
    }

    @OnClick(R.id.userAddressLayout)
    void onUserAddressLayoutClick() {
        mAddressEditText.requestFocus();
    }

    @OnClick(R.id.nextStep)
    void onNextStepClick() {
        // Checks run in form order and stop at the first gap with a toast. Because input is
        // trimmed, input of only spaces counts as empty.
        String userName = mUserNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请输入收货人姓名。");
            return;
        }
        String userPhone = mUserPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone))  {
            showToast("请输入收货人电话。");
            return;
        }
        String address = mAddressEditText.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入收货人地址。");
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            showToast("请选择省市区。");
            return;
        }
        // Every value set here has passed the checks above.
        UserAddressBean bean = new UserAddressBean();
        bean.setMobile(userPhone);
        bean.setReceiver(userName);
        bean.setAddress(address);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setArea(area);
        ui.hideInputMethod();
        if (addressListener != null) {
            addressListener.onGetUserAddressSuccess(bean);
        }
    }

    @OnClick({R.id.userAddressSelectText, R.id.userAddressSelectTextRightArrow})
    void onAddressSelectClick() {
        // The current selection is passed in as the dialog's starting point, and the request code
        // brings its answer back to onDialogResult.
        LocationDialogFragment.LocationBean bean = new LocationDialogFragment.LocationBean();
        bean.setProvince(province);
        bean.setCity(city);
        bean.setArea(area);
        LocationDialogFragment dialogFragment = LocationDialogFragment.newInstance(bean);
        dialogFragment.showForResult(this, Navigator.SHOW_LOCATION_SELECT_REQUEST_CODE);
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Navigator.SHOW_LOCATION_SELECT_REQUEST_CODE) {
            // The picked location comes back under the "location" extra; without it, the previous
            // selection is kept.
            LocationDialogFragment.LocationBean bean = data.getParcelableExtra("location");
            if (bean != null) {
                this.province = bean.getProvince();
                this.city = bean.getCity();
                this.area = bean.getArea();
                refreshAddressText();
            }
        } else {
            super.onDialogResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the label from the region fields, showing each part only if the one before it is set.
     * Province A, city B and area C show "A B C". An empty city shows just "A", even when the area
     * is set.
     */
    private void refreshAddressText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(this.province)) {
            builder.append(this.province);
            if (!TextUtils.isEmpty(this.city)) {
                builder.append(" ");
                builder.append(this.city);
                if (!TextUtils.isEmpty(this.area)) {
                    builder.append(" ");
                    builder.append(this.area);
                }
            }
        }
        mProvinceCityAreaTextView.setText(builder);
    }


    /**
     * Implemented by the host activity to receive the validated address from onNextStepClick.
     */
    public interface OnGetUserAddressSuccessListener {
        void onGetUserAddressSuccess(@NonNull UserAddressBean bean);
    }
}
