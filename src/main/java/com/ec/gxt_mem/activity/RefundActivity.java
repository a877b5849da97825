/*
 * Shows a refund form for one order item passed in the launching intent: a fixed list of ten
 * reasons shown as checkboxes, the amount to refund, and a submit button. Checkbox listeners write
 * each tick into the shared reason list, and the submit handler reads that list to build a reason
 * string. Submission runs on an AsyncTask that posts a refundApply request with the item's id,
 * quantity, amount and reasons; on success code "1" it opens the prompt screen, sets result 1 and
 * closes.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.CollectListDataClass;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.dataclass.RefundCause;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:申请退款页面
 */
public class RefundActivity extends IjActivity implements View.OnClickListener {
    @ID("listview_refund")
    private GridViewForScrollView listview_refund;  // 退款列表

    @ID("button_refund")
    private Button button_refund;   // 申请退款  button

    @ID("tv_refund_amount")
    private TextView tv_refund_amount;  // 退款金额

    /**
     * Backing list shared by the adapter, the checkbox listeners and the submit handler; each
     * entry's state flag records whether its box is ticked.
     */
    private List<RefundCause> datalist = new ArrayList<RefundCause>();    // 退款原因

    private List<String> refundReason = new ArrayList<String>();

    private CommonAdapter adapter;

    /**
     * Order item read from the intent extra "refund"; it supplies the shown amount and the fields
     * of the refund request.
     */
    private OrderListDataClass.OrderList refund;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        init();
    }

    private void init() {
        // Must run before the amount is shown; a missing extra leaves refund null and the next
        // line throws.
        refund = (OrderListDataClass.OrderList) getIntent().getSerializableExtra("refund");
        tv_refund_amount.setText("￥" + refund.payAmount);
        // Fills the ten reasons before the adapter is built around the same list, so the grid
        // shows them on first layout.
        setdata();
        setLeftBtnClick();
        setTitleStr("申请退款");
        listview_refund.setFocusable(false);    // 取消listview的焦点，所以在布局中不会定位到第一条listview的item
        button_refund.setOnClickListener(this);
        adapter = new CommonAdapter(this, datalist, R.layout.item_refund, ViewHolder.class, handleRefund);
        listview_refund.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_refund:
                // Joins each ticked cause with a leading comma, in list order: ticking reasons A
                // and C gives ",A,C", and ticking none sends an empty string.
                String refundReason = "";
                for (int i = 0; i < datalist.size(); i++) {
                    if (datalist.get(i).state) {
                        refundReason += "," + datalist.get(i).cause;
                    }
                }
                // This dialog is dismissed at the end of onPostExecute on every path.
                showProgressDialog();
                new RefundApplyTask(refundReason).execute();
                break;
        }
    }

    /**
     * Posts the refund application off the main thread; the response is parsed into dc, whose code
     * field picks the outcome.
     */
    class RefundApplyTask extends AsyncTask<Void, Void, String> {
        private String mFailStr;
        private CollectListDataClass dc = new CollectListDataClass();
        private String refundReason;

        public RefundApplyTask(String refundReason) {
            this.refundReason = refundReason;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "refundApply";
            requestobj.map.put("id", refund.id);
            requestobj.map.put("refundQuantity", refund.quantity);
            requestobj.map.put("refundType", "REFUND");
            requestobj.map.put("refundAmount", refund.payAmount);
            requestobj.map.put("refundReason", refundReason);
            requestobj.map.put("orderItemId", refund.orderItemId);
            // onPostExecute treats a non-empty string from this call as an error to toast, ahead
            // of any code in dc.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code != null) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }
                // On success the paid amount is passed on under the key "refund", result code 1
                // goes back to the caller, and this screen closes.
                if (dc.code.equals("1")) {
                    Intent intent = new Intent().setClass(mContext, RefundPromptActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("refund", refund.payAmount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    setResult(1);
                    finish();
                }

            } else {
                // A null code with no error message counts as a load failure.
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }
            dismissProgressDialog();
        }
    }

    private void setdata() {
        RefundCause reason1 = new RefundCause();
        reason1.cause = "预约不上";
        reason1.state = false;
        RefundCause reason2 = new RefundCause();
        reason2.cause = "商家营业但不接待";
        reason2.state = false;
        RefundCause reason3 = new RefundCause();
        reason3.cause = "去过了,不太满意";
        reason3.state = false;
        RefundCause reason4 = new RefundCause();
        reason4.cause = "朋友/网上评价不好";
        reason4.state = false;
        RefundCause reason5 = new RefundCause();
        reason5.cause = "买多了/买错了";
        reason5.state = false;
        RefundCause reason6 = new RefundCause();
        reason6.cause = "计划有变,没时间消费";
        reason6.state = false;
        RefundCause reason7 = new RefundCause();
        reason7.cause = "后悔了,不想要了";
        reason7.state = false;
        RefundCause reason8 = new RefundCause();
        reason8.cause = "商家说可以直接以团购价到店消费";
        reason8.state = false;
        RefundCause reason9 = new RefundCause();
        reason9.cause = "联系不上商家";
        reason9.state = false;
        RefundCause reason10 = new RefundCause();
        reason10.cause = "其他原因";
        reason10.state = false;

        datalist.add(reason1);
        datalist.add(reason2);
        datalist.add(reason3);
        datalist.add(reason4);
        datalist.add(reason5);
        datalist.add(reason6);
        datalist.add(reason7);
        datalist.add(reason8);
        datalist.add(reason9);
        datalist.add(reason10);
    }

    /**
     * Holder type handed to CommonAdapter with the item_refund row layout; its fields are the
     * row's checkbox and cause label.
     */
    public static class ViewHolder {
        CheckBox cb_refund;
        TextView tv_refund_cause;
    }

    /**
     * Binds a row: sets the cause text and attaches a new listener tied to that row's position, so
     * a tick updates the matching datalist entry.
     */
    private CommonAdapter.HandleCallBack handleRefund = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            RefundCause item = (RefundCause) list.get(position);
            ViewHolder h = (ViewHolder) holder;
            MyListener myListener = new MyListener(position);
            AppUtil.setViewText(h.tv_refund_cause, item.cause);
            h.cb_refund.setOnCheckedChangeListener(myListener);
        }
    };


    /**
     * Mirrors one checkbox into the state flag of the reason at mPosition, which the submit
     * handler later reads.
     */
    private class MyListener implements CompoundButton.OnCheckedChangeListener {
        int mPosition;

        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                datalist.get(mPosition).state = true;
            } else {
                datalist.get(mPosition).state = false;
            }
        }
    }

}
