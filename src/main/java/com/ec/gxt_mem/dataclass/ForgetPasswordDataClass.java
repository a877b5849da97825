/*
 * Plain holder of three string fields, each marked @Expose so Gson includes them when configured
 * to require that annotation.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class ForgetPasswordDataClass extends DataClass{

    @Expose
    public String mobile;

    @Expose
    public String md5UserBaseId;

    @Expose
    public String newMobile;
}
