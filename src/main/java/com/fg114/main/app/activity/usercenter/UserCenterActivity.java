/*
 * Builds the user-center screen inside the MainFrameActivity frame. onCreate echoes the caller's
 * fromPage back as the result and opens an error screen when there is no network. initComponent
 * then inflates the user_center layout, looks up each row and gives most rows a click listener
 * that logs a trace path and jumps to another activity with a Bundle carrying fromPage. Rows
 * showing personal data wrap that jump in a Runnable handed to DialogUtil.showUserLoginDialog.
 * onResume refreshes what can change while the screen is away (login label, city name, picture
 * checkbox, new-version row, count bubbles), and onPause writes the checkbox back to
 * SessionManager. The frame's update and share hooks are overridden to refresh the bubbles and to
 * supply the text for each share channel.
 */
package com.fg114.main.app.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.AutoUpdateActivity;
import com.fg114.main.app.activity.CityActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.app.activity.SimpleWebViewActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.service.task.UserLoginTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

import java.util.Observable;

/**
 * 用户中心
 */
public class UserCenterActivity extends MainFrameActivity {

    /**
     * Root of the inflated user_center layout; every view field below is looked up from it, so
     * they are all null until initComponent has run.
     */
    private View contextView;
    private LinearLayout accountManagement,switchCity,accountBalance;
    private LinearLayout mibiInstruction,userCash,buyHistory,suggestion;

    private LinearLayout haveNewVersion;// 新 版 本
    private LinearLayout favoriteApplicatioin;// 收藏应用

    private LinearLayout browseHistory,aboutUs;
    private TextView accountManagementText;
    private TextView accountManagementState;
    private TextView switchCityText,switchCityState,haveNewVersionText;
    private // 提醒数bubble
    TextView mOrderBubbleTv, mMailBubbleTv;
    private UserLoginTask userLoginTask;

    private RelativeLayout myOrders, userMessage;

    private LinearLayout userPoint, discountPackage, valmelorActivities;

    /**
     * Between onResume and onPause the widget alone holds the choice; SessionManager holds the
     * saved value, which is read on resume and written on pause.
     */
    private CheckedTextView showRestPicture;// 餐厅列表中显示照片选项
    
    private LinearLayout shareToWeibo;
    /**
     * Taken from the launching intent and handed straight to setResult, so the caller gets its own
     * fromPage back as the result code.
     */
    private int fromPage;

    private TextView shareToWeiboText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same value 815 is passed as the request code in every jump below and as fromPage in
        // all of them except the account row.
        setActivityId(815);

        Bundle extras = getIntent().getExtras();
        // Assumes the caller supplied extras; if the "fromPage" key is absent, Bundle.getInt
        // yields 0.
        fromPage = extras.getInt("fromPage");
        setResult(fromPage);

        boolean isNetAvailable = ActivityUtil
                .isNetWorkAvailable(getApplicationContext());

        // With no network, ShowErrorActivity is opened with request code 321 and the unavailable
        // message, but initComponent still runs, so the screen is fully built underneath.
        if (!isNetAvailable) {
            Bundle bund = new Bundle();

            bund.putString("content",
                    getString(R.string.text_info_net_unavailable));

            ActivityUtil.jump(UserCenterActivity.this,
                    ShowErrorActivity.class,
                    321, bund);
        }

        // Has to come before onResume, which writes to the text views and checkbox that
        // initComponent looks up.
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initCityIssues();

        // 账户管理
        if (SessionManager.getInstance().isUserLogin(this)) {
            // Both branches set the same title; only the state label differs between logged in and
            // logged out.
            accountManagementText.setText("账户设置");
            accountManagementState.setText("已登录");
        } else {
            accountManagementText.setText("账户设置");
            accountManagementState.setText("未登录");
        }

        // 切换城市
        CityInfo cityInfo = SessionManager.getInstance().getCityInfo(this);
        // Re-read on every resume, so a city chosen in CityActivity shows here once the user comes
        // back; getCityInfo is assumed to return non-null.
        switchCityState.setText(cityInfo.getName());

        // 设置餐厅列表中是否显示图片
        showRestPicture.setChecked(SessionManager
                .getInstance().getShowRestPicture(this));

        // The row appears only when the global version-check result exists and flags a newer
        // version, e.g. version 5.2 gives "有最新版本 5.2"; otherwise GONE removes the row and its
        // space.
        if ((Settings.gVersionChkDTO != null)
                && Settings.gVersionChkDTO.isHaveNewVersionTag()) {
            haveNewVersion.setVisibility(View.VISIBLE);
            haveNewVersionText.setText("有最新版本 "
                    + Settings.gVersionChkDTO.getNewVersion());
        } else {
            haveNewVersion.setVisibility(View.GONE);
        }

        // Counts are refreshed here as well as from update, so they are current even if no
        // notification arrived while the screen was hidden.
        upDateUserCenterBubbleNum();
    }

    @Override
    protected void onPause() {
        // The checkbox is persisted only when the screen is left, so taps in between are not saved
        // one by one.
        super.onPause();

        // 设置餐厅列表中是否显示图片
        SessionManager.getInstance().setShowRestPicture(this,
                showRestPicture.isChecked());
    }

    /**
     * Looks up every row, sets the share text and attaches the listeners, and only at the end adds
     * contextView to the frame's main layout.
     */
    private void initComponent() {
        getTvTitle().setText("用户中心");
        getBtnGoBack().setText("首页");
        // INVISIBLE rather than GONE keeps the option button's space in the title bar.
        getBtnOption().setVisibility(View.INVISIBLE);

        // Inflated with no parent; its size comes from the FILL_PARENT parameters used when it is
        // added at the end of this method.
        contextView = View.inflate(this, R.layout.user_center, null);

        // 账户管理
        accountManagement = (LinearLayout) contextView
                .findViewById(R.id.user_center_accountManagement);
        accountManagementText = (TextView) contextView
                .findViewById(R.id.user_center_accountManagement_text);
        accountManagementState = (TextView) contextView
                .findViewById(R.id.user_center_accountManagement_state);

        // 切换城市
        switchCity = (LinearLayout) contextView
                .findViewById(R.id.user_center_switch_city);
        switchCityText = (TextView) contextView
                .findViewById(R.id.user_center_switch_city_text);
        switchCityState = (TextView) contextView
                .findViewById(R.id.user_center_switch_city_state);

        // 我的订单
        mOrderBubbleTv = (TextView) contextView
                .findViewById(R.id.user_center_order_bubble);// 右上角bubble
        mMailBubbleTv = (TextView) contextView
                .findViewById(R.id.user_center_message_bubble);// 右上角bubble

        // 优惠券包
        discountPackage = (LinearLayout) contextView
                .findViewById(R.id.user_center_discount_package_list);

        // 在线订座
        myOrders = (RelativeLayout) contextView
                .findViewById(R.id.user_center_my_orders);

        // 优惠活动
        valmelorActivities = (LinearLayout) contextView
                .findViewById(R.id.user_center_valmelor_activities);

        // 站内信
        userMessage = (RelativeLayout) contextView
                .findViewById(R.id.user_center_user_message);

        // 积分明细
        userPoint = (LinearLayout) contextView
                .findViewById(R.id.user_center_points_list);
        // 优惠券明细
        userCash = (LinearLayout) contextView
                .findViewById(R.id.user_center_coupon_list);

        // 消费记录
        buyHistory = (LinearLayout) contextView
                .findViewById(R.id.user_center_buy_history);

        // 账户余额
        accountBalance = (LinearLayout) contextView
                .findViewById(R.id.user_center_account_balance);

        // 米币规则
        mibiInstruction = (LinearLayout) contextView
                .findViewById(R.id.user_center_mibi_instruction);

        // Only looked up here; whether the row is shown is decided in onResume.
        haveNewVersion = (LinearLayout) contextView
                .findViewById(R.id.user_center_have_new_version);
        haveNewVersionText = (TextView) contextView
                .findViewById(R.id.user_center_have_new_version_text);

        // 浏览历史
        browseHistory = (LinearLayout) contextView
                .findViewById(R.id.user_center_browse_history);
        // 意见和建议
        suggestion = (LinearLayout) contextView
                .findViewById(R.id.user_center_suggestion);
        // 关于我们
        aboutUs = (LinearLayout) contextView
                .findViewById(R.id.user_center_about_us);

        favoriteApplicatioin = (LinearLayout) contextView
                .findViewById(R.id.user_center_likely_favorite_applicatioin);

        // 餐厅图片
        showRestPicture = (CheckedTextView) contextView
                .findViewById(R.id.user_center_show_rest_picture);

        // 分享到微博
        shareToWeibo = (LinearLayout) contextView
                .findViewById(R.id.user_center_shareWeibo_layout);
        shareToWeiboText = (TextView) contextView
                .findViewById(R.id.user_center_shareWeibo_text);
        String info = "分享给好友,让更多人认识我吧!";
        shareToWeiboText.setText(info);
        shareToWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the share dialog provided by the base frame.
                showShareDialog();

            }
        });

        showRestPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A CheckedTextView does not toggle itself on click, so the listener flips it; the
                // trace path uses the new state, e.g. unchecked → checked logs
                // "/user_center/show_pic_in_rest_list/on".
                showRestPicture.setChecked(!showRestPicture.isChecked());
                TraceManager.getInstance().enterPage(
                        "/user_center/show_pic_in_rest_list/"
                                + (showRestPicture.isChecked() ? "on" : "off"));
            }
        });

        accountManagement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/user_settings");

                Bundle bundle = new Bundle();

                // This row passes fromPage 1 instead of 815, while still using 815 as the request
                // code.
                bundle.putInt("fromPage", 1);

                ActivityUtil.jump(UserCenterActivity.this,
                        UserLoginActivity.class,
                        815,
                        bundle);

            }
        });

        switchCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage("/user_center/switch_city");

                Bundle bundle = new Bundle();

                // When CityActivity returns, onResume shows the newly selected city name.
                bundle.putInt("fromPage",
                        815);

                ActivityUtil.jump(UserCenterActivity.this, CityActivity.class,
                        815,
                        bundle);

            }
        });

        myOrders.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/my_orders");

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);
                ActivityUtil.jump(UserCenterActivity.this,
                        MyOrderListActivity.class,
                        815,
                        bundle);
            }
        });

        // Login-gated row: the jump and its trace call sit inside the Runnable given to
        // showUserLoginDialog with 819, so the trace is recorded only when DialogUtil runs that
        // Runnable.
        discountPackage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/user_discount");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);
                                // UserCashListActivity is also opened by the coupon-detail row
                                // with discountCashType 1; this extra is the only difference
                                // between the two rows.
                                bundle.putInt(
                                        "discountCashType",
                                        2);

                                ActivityUtil.jump(
                                        UserCenterActivity.this,
                                        UserCashListActivity.class,
                                        815,
                                        bundle);

                            }
                        },819);
            }
        });

        // Opens the web view with both a URL and a title; unlike most rows, no trace call is made.
        valmelorActivities.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);
                String url = "http://www.app-host.example/o/app/activity";
                bundle.putString("BUNDLE_KEY_WEB_URL", url);
                bundle.putString("BUNDLE_KEY_WEB_TITLE", "优惠活动");
                ActivityUtil.jump(UserCenterActivity.this,
                        SimpleWebViewActivity.class,
                        815,
                        bundle);
            }
        });

        // Login-gated like the discount row: trace and jump run only inside the Runnable passed to
        // showUserLoginDialog.
        userMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/internal_message");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);
                                ActivityUtil.jump(
                                        UserCenterActivity.this,
                                        UserStationMessageListActivity.class,
                                        815,
                                        bundle);

                            }
                        },819);
            }
        });

        // Same login-gated pattern, opening the points list.
        userPoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/user_points");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);

                                ActivityUtil
                                        .jump(UserCenterActivity.this,
                                                UserPointListActivity.class,
                                                815,
                                                bundle);
                            }
                        },819);
            }
        });

        userCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/user_coupons");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);
                                // Value 1 here against 2 on the discount-package row selects which
                                // list UserCashListActivity is opened for.
                                bundle.putInt(
                                        "discountCashType",
                                        1);

                                ActivityUtil.jump(
                                        UserCenterActivity.this,
                                        UserCashListActivity.class,
                                        815,
                                        bundle);
                            }
                        },819);
            }
        });

        // Same login-gated pattern, opening the purchase list.
        buyHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/user_purchase");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);

                                ActivityUtil
                                        .jump(UserCenterActivity.this,
                                                UserCashCouponBuyListActivity.class,
                                                815,
                                                bundle);
                            }
                        },819);
            }
        });

        // Same login-gated pattern, opening the account in/out list.
        accountBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showUserLoginDialog(UserCenterActivity.this,
                        new Runnable() {

                            @Override
                            public void run() {

                                TraceManager.getInstance().enterPage(
                                        "/user_center/user_balance");

                                Bundle bundle = new Bundle();

                                bundle.putInt("fromPage",
                                        815);

                                ActivityUtil.jump(
                                        UserCenterActivity.this,
                                        UserAccountInOutListActivity.class,
                                        815,
                                        bundle);
                            }
                        },819);
            }
        });

        // Passes only the URL key, with no title and no trace call.
        mibiInstruction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);
                bundle.putString("BUNDLE_KEY_WEB_URL","http://www.app-host.example/o/app/bonusdes/");
                ActivityUtil.jump(UserCenterActivity.this,
                        SimpleWebViewActivity.class,
                        815,
                        bundle);
            }
        });

        haveNewVersion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks the global again because it may be null or unset at click time; in that
                // case the click does nothing.
                if ((Settings.gVersionChkDTO != null)
                        && Settings.gVersionChkDTO.isHaveNewVersionTag()) {
                    Bundle bundle = new Bundle();
                    // The download URL travels under the "content" key.
                    bundle.putString("content",
                            Settings.gVersionChkDTO.getDownloadUrl());

                    bundle.putInt("fromPage",
                            815);

                    ActivityUtil
                            .jump(UserCenterActivity.this,
                                    AutoUpdateActivity.class,
                                    815,
                                    bundle);
                }

            }
        });

        browseHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/recent_view");

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);

                ActivityUtil.jump(UserCenterActivity.this,
                        HistoryActivity.class,
                        815,
                        bundle);
            }
        });

        // Opens ErrorReportActivity without a login check, like the history and about rows.
        suggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/suggestion");

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);

                ActivityUtil.jump(UserCenterActivity.this,
                        ErrorReportActivity.class,
                        815,
                        bundle);
            }
        });

        aboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/about_us");

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);

                ActivityUtil.jump(UserCenterActivity.this,
                        AboutUsActivity.class,
                        815,
                        bundle);
            }
        });

        favoriteApplicatioin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceManager.getInstance().enterPage(
                        "/user_center/favorite_apps");

                Bundle bundle = new Bundle();

                bundle.putInt("fromPage",
                        815);
                String url = "http://www.app-host.example/o/app/other/Android/";

                bundle.putString("BUNDLE_KEY_WEB_URL",url);

                // Only this web-view jump sets shouldOverrideUrlLoading, here to false; the other
                // web-view rows leave it unset.
                bundle.putBoolean(
                        "shouldOverrideUrlLoading",
                        false);
                ActivityUtil.jump(UserCenterActivity.this,
                        SimpleWebViewActivity.class,
                        815,
                        bundle);

            }
        });

        // Added last, after every view is found and every listener attached.
        getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
    }

    /**
     * Shows each count in its bubble when it is non-zero, e.g. 3 pending orders shows "3"; on 0
     * the bubble is made INVISIBLE, which keeps its place in the layout. Any non-zero value,
     * including a negative one, is shown.
     */
    public void upDateUserCenterBubbleNum() {
        // 订单提醒数
        if (getmOrderNum() != 0) {
            mOrderBubbleTv.setVisibility(View.VISIBLE);
            mOrderBubbleTv.setText(Integer.toString(getmOrderNum()));
        } else {
            mOrderBubbleTv.setVisibility(View.INVISIBLE);
        }

        // 站内信数
        if (getmMailNum() != 0) {
            mMailBubbleTv.setVisibility(View.VISIBLE);
            mMailBubbleTv.setText(Integer.toString(getmMailNum()));
        } else {
            mMailBubbleTv.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Runs the base handling first, then redraws both bubbles from the counts it exposes.
        upDateUserCenterBubbleNum();
    }

    /**
     * 分享
     */
    @Override
    protected void shareOther() {
        // Any exception from callShare is turned into a toast instead of ending the activity.
        try {
            ActivityUtil
                    .callShare(
                            this,
                            "订餐小秘书说",
                            getString(R.string.text_info_share_weibo_detail)
                                    + "【来自小秘书客户端】http://www.app-host.example/o/app",
                            "分享");
        } catch (Exception e) {
            DialogUtil.showToast(this, "对不起，暂时无法分享");
        }
    }

    @Override
    protected String makeSMSinfo() {

        // SMS text is the shared detail string plus the client tag and site link.
        return getString(R.string.text_info_share_weibo_detail)
                + "【来自小秘书客户端】http://www.app-host.example/o/app";

    }

    @Override
    protected String makeWeiboInfo() {

        // Unlike the SMS and email texts, this returns the detail string with no client tag or
        // link appended.
        return getString(R.string.text_info_share_weibo_detail);
    }

    @Override
    protected String makeEmailInfo() {
        // Same text as makeSMSinfo.
        return getString(R.string.text_info_share_weibo_detail)
                + "【来自小秘书客户端】http://www.app-host.example/o/app";
    }

}
