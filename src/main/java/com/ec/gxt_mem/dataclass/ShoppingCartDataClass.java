/*
 * Describes a shopping-cart response read by Gson. It holds the cart items, the selected subset,
 * items grouped per scenic spot with their postage, saved addresses and totals. Prices, amounts
 * and fees are strings, while quantity and stock are ints.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartDataClass extends DataClass{
	public static class CartItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String productId; // 商品id
		@Expose
		public String name; // 商品名称
		/**
		 * Gson reads the JSON key "image" into iconUrl, and the key "quantity" into number below.
		 */
		@Expose
		@SerializedName(value = "image")
		public String iconUrl; // 商品图片
		@Expose
		public String price; // 单价
		@Expose
		public String totalAmount; // 总价
		@Expose
		@SerializedName(value = "quantity")
		public int number; // 商品数量
		@Expose
		public String productTheme;		//所属活动
		@Expose
		public String productStyle;		//规格/款式
		@Expose
		public String productStatus;			//商品状态
		@Expose
		public int wareCount;			//商品库存

		public boolean isCheck=false;
		public String message="";  //留言

	}
	public static class scenicList implements  Serializable {
		@Expose
		public List<CartItem> list;
		@Expose
		public String scenicName;

		@Expose
		public String  scenicPostFee;
	}

	@Expose
	public String token;

	@Expose
	@SerializedName(value = "list")
	public List<CartItem> cartList;

	@Expose
	public List<CartItem> selectList;

	@Expose
	public String totalPostFee;

	@Expose
	public int totalpage;

	@Expose
	public String selectTotalAmount;

	@Expose
	public List<AddressesListDataClass.AddressesInfo> listAddresses;

	@Expose
	public List<scenicList> scenicList;

}
