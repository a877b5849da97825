package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述：单件商品确认订单。GoodsDetailActivity、GoodsPicActivity 带商品的 id（及 price、name）进来，
 * 先转成 OrderComfO2OAty 读的 bundle（只有这一件商品、数量 1 的列表，同 GoodsPicActivity.toOrderConfirm），
 * 名称、价格、合计由 confirmOrder 按商品 id 回答，其余照 OrderComfO2OAty 下单。
 */
public class OrderConfirmActivity extends OrderComfO2OAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getBundleExtra("bundle") == null) {
			ShoppingCartDataClass.CartItem item = new ShoppingCartDataClass.CartItem();
			item.productId = intent.getStringExtra("id");
			item.number = 1;
			List<ShoppingCartDataClass.CartItem> list = new ArrayList<ShoppingCartDataClass.CartItem>();
			list.add(item);
			Bundle b = new Bundle();
			b.putSerializable("list", (Serializable) list);
			intent.putExtra("bundle", b);
		}
		super.onCreate(savedInstanceState);
	}
}
