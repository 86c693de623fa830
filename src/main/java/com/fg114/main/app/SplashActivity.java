/*
 * Runs the splash screen: onCreate saves any launch URI into Settings.EXE_URL, starts a background
 * thread, then goes straight to NewFeatureActivity or IndexActivity and finishes. The thread runs
 * after the activity is gone. In order, it checks the version, tries a phone-number login, syncs
 * Weibo, refreshes cached lists and runs tracking calls. Each step has its own try block, so a
 * failed request does not stop the later ones. State is shared through SharedprefUtil keys
 * ("localVersion", "isFirstWihtNet", "isShowNewFeature4", "anonymousTel"), static Settings fields
 * and Fg114Application flags.
 */
package com.fg114.main.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.NewFeatureActivity;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.SoftwareCommonData2;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.dto.VersionChkDTO;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.service.task.CheckVersionTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.ContextUtil;
import com.fg114.main.util.JsonUtils;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.TrackTool;
import com.fg114.main.util.UpdateObserver;
import com.fg114.main.weibo.WeiboUtil;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 产品闪屏页面
 */
public class SplashActivity extends Activity
{


    /** 当前版本信息 */
    private VersionChkDTO mVersionChkDTO;

    /** 睡眠时间（单位毫秒） */
    private static final int mSleepTime = 1000;


    /** 客户端检测更新线程 */
    private CheckVersionTask mCheckVersionTask;
    /** 打开首页线程 */
    private Thread mThread;

    /**
     * 进入首页
     */
    private Runnable mToIndexRunnable = new Runnable() {

        // Waits mSleepTime (1000 ms) and then posts message 0 to splashHandler. If the sleep
        // throws, the catch posts the same message, so the jump to the next screen is still made.
        public void run() {
            try {
                Thread.sleep(mSleepTime);
                splashHandler.sendEmptyMessage(0);
            }
            catch (Exception e) {
                splashHandler.sendEmptyMessage(0);
            }

        }
    };

    /**
     * 处理类，继承Handler
     */
    private Handler splashHandler = new Handler() {
        // Picks the next screen from "isShowNewFeature4", which defaults to true when never saved.
        // It then calls finish so that Back cannot return to the splash. It ignores the message
        // contents, so any message leads to the same jump.
        public void handleMessage(Message msg) {
            boolean isShowNew = SharedprefUtil.getBoolean(SplashActivity.this, "isShowNewFeature4", true);

            Bundle bundle = new Bundle();
            if (isShowNew) {
                ActivityUtil.jump(SplashActivity.this, NewFeatureActivity.class, 15, bundle);
                SplashActivity.this.finish();
            }
            else {
                ActivityUtil.jump(SplashActivity.this, IndexActivity.class, 15, bundle);
                SplashActivity.this.finish();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 闪屏页面启动
     * 
     * @param savedInstanceState
     *            需要用到的Bundle值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        
        //记录外部链接启动时的地址
        Intent intent = getIntent();
        // Only a launch URI with a non-empty last path segment is recorded. The full URI string is
        // stored, not just the segment.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String lastSegment = data.getLastPathSegment();
                if (!TextUtils.isEmpty(lastSegment)) {
                    Settings.EXE_URL = data.toString();
                }
            }
        }
        
        // Started before the jump below. The thread it creates keeps running after finish and uses
        // this activity as its Context.
        executeCheckVersionTask();//执行请求
        
        Adjustor.adjustSplashActivity();
        
        
        // Same choice as in splashHandler, plus the settings check in the condition. When that
        // check returns true, the new-feature screen is skipped even if the flag is still true.
        // The jump happens at once, with no mSleepTime delay.
        boolean isShowNew = SharedprefUtil.getBoolean(SplashActivity.this, "isShowNewFeature4", true);

        Bundle bundle = new Bundle();
        if (isShowNew && !SanofiSettings.isSanofi()) {
            ActivityUtil.jump(SplashActivity.this, NewFeatureActivity.class, 15, bundle);

            SplashActivity.this.finish();
        }
        else {
            ActivityUtil.jump(SplashActivity.this, IndexActivity.class, 15, bundle);

            SplashActivity.this.finish();

        }
        
        
    }

   
    /**
     * 按键处理，返回键退出应用
     * 
     * @param keyCode
     *            键盘值
     * @param event
     *            键盘事件
     * @return 是否已处理该按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and closes the whole app through ActivityUtil.exitApp. All other keys
        // get the default handling.
        boolean flag = false;
          if (keyCode == KeyEvent.KEYCODE_BACK) {
              ActivityUtil.exitApp(this);
              flag = true;
          }
          else {
              flag = super.onKeyDown(keyCode, event);
          }

        return flag;
    }

    /**
     * 执行检测更新任务
     */
    private void executeCheckVersionTask() {

        try {
           
            // Worked case: installed versionCode 11, stored "localVersion" 10. Then 10 < 11, so
            // "isFirstWihtNet" is set to true and the next version check reports a first launch.
            // On a fresh install nothing is stored, the default equals ver and nothing is written.
            // The flag then still reads true through its own default.
            int ver = ActivityUtil.getVersionCode(getBaseContext());
            //读取本地保存的版本号
            int localVer = SharedprefUtil.getInt(getBaseContext(), "localVersion", ver);
            if (localVer < ver) {
                SharedprefUtil.saveBoolean(getBaseContext(), "isFirstWihtNet", true);
            }
            ActivityUtil.getChannelId(ContextUtil.getContext());
            //每次启动执行一次访问
            Thread checkVersionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                            
                            //当前版本号
                            SharedprefUtil.saveInt(getBaseContext(), "localVersion", ActivityUtil.getVersionCode(getBaseContext()));
                            TrackTool.track91();
                            //是否第一次带流量启动
                            boolean isFirstOpenWithNet = SharedprefUtil.getBoolean(SplashActivity.this, "isFirstWihtNet", true);
                            // Sends the version name, the first-launch flag, the literal
                            // "android", the sales channel and the device id.
                            JsonPack jsonPack = A57HttpApiV3.getInstance().chkVersion(ActivityUtil.getVersionName(SplashActivity.this), isFirstOpenWithNet,"android",Settings.SELL_CHANNEL_NUM,ActivityUtil.getDeviceId(SplashActivity.this));
                            // Only a 200 reply is parsed. On any other code, or a null parse,
                            // "isFirstWihtNet" stays true and is sent again on the next launch.
                            if (jsonPack.getRe() == 200) {
                                VersionChkDTO mVersionChkDTO = JsonUtils.fromJson(jsonPack.getObj().toString(), VersionChkDTO.class);
                                if (mVersionChkDTO != null) {
                                    //第一次带流量启动
                                    if (isFirstOpenWithNet == true) {
                                        SharedprefUtil.saveBoolean(SplashActivity.this, "isFirstWihtNet", false);
                                    }
                                    
                                    // Both values must be non-empty. Otherwise the earlier
                                    // Settings.XF_Params and XF_ENGINE_NAME are kept unchanged.
                                    if(!CheckUtil.isEmpty(mVersionChkDTO.getXfUrl()) && !CheckUtil.isEmpty(mVersionChkDTO.getXfEngineName())) {
                                    	Settings.XF_Params = mVersionChkDTO.getXfUrl();
                                    	Settings.XF_ENGINE_NAME = mVersionChkDTO.getXfEngineName();
                                    }
                                                                        
                                    
                                    // The result is published to Settings.gVersionChkDTO and
                                    // broadcast only while the app is in the foreground. If it is
                                    // in the background, the result is dropped for this launch.
                                    if (ActivityUtil.isOnForeground(ContextUtil.getContext())) {
                                        Settings.gVersionChkDTO = mVersionChkDTO;
                                        UpdateObserver.getInstance().sendBroadcast();
                                    }
                                }
                            }
                        
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        ActivityUtil.saveOutOfMemoryError(e);
                    }

                    // Separate try block, so this login attempt runs even if the version check
                    // threw.
                    try {
                        String unicomPhoneNum = A57HttpApiV3.getInstance().getUnicomPhoneNum();
                        if (!CheckUtil.isEmpty(unicomPhoneNum)) {
                            // Logs in with the looked-up phone number and the token of the stored
                            // user. The reply is applied only when no user is logged in yet, so an
                            // existing session is never replaced.
                            JsonPack jsonPack_unicomLogin = A57HttpApiV3.getInstance().userLoginByPhone2(unicomPhoneNum,SessionManager.getInstance().getUserInfo(ContextUtil.getContext()).getToken());
                            if (jsonPack_unicomLogin.getRe() == 200) {
                                if (!SessionManager.getInstance().isUserLogin(
                                        SplashActivity.this)) {
                                    //保存登录用户信息
                                    UserInfo2DTO userInfoDTO = UserInfo2DTO.toBean(jsonPack_unicomLogin.getObj());
                                    SessionManager.getInstance().setUserInfo(ContextUtil.getContext(), userInfoDTO);
                                    //保存登录状态
                                    SessionManager.getInstance().setIsUserLogin(ContextUtil.getContext(), true);
                                    //微博同步登录
                                    Fg114Application.isNeedRunWebbo = true;

                                    // Writes "anonymousTel" only when it is empty, so an earlier
                                    // saved number is kept.
                                    if (TextUtils.isEmpty(SharedprefUtil.get(
                                            ContextUtil.getContext(),
                                            "anonymousTel", ""))) {
                                        // 将登录的电话号码保存为标识
                                        SharedprefUtil.save(ContextUtil.getContext(),
                                                "anonymousTel",
                                                unicomPhoneNum);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs for any logged-in user, including one just logged in by the step above.
                    try {
                        //微博同步登录
                        if (SessionManager.getInstance().isUserLogin(
                                SplashActivity.this)) {
                            WeiboUtil.syncUserInfo(SessionManager
                                    .getInstance().getUserInfo(
                                            SplashActivity.this).getToken());
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Sends the timestamps of the three local caches: city list, error-report
                        // types and region list. The reply then marks each list that is out of
                        // date.
                        JsonPack result = A57HttpApiV3
                                .getInstance()
                                .getSoftwareCommonData2(
                                        SessionManager
                                                .getInstance()
                                                .getCityList2DTO(SplashActivity.this).getTimestamp(),
                                        SessionManager
                                                .getInstance()
                                                .getListManager()
                                                .getErrorReportTypeListPack(
                                                        SplashActivity.this)
                                                .getTimestamp(),
                                        SessionManager.getInstance()
                                                .getShRegionListDTO()
                                                .getTimestamp());
                        if (result.getRe() == 200) {
                            SoftwareCommonData2 scda = SoftwareCommonData2.toBean(result.getObj());
                    //检查城市列表是否需要更新
                    if (scda.getCityDto() != null) {

                        // The city list is replaced, both as a DTO and as its JSON, only when the
                        // server sets its update tag. A null DTO or a false tag leaves the local
                        // copy as it is.
                        if (scda.getCityDto().isNeedUpdateTag()) {
                            Log.e("Fg114Application", "getCityDto isNeedUpdateTag");
                            SessionManager
                                    .getInstance()
                                    .setCityList2DTO(
                                            SplashActivity.this,
                                            scda.getCityDto(),
                                            JsonUtils.toJson(scda.getCityDto()));
                        }
                    }
                    //检查报错类型是否需要更新
                    if (scda.getErrorReportTypeListDto() != null) {

                        // Same rule for the error-report types: they are replaced only when the
                        // DTO is present and tagged.
                        if (scda.getErrorReportTypeListDto().isNeedUpdateTag()) {
                            Log.e("Fg114Application", "getErrorReportTypeListDto isNeedUpdateTag");
                            SessionManager.getInstance().getListManager()
                                    .setErrorReportTypeListPack(
                                            SplashActivity.this,
                                            scda.getErrorReportTypeListDto());
                        }
                    }
                    //分享积分提示语
                    if (scda.getPointsHintForShareSoftware() != null) {
                        // Unlike the lists, the share hint has no update tag. It is overwritten
                        // whenever the server sends one.
                        SessionManager
                                .getInstance()
                                .setPointsHintForShareSoftware(
                                        scda.getPointsHintForShareSoftware());
                    }
                    // 检查区域列表是否需要更新
                    if (scda.getShRegionDto() != null) {
                        // The region list follows the tagged-update rule used for the city list.
                        if (scda.getShRegionDto().isNeedUpdateTag()) {
                            Log.e("Fg114Application", "getShRegionDto isNeedUpdateTag");
                            SessionManager
                                    .getInstance()
                                    .setShRegionListDTO(
                                            scda.getShRegionDto());
                        }
                    }
                        }
                     
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        // An OutOfMemoryError is not an Exception, so it needs this separate
                        // catch. Without it, the error would end the thread before the refresh
                        // flag and tracking calls at the end run.
                        ActivityUtil.saveOutOfMemoryError(e);
                    }
                    
                 // 告知主页面 页面数据需要刷新
                    Fg114Application.isNeedUpdate = true;
             
                    //统计联通
                    TrackTool.trackUnicom(SplashActivity.this);
                    //统计多盟
                    TrackTool.trackDomob(SplashActivity.this);

                }
            });
            // start returns at once, so onCreate continues to the jump. The thread's last steps
            // always set Fg114Application.isNeedUpdate and run the two tracking calls, whichever
            // requests before them failed.
            checkVersionThread.start();

        }
        catch (Exception e) {
            // Catches only failures on the main thread: reading or saving preferences, or creating
            // and starting the thread. Errors inside the thread are handled by its own try blocks.
            e.printStackTrace();
        }
    }

}
