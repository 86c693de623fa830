/*
 * Shows the details of a party order the user booked. onCreate reads the order id and the caller's
 * page value from the intent extras and returns that value as the result code. It then builds the
 * screen with the order section hidden and the message section showing, and opens an error screen
 * if there is no network. Every onResume puts the screen back into that waiting state and starts a
 * detail request that carries the login token. When a DTO comes back, setView fills the text
 * fields, picks how to show the company row, and swaps the message section for the order section.
 */
package com.fg114.main.app.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.ShowErrorActivity;
import com.fg114.main.service.dto.OrderInfo2Data;
import com.fg114.main.service.dto.UserInfo2DTO;
import com.fg114.main.service.task.GetUserWeddingDetailOrderTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;

/**
 * 用户参加派对订单详情
 */
public class MyWeddingPartyOrderDetailActivity extends MainFrameActivity {

    private static final String TAG = "MyWeddingPartyOrderDetailActivity";
    private LayoutInflater mInflater;
    private View contextView;
    /**
     * Order id taken from the "keyId" extra and sent with every detail request.
     */
    private String orderId;
    private GetUserWeddingDetailOrderTask mPartyorderTask;

    private LinearLayout orderInfoLayout;// 订单信息布局
    private LinearLayout msgLayout;// 消息提示布局
    /**
     * Set from each finished request, so it can be null when a request returned no DTO.
     */
    private OrderInfo2Data orderDetail;
    /**
     * Page value from the caller, returned unchanged as this screen's result code.
     */
    private int fromPage;

    /** 订单状态 */
    private TextView mOrderState;
    /** 服务人员 */
    private TextView mServicename;
    /** 联系电话 */
    private TextView mServicephone;
    /** 预定人 */
    private TextView tvReserverName;
    /** 手机 */
    private TextView tvReserverPhone;
    /** 派对时间 */
    private TextView tvRepasterTime;
    /** 规模 */
    private TextView tvRepasterNum;
    /** 公司名称 */
    private TextView mCompanyname;
    /** 派对类型 */
    private TextView mCategoryname;
    /** 备注 */
    private TextView tvRemark;
    
    
    /**
     * Row above the company row; setView sets its background level to 0 when the company row is
     * shown and to 1 when it is hidden.
     */
    private LinearLayout lunchtimelayout;
    private LinearLayout companylayout;
    private TextView tvCompanynameLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityId(1989);
        Bundle bundle = this.getIntent().getExtras();
        orderId = bundle.getString("keyId");
        fromPage = bundle.getInt("fromPage");
        // The result is set before any other step, so the caller gets fromPage however the screen
        // is closed.
        this.setResult(fromPage);
        // This must run before onResume, which changes the visibility of layouts created here.
        this.initComponent();
        boolean isNetAvailable = ActivityUtil.isNetWorkAvailable(this
                .getApplicationContext());
        // Without network the error screen is opened, but this screen is not finished here.
        if (!isNetAvailable) {
            Bundle bund = new Bundle();
            bund.putString("content", this.getString(R.string.text_info_net_unavailable));
            ActivityUtil.jump(this, ShowErrorActivity.class, 32, bund);
        }

    }

    public void initComponent() {
        this.getTvTitle().setText(R.string.text_title_order_detail);
        this.getBtnGoBack().setText(R.string.text_button_back);
        this.getBtnOption().setVisibility(View.INVISIBLE);

        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then attached to the main layout at
        // fill-parent size at the end of initComponent.
        contextView = mInflater.inflate(R.layout.user_wedding_party_order_detail,
                null);
        mOrderState = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_statteTV);
        mServicename = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_serviceName);
        mServicephone = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_phoneNum);
        tvReserverName = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_tvBookerName);
        tvReserverPhone = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_tvBookerPhone);
        tvRepasterTime = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_lunchtime);
        tvRepasterNum = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_lunchnum);
        mCompanyname = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_companyname);
        mCategoryname = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_category_order);
        tvRemark = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_other_request);

        orderInfoLayout = (LinearLayout) contextView
                .findViewById(R.id.wedding_detail_order_orderInfoLayout);
        msgLayout = (LinearLayout) contextView
                .findViewById(R.id.wedding_detail_order_msgLayout);
        companylayout = (LinearLayout) contextView
                .findViewById(R.id.wedding_detail_order_companylayout);
        lunchtimelayout = (LinearLayout) contextView
                .findViewById(R.id.wedding_detail_order_lunchtimelayout);
        tvCompanynameLabel = (TextView) contextView
                .findViewById(R.id.wedding_detail_order_companynameLabel);

        // Starting state: only the message section shows until a DTO has been rendered.
        orderInfoLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);

        getMainLayout().addView(contextView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
    }

    
    /**
     * Builds a new task on each call, so both callbacks read the dto of this request and not an
     * earlier one.
     */
    public void executeDeatilOrderTask() {
        // 请求详情task
        boolean isLogin = SessionManager.getInstance().isUserLogin(
                MyWeddingPartyOrderDetailActivity.this);
        UserInfo2DTO user = SessionManager.getInstance().getUserInfo(
                MyWeddingPartyOrderDetailActivity.this);
        // The token stays empty when logged out, and user is read only when logged in.
        String strToken = "";
        if (isLogin) {
            // 取token带入参数
            strToken = user.getToken();
        }
        mPartyorderTask = new GetUserWeddingDetailOrderTask(null, 2, strToken,
                orderId, this);

        mPartyorderTask.execute(new Runnable() {
            @Override
            public void run() {
                // A null dto renders nothing, so the message section stays on screen.
                OrderInfo2Data dto = mPartyorderTask.dto;
                orderDetail = mPartyorderTask.dto;
                if (dto != null) {
                    setView(dto);
                }
            }
        }, new Runnable() {
            // This callback hides both sections, shows the text_dialog_cancel_order_success toast
            // and closes the screen.
            @Override
            public void run() {
                mPartyorderTask.closeProgressDialog();
                orderInfoLayout.setVisibility(View.GONE);
                msgLayout.setVisibility(View.GONE);
                DialogUtil.showToast(MyWeddingPartyOrderDetailActivity.this, getString(R.string.text_dialog_cancel_order_success));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // The screen resets and reloads on each resume, so it shows fresh order data after
        // returning from another screen.
        super.onResume();
        orderInfoLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        executeDeatilOrderTask();
    }


    /**
     * Does nothing for a null dto; otherwise it fills every field and then shows the order
     * section.
     */
    private void setView(OrderInfo2Data dto) {
        if (dto != null) {
            // 订单状态
            mOrderState.setText(dto.getStatusName());
            // 客服人员
            mServicename.setText(dto.getWebProcessorName());
            // 联系电话
            mServicephone.setText(dto.getWebProcessorTel());
            // 预定人
            tvReserverName.setText( dto.getBookerName() + " "
                    + (dto.getBookerSexTag() == 1 ? "先生" : "女士"));
            // 手机号码
            tvReserverPhone.setText(dto.getBookerTel());
            // 预定时间
            tvRepasterTime.setText( dto.getPartyTimeStr());
            // 人数
            tvRepasterNum.setText( dto.getPeopleNum()+"");
            // 派对类型
            mCategoryname.setText(dto.getPartyTypeName());
            // 公司名称
            if (dto.isPartyHaveRestTag()) {
                // With a restaurant attached, the company row shows the restaurant name under a
                // restaurant label; the row is shown again if an earlier response removed it.
                companylayout.setVisibility(View.VISIBLE);
                lunchtimelayout.getBackground().setLevel(0);
                mCompanyname.setText(dto.getPartyRestName());
                tvCompanynameLabel.setText("意向餐厅：");
                
            } else {
                // With no restaurant and an empty company name, the company row is hidden and the
                // row above switches to background level 1.
                if (CheckUtil.isEmpty(dto.getPartyCompanyName())) {
                    companylayout.setVisibility(View.GONE);
                    lunchtimelayout.getBackground().setLevel(1);
                } else {
                    companylayout.setVisibility(View.VISIBLE);
                    lunchtimelayout.getBackground().setLevel(0);
                    mCompanyname.setText(dto.getPartyCompanyName());
                    // The label is set again from the resource because the restaurant branch
                    // overwrites it with literal text, and the same views are reused on each
                    // reload.
                    tvCompanynameLabel.setText(R.string.text_layout_company_name);
                }
                
            }
            tvRemark.setText(dto.getMemo());

            // The sections are swapped only after all fields are filled.
            orderInfoLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);

        }
    }

    private void test() {
        OrderInfo2Data dto = new OrderInfo2Data();
        dto.setOrderId("123456");
        dto.setWebProcessorName("张三");
        dto.setWebProcessorTel("12345556666");

        dto.setPartyCompanyName("示例公司");
        dto.setPartyHaveRestTag(false);
        dto.setPartyTypeName("商务宴请");
        dto.setRestId("C55A18N06423");
        dto.setRestName("示例餐厅");
        dto.setResHttpUrl("http://www.shop.example/shop/C58G29L36757/");
        dto.setStatusName("已下单");

        dto.setBookerName("李四");
        dto.setBookerSexTag(1);
        dto.setBookerTel("12300000000");
        dto.setPartyTimeStr("2012/04/19 16:32");

        dto.setPeopleNum(3);
        dto.setMemo("不要忘了拿筷子");

        this.orderDetail = dto;
        setView(dto);
    }

}
