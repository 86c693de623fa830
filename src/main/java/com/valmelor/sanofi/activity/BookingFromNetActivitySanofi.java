/*
 * Enterprise-mode booking page. It takes the restaurant id, dining time and seat type from the
 * extras and loads the restaurant name, room state, BA items and invoice data with
 * GetRoomStateAndBaInfoTask. The user fills in the form, may pick another invoice in
 * ReceiptSelectActivitySanofi, and submits through SanofiHttpApi.azPostOrder. The load callback
 * fills baItems and receiptDto, and postOrder and the invoice click read them, so the form only
 * works fully after loading has finished. Field checks are left to the server, and its message is
 * shown.
 */
package com.valmelor.sanofi.activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.service.dto.JsonPack;
import com.fg114.main.service.dto.RoomState;
import com.fg114.main.service.task.BaseTask;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.dto.SfReceiptListDTO;
import com.valmelor.sanofi.dto.SfUserBaInfoData;
import com.valmelor.sanofi.dto.SfUserBaItemData;
import com.valmelor.sanofi.http.SanofiHttpApi;
import com.valmelor.sanofi.task.GetRoomStateAndBaInfoTask;

/**
 * 企业版网上订座：从餐厅详情进入（keyId 餐厅编号，defaultBookTime 就餐时间，defaultRoomType 0 大厅 1 包房），
 * 填写预订信息、选择BA项和发票后提交订单
 */
public class BookingFromNetActivitySanofi extends MainFrameActivity {

	/** 新增订单 */
	private static final int POST_TAG_NEW = 1;

	private int fromPage;
	private View contextView;
	private String restId;
	private Calendar bookTime;
	/**
	 * 1 means a private room. Any other value is shown and sent as the hall.
	 */
	private int roomType;

	private TextView tvRestName, tvRoomType, tvReceipt;
	private EditText etPeople, etName, etTel, etMemo, etPartnerName, etPartnerTel;
	private Spinner spSex, spBa;

	/** 可选的BA项（各BA下的项依次排列） */
	private List<SfUserBaItemData> baItems = new ArrayList<SfUserBaItemData>();
	/** 发票列表和当前选中的发票 */
	private SfReceiptListDTO receiptDto;

	private GetRoomStateAndBaInfoTask roomStateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityId(SanofiSettings.PAGE_BOOKING_FROM_NET_ACTIVITY_SANOFI);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromPage = extras.getInt("fromPage");
			restId = extras.getString("keyId");
			bookTime = (Calendar) extras.getSerializable("defaultBookTime");
			roomType = extras.getInt("defaultRoomType");
		}
		// With no time in the extras, the current time is used.
		if (bookTime == null) {
			bookTime = Calendar.getInstance();
		}
		setResult(fromPage);

		getTvTitle().setText("网上订座");
		if (extras != null && extras.getString("leftGoBackBtn") != null) {
			getBtnGoBack().setText(extras.getString("leftGoBackBtn"));
		} else {
			getBtnGoBack().setText(R.string.text_button_back);
		}
		getBtnOption().setVisibility(View.INVISIBLE);

		contextView = View.inflate(this, R.layout.booking_from_net_sanofi, null);
		getMainLayout().addView(contextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The views must exist before the load task starts, because its callback writes into them.
		initComponent();
		executeRoomStateTask();
	}

	private void initComponent() {
		tvRestName = (TextView) contextView.findViewById(R.id.booking_from_net_sanofi_tvRestName);
		// 按就餐时间所在时区显示（餐厅详情传来的是GMT+8的时间）
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formats in the Calendar's own time zone, so a GMT+8 time shows GMT+8 wall-clock time on
		// any device.
		format.setTimeZone(bookTime.getTimeZone());
		((TextView) contextView.findViewById(R.id.booking_from_net_sanofi_tvTime)).setText(
				"就餐时间：" + format.format(bookTime.getTime()));
		tvRoomType = (TextView) contextView.findViewById(R.id.booking_from_net_sanofi_tvRoomType);
		tvRoomType.setText("座位：" + (roomType == 1 ? "包房" : "大厅"));
		etPeople = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etPeople);
		etName = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etName);
		etTel = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etTel);
		etMemo = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etMemo);
		etPartnerName = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etPartnerName);
		etPartnerTel = (EditText) contextView.findViewById(R.id.booking_from_net_sanofi_etPartnerTel);
		spSex = (Spinner) contextView.findViewById(R.id.booking_from_net_sanofi_spSex);
		ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex_list,
				android.R.layout.simple_spinner_item);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSex.setAdapter(sexAdapter);
		spBa = (Spinner) contextView.findViewById(R.id.booking_from_net_sanofi_spBa);
		tvReceipt = (TextView) contextView.findViewById(R.id.booking_from_net_sanofi_tvReceipt);
		tvReceipt.setText("发票：");
		tvReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(v, 1000);
				// Ignored until the load task has supplied the invoice data.
				if (receiptDto == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", SanofiSettings.PAGE_BOOKING_FROM_NET_ACTIVITY_SANOFI);
				bundle.putSerializable("keyId", receiptDto);
				// The page id is used as the request code, and onActivityResult checks for that
				// same value.
				ActivityUtil.jump(BookingFromNetActivitySanofi.this, ReceiptSelectActivitySanofi.class,
						SanofiSettings.PAGE_BOOKING_FROM_NET_ACTIVITY_SANOFI, bundle);
			}
		});

		// 预填登录用户的姓名和电话
		etName.setText(SessionManager.getInstance().getUserInfo(this).getName());
		etTel.setText(SessionManager.getInstance().getUserInfo(this).getTel());

		final Button btnSubmit = (Button) contextView.findViewById(R.id.booking_from_net_sanofi_btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtils.preventViewMultipleClick(btnSubmit, 1000);
				postOrder();
			}
		});
	}

	/**
	 * 发票选择的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, or arriving before the invoice data is loaded, are ignored.
		if (requestCode == SanofiSettings.PAGE_BOOKING_FROM_NET_ACTIVITY_SANOFI && data != null
				&& receiptDto != null) {
			CommonTypeDTO receipt = (CommonTypeDTO) data.getSerializableExtra("receipt");
			// A missing "receipt" extra clears all four invoice fields to empty strings instead of
			// keeping the old choice.
			receiptDto.setReceiptId(receipt == null ? "" : receipt.getUuid());
			receiptDto.setReceiptName(receipt == null ? "" : receipt.getName());
			receiptDto.setReceiptTypeId(receipt == null ? "" : receipt.getParentId());
			receiptDto.setReceiptTypeName(receipt == null ? "" : receipt.getParentName());
			showReceipt();
		}
	}

	private void showReceipt() {
		// A null name is shown as an empty label.
		tvReceipt.setText("发票：" + (receiptDto.getReceiptName() == null ? "" : receiptDto.getReceiptName()));
	}

	/**
	 * 取餐厅名称、房间状态、BA和发票信息
	 */
	private void executeRoomStateTask() {
		roomStateTask = new GetRoomStateAndBaInfoTask(getString(R.string.text_info_loading), this, restId,
				bookTime.getTimeInMillis());
		roomStateTask.execute(new Runnable() {
			@Override
			public void run() {
				// A failed load leaves the defaults: no restaurant name, the generic seat label,
				// an empty BA list and no invoice.
				if (roomStateTask.dto == null) {
					return;
				}
				if (roomStateTask.dto.getRestName() != null) {
					tvRestName.setText(roomStateTask.dto.getRestName());
				}
				RoomState state = roomStateTask.dto.getRoomState();
				if (state != null) {
					String name = roomType == 1 ? state.getRoomName() : state.getHallName();
					// The server name replaces the default only if it is non-empty and not the
					// literal text "null".
					if (name != null && name.length() > 0 && !"null".equals(name)) {
						tvRoomType.setText("座位：" + name);
					}
				}
				// BA项
				List<String> baNames = new ArrayList<String>();
				if (roomStateTask.dto.getBaList() != null) {
					for (SfUserBaInfoData ba : roomStateTask.dto.getBaList()) {
						// Items from every BA are added one after another. Position 0 of the
						// spinner is the first item of the first BA.
						for (SfUserBaItemData item : ba.getBaList()) {
							baItems.add(item);
							baNames.add(item.getDetail());
						}
					}
				}
				ArrayAdapter<String> baAdapter = new ArrayAdapter<String>(BookingFromNetActivitySanofi.this,
						android.R.layout.simple_spinner_item, baNames);
				baAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBa.setAdapter(baAdapter);
				// 发票（默认选中服务器给的发票）
				receiptDto = roomStateTask.dto.getReceiptListDTO();
				if (receiptDto != null) {
					showReceipt();
				}
			}
		});
	}

	/**
	 * 提交订单：必填项由服务器检查，失败时显示服务器的提示
	 */
	private void postOrder() {
		final String token = SessionManager.getInstance().getUserInfo(this).getToken();
		final String tel = etTel.getText().toString().trim();
		final String bookerName = etName.getText().toString().trim();
		final String memo = etMemo.getText().toString().trim();
		final String partnerName = etPartnerName.getText().toString().trim();
		final String partnerTel = etPartnerTel.getText().toString().trim();
		// ArrayAdapter returns the position as the item id, so this is the index of the chosen
		// entry in R.array.sex_list.
		final int sexTag = (int) spSex.getSelectedItemId();
		// An invalid selection (-1) or an empty BA list sends an empty BA item id.
		final String baItemId = spBa.getSelectedItemPosition() >= 0 && spBa.getSelectedItemPosition() < baItems.size()
				? baItems.get(spBa.getSelectedItemPosition()).getUuid() : "";
		final String receiptId = receiptDto == null || receiptDto.getReceiptId() == null ? "" : receiptDto.getReceiptId();
		int people = 0;
		try {
			// Empty or non-numeric input sends 0 people, for example "" or "abc", and the server
			// decides whether to accept it.
			people = Integer.parseInt(etPeople.getText().toString().trim());
		} catch (NumberFormatException e) {
			people = 0;
		}
		final int peopleNum = people;
		// A one-element array so the anonymous task can pass the server's message to the
		// completion runnable.
		final String[] message = new String[1];
		new BaseTask(getString(R.string.text_info_uploading), this) {
			@Override
			public JsonPack getData() throws Exception {
				return SanofiHttpApi.getInstance().azPostOrder(POST_TAG_NEW, "", token, restId, tel,
						bookTime.getTimeInMillis(), peopleNum, bookerName, sexTag, roomType, memo, partnerName,
						partnerTel, baItemId, receiptId);
			}

			@Override
			public void onPreStart() {
			}

			@Override
			public void onStateFinish(JsonPack result) {
				closeProgressDialog();
				message[0] = result.getMsg();
			}

			@Override
			public void onStateError(JsonPack result) {
				DialogUtil.showToast(BookingFromNetActivitySanofi.this, result.getMsg());
			}
		}.execute(new Runnable() {
			@Override
			public void run() {
				// An empty or missing message falls back to "预订成功". The page then closes.
				DialogUtil.showToast(BookingFromNetActivitySanofi.this,
						message[0] == null || message[0].length() == 0 ? "预订成功" : message[0]);
				finish();
			}
		});
	}
}
