/*
 * Restyles and reshapes screens of the host app after they are built, without touching their own
 * classes. Each adjust overload takes one activity type, finds views by id in its window, then
 * swaps backgrounds, hides controls or rewrites text, skipping most views its layout lacks. For
 * the main frame and index screens it hides the stock bottom menu and inflates a replacement
 * button bar once, wiring its buttons to finish the screen or open another through
 * ActivityUtil.jump. Every method reads views that must already exist, so it only has effect once
 * the activity's layout is inflated.
 */
package com.valmelor.sanofi.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fg114.main.analytics.TraceManager;
import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.activity.AboutUsActivity;
import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.HistoryActivity;
import com.fg114.main.app.activity.IndexActivity;
import com.fg114.main.app.activity.MainFrameActivity;
import com.fg114.main.app.activity.SendSMSActivity;
import com.fg114.main.app.activity.mealcombo.MealComboDetailActivity;
import com.fg114.main.app.activity.mealcombo.MealComboDetailOfWebViewActivity;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.activity.resandfood.AddOrUpdateResActivity;
import com.fg114.main.app.activity.resandfood.CashBuyPaymentActivity;
import com.fg114.main.app.activity.resandfood.FoodCommentSubmitActivity;
import com.fg114.main.app.activity.resandfood.RealTimeResListActivity;
import com.fg114.main.app.activity.resandfood.RestaurantCommentReplyActivity;
import com.fg114.main.app.activity.resandfood.RestaurantCommentSubmitActivity;
import com.fg114.main.app.activity.resandfood.RestaurantDetailActivity;
import com.fg114.main.app.activity.resandfood.RestaurantDiscountActivity;
import com.fg114.main.app.activity.resandfood.RestaurantGalleryActivity;
import com.fg114.main.app.activity.resandfood.RestaurantPicActivity;
import com.fg114.main.app.activity.resandfood.RestaurantSearchFoodActivity;
import com.fg114.main.app.activity.resandfood.RestaurantUploadActivity;
import com.fg114.main.app.activity.resandfood.RestaurantUploadConfirmActivity;
import com.fg114.main.app.activity.resandfood.RestaurantUploadGradeRestaurantActivity;
import com.fg114.main.app.activity.usercenter.UserChangePwdActivity;
import com.fg114.main.service.http.A57HttpApiV3;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.SessionManager;
import com.fg114.main.util.SharedprefUtil;
import com.fg114.main.util.UnitUtil;
import com.fg114.main.util.ViewUtils;
import com.valmelor.az.R;
import com.valmelor.sanofi.activity.LoginActivitySanofi;
import com.valmelor.sanofi.activity.TakeawayActivitySanofi;
import com.valmelor.sanofi.activity.UserCenterActivitySanofi;

/**
 * Package-private holder of static helpers with no fields; each call re-reads the views it needs,
 * and the inflated bars themselves mark that setup has already happened.
 */
class Adjustment {

	/**
	 * Searches from the window's decor root rather than the content view, so it also finds views
	 * added outside the content frame, such as the bars this class inserts; returns null when no
	 * view carries the id.
	 */
	public static View findViewById(Activity a, int id) {
		ViewGroup rootView = (ViewGroup) a.getWindow().getDecorView().getRootView();
		return rootView.findViewById(id);
	}

	/**
	 * Background swap that ignores a missing view instead of failing the screen.
	 */
	public static void changeBackground(Activity activity, int id, int resId) {
		View view = findViewById(activity, id);
		if (view != null) {
			ViewUtils.setBackgroudResource(view, resId);
		}
	}

	/**
	 * Reskins the four title-bar parts of a MainFrameActivity and does nothing for any other
	 * activity, so callers may pass any screen. Each part is checked on its own, so a layout
	 * missing one part still gets the others styled.
	 */
	public static void adjustMainFrameTitleBar(final Activity activity) {
		if (activity instanceof MainFrameActivity) {
			View title = findViewById(activity, R.id.main_frame_titlelayout);
			if (title != null) {
				ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
			}
			View backButton = findViewById(activity, R.id.main_frame_btnGoBack);
			if (backButton != null) {
				ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
			}
			View titleButton = findViewById(activity, R.id.main_frame_btnTitle);
			if (titleButton != null) {
				ViewUtils.setBackgroudResource(titleButton, R.drawable.button_title_sanofi);
			}
			View optionButton = findViewById(activity, R.id.main_frame_btnOption);
			if (optionButton != null) {
				ViewUtils.setBackgroudResource(optionButton, R.drawable.topbar_right_button_sanofi);
			}
		}
	}

	/**
	 * Replaces the stock bottom menu with an inflated bar. The id lookup before inflating makes
	 * repeat calls harmless: a second call finds the bar already attached, so it is added and its
	 * listeners set only once.
	 */
	public static void adjustMainFrameFunctionMenu(final Activity activity) {
		if (activity instanceof MainFrameActivity) {
			// Default used when the stock menu is absent, in which case the new bar starts hidden.
			int visibility = View.GONE;
			ViewGroup functionMenu = (ViewGroup) findViewById(activity, R.id.main_frame_llBottom);
			if (functionMenu != null) {
				// The old menu's visibility is captured before hiding it so the new bar inherits
				// it; for example, a VISIBLE menu yields a VISIBLE bar while the old menu becomes
				// GONE.
				visibility = functionMenu.getVisibility();
				functionMenu.setVisibility(View.GONE);
			}
			View sanofiButtonsLayout = findViewById(activity, R.id.main_frame_bottom_buttons_sanofi);
			if (sanofiButtonsLayout == null) {
				sanofiButtonsLayout = View.inflate(activity, R.layout.main_frame_bottom_buttons_sanofi, null);
				sanofiButtonsLayout.setVisibility(visibility);
				sanofiButtonsLayout.setBackgroundResource(R.drawable.bg_bottom);
				// dip2px(0) is zero, so this clears any padding that the bg_bottom background set
				// just above would otherwise impose.
				final int padding = UnitUtil.dip2px(0);
				sanofiButtonsLayout.setPadding(padding, padding, padding, padding);
				// Without the original menu the bar goes into the same frame as the main layout.
				ViewGroup contentView = (ViewGroup) (functionMenu != null ? functionMenu : ((MainFrameActivity) activity).getMainLayout()).getParent();
				// Appended after the parent's existing children, so the bar lands at the end of
				// that container with full width and its own height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				contentView.addView(sanofiButtonsLayout, lp);
				
				// Looked up through the window only after addView, because the inflated bar is not
				// reachable from the decor root until it is attached.
				ImageButton bt_home = (ImageButton) findViewById(activity, R.id.main_frame_bottom_buttons_sanofi_home);
				ImageButton bt_takeAway = (ImageButton) findViewById(activity,
						R.id.main_frame_bottom_buttons_sanofi_takeaway);
				ImageButton bt_userCenter = (ImageButton) findViewById(activity,
						R.id.main_frame_bottom_buttons_sanofi_usercenter);
				ImageButton bt_personal = (ImageButton) findViewById(activity,
						R.id.main_frame_bottom_buttons_sanofi_personal);

				// Hides the takeaway entry, so the visible bar offers home, user center and
				// orders.
				bt_takeAway.setVisibility(View.GONE);

				if (bt_home != null) {
					bt_home.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
				        	// Home only sets result code 1 and finishes, handing control back to
				        	// the screen that started this one; unlike the other buttons it
				        	// launches nothing.
				        	ViewUtils.preventViewMultipleClick(v, 1000);
							Bundle b = new Bundle();
							activity.setResult(1);
							activity.finish();
						}
					});
				}
				if (bt_takeAway != null) {
					bt_takeAway.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
				        	ViewUtils.preventViewMultipleClick(v, 1000);
							Bundle b = new Bundle();
							activity.setResult(1);
							activity.finish();
							// Result 1 is set and the frame finished before the jump; all three
							// launching buttons of this bar pass true as the last argument, unlike
							// the index-screen buttons below.
							ActivityUtil.jump(activity, TakeawayActivitySanofi.class, 1, b, true);
						}
					});
				}
				if (bt_userCenter != null) {
					bt_userCenter.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
				        	ViewUtils.preventViewMultipleClick(v, 1000);
							Bundle b = new Bundle();
							// fromPage carries 1, the same caller value the index screen passes
							// for this target.
							b.putInt("fromPage", 1);
							activity.setResult(1);
							activity.finish();
							ActivityUtil.jump(activity, UserCenterActivitySanofi.class, 1, b, true);
						}
					});
				}
				if (bt_personal != null) {
					bt_personal.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
				        	ViewUtils.preventViewMultipleClick(v, 1000);
							TraceManager.getInstance().enterPage("/user_center/my_orders");
							Bundle b = new Bundle();
							// Orders use 99905 both as the fromPage extra and as the jump's third
							// argument, matching the index-screen orders button.
							b.putInt("fromPage", 99905);
							activity.setResult(1);
							activity.finish();
							ActivityUtil.jump(activity, MyOrderListActivity.class, 99905, b, true);
						}
					});
				}
			}
		}
	}

	/**
	 * Toggles the bar added by adjustMainFrameFunctionMenu, which stands in for the hidden original
	 * menu; before that bar is added, the original menu, whose visibility the bar then copies.
	 */
	public static void setMainFrameFunctionMenuVisibility(final Activity activity, final int visibility) {
		// Activities other than MainFrameActivity are ignored, like the other main-frame helpers.
		if (activity instanceof MainFrameActivity) {
			ViewGroup sanofiFunctionMenu = (ViewGroup) findViewById(activity, R.id.main_frame_bottom_buttons_sanofi);
			if (sanofiFunctionMenu == null) {
				sanofiFunctionMenu = (ViewGroup) findViewById(activity, R.id.main_frame_llBottom);
			}
			if (sanofiFunctionMenu != null) {
				sanofiFunctionMenu.setVisibility(visibility);
			}
		}
	}

	/**
	 * Prepares the index screen: prompts for login, restyles the header, turns the city button
	 * into a fixed label and swaps the bottom menu for an inflated button row. The login jump does
	 * not stop the method, so all the styling below still runs after it is issued.
	 */
	public static void adjust(final IndexActivity activity) {
		if (!SessionManager.getInstance().isUserLogin(activity)) {
			Bundle b = new Bundle();
			b.putInt("fromPage", 1);
			// Passes 15 as the third argument, unlike the 1 and 99905 used by the buttons further
			// down.
			ActivityUtil.jump(activity, LoginActivitySanofi.class, 15, b);
		}

		View title = findViewById(activity, R.id.index2_flTop);
		if (title != null) {
			title.setBackgroundResource(R.drawable.tittle_topbar_sanofi);
		}

		View vline = findViewById(activity, R.id.index2_vLine);
		if (vline != null) {
			ViewUtils.setBackgroudResource(vline, R.drawable.main_topview_separator_sanofi);
		}

		Button selectCity = (Button) findViewById(activity, R.id.index2_btCity);
		if (selectCity != null) {
			// Clearing all four compound drawables removes any side icons, and setClickable(false)
			// stops taps, so the city name is shown but cannot be changed here.
			selectCity.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			selectCity.setClickable(false);
		}

		Button findRest = (Button) findViewById(activity, R.id.index2_contentBtn2_findRest_Btn);
		if (findRest != null) {
			findRest.setBackgroundResource(R.drawable.button_big_sanofi);
			// dip2px converts 6 dp to pixels for the screen density, and the same value pads all
			// four sides inside the new background.
			final int padding = UnitUtil.dip2px(6);
			findRest.setPadding(padding, padding, padding, padding);
		}

		// 隐藏首页快捷入口
		ViewGroup shortCuts = (ViewGroup) findViewById(activity, R.id.index2_contentBtn2_flowView_Bottom);
		
		if(shortCuts != null)
		{
			shortCuts.setVisibility(View.GONE);
		}
		
		ViewGroup functionMenu = (ViewGroup) findViewById(activity, R.id.index2_flBottom);
		if (functionMenu != null) {
			functionMenu.setVisibility(View.GONE);
		}
		// As in the main frame, finding the row by id first keeps repeated calls from inflating
		// and attaching a second copy.
		View sanofiButtonsLayout = findViewById(activity, R.id.index2_sanofi_buttons_layout);
		if (sanofiButtonsLayout == null) {
			
			sanofiButtonsLayout = View.inflate(activity, R.layout.index2_bottom_buttons_sanofi, null);
			

			ViewGroup contentView = (ViewGroup) findViewById(activity, R.id.index2_relative_main);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Aligned to the bottom of the RelativeLayout with a 30 dp margin, so the row sits 30
			// dp above the bottom edge.
			lp.bottomMargin = UnitUtil.dip2px(30);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentView.addView(sanofiButtonsLayout, lp);
	
			
			Button bt_personal = (Button) findViewById(activity, R.id.index2_sanofi_button_personal);
			Button bt_userCenter = (Button) findViewById(activity, R.id.index2_sanofi_button_usercenter);
			Button bt_history = (Button) findViewById(activity, R.id.index2_sanofi_button_history);

			// These buttons keep the index open: they jump without finishing it and without the
			// trailing flag the main-frame bar passes.
			if (bt_history != null) {
				bt_history.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			        	ViewUtils.preventViewMultipleClick(v, 1000);
						TraceManager.getInstance().enterPage("/user_center/recent_view");
						Bundle b = new Bundle();
						b.putInt("fromPage", 1);
						ActivityUtil.jump(activity, HistoryActivity.class, 1, b);
					}
				});
			}
			if (bt_userCenter != null) {
				bt_userCenter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			        	ViewUtils.preventViewMultipleClick(v, 1000);
						Bundle b = new Bundle();
						b.putInt("fromPage", 1);
						ActivityUtil.jump(activity, UserCenterActivitySanofi.class, 1, b);
					}
				});
			}
			if (bt_personal != null) {
				bt_personal.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			        	ViewUtils.preventViewMultipleClick(v, 1000);
						TraceManager.getInstance().enterPage("/user_center/my_orders");
						Bundle b = new Bundle();
						b.putInt("fromPage", 99905);
						ActivityUtil.jump(activity, MyOrderListActivity.class, 99905, b);
					}
				});
			}
		}
	}

	/**
	 * Makes no changes; a call with this activity type resolves here and leaves the screen as
	 * built.
	 */
	public static void adjust(RealTimeResListActivity activity) {

	}

	public static void adjust(RestaurantDiscountActivity activity) {
		// Takes the parent of the meal-combo list and walks all its children, the list included,
		// searching each for both the cash and the promotion buy button, so rows holding either or
		// both get the big-button skin.
		LinearLayout container = (LinearLayout) (findViewById(activity, R.id.restaurant_discount_meal_combo_list_layout)
				.getParent());
		if (container != null) {
			int count = container.getChildCount();
			// The child count is read once, so only children present at call time are restyled.
			for (int i = 0; i < count; i++) {
				View buyButton = container.getChildAt(i).findViewById(R.id.restaurant_discount_cash_list_button);
				if (buyButton != null) {
					ViewUtils.setBackgroudResource(buyButton, R.drawable.button_big_sanofi);
				}
				buyButton = container.getChildAt(i).findViewById(R.id.restaurant_discount_promotion_list_button);
				if (buyButton != null) {
					ViewUtils.setBackgroudResource(buyButton, R.drawable.button_big_sanofi);
				}
			}
		}
	}

	/**
	 * Same big-button skin on the buy button; the web-view variant below does exactly the same
	 * with the same id.
	 */
	public static void adjust(MealComboDetailActivity activity) {
		View button = findViewById(activity, R.id.buy);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}

	}

	public static void adjust(MealComboDetailOfWebViewActivity activity) {
		View button = findViewById(activity, R.id.buy);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}

	/**
	 * Restyles the submit button and hides both sharing controls; each is checked separately, so a
	 * layout lacking one still loses the other.
	 */
	public static void adjust(RestaurantCommentSubmitActivity activity) {
		View button = findViewById(activity, R.id.restaurant_comment_submit_btnUpLoad);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
		// 删除分享到新浪微博的按钮和@按钮
		View atWeibo = findViewById(activity, R.id.restaurant_comment_submit_at_sina_weibo);
		if (atWeibo != null) {
			atWeibo.setVisibility(View.GONE);
		}
		View chkWeibo = findViewById(activity, R.id.restaurant_comment_submit_chkShareSina);
		if (chkWeibo != null) {
			chkWeibo.setVisibility(View.GONE);
		}
	}

	/**
	 * Reply variant of the comment screen, working on the _reply versions of the same three
	 * controls.
	 */
	public static void adjust(RestaurantCommentReplyActivity activity) {
		View button = findViewById(activity, R.id.restaurant_comment_submit_btnUpLoad_reply);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}

		// 删除分享到新浪微博的按钮和@按钮
		View atWeibo = findViewById(activity, R.id.restaurant_comment_submit_at_sina_weibo_reply);
		if (atWeibo != null) {
			atWeibo.setVisibility(View.GONE);
		}
		View chkWeibo = findViewById(activity, R.id.restaurant_comment_submit_chkShareSina_reply);
		if (chkWeibo != null) {
			chkWeibo.setVisibility(View.GONE);
		}
	}

	public static void adjust(RestaurantSearchFoodActivity activity) {
		View button = findViewById(activity, R.id.restaurant_search_food_upload);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}

	/**
	 * Upload screen follows the same pattern: big-button skin, then the at-mention and
	 * share-toggle controls hidden.
	 */
	public static void adjust(RestaurantUploadActivity activity) {
		View button = findViewById(activity, R.id.upload_btnUpLoad);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
		// 删除分享到新浪微博的按钮和@按钮
		View atWeibo = findViewById(activity, R.id.upload_atsina_weibo);
		if (atWeibo != null) {
			atWeibo.setVisibility(View.GONE);
		}
		View chkWeibo = findViewById(activity, R.id.upload_share_weibo_layout);
		if (chkWeibo != null) {
			chkWeibo.setVisibility(View.GONE);
		}
	}

	/**
	 * Both upload-confirm screens share the upload_confirm id, so this and the next overload are
	 * identical.
	 */
	public static void adjust(RestaurantUploadConfirmActivity activity) {
		View button = findViewById(activity, R.id.upload_confirm);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}

	}

	public static void adjust(RestaurantUploadGradeRestaurantActivity activity) {
		View button = findViewById(activity, R.id.upload_confirm);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}

	}
	
	public static void adjust(FoodCommentSubmitActivity activity) {
		View button = findViewById(activity, R.id.food_comment_submit_btnUpLoad);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}

	public static void adjust(CashBuyPaymentActivity activity) {
		View button = findViewById(activity, R.id.btnSubmit);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}

	}

	/**
	 * Besides the button skin, the email field is disabled and the top message hidden; these two
	 * views are cast and used without a null check, so the layout must define both ids.
	 */
	public static void adjust(ErrorReportActivity activity) {
		View button = findViewById(activity, R.id.error_report_btnSubmit);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
		((EditText)findViewById(activity, R.id.error_report_email)).setEnabled(false);
		((TextView)findViewById(activity, R.id.message_on_top)).setVisibility(View.GONE);
	}

	public static void adjust(AddOrUpdateResActivity activity) {
		View button = findViewById(activity, R.id.add_or_update_resInfo_btnSubmit);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}

	/**
	 * Both the add-food and phone-booking buttons get the big skin; the phone button is also
	 * relabelled 电话预订 (book by phone) and its text centred within the new background.
	 */
	public static void adjust(RestaurantDetailActivity activity) {
		View button = findViewById(activity, R.id.detail_res_add_food);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
		Button tel = (Button) findViewById(activity, R.id.detail_res_book_by_tel);
		if (tel != null) {
			ViewUtils.setBackgroudResource(tel, R.drawable.button_big_sanofi);
			tel.setText("电话预订");
			tel.setGravity(Gravity.CENTER);
		}
	}

	public static void adjust(UserChangePwdActivity activity) {
		View button = findViewById(activity, R.id.user_change_pwd_btnSubmit);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}

	/**
	 * Without a logged-in session the order list closes at once; otherwise the category spinner is
	 * removed and the option button made INVISIBLE, which unlike GONE keeps its space in the title
	 * bar.
	 */
	public static void adjust(MyOrderListActivity activity) {
		if (!SessionManager.getInstance().isUserLogin(activity)) {
			activity.finish();
		} else {
			View category = findViewById(activity, R.id.user_order_List_category_Spinner);
			if (category != null) {
				category.setVisibility(View.GONE);
			}
			Button clearList = activity.getBtnOption();
			if (clearList != null) {
				clearList.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public static void adjust(SendSMSActivity activity) {
		// Background change tolerates a missing list layout, since changeBackground skips null
		// views.
		changeBackground(activity, R.id.sms_invite_contract_list_layout, R.drawable.bg_red_gradient_bar_sanofi);
		TextView sms_info = (TextView) findViewById(activity, R.id.sms_info);
		if (sms_info != null) {
			// Plain substring replacement, so every occurrence of the first host string in the
			// text becomes the longer one, and text without it is left unchanged.
			sms_info.setText(sms_info.getText().toString().replace("service.example", "partner.service.example"));
		}
	}
	
	/**
	 * Hides the detail and web sections, clears the phone and site texts, then appends one
	 * clickable span to each. All four views are used without null checks, so the layout must
	 * define every one of these ids.
	 */
	public static void adjust(final AboutUsActivity activity) {
		findViewById(activity, R.id.about_us_detail).setVisibility(View.GONE);
		findViewById(activity, R.id.about_us_wapweb_layout).setVisibility(View.GONE);
		final TextView phone = ((TextView) findViewById(activity, R.id.about_us_phone));
        final TextView web = ((TextView) findViewById(activity, R.id.about_us_web));
		phone.setText("");
		web.setText("");
		ViewUtils.appendSpanToTextView(phone, "4000000000", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
               // Places the call first and then reports it; the reported caller number is the
               // logged-in user's phone, or the stored anonymousTel preference, which defaults to
               // an empty string.
               ActivityUtil.callSuper57(activity, "4000000000");
               final String userPhone;
               if (SessionManager.getInstance().isUserLogin(activity)) {
                   userPhone = SessionManager.getInstance().getUserInfo(activity).getTel();
               } else {
                   userPhone = SharedprefUtil.get(activity, "anonymousTel", "");
               }
               // 在后台线程上报这次电话呼叫
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           // Runs on a new thread because call2 goes through the HTTP client; any
                           // exception is only printed, so a failed report leaves the placed call
                           // untouched.
                           A57HttpApiV3.getInstance().call2(ActivityUtil.getVersionName(activity),
                                   ActivityUtil.getDeviceId(activity), "", "", activity.getClass().getSimpleName(), userPhone,
                                   SessionManager.getInstance().getUserInfo(activity).getToken(), Fg114Application.super57PhoneNumber, "AboutXMS-bottom");
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }).start();
            }
        });
        ViewUtils.appendSpanToTextView(web, "http://partner.service.example", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the site text opens the same address it displays through
                // ActivityUtil.jumbToWeb.
                ActivityUtil.jumbToWeb(activity, "http://partner.service.example");
            }
        });
	}

	/**
	 * Gallery title bar gets the main-frame title skin on its own ids; here the btnTitle view
	 * receives the right-button drawable rather than the title-button one.
	 */
	public static void adjust(RestaurantGalleryActivity activity) {
		View title = findViewById(activity, R.id.image_gallery_titlelayout);
		if (title != null) {
			ViewUtils.setBackgroudResource(title, R.drawable.tittle_topbar_sanofi);
		}

		View backButton = findViewById(activity, R.id.image_gallery_btnGoBack);
		if (backButton != null) {
			ViewUtils.setBackgroudResource(backButton, R.drawable.topbar_left_button_sanofi);
		}

		View optionButton = findViewById(activity, R.id.image_gallery_btnTitle);
		if (optionButton != null) {
			ViewUtils.setBackgroudResource(optionButton, R.drawable.topbar_right_button_sanofi);
		}
	}
	
	public static void adjust(RestaurantPicActivity activity) {
		// Only the info button in the picture screen's content area is restyled.
		View button = findViewById(activity, R.id.flow_content_info_btn);
		if (button != null) {
			ViewUtils.setBackgroudResource(button, R.drawable.button_big_sanofi);
		}
	}	
	
}
