/*
 * Supplies a restaurant's dish list, preferring the copy cached in the session and going to the
 * server only when that copy is missing or older than six hours. getData leaves the chosen list in
 * dto, so callers read dto rather than the returned JsonPack, which on a cache hit is a bare pack
 * with re set to 200 and no object. A fresh server reply is parsed at once and written to the
 * cache on a separate thread, so getData returns without waiting for the save.
 */
package com.fg114.main.service.task;

import android.content.Context;
import android.util.Log;

import com.fg114.main.service.dto.DishListPackDTO;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;

import java.util.Date;

/**
 * 获取菜单里的数据
 */
public class GetDishListTask extends BaseTask {

    public DishListPackDTO dto;

    private static final String TAG      = "GetDishListTask";
    private static final boolean DEBUG = true;
    private String restId = "";
    /**
     * Holds the same Context passed to super; the cache thread below reads it.
     */
    private Context context;
    public GetDishListTask(String preDialogMessage, Context context,
            String restId) {
        super(preDialogMessage, context);
        this.restId = restId;
        this.context = context;

    }

    @Override
    public JsonPack getData() throws Exception {
        JsonPack jp = new JsonPack();
        jp.setRe(200);
        
        long t1=System.currentTimeMillis();
        Log.w("获取本地缓存 start------",t1+"");
        
        DishListPackDTO dto = SessionManager.getInstance().getDishListPackDTO(context);
        Log.w("获取本地缓存结果 !------",dto.getTimestamp()+","+(System.currentTimeMillis()-t1));
        // 21600000 ms is six hours: a list stamped at time T is reused until T plus six hours and
        // refetched after that; a timestamp of 0 means nothing was cached.
        if (dto.getTimestamp() == 0L
                || dto.getTimestamp() + 21600000L < new Date()
                        .getTime()) {// 无缓存数据或已过期
           long t2=System.currentTimeMillis();
           Log.w("获取网络数据 start------",(System.currentTimeMillis()-t2)+"");
             jp = A57HttpApiV3.getInstance().getDishList(ActivityUtil.getVersionName(context), ActivityUtil.getDeviceId(context), restId);
             Log.w("获取网络数据 end------",(System.currentTimeMillis()-t2)+"");
            // If the server sends no object, dto stays the stale cached list, and the server's
            // pack, possibly null, is returned.
            if (jp != null && jp.getObj() != null) {
                long t3=System.currentTimeMillis();
                Log.w("解析为对象 开始tobean------",t3+"");
                dto = DishListPackDTO.toBean_2(jp.getObj());
                Log.w("解析为对象 结束tobean------",(System.currentTimeMillis()-t3)+"");
                // 异步设置到缓存中
                final JsonPack jpec=jp;
                final DishListPackDTO dtoec=dto;
                new Thread(new Runnable(){
                    
                    @Override
                    public void run() {
                        long t4=System.currentTimeMillis();
                        try {

                            Log.w("设置到缓存中run() start()------",(System.currentTimeMillis()-t4)+"");
                            // The timestamp is written into both the raw JSON and the DTO, so the
                            // saved string and the saved object agree on age for the next
                            // freshness check.
                            jpec.getObj().put("timestamp", System.currentTimeMillis());
                            dtoec.setTimestamp(System.currentTimeMillis());
                            SessionManager.getInstance().setDishListPackDTO(context,
                                    jpec.getObj().toString(),dtoec);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.w("设置到缓存中结束------",(System.currentTimeMillis()-t4)+"");
                    }
                }).start();
            }
        }

        if (DEBUG) {
            Log.e("", "final "+dto.getList().size());
        }

        this.dto = dto;
        return jp;
    }

    @Override
    public void onPreStart() {
    }

    @Override
    public void onStateFinish(JsonPack result) {

    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(context, result.getMsg());

    }

}
