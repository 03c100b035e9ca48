/*
 * Reacts to a city spinner selection in DataPersonalPengajuanPinjamanActivity. It stores the
 * chosen entry, its code and its label on the activity, then asks the activity to load
 * sub-districts for the province and city codes. The cityList positions must line up with the
 * spinner's items.
 */
package app.loan.ui.personal;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class CitySelectListener implements AdapterView.OnItemSelectedListener {

    public final DataPersonalPengajuanPinjamanActivity activity;

    public CitySelectListener(DataPersonalPengajuanPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("cek position == " + position);

        activity.selectedCity = activity.cityList.get(position);
        // The city code is the string form of the entry's endDate field. A null endDate throws
        // NullPointerException here.
        activity.cityCode = activity.cityList.get(position).endDate.toString();
        activity.cityName = activity.cityList.get(position).label;
        System.out.println("ISI selectedCityDL " + activity.cityName);

        // provinceCode is the field ProvinceSelectListener sets, so a province must be chosen
        // before this call gets a real code.
        activity.loadSubDistricts(activity.provinceCode, activity.cityCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
