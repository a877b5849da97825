/*
 * Shows the user's purchased orders for one tab type as a paged, pull-to-refresh list, with action
 * buttons on each row. onCreateViewLazy reads the type argument, init wires the list view, adapter
 * and image loader, and orderType sets the filter fields and starts the first load. OrderListNw is
 * the one loader: refresh, load-more, cancellation, resh and returning screens all set mPageHomepg
 * and isMore, then call it. Its finish callback clears mIsLoadingMore and closes the host
 * activity's progress dialog. Row buttons go through MyListener, which picks pay, cancel, refund,
 * QR code or evaluation from the tab type and the row's workflowStatus.
 */
package com.ec.gxt_mem.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.ActivityConsumerOrders;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.LookQrCodeActivity;
import com.ec.gxt_mem.activity.OrderDetailsActivity;
import com.ec.gxt_mem.activity.OrderEvaluateAty;
import com.ec.gxt_mem.activity.RefundActivity;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**已购商品**/
public class CommodityOrderFragment extends LazyFragment implements AdapterView.OnItemClickListener{
	/**
	 * Host activity, assigned by cast in init and used for the progress dialog and as the intent
	 * context; the cast throws if the fragment sits in any other activity.
	 */
	private ActivityConsumerOrders orderActivity;
	private XListView xlvOrder;
	/**
	 * Holder class handed to CommonAdapter; handle fills its view fields from the row view on
	 * every bind.
	 */
	public static class ViewHolder {
		TextView tv_order_price;
		TextView tv_state;
		TextView tv_order_number;
		Button button_order_up;
		Button button_order_down;
		ImageView iv_order_shop_image;
		TextView tv_shop_describe;
		TextView tv_shop_design;
		XListView listview_buy_shop;
	}
	/**
	 * Selects the query filter in orderType and the button layout and click actions in handle and
	 * MyListener; valid values are those listed on orderType.
	 */
	private int type;// 全部，待付款，待使用,代评价
	/**
	 * False makes the next successful response replace list; true makes it append, as load-more
	 * does.
	 */
	private boolean isMore = false;
	/**
	 * orderType, workflowStatus and refundStatus are sent as query values by OrderListNw and are
	 * set only in orderType.
	 */
	private String orderType;
	private String workflowStatus;
	private String refundStatus;
	/**
	 * Guards the pull listeners so a refresh doesn't start while one is in flight; cleared in the
	 * request's finish callback and in onActivityResult.
	 */
	private boolean mIsLoadingMore = false;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * One-based page sent as pageNumber; reset to 1 on every reload and pre-incremented for
	 * load-more.
	 */
	private int mPageHomepg = 1;// 页
	private int mPageSize = 10;// 每页
	private LinearLayout ll_order_bg;// 提示背景
	private Intent intent;
	/**
	 * Request codes; only EVALUATE triggers a reload in onActivityResult, and the refund,
	 * evaluation and detail screens all use it.
	 */
	private static final int PAY = 0;// 支付
	private static final int EVALUATE = 1;

	private CommonAdapter adapter;

	/**
	 * Handed to the adapter in init; OrderListNw clears or extends it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<OrderListDataClass.OrderList> list = new ArrayList<>();// 用于ListView的资源
	/**
	 * One flag per tab type, set after that type's first load so a repeat orderType call for the
	 * same type does not request again.
	 */
	private boolean all = false;
	private boolean payment = false;
	private boolean shipments = false;
	private boolean consignee = false;
	private boolean finish = false;

	public CommodityOrderFragment(){
	}

	/**
	 * Puts type into the arguments as well, because onCreateViewLazy reads it from there and not
	 * from the field.
	 */
	public CommodityOrderFragment(int type){
		this.type=type;
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		setArguments(bundle);
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_my_order);
		init();
		// Runs after init because orderType calls orderActivity.showProgressDialog, and
		// orderActivity is only assigned inside init.
		orderType(type);
	}
	private void init(){
		xlvOrder=(XListView)findViewById(R.id.xlv_order);
		ll_order_bg=(LinearLayout)findViewById(R.id.ll_order_bg);

		adapter=new CommonAdapter(context, list, R.layout.item_my_order, ViewHolder.class, handleCollectLogistics);
		xlvOrder.setAdapter(adapter);

		orderActivity = (ActivityConsumerOrders) getActivity();
		mImageLoader = ImageLoader.getInstance();
		// Configures the shared ImageLoader with default settings before any row calls
		// displayImage.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for row
		// thumbnails.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		xlvOrder.setOnItemClickListener(this);
		xlvOrder.setAdapter(adapter);
		xlvOrder.setPullLoadEnable(true);
		xlvOrder.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		xlvOrder.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a response shows that more pages exist.
		xlvOrder.mFooterView.hide();
		xlvOrder.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 with isMore false, so the response replaces the
				// current rows.
				if (!mIsLoadingMore) {
					mIsLoadingMore = true;
					mPageHomepg = 1;
					isMore = false;
					OrderListNw(mPageSize, mPageHomepg);
				}
			}
			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					mIsLoadingMore = false;
					isMore = true;
					// Pre-increment means the first load-more after page 1 requests page 2, and
					// the response is appended because isMore is true.
					OrderListNw(mPageSize, ++mPageHomepg);
				}
			}
		});
	}
	/** 0:全部 1:待付款 2：待使用 3：交易完成 4：退款**/
	public void orderType(int type){
		switch (type) {
			case 0:
				orderType = "";//订单状态
				workflowStatus="";
				refundStatus="";
				if(!all){
					isMore = false;
					orderActivity.showProgressDialog();
					OrderListNw(mPageSize, mPageHomepg);// 网络
					all = true;
				}
				break;
			case 1:
				orderType = "WFK";//订单状态
				workflowStatus="WAIT_BUYER_PAY";//待付款
				refundStatus="";
				if (!payment) {
					isMore = false;
					orderActivity.showProgressDialog();
					OrderListNw(mPageSize, mPageHomepg);// 网络
					payment = true;
				}
				break;
			case 2:
				orderType = "YFK";//订单状态
				workflowStatus="";
				refundStatus="";
				if (!shipments) {
					isMore = false;
					orderActivity.showProgressDialog();
					OrderListNw(mPageSize, mPageHomepg);// 网络
					shipments = true;
				}
				break;
			case 3:
				orderType = "JYC";//订单状态
				workflowStatus="";
				refundStatus="";
				if (!finish) {
					isMore = false;
					orderActivity.showProgressDialog();
					OrderListNw(mPageSize, mPageHomepg);// 网络
					finish = true;
				}
				break;
			case 4:
				orderType="";//全部
				workflowStatus="";//流程状态
				refundStatus="ALL";//退款
				if (!consignee) {
					isMore = false;
					orderActivity.showProgressDialog();
					OrderListNw(mPageSize, mPageHomepg);// 网络
					consignee = true;
				}
				break;
		}
	}
	/**订单列表接口**/
	public void OrderListNw(int mPageSize, int mPageHomepg) {
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/orderList.htm");
		params.addQueryStringParameter("pageSize", "" + mPageSize);
		params.addQueryStringParameter("pageNumber", "" + mPageHomepg);
		params.addQueryStringParameter("equipmentNo", CommonData.IMEI);
		params.addQueryStringParameter("workflowStatus", workflowStatus);
		params.addQueryStringParameter("orderStatus", orderType);
		params.addQueryStringParameter("orderType", "O2O");
		params.addQueryStringParameter("refundStatus", refundStatus);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// An empty body only shows a toast; the finish callback still stops the list
				// animations and closes the dialog.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(CommodityOrderFragment.this.context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObject=new JSONObject(result);
						// A code of "0" leaves list and footer untouched. If the body isn't JSON
						// or has no code, the exception is printed and Gson parsing continues.
						if ("0".equals(jsonObject.getString("code"))){
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Gson gson=new Gson();
					OrderListDataClass orderDataClass = gson.fromJson(result,OrderListDataClass.class);

					if (!isMore) {
						list.clear();
					}
					if (orderDataClass.list != null
							&& orderDataClass.list.size() > 0) {
						ll_order_bg.setVisibility(View.GONE);
						list.addAll(orderDataClass.list);
						// Footer shows while fewer rows than a full set of pages are loaded. With
						// totalpage 3 and page size 10: after page 2, 20 <= 20 shows it; after
						// page 3 with 25 rows, 25 > 20 hides it.
						if (list.size() <= (orderDataClass.totalpage - 1)
								* mPageSize) {
							xlvOrder.mFooterView.show();
						} else {
							xlvOrder.mFooterView.hide();
						}
					} else {
						// The empty-state background appears whenever the returned page has no
						// rows.
						ll_order_bg.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();// 刷新ListView
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(CommodityOrderFragment.this.context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			@Override
			public void onFinished() {
				xlvOrder.stopRefresh();
				xlvOrder.stopLoadMore();
				mIsLoadingMore = false;
				orderActivity.dismissProgressDialog();
			}
		});
	}
	/**取消订单接口**/
	private void cancelOrderNw(String id) {
		NwConnect nw = new NwConnect();
		Map<String, String> httpMap = new HashMap<String, String>();
		httpMap.put("equipmentNo", CommonData.IMEI);
		httpMap.put("id", id);
		nw.asyncConnect("http://api.shop.example:8080/app/cancelOrder.htm", httpMap, null, NwConnect.HttpMethod.POST,new HttpConnCallback() {
			@Override
			public void execute(String value) {
				if (TextUtils.isEmpty(value)) {
					Toast.makeText(CommodityOrderFragment.this.context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					orderActivity.dismissProgressDialog();
				} else {
					if (!TextUtils.isEmpty(value)) {
						try {
							JSONObject jsonObject=new JSONObject(value);
							if (jsonObject.getString("code")=="0"){
								return;
							}
							Toast.makeText(CommodityOrderFragment.this.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							mPageHomepg = 1;
							isMore = false;
							OrderListNw(mPageSize, mPageHomepg);// 网络
						} catch (JSONException e) {
							e.printStackTrace();
						}
						orderActivity.dismissProgressDialog();
					}
				}
			}
		});
	}
	/**列表项绑定**/
	private CommonAdapter.HandleCallBack handleCollectLogistics = new CommonAdapter.HandleCallBack() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handle(int position, View view, ViewGroup parent, Object holder, List list) {
			OrderListDataClass.OrderList item = (OrderListDataClass.OrderList) list.get(position);
			ViewHolder mViewHolder = (ViewHolder) holder;
			MyListener myListener = new MyListener(position);
			mViewHolder.tv_order_price=(TextView)view.findViewById(R.id.tv_order_price);
			mViewHolder.tv_state=(TextView)view.findViewById(R.id.tv_state);
			mViewHolder.tv_order_number=(TextView)view.findViewById(R.id.tv_order_number);
			mViewHolder.button_order_up=(Button)view.findViewById(R.id.button_order_up);
			mViewHolder.button_order_down=(Button)view.findViewById(R.id.button_order_down);
			mViewHolder.iv_order_shop_image=(ImageView)view.findViewById(R.id.iv_order_shop_image);
			mViewHolder.tv_shop_describe=(TextView)view.findViewById(R.id.tv_shop_describe);
			mViewHolder.tv_shop_design=(TextView)view.findViewById(R.id.tv_shop_design);
			mViewHolder.button_order_up.setOnClickListener(myListener);
			mViewHolder.button_order_down.setOnClickListener(myListener);

			mViewHolder.tv_order_price.setText("￥"+item.payAmount);
			// Status text comes from OrderStatus, which reads the same list index, not the item
			// passed in.
			mViewHolder.tv_state.setText(OrderStatus(position));
			mViewHolder.tv_order_number.setText("共"+item.quantity+"件");
			mViewHolder.tv_shop_describe.setText(item.productName);
			// The placeholder is set first, so a row with no picPath never keeps an image from an
			// earlier bind.
			mViewHolder.iv_order_shop_image.setImageResource(R.drawable.pic_loading_default_rec);
			if (!TextUtils.isEmpty(item.picPath)){
				mImageLoader.displayImage(item.picPath, mViewHolder.iv_order_shop_image,mOptions);
			}
			// Re-enabled here because expired-coupon branches disable the button, and several
			// later branches never set enabled themselves.
			mViewHolder.button_order_up.setEnabled(true);
			// Only the all-orders tab (0) and the completed tab (3) look at the row's own status;
			// the other tabs use one fixed layout.
			switch (type) {
				case 0:
					if ("".equals(item.refundStatus)){//没有退款
						if ("WAIT_BUYER_PAY".equals(item.workflowStatus)){//待付款
							mViewHolder.button_order_up.setVisibility(View.VISIBLE);
							mViewHolder.button_order_down.setVisibility(View.VISIBLE);
							mViewHolder.button_order_up.setText("支付");
							mViewHolder.button_order_up.setBackgroundResource(R.drawable.selector_btn_blue);
							mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.white));
							mViewHolder.button_order_down.setText("取消订单");
						} else if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)){//待收货状态
							mViewHolder.button_order_up.setVisibility(View.VISIBLE);
							mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							mViewHolder.button_order_up.setText("评价");
							mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
							mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.black));
						} else if ("EVALUATION".equals(item.workflowStatus)){//评价后状态
							mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
						} else if ("WAIT_SELLER_SHIP".equals(item.workflowStatus)){//待发货
							mViewHolder.button_order_up.setVisibility(View.VISIBLE);
							//未发货是否能申请退款
							if ("YES".equals(item.canRefund)){
								mViewHolder.button_order_down.setVisibility(View.VISIBLE);
							}else{
								mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							}
							mViewHolder.button_order_down.setText("申请退款");
							mViewHolder.button_order_up.setText("查看券码");
							mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
							mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.black));
							// An expired coupon turns the QR-code button into a disabled grey
							// label, so MyListener never receives its click.
							if ("YES".equals(item.isExpired)){//是否过期
								mViewHolder.button_order_up.setEnabled(false);
								mViewHolder.button_order_up.setText("券码过期");
								mViewHolder.button_order_up.setBackgroundResource(R.color.notclick);
								mViewHolder.button_order_up.setTextColor(Color.parseColor("#bbbaba"));
							} else {
								mViewHolder.button_order_up.setEnabled(true);
							}
						} else if ("ORDER_COLSE".equals(item.workflowStatus)){//关闭状态
							mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
						}
					} else {//有退款状态
						if ("REFUNDING".equals(item.refundStatus)){//退款中
							mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
						}else if ("REFUND_SUCCESS".equals(item.refundStatus)){//退款成功
							mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
							mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 1:
					mViewHolder.button_order_up.setVisibility(View.VISIBLE);
					mViewHolder.button_order_down.setVisibility(View.VISIBLE);
					mViewHolder.button_order_up.setText("支付");
					mViewHolder.button_order_up.setBackgroundResource(R.drawable.selector_btn_blue);
					mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.white));
					mViewHolder.button_order_down.setText("取消订单");
					break;
				case 2:
					//是否能申请退款
					if ("YES".equals(item.canRefund)){
						mViewHolder.button_order_down.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
					}
					mViewHolder.button_order_up.setVisibility(View.VISIBLE);
					mViewHolder.button_order_down.setText("申请退款");
					mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.black));
					mViewHolder.button_order_up.setText("查看券码");
					mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
					if ("YES".equals(item.isExpired)){//是否过期
						mViewHolder.button_order_up.setText("券码过期");
						mViewHolder.button_order_up.setEnabled(false);
						mViewHolder.button_order_up.setBackgroundResource(R.color.notclick);
						mViewHolder.button_order_up.setTextColor(Color.parseColor("#bbbaba"));
					}else {
						mViewHolder.button_order_up.setEnabled(true);
					}
					break;
				case 3:
					if ("CONFIRMATION_OF_RECEIPT".equals(item.workflowStatus)){//待收货状态
						mViewHolder.button_order_up.setVisibility(View.VISIBLE);
						mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
						mViewHolder.button_order_up.setText("评价");
						mViewHolder.button_order_up.setBackgroundResource(R.color.grayline);
						mViewHolder.button_order_up.setTextColor(getResources().getColor(R.color.black));
					} else {
						mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
						mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
					}
					break;
				case 4:
					mViewHolder.button_order_up.setVisibility(View.INVISIBLE);
					mViewHolder.button_order_down.setVisibility(View.INVISIBLE);
					break;
			}
		}
	};

	/**
	 * 订单状态
	 */
	private String OrderStatus(int position) {
		if ("".equals(list.get(position).refundStatus)){//没有退款状态
			if ("WFK".equals(list.get(position).orderStatus)) {
				return "待付款";
			} else if ("YFK".equals(list.get(position).orderStatus)) {
				return "待使用";
			} else if ("YFH".equals(list.get(position).orderStatus)) {
				return "待评价";
			} else if ("JYC".equals(list.get(position).orderStatus)) {
				return "交易完成";
			} else if ("YQX".equals(list.get(position).orderStatus)) {
				return "交易关闭";
			} else if ("YGB".equals(list.get(position).orderStatus)) {
				return "交易关闭";
			} else if ("YGQ".equals(list.get(position).orderStatus)) {
				return "已过期";
			}
		} else {//有退款状态
			if ("REFUNDING".equals(list.get(position).refundStatus)){//退款中
				return "退款中";
			}
		}
		if ("REFUND_SUCCESS".equals(list.get(position).refundStatus)){//退款成功
			return  "交易关闭";
		}
		if ("REFUND_FAIL".equals(list.get(position).refundStatus)){//退款失败
			return  "退款失败";
		}
		return null;
	}
	private void showToast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds the row position captured at bind time and indexes list with it directly. Actions
	 * depend on which button was clicked, then on type, and for type 0 also on the row's
	 * workflowStatus.
	 */
	private class MyListener implements View.OnClickListener {
		int mPosition;
		public MyListener(int inPosition) {
			mPosition = inPosition;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_order_down:// 取消订单
					switch (type) {
						case 0:
							// On the all-orders tab the down button means refund for
							// WAIT_SELLER_SHIP rows and cancel for WAIT_BUYER_PAY rows; other
							// statuses do nothing.
							if ("WAIT_SELLER_SHIP".equals(list.get(mPosition).workflowStatus)){//判断是待付款状态还是待发货
								intent = new Intent().setClass(orderActivity, RefundActivity.class);
								Bundle bundle = new Bundle();
								// The whole order is sent to the refund screen as a Serializable
								// extra under "refund".
								bundle.putSerializable("refund", list.get(mPosition));
								intent.putExtras(bundle);
								startActivityForResult(intent, EVALUATE);
							} else if ("WAIT_BUYER_PAY".equals(list.get(mPosition).workflowStatus)){//待付款状态点击取消订单
								new DeleteAddressDialog(getActivity(), "您确定要取消该订单？",
										new DeleteAddressDialog.PriorityListenerOne() {
											@Override
											public void refreshPriorityUI() {
												// The toast appears as soon as the user confirms,
												// before cancelOrderNw has a reply.
												showToast("订单已取消");
												orderActivity
														.showProgressDialog();
												cancelOrderNw(list.get(mPosition).id); // 网络
											}
										}).show();
							}
							break;
						case 1:// 待付款
							new DeleteAddressDialog(getActivity(), "您确定要取消该订单？",
									new DeleteAddressDialog.PriorityListenerOne() {
										@Override
										public void refreshPriorityUI() {
											showToast("订单已取消");
											orderActivity
													.showProgressDialog();
											cancelOrderNw(list.get(mPosition).id); // 网络
										}
									}).show();
							break;
						// Uses EVALUATE, so a successful refund screen result reloads page 1.
						case 2:// 待使用
							intent = new Intent().setClass(orderActivity,
									RefundActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("refund",
									list.get(mPosition));
							intent.putExtras(bundle);
							startActivityForResult(intent, EVALUATE);
							break;
					}
					break;
				case R.id.button_order_up:
					switch (type) {
						case 0:
							// Each matched status ends with its own break. A row with any other
							// workflowStatus falls through into the pay case below.
							if ("WAIT_SELLER_SHIP".equals(list.get(mPosition).workflowStatus)){//判断是待付款状态还是待发货
								//查看券码
								intent =new Intent(context,LookQrCodeActivity.class);
								intent.putExtra("id",list.get(mPosition).id);
								intent.putExtra("name",list.get(mPosition).productName);
								intent.putExtra("qrCode",list.get(mPosition).qrCode);
								intent.putExtra("type","1");
								startActivity(intent);
								break;
							} else if ("WAIT_BUYER_PAY".equals(list.get(mPosition).workflowStatus)){//待付款状态点击去支付
								intent = new Intent(getActivity(),
										CheckstandActivity.class);
								intent.putExtra("ids", list.get(mPosition).id);
								intent.putExtra("total",list.get(mPosition).payAmount);
								intent.putExtra("canUseOneCardPay",list.get(mPosition).canUseOneCardPay);//是否可以一卡通
								intent.putExtra("orderType",1); //订单类型
								// PAY results are ignored in onActivityResult, so the list isn't
								// reloaded after returning from checkout.
								startActivityForResult(intent, PAY);
								break;
							}else if ("CONFIRMATION_OF_RECEIPT".equals(list.get(mPosition).workflowStatus)){//待收货状态
								//评价
								intent = new Intent(getActivity(),OrderEvaluateAty.class);
								intent.putExtra("picPath",list.get(mPosition).picPath);
								intent.putExtra("id",list.get(mPosition).id);
								startActivityForResult(intent, EVALUATE);
								break;
							}
							// 其他状态继续走支付
						case 1://支付
							intent = new Intent(getActivity(),
									CheckstandActivity.class);
							intent.putExtra("ids", list.get(mPosition).id);
							intent.putExtra("total",list.get(mPosition).payAmount);
							intent.putExtra("canUseOneCardPay",list.get(mPosition).canUseOneCardPay);//是否可以一卡通
							intent.putExtra("orderType",1); //订单类型
							startActivityForResult(intent, PAY);
							break;
						case 2:
							//查看券码
							intent =new Intent(context,LookQrCodeActivity.class);
							intent.putExtra("id",list.get(mPosition).id);
							intent.putExtra("name",list.get(mPosition).productName);
							intent.putExtra("qrCode",list.get(mPosition).qrCode);
							intent.putExtra("type","1");
							startActivity(intent);
							break;
						case 3:
							//评价
							intent = new Intent(getActivity(),OrderEvaluateAty.class);
							intent.putExtra("picPath",list.get(mPosition).picPath);
							intent.putExtra("id",list.get(mPosition).id);
							startActivityForResult(intent, EVALUATE);
							break;
						case 4:
							// On the refund tab the up button is hidden in handle, and neither
							// status branch does anything here.
							String workflowStatus = list.get(mPosition).workflowStatus;
							if ("EVALUATION".equals(workflowStatus)){
							}else if(("ADDITIONAL_EVALUATION").equals(workflowStatus)){
							}
							break;
					}
					break;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one before indexing: a tap reported at position 1 opens list.get(0).
		OrderListDataClass.OrderList order = list.get(position - 1);
		Intent intent = new Intent(getApplicationContext(),OrderDetailsActivity.class);
		intent.putExtra("id", order.id);
		intent.putExtra("list", (Serializable) order);// 传递对象
		intent.putExtra("type", type);
		startActivityForResult(intent, EVALUATE);
	}
	/**
	 * Public reload of page 1 with the progress dialog, replacing the current rows.
	 */
	public void resh() {
		orderActivity.showProgressDialog();
		mPageHomepg = 1;
		isMore = false;
		OrderListNw(mPageSize, mPageHomepg);// 网络
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before checking the result, so pulls work again even if the other screen was
		// cancelled.
		mIsLoadingMore=false;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PAY:
					break;
				case EVALUATE:
					orderActivity.showProgressDialog();
					mPageHomepg = 1;
					isMore = false;
					OrderListNw(mPageSize, mPageHomepg);// 网络
					break;
			}
		}
	}
}
