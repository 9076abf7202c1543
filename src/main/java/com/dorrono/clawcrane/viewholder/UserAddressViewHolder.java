/*
 * Shows a saved delivery address. bind sets the receiver and mobile number, then joins province,
 * city and area, each only when non-empty and each followed by a space, and puts the street
 * address at the end.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.UserAddressBean;

public class UserAddressViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.userName)
    TextView mUserName;
    @BindView(R.id.userMobile)
    TextView mUserPhone;
    @BindView(R.id.userAddress)
    TextView mUserAddress;

    public UserAddressViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull UserAddressBean bean) {
        mUserName.setText(bean.getReceiver());
        mUserPhone.setText(bean.getMobile());
        String province = bean.getProvince();
        String city = bean.getCity();
        String area = bean.getArea();
        String address = bean.getAddress();
        // For example, province A, an empty city, area C and address D give "A C D".
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            addressBuilder.append(province).append(" ");
        }
        if (!TextUtils.isEmpty(city)) {
            addressBuilder.append(city).append(" ");
        }
        if (!TextUtils.isEmpty(area)) {
            addressBuilder.append(area).append(" ");
        }
        // The address is appended even when empty; a null address becomes the text "null" through
        // %s.
        addressBuilder.append(String.format("%s", address));
        mUserAddress.setText(addressBuilder);
    }
}
