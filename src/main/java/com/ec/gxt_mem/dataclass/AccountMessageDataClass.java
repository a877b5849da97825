/*
 * Holds an account response: a user string and a nested UserInfo record of profile, balance, level
 * and merchant values, all kept as strings. copy moves parsed values from another instance of the
 * same type onto this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AccountMessageDataClass extends DataClass {

	@Expose
	public String user;
	
	@Expose
	public UserInfo info;
	
	/**
	 * When the argument is an AccountMessageDataClass, this assigns the inherited code and msg
	 * plus user and info from it and returns true. Null or any other type returns false and
	 * changes nothing. Assignment is by reference, so afterwards both objects share one UserInfo.
	 */
	@Override
	public boolean copy(DataClass valueClass) {
		boolean result = false;
		if (valueClass != null && valueClass instanceof AccountMessageDataClass) {
			result = true;
			code = ((AccountMessageDataClass)valueClass).code;
			msg = ((AccountMessageDataClass)valueClass).msg;
			user = ((AccountMessageDataClass)valueClass).user;
			info = ((AccountMessageDataClass)valueClass).info;
		}
		return result;
	}
	
	/**
	 * Implements Serializable with serialVersionUID fixed at 1L, so Java serialization keeps that
	 * stream version until someone changes the number.
	 */
	public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        
		@Expose
		public String userName;
		
		@Expose
		public String realName;
		
		@Expose
		public String pwd;
		
		@Expose
		public String hasPayPassword;
		
		@Expose
		public String mobile;
		
		@Expose
		public String mail;
		
		@Expose
		public String amount;
		
		@Expose
		public String mobileBinding;
		
		@Expose
		public String mailBinding;
		
		@Expose
		public String refBalance;
		
		@Expose
		public String notRefBalance;
		
		@Expose
		public String userLevel;
		
		@Expose
		public String userLevelMax;
		
		@Expose
		public String userLevelDayNum;
		
		@Expose
		public String userIntegral;
		
		@Expose
		public String userGrowthValue;
		
		@Expose
		public String merchantName;
		
		@Expose
		public String scenicName;
		
		@Expose
		public String openTime;
		
		@Expose
		public String closeTime;
		
		@Expose
		public String userCustomType2;
		
		@Expose
		public String userBizType;
		
		@Expose
		public String merchantStateEnum;
		
		@Expose
		public String giftCount;
		
		@Expose
		public String gainCount;
		
		@Expose
		public String cardUseState;
	}

}
