/*
 * Lets the user pick a province, city and district from three linked lists built from a text
 * asset. It then publishes the choice through static fields and the activity result. readAreas
 * fills two maps once in onCreate. Each province click rebuilds the city list and each city click
 * rebuilds the district list, and every rebuilt list starts with its first entry checked. All
 * lookups depend on the checked positions staying in step with the lists currently shown.
 */
package com.elbetor.yiding.activity.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elbetor.yiding.R;
import com.elbetor.yiding.common.base.GlobalVariable;
import com.elbetor.yiding.common.utils.CCLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 省市区选择：数据来自assets/districts.txt（每行：省|市|区,区,...|区的adcode,...），
 * 确定后以selectDistrict（市+区）返回，并把所选省、市、区及其adcode存入GlobalVariable
 *
 */
public class PickerViewActivity extends Activity implements View.OnClickListener {

    /** 省 -> 市 -> 区，按文件中的顺序 */
    private final Map<String, Map<String, List<String>>> mAreas = new LinkedHashMap<String, Map<String, List<String>>>();
    /** 省+市 -> 各区的adcode，与区的顺序相同 */
    private final Map<String, List<String>> mCodes = new LinkedHashMap<String, List<String>>();
    private ListView mLvProvince, mLvCity, mLvDistrict;
    /**
     * Each list is exactly the adapter content of its column, so a checked position indexes into
     * it directly.
     */
    private List<String> mProvinces, mCities, mDistricts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_pickerview);
        readAreas();
        mLvProvince = (ListView) findViewById(R.id.id_province);
        mLvCity = (ListView) findViewById(R.id.id_city);
        mLvDistrict = (ListView) findViewById(R.id.id_district);
        findViewById(R.id.tv_common_pickerview_cancel).setOnClickListener(this);
        findViewById(R.id.tv_common_pickerview_ok).setOnClickListener(this);

        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCities(mProvinces.get(position));
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDistricts(mCities.get(position));
            }
        });
        // Province order follows first appearance in the file, because the map keeps insertion
        // order.
        mProvinces = new ArrayList<String>(mAreas.keySet());
        show(mLvProvince, mProvinces);
        // Fills the city and district columns for the first province on open. An empty or
        // unreadable file leaves all columns blank.
        if (!mProvinces.isEmpty()) {
            showCities(mProvinces.get(0));
        }
    }

    private void readAreas() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("districts.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line "P|C|D1,D2|c1,c2" maps P to C to [D1, D2] and stores [c1, c2] under the
                // key "PC". Lines with fewer than four fields are skipped.
                String[] f = line.split("\\|");
                if (f.length < 4) {
                    continue;
                }
                Map<String, List<String>> cities = mAreas.get(f[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<String, List<String>>();
                    mAreas.put(f[0], cities);
                }
                // A repeated province and city pair replaces the earlier district and code lists.
                cities.put(f[1], Arrays.asList(f[2].split(",")));
                // Codes are matched to districts only by position, so both comma lists must have
                // the same order and length.
                mCodes.put(f[0] + f[1], Arrays.asList(f[3].split(",")));
            }
            reader.close();
        } catch (IOException e) {
            CCLog.e("【地区选择】", e.getMessage());
        }
    }

    /** 显示一列并默认选中第一项 */
    private void show(ListView listView, List<String> items) {
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
        if (!items.isEmpty()) {
            listView.setItemChecked(0, true);
        }
    }

    private void showCities(String province) {
        // A province entry is only ever created together with a city, so index 0 exists.
        mCities = new ArrayList<String>(mAreas.get(province).keySet());
        show(mLvCity, mCities);
        showDistricts(mCities.get(0));
    }

    private void showDistricts(String city) {
        // The province is read from the checked row, so it must be the province whose cities are
        // currently shown.
        mDistricts = mAreas.get(mProvinces.get(mLvProvince.getCheckedItemPosition())).get(city);
        show(mLvDistrict, mDistricts);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_common_pickerview_ok:
            // All checked positions index into the lists currently shown. The district code is
            // taken from the same position as the district name.
            if (mDistricts != null && mLvDistrict.getCheckedItemPosition() >= 0) {
                GlobalVariable.sChoiceProvince = mProvinces.get(mLvProvince.getCheckedItemPosition());
                GlobalVariable.sChoiceCity = mCities.get(mLvCity.getCheckedItemPosition());
                GlobalVariable.sChoiceDistrict = mDistricts.get(mLvDistrict.getCheckedItemPosition());
                GlobalVariable.sChoiceDistrictCode = mCodes.get(GlobalVariable.sChoiceProvince
                        + GlobalVariable.sChoiceCity).get(mLvDistrict.getCheckedItemPosition());
                Intent data = new Intent();
                // Only city plus district is returned, e.g. C and D1 give "CD1". The province and
                // code are available only through GlobalVariable.
                data.putExtra("selectDistrict", GlobalVariable.sChoiceCity + GlobalVariable.sChoiceDistrict);
                setResult(RESULT_OK, data);
            }
            finish();
            break;
        case R.id.tv_common_pickerview_cancel:
            finish();
            break;
        default:
            break;
        }
    }
}
