/*
 * Lists the nearby locations the caller passes in and returns the one that is tapped. onCreate
 * reads "fromPage" (1 when there are no extras) and the "poilist" parcelable list (an empty list
 * when there are no extras). It sets fromPage as the result and opens an error screen when there
 * is no network. initComponent binds the list to NearbyAdinfoAdapter. Tapping a row replaces the
 * result with RESULT_OK and that row's PoiLocation, then closes the screen.
 */
package com.fg114.main.app.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.adapter.NearbyAdinfoAdapter;
import com.fg114.main.service.dto.PoiLocation;
import com.fg114.main.util.ActivityUtil;
import com.valmelor.az.R;

import java.util.ArrayList;

/**
 * 查找所有周边广告信息
 */
public class NearByAddressActivity extends MainFrameActivity {

    /** 列表 */
    private ListView mlistview;
    /** listview 的 view */
    private View contextView;
    /** 外部传来的int */
    private int fromPage;

    private LayoutInflater mInflater;
    /** adapter */
    private NearbyAdinfoAdapter nearbyadinfoadpter;
    /** poilist */
    private ArrayList<PoiLocation> mkPoilist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityId(2001);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            fromPage = 1;
        } else {
            fromPage = bundle.getInt("fromPage");
        }
        mkPoilist = bundle == null ? new ArrayList<PoiLocation>() : bundle.getParcelableArrayList("poilist");
        // This result stands if the user leaves without picking a row.
        this.setResult(fromPage);
        this.initComponent();

        boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(this
                .getApplicationContext());
        if (!isNetAvailable) {
            Bundle bund = new Bundle();
            bund.putString("content", this.getString(R.string.text_info_net_unavailable));
            ActivityUtil.jump(this, ShowErrorActivity.class, 83, bund);
        }
    }

    private void initComponent() {
        this.getBtnGoBack().setText(R.string.text_button_back);
        this.getBtnOption().setVisibility(View.INVISIBLE);
        this.getTvTitle().setText(R.string.text_title_nearby_title);

        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contextView = mInflater.inflate(R.layout.nearbyad_main, null);
        mlistview = (ListView) contextView
                .findViewById(R.id.nearby_ad_lv);

        // The adapter has to be built after mkPoilist is read in onCreate, which is why
        // initComponent runs after it.
        nearbyadinfoadpter = new NearbyAdinfoAdapter(this, mkPoilist);
        mlistview.setAdapter(nearbyadinfoadpter);

        mlistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The intent only carries data back through setResult. "select" holds the
                // PoiLocation at the clicked position.
                Intent in = new Intent();
                in.setClass(NearByAddressActivity.this, SelectSMSActivity.class);
                in.putExtra("select", mkPoilist.get(position));
                // This replaces the fromPage result code set in onCreate.
                setResult(Activity.RESULT_OK, in);
                finish();

            }

        });
        getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

    }

}
