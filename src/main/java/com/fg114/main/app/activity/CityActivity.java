/*
 * City picker: it shows the current city from SessionManager and lists the names from the cached
 * city list. A tap copies the chosen city's id, name and phone into a new CityInfo, saves it as
 * the current city, flags the home page for a refresh and closes. names is built in the same order
 * as cityList, so a list position indexes straight into cityList.
 */
package com.fg114.main.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.service.dto.CityData;
import com.fg114.main.service.dto.CityList3DTO;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出城市列表，点选后成为当前城市
 */
public class CityActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	/**
	 * Starts empty, so when the cached DTO has no list the loop and the click handler see no rows.
	 */
	private List<CityData> cityList = new ArrayList<CityData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("选择城市");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.city, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		CityInfo current = SessionManager.getInstance().getCityInfo(this);
		((TextView) contextView.findViewById(R.id.city_tvCurrent)).setText(
				"当前城市：" + (current == null || current.getName() == null ? "" : current.getName()));
		CityList3DTO dto = SessionManager.getInstance().getCityList2DTO(this);
		// A null list keeps the empty cityList, and the page then shows only the current city.
		if (dto.getList() != null) {
			cityList = dto.getList();
		}
		List<String> names = new ArrayList<String>();
		for (CityData city : cityList) {
			names.add(city.getName());
		}
		ListView lv = (ListView) contextView.findViewById(R.id.city_listview);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityData city = cityList.get(position);
				CityInfo info = new CityInfo();
				info.setId(city.getId());
				info.setName(city.getName());
				info.setPhone(city.getPhone());
				// The phone is saved as well; MainFrameActivity.initCityIssues copies it into the
				// shared service number whenever a frame page is created.
				SessionManager.getInstance().setCityInfo(CityActivity.this, info);
				// 首页据此刷新
				Fg114Application.isIndexStateChanged = true;
				finish();
			}
		});
	}
}
