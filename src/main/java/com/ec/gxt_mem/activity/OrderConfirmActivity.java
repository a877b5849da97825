package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述：单件商品确认订单。GoodsDetailActivity、GoodsPicActivity 带商品的 id（及 price、name）进来，
 * 交给 OrderComfO2OAty 的表单：转成它读的 bundle（只有这一件商品、数量 1 的列表，同 GoodsPicActivity.toOrderConfirm）
 * 打开它后关掉自己；名称、价格、合计由 confirmOrder 按商品 id 回答，其余照 OrderComfO2OAty 下单。
 * （不做 OrderComfO2OAty 的子类：IjActivity 只按本类声明的字段注入控件。）
 */
public class OrderConfirmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShoppingCartDataClass.CartItem item = new ShoppingCartDataClass.CartItem();
		item.productId = getIntent().getStringExtra("id");
		item.number = 1;
		List<ShoppingCartDataClass.CartItem> list = new ArrayList<ShoppingCartDataClass.CartItem>();
		list.add(item);
		Bundle b = new Bundle();
		b.putSerializable("list", (Serializable) list);
		startActivity(new Intent(this, OrderComfO2OAty.class).putExtra("bundle", b));
		finish();
	}
}
