/*
 * Loads one page of the daily discount list for a city, date and district, optionally near the
 * device's current location. When haveGpsTag is set, getData reads the last known location and
 * falls back to a request without location if none is available, then returns the server reply.
 * onStateFinish turns the reply object into dto, which callers read afterwards, and onStateError
 * toasts the message.
 */
package com.fg114.main.service.task;

import android.content.Context;
import android.os.Looper;

import com.fg114.main.app.location.Loc;
import com.fg114.main.app.location.LocInfo;
import com.fg114.main.service.dto.DayDayDiscountListDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.valmelor.az.R;

/**
 * 获取天天特价商品列表
 */
public class GetDayDayDiscountListTask extends BaseTask {

    public DayDayDiscountListDTO dto;

    private static final String TAG      = "GetDayDayDiscountListTask";
    private static final boolean DEBUG = false;

    private String cityId;
    private long selectDate = 0;
    private String districtId;
    private boolean haveGpsTag = true;
    private double longitude = 0.0;
    private double latitude = 0.0;
    private int pageNo = 0;

    /** 获取天天特价商品列表 */
    public GetDayDayDiscountListTask(String preDialogMessage, Context context,
            String cityId, long selectDate, String districtId,
            boolean haveGpsTag, int pageNo) {
        super(preDialogMessage, context);
        this.haveGpsTag = haveGpsTag;
        this.cityId = cityId;
        this.selectDate = selectDate;
        this.districtId = districtId;
        this.pageNo = pageNo;
    }

    @Override
    public JsonPack getData() throws Exception {
        // Gives a thread that lacks a Looper one, so the location toast below can be shown there;
        // Android's Toast needs a Looper on the calling thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        if (haveGpsTag) {

            LocInfo myLoc = Loc.getLoc();

            // 已回调
            if (myLoc != null && myLoc.getLoc() != null) {
                this.longitude = myLoc.getLoc().getLongitude();
                this.latitude = myLoc.getLoc().getLatitude();
            } else {
                DialogUtil.showToast(this.context, context
                        .getString(R.string.text_info_null_location));
                // Clearing the flag sends the request without location, with longitude and
                // latitude still 0.0, and keeps later getData calls on this instance from trying
                // the location again.
                haveGpsTag = false;
            }

        }
        // Page size is fixed at 25; pageNo is passed as given.
        return A57HttpApiV3.getInstance().getDayDayDiscountList(
                ActivityUtil.getVersionName(context),
                ActivityUtil.getDeviceId(context), cityId, selectDate,
                districtId, haveGpsTag, longitude, latitude, 25, pageNo);
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void onStateFinish(JsonPack result) {
        // Without an object, dto keeps its earlier value, which is null on a new task.
        if (result.getObj() != null) {
            dto = DayDayDiscountListDTO.toBean_2(result.getObj());
        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(context, result.getMsg());

    }

}
