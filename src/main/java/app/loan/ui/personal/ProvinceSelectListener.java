/*
 * Starts the address chain in DataPersonalPengajuanPinjamanActivity. On a province selection it
 * stores the entry, its id as a string and its name. It then passes that code to loadCities.
 * provinceList must share positions with the spinner's items.
 */
package app.loan.ui.personal;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

public class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {

    public final DataPersonalPengajuanPinjamanActivity activity;

    public ProvinceSelectListener(DataPersonalPengajuanPinjamanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedProvince = activity.provinceList.get(position);
        activity.provinceCode = activity.provinceList.get(position).provinceId.toString();
        activity.provinceName = activity.provinceList.get(position).provinceName;
        System.out.println("ISI pilihProv " + activity.provinceCode);
        // CitySelectListener later reads the same provinceCode field when it calls
        // loadSubDistricts, so this field must be set before the city step runs.
        activity.loadCities(activity.provinceCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
