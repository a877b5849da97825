/*
 * Holds the user fields of a login response. copy moves code, msg, userId, realName and userType
 * from another parsed instance into this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginDataClass extends DataClass {
    public String type = "Fav";
    @Expose
    public String userId;
    @Expose
    public String realName;
    @Expose
    public String userType;

    public static class PermissionCheckInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String userHome;
        @Expose
        public String investorManager;
        @Expose
        public String borrowing;
        @Expose
        public String guaranteeCenter;
        @Expose
        public String invest;
        @Expose
        public String guaranteeOperator;
    }

    @Override
    public boolean copy(DataClass valueClass) {
        if (valueClass == null || !(valueClass instanceof LoginDataClass)) {
            return false;
        }
        this.code = ((LoginDataClass)valueClass).code;
        this.msg = ((LoginDataClass)valueClass).msg;
        this.userId = ((LoginDataClass)valueClass).userId;
        this.realName = ((LoginDataClass)valueClass).realName;
        this.userType = ((LoginDataClass)valueClass).userType;
        return true;
    }
}
