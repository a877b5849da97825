/*
 * Runs the lodging search screen. On create it shows check-in today and check-out tomorrow, then
 * starts two background tasks that fill the shared scenic-area and room-type lists the popups
 * read. Only one of the scenic, calendar and room-type popups is open at a time. Each popup's
 * dismiss listener copies a confirmed choice into scenicId, inDate/outDate or typeCode and updates
 * the labels. Search and the recommended link pass those fields to HotelListAty. Collect and
 * history go to HotelCollectAty when a stored imei exists, otherwise through LoginActivity and
 * onActivityResult.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.RoomTypeDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.CalenderPop;
import com.ec.gxt_mem.view.RoomTypePop;
import com.ec.gxt_mem.view.ScenicPop;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HouseAty extends IjActivity implements View.OnClickListener
{
	@ID("btn_search")
	private Button btn_search;
	@ID("ll_scenic")
	private LinearLayout ll_scenic;
	@ID("ll_date")
	private LinearLayout ll_date;
	@ID("ll_type")
	private LinearLayout ll_type;
	@ID("tv_area")
	private TextView tv_area;
	@ID("tv_in")
	private TextView tv_in;
	@ID("tv_out")
	private TextView tv_out;
	@ID("tv_in_day")
	private TextView tv_in_day;
	@ID("tv_out_day")
	private TextView tv_out_day;
	@ID("tv_type")
	private TextView tv_type;
	@ID("tv_collete")
	private TextView tv_collete;
	@ID("tv_hestory")
	private TextView tv_hestory;
	@ID("tv_competitive")
	private TextView tv_competitive;

	/**
	 * typeCode starts as "ALL", so a search made before any room type is picked sends "ALL".
	 * scenicId stays null until ScenicListTask succeeds or the user confirms a scenic area, and
	 * the search button checks for that.
	 */
	String typeCode = "ALL", inDate, outDate, scenicId;
	/**
	 * Both lists are created once in initView and later only cleared and refilled in place. The
	 * popups receive these same references when they are built, so assigning a new list here would
	 * leave an open popup showing the old one.
	 */
	List<ScenicDataClass.ScenicInfo> senList;
	List<RoomTypeDataClass.RoomTypeInfo> typeList;
	ScenicPop scenicPop;
	CalenderPop calenderPop;
	RoomTypePop roomTypePop;
	/**
	 * These are request codes for LoginActivity. onActivityResult turns COLLECT into the extra
	 * type 0 and HISTORY into type 1 for HotelCollectAty.
	 */
	static final int COLLECT = 1;
	static final int HISTORY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house);
		// initView must run before the tasks start, because their onPostExecute fills senList and
		// typeList, which initView creates.
		initView();
		// 取得景点信息
		new ScenicListTask().execute();
		new RoomTypeTask().execute();
	}

	public void initView()
	{
		setTitleStr("住民宿");
		btn_search.setOnClickListener(this);
		tv_collete.setOnClickListener(this);
		tv_hestory.setOnClickListener(this);
		tv_competitive.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		ll_scenic.setOnClickListener(this);
		ll_type.setOnClickListener(this);

		senList = new ArrayList<ScenicDataClass.ScenicInfo>();
		typeList = new ArrayList<RoomTypeDataClass.RoomTypeInfo>();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		inDate = s.format(calendar.getTime());
		// 加一天
		calendar.add(Calendar.DATE, 1);
		outDate = s.format(calendar.getTime());
		// Splitting "yyyy-MM-dd" on "-" gives year, month and day. Indices 1 and 2 build the
		// "MM月dd日" label, keeping the zero padding, so the 5th of March shows as "03月05日".
		String[] splitIn = inDate.split("-");
		String[] splitOut = outDate.split("-");

		AppUtil.setViewText(tv_in, splitIn[1] + "月" + splitIn[2] + "日");
		AppUtil.setViewText(tv_out, splitOut[1] + "月" + splitOut[2] + "日");
		AppUtil.setViewText(tv_in_day, "今天");
		AppUtil.setViewText(tv_out_day, "明天 , 共1晚");
	}

	/**
	 * 处理子页面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the login screen continues. Each branch then sends the same
		// extras the matching click branch sends when already logged in.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case COLLECT:
				Intent intent = new Intent(HouseAty.this, HotelCollectAty.class);
				intent.putExtra("scenicId", scenicId);
				intent.putExtra("inDate", inDate);
				intent.putExtra("outDate", outDate);
				intent.putExtra("typeCode", typeCode);
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case HISTORY:
				Intent intent1 = new Intent(HouseAty.this, HotelCollectAty.class);
				intent1.putExtra("scenicId", scenicId);
				intent1.putExtra("inDate", inDate);
				intent1.putExtra("outDate", outDate);
				intent1.putExtra("typeCode", typeCode);
				intent1.putExtra("type", 1);
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// 景区选择弹窗
		case R.id.ll_scenic:
			// The popup is built once and reused. The dismiss listener is set again on every click
			// but does the same thing each time.
			if (scenicPop == null)
				scenicPop = new ScenicPop(HouseAty.this, senList);
			scenicPop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// 点击确定
					if (scenicPop.success)
					{
						scenicId = scenicPop.getSelectedScenicInfo().scenicId;
						AppUtil.setViewText(tv_area, scenicPop.getSelectedScenicInfo().name);
					}
				}
			});
			// 隐藏其他popview
			if (calenderPop != null && calenderPop.isShowing())
				calenderPop.dismiss();
			if (roomTypePop != null && roomTypePop.isShowing())
				roomTypePop.dismiss();
			scenicPop.showPop(ll_scenic, 0, 4);
			// If the first load failed or returned nothing, opening the popup fetches again.
			// ScenicListTask then calls updata on the popup if it is still showing.
			if (senList.size() == 0)
				new ScenicListTask().execute();
			break;
		// 日历选择弹窗
		case R.id.ll_date:
			if (calenderPop == null)
				calenderPop = new CalenderPop(HouseAty.this);
			calenderPop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					Log.i("mohao", "dismiss");
					// 点击确定
					if (calenderPop.success)
					{
						Log.i("mohao", "success");
						List<Calendar> calendars = calenderPop.getCalendars();
						// If fewer than two days were picked, the dates and labels stay as they
						// were.
						if (calendars.size() >= 2)
						{
							Log.i("mohao", ">=2");
							long day0 = calendars.get(0).getTimeInMillis();
							long day1 = calendars.get(1).getTimeInMillis();
							Calendar inDay;
							Calendar outDay;
							// The two picks may come in either order; the earlier one becomes
							// check-in. Equal times also take this branch.
							if (day1 >= day0)
							{
								inDay = calendars.get(0);
								outDay = calendars.get(1);
							} else
							{
								inDay = calendars.get(1);
								outDay = calendars.get(0);
							}

							SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
							inDate = s.format(inDay.getTime());
							outDate = s.format(outDay.getTime());
							String[] splitIn = inDate.split("-");
							String[] splitOut = outDate.split("-");
							AppUtil.setViewText(tv_in, splitIn[1] + "月" + splitIn[2] + "日");
							AppUtil.setViewText(tv_out, splitOut[1] + "月" + splitOut[2] + "日");

							// 得到当前日期
							Date curDate = new Date(System.currentTimeMillis());
							// date is today's local midnight. The differences below are therefore
							// counted from the start of today and divided by 86,400,000 ms to get
							// whole days.
							@SuppressWarnings("deprecation")
							Date date = new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate());

							int in = -1;
							try
							{
								in = (int) ((new SimpleDateFormat("yyyy-MM-dd").parse(inDate).getTime() - date.getTime())
										/ (1000 * 60 * 60 * 24));
							} catch (ParseException e1)
							{
								e1.printStackTrace();
							}
							switch (in)
							{
							case 0:
								AppUtil.setViewText(tv_in_day, "今天");
								break;
							case 1:
								AppUtil.setViewText(tv_in_day, "明天");
								break;
							case 2:
								AppUtil.setViewText(tv_in_day, "后天");
								break;
							default:
								AppUtil.setViewText(tv_in_day, getWeek(inDay.getTime()));
								break;
							}

							// This uses outDay's own time rather than a parsed midnight. Any time
							// of day it carries is added before the integer division drops the
							// part day.
							int out = (int) ((outDay.getTime().getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
							int total = -1;
							try
							{
								// The number of nights is the gap between the parsed check-out and
								// check-in dates. Check-in on the 3rd and check-out on the 5th
								// gives 2. Picking the same day twice gives 0, and a parse failure
								// leaves -1.
								total = (int) ((new SimpleDateFormat("yyyy-MM-dd").parse(outDate).getTime() - new SimpleDateFormat(
										"yyyy-MM-dd").parse(inDate).getTime()) / (1000 * 60 * 60 * 24));
							} catch (ParseException e)
							{
								e.printStackTrace();
							}
							switch (out)
							{
							case 0:
								AppUtil.setViewText(tv_out_day, "今天" + " , 共" + total + "晚");
								break;
							case 1:
								AppUtil.setViewText(tv_out_day, "明天" + " , 共" + total + "晚");
								break;
							case 2:
								AppUtil.setViewText(tv_out_day, "后天" + " , 共" + total + "晚");
								break;
							default:
								AppUtil.setViewText(tv_out_day, getWeek(outDay.getTime()) + " , 共" + total + "晚");
								break;
							}
						}

					}
				}
			});
			// 隐藏其他popview
			if (roomTypePop != null && roomTypePop.isShowing())
				roomTypePop.dismiss();
			if (scenicPop != null && scenicPop.isShowing())
				scenicPop.dismiss();
			calenderPop.showPop(ll_date);
			break;

		// 房型选择弹窗
		case R.id.ll_type:
			if (roomTypePop == null)
				roomTypePop = new RoomTypePop(HouseAty.this, typeList);
			roomTypePop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					// 点击确定
					if (roomTypePop.success)
					{
						typeCode = roomTypePop.getSelectedTypeInfo().code;
						AppUtil.setViewText(tv_type, roomTypePop.getSelectedTypeInfo().name);
					}

				}
			});
			// 隐藏其他popview
			if (calenderPop != null && calenderPop.isShowing())
				calenderPop.dismiss();
			if (scenicPop != null && scenicPop.isShowing())
				scenicPop.dismiss();
			roomTypePop.showPop(ll_type, 0, 4);
			if (typeList.size() == 0)
				new RoomTypeTask().execute();
			break;
		// 房间搜索
		case R.id.btn_search:
			if (TextUtils.isEmpty(scenicId))
			{
				showToast("请选择景区");
				break;
			}

			if (TextUtils.isEmpty(inDate) || TextUtils.isEmpty(outDate))
			{
				showToast("请选择出行日期");
				break;
			}
			Intent intent = new Intent(HouseAty.this, HotelListAty.class);
			Bundle bundle = new Bundle();
			// typeList is the ArrayList created in initView, so the Serializable cast succeeds.
			// HotelListAty receives the room types without loading them again.
			bundle.putSerializable("typelist", (Serializable) typeList);
			bundle.putString("scenicId", scenicId);
			bundle.putString("inDate", inDate);
			bundle.putString("outDate", outDate);
			bundle.putString("typeCode", typeCode);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tv_collete:
			// The value stored under "key_imei" is read with a default of "". An empty result
			// sends the user to LoginActivity, and onActivityResult opens the collect screen after
			// a successful login.
			String imei = (String) SPreferences.getData(HouseAty.this, "", "key_imei");
			if (!TextUtils.isEmpty(imei))
			{
				Intent intent1 = new Intent(HouseAty.this, HotelCollectAty.class);
				intent1.putExtra("scenicId", scenicId);
				intent1.putExtra("inDate", inDate);
				intent1.putExtra("outDate", outDate);
				intent1.putExtra("typeCode", typeCode);
				intent1.putExtra("type", 0);
				startActivity(intent1);
			} else
				startActivityForResult(new Intent(mContext, LoginActivity.class), COLLECT);
			break;
		case R.id.tv_hestory:
			String imei1 = (String) SPreferences.getData(HouseAty.this, "", "key_imei");
			if (!TextUtils.isEmpty(imei1))
			{
				Intent intent1 = new Intent(HouseAty.this, HotelCollectAty.class);
				intent1.putExtra("scenicId", scenicId);
				intent1.putExtra("inDate", inDate);
				intent1.putExtra("outDate", outDate);
				intent1.putExtra("typeCode", typeCode);
				intent1.putExtra("type", 1);
				startActivity(intent1);
			} else
				startActivityForResult(new Intent(mContext, LoginActivity.class), HISTORY);
			break;
		// This sends the same extras as search plus recommend=true, but skips the scenicId check,
		// so scenicId may still be null here.
		case R.id.tv_competitive:
			Intent intent2 = new Intent(HouseAty.this, HotelListAty.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("scenicId", scenicId);
			bundle1.putString("inDate", inDate);
			bundle1.putSerializable("typelist", (Serializable) typeList);
			bundle1.putString("outDate", outDate);
			bundle1.putString("typeCode", typeCode);
			bundle1.putBoolean("recommend", true);
			intent2.putExtras(bundle1);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * Turns a date into a weekday label. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and
	 * subtracting one indexes weeks. A Wednesday is 4, giving index 3, "周三".
	 */
	public static String getWeek(Date date)
	{
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0)
		{
			week_index = 0;
		}
		return weeks[week_index];
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the first open popup, checking calendar, then scenic, then room type. Only
		// when none is showing does the default back handling run.
		if (calenderPop != null && calenderPop.isShowing())
		{
			calenderPop.dismiss();
		} else if (scenicPop != null && scenicPop.isShowing())
		{
			scenicPop.dismiss();
		} else if (roomTypePop != null && roomTypePop.isShowing())
		{
			roomTypePop.dismiss();
		} else
			super.onBackPressed();
	}

	/**
	 * 房型列表
	 */
	class RoomTypeTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * requestDataAndGetErrorMsg fills dc on the background thread and returns an error
		 * message. A non-empty return is shown as a toast and dc is not read.
		 */
		private RoomTypeDataClass dc = new RoomTypeDataClass();

		@Override
		protected String doInBackground(Void... param)
		{
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "hotelRoomType";
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (!TextUtils.isEmpty(result))
			{
				showToast(result);
			} else
			{
				if (dc.code.equals("1"))
				{
					// Only a non-empty list replaces typeList, so an empty successful response
					// keeps the earlier entries.
					if (dc.typeList != null && dc.typeList.size() > 0)
					{
						typeList.clear();
						typeList.addAll(dc.typeList);
						if (roomTypePop != null && roomTypePop.isShowing())
						{
							roomTypePop.updata();
						}
					}
				} else if (dc.code.equals("0"))
				{
					showToast(result);
				}
			}
			// The progress dialog is dismissed on every path, whether the request succeeded or
			// failed.
			dismissProgressDialog();
		}
	}

	/**
	 * 景区列表
	 */
	class ScenicListTask extends AsyncTask<Void, Void, String>
	{
		private ScenicDataClass dc = new ScenicDataClass();

		@Override
		protected String doInBackground(Void... param)
		{
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "scenicList";
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (!TextUtils.isEmpty(result))
			{
				showToast(result);
			} else
			{
				if (dc.code.equals("1"))
				{
					// Like the room-type task, an empty successful response leaves senList,
					// scenicId and the label unchanged.
					if (dc.senList != null && dc.senList.size() > 0)
					{
						senList.clear();
						senList.addAll(dc.senList);
						// The first scenic area becomes the default choice, so search works
						// without opening the popup. Every successful load overwrites scenicId
						// this way.
						scenicId = dc.senList.get(0).scenicId;
						AppUtil.setViewText(tv_area, dc.senList.get(0).name);
						if (scenicPop != null && scenicPop.isShowing())
						{
							scenicPop.updata();
						}
					}
				} else if (dc.code.equals("0"))
				{
					showToast(result);
				}
			}
			dismissProgressDialog();
		}
	}

}
