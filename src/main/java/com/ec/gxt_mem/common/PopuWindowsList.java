/*
 * Builds fresh option lists for the list-page filter menus, pairing a shown label with the id
 * value sent or used by the page.
 */
package com.ec.gxt_mem.common;

import com.raldavio.StringAndId;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页筛选菜单（SelectMenuView）的固定选项：商户等级、智能排序
 */
public class PopuWindowsList {

	/** 商户等级：id 为接口参数 shopGrade 的值，"" 为不限 */
	public static List<StringAndId> getLievellist() {
		List<StringAndId> list = new ArrayList<StringAndId>();
		// An empty id means no grade filter.
		list.add(new StringAndId("全部商户", ""));
		list.add(new StringAndId("一级商户", "一级"));
		list.add(new StringAndId("二级商户", "二级"));
		list.add(new StringAndId("三级商户", "三级"));
		list.add(new StringAndId("四级商户", "四级"));
		list.add(new StringAndId("五级商户", "五级"));
		list.add(new StringAndId("六级商户", "六级"));
		return list;
	}

	/** 智能排序：id 为页面的 smart 值（1 离我最近，2 好评优先，3 销量最高） */
	public static List<StringAndId> getLievelsmart() {
		List<StringAndId> list = new ArrayList<StringAndId>();
		// Ids are kept as strings, matching the page's smart value.
		list.add(new StringAndId("离我最近", "1"));
		list.add(new StringAndId("好评优先", "2"));
		list.add(new StringAndId("销量最高", "3"));
		return list;
	}
}
