/*
 * Fetches the home page data for a city, optionally with the device's current location and the
 * timestamp of the main menu the caller already has. getData resolves the location or drops back
 * to a request without it, then returns the server reply. onStateFinish converts the reply object
 * into dto for callers to read, and onStateError toasts the message.
 */
package com.fg114.main.service.task;

import android.content.Context;
import android.os.Looper;

import com.fg114.main.app.location.Loc;
import com.fg114.main.app.location.LocInfo;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.PageIndexDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.valmelor.az.R;

/**
 * 获取首页数据
 */
public class GetPageIndexDataTask extends BaseTask {

    public PageIndexDTO dto;

    private static final String TAG      = "GetPageIndexDataTask";
    private static final boolean DEBUG = false;

    private long mainMenuTimestamp = 0;

    private String cityId;
    private boolean haveGpsTag = true;
    private double longitude = 0.0;
    private double latitude = 0.0;

    /** 获取首页数据 */
    public GetPageIndexDataTask(Context context, String cityId,
            boolean haveGpsTag, long mainMenuTimestamp) {
        super(context);
        this.haveGpsTag = haveGpsTag;
        this.cityId = cityId;
        this.mainMenuTimestamp = mainMenuTimestamp;
    }

    @Override
    public JsonPack getData() throws Exception {
        // Prepares a Looper on a thread that lacks one, so the toast for a missing location can be
        // shown; Android's Toast needs a Looper.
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
                // With the flag cleared, the request goes out with longitude and latitude at 0.0,
                // and this instance will not look up the location again.
                haveGpsTag = false;
            }

        }
        return A57HttpApiV3.getInstance().getPageIndexData(
                ActivityUtil.getVersionName(context),
                ActivityUtil.getDeviceId(context), cityId, haveGpsTag,
                longitude, latitude, mainMenuTimestamp);
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void onStateFinish(JsonPack result) {
        // Without an object, dto is left unchanged, which is null on a new task.
        if (result.getObj() != null) {
            dto = PageIndexDTO.toBean(result.getObj());
        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(context, result.getMsg());

    }

}
