/*
 * Lists restaurants with real-time tables for a dining time and opens a restaurant's detail when
 * tapped. onCreate fixes bookTime from defaultBookTime or the current time, shows it and wires
 * clicks, then executeGetRestListTask builds the query from the session city and the session's
 * real-time filter and fetches the first PAGE_SIZE results on a BaseTask. A parsed list replaces
 * restList, which both showList and the click handler index, and the same bookTime is sent to the
 * server and forwarded to the detail screen.
 */
package com.fg114.main.app.activity.resandfood;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.fg114.main.app.data.ResFilterInfo;
import com.fg114.main.app.location.Loc;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.ResAndFoodData;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.valmelor.sanofi.dto.SfRealTimeTableRestListDTO;
import com.valmelor.sanofi.utils.Adjustor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.fg114.main.app.activity.MainFrameActivity;
import com.valmelor.az.R;

/**
 * 实时餐位餐厅列表（defaultBookTime 为就餐时间）
 */
public class RealTimeResListActivity extends MainFrameActivity {

	private int fromPage;
	private View contextView;
	private static final int PAGE_SIZE = 20;
	/**
	 * Never null once onCreate has run.
	 */
	private Calendar bookTime;
	private ListView listView;
	private List<ResAndFoodData> restList = new ArrayList<ResAndFoodData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
		}
		setResult(fromPage);

		getTvTitle().setText("实时餐位");
		getBtnGoBack().setText(R.string.text_button_back);
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.real_time_res_list, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Falls back to the current time when the caller gives none.
		bookTime = extras == null ? null : (Calendar) extras.getSerializable("defaultBookTime");
		if (bookTime == null) {
			bookTime = Calendar.getInstance();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Uses the Calendar's own time zone so the displayed time matches the fields the caller
		// set.
		format.setTimeZone(bookTime.getTimeZone());
		((TextView) contextView.findViewById(R.id.real_time_res_list_tvTime)).setText(
				"就餐时间：" + format.format(bookTime.getTime()));
		listView = (ListView) contextView.findViewById(R.id.real_time_res_list_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResAndFoodData data = restList.get(position);
				Bundle bundle = new Bundle();
				// 91 is given both as fromPage and to jump.
				bundle.putInt("fromPage", 91);
				bundle.putString("keyId", data.getResId());
				// Restaurant name and picture URL go in one string array under content, in that
				// order.
				bundle.putStringArray("content", new String[] { data.getResName(), data.getPicUrl() });
				bundle.putSerializable("defaultBookTime", bookTime);
				ActivityUtil.jump(RealTimeResListActivity.this, RestaurantDetailActivity.class, 91, bundle);
			}
		});
		executeGetRestListTask();
	}

	/**
	 * 按首页选中的地域（或附近）和就餐时间取有实时餐位的餐厅（第一页）
	 */
	private void executeGetRestListTask() {
		final String cityId = SessionManager.getInstance().getCityInfo(this).getId();
		// 首页选的地域和子地域（或“我的医院”和医院）；没选地域时是附近搜索，附近的距离是首页设的（0 为不限）
		ResFilterInfo filter = SessionManager.getInstance().getRealTimeResFilter();
		final String regionId = filter.getRegionId();
		String districtId = filter.getDistrictId();
		// An empty region means a nearby search, which turns on the GPS flag.
		final boolean haveGpsTag = CheckUtil.isEmpty(regionId);
		int distance = filter.getDistanceMeter();
		// Only nearby searches with a positive distance replace the district with a value such as
		// nearby_500 for 500; a distance of 0 keeps the filter's district.
		if (haveGpsTag && distance > 0) {
			districtId = "nearby_" + distance;
		}
		double longitude = 0;
		double latitude = 0;
		// Coordinates stay 0,0 when it is not a nearby search or no location is available.
		if (haveGpsTag && Loc.getLoc() != null && Loc.getLoc().getLoc() != null) {
			longitude = Loc.getLoc().getLoc().getLongitude();
			latitude = Loc.getLoc().getLoc().getLatitude();
		}
		// Final copies so the anonymous task can capture them.
		final String fDistrictId = districtId;
		final double fLongitude = longitude;
		final double fLatitude = latitude;
		final SfRealTimeTableRestListDTO[] result = new SfRealTimeTableRestListDTO[1];
		new BaseTask(getString(R.string.text_info_loading), this) {
			@Override
			public JsonPack getData() throws Exception {
				JsonPack jp = A57HttpApiV3.getInstance().getRealTimeTableRestList(cityId, regionId, fDistrictId,
						bookTime.getTimeInMillis(), haveGpsTag, fLongitude, fLatitude, PAGE_SIZE, 1);
				// Parsing and caching happen only on a 200 response that carries an object.
				if (jp.getRe() == 200 && jp.getObj() != null) {
					result[0] = JsonUtils.fromJson(jp.getObj().toString(), SfRealTimeTableRestListDTO.class);
					// 企业版：返回的常用医院写入缓存
					Adjustor.cacheMyHospitalFromRealTimeRegion(jp.getObj());
				}
				return jp;
			}

			@Override
			public void onPreStart() {
			}

			@Override
			public void onStateFinish(JsonPack result) {
				closeProgressDialog();
			}

			@Override
			public void onStateError(JsonPack result) {
				DialogUtil.showToast(RealTimeResListActivity.this, result.getMsg());
			}
		}.execute(new Runnable() {
			@Override
			public void run() {
				// Keeps the previous restList when nothing was parsed.
				if (result[0] != null && result[0].getList() != null) {
					restList = result[0].getList();
				}
				showList();
			}
		}, new Runnable() {
			@Override
			public void run() {
				showList();
			}
		});
	}

	/**
	 * One row per restaurant name, with null names shown as empty; the no-data text is visible
	 * only when there are no rows.
	 */
	private void showList() {
		List<String> rows = new ArrayList<String>();
		for (ResAndFoodData data : restList) {
			rows.add(data.getResName() == null ? "" : data.getResName());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, rows));
		contextView.findViewById(R.id.real_time_res_list_tvNoData).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
