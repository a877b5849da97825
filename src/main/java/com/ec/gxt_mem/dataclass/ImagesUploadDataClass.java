/*
 * Carries an uploaded image's server path and name; copy() pulls these plus the inherited code and
 * msg from another instance.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class ImagesUploadDataClass extends DataClass{
    @Expose
    public String serverPath;
    @Expose
    public String name;

    @Override
    public boolean copy(DataClass valueClass) {
        // On null or another type, returns false and changes no field.
        if (valueClass == null || !(valueClass instanceof ImagesUploadDataClass)) {
            return false;
        }
        this.code = ((ImagesUploadDataClass)valueClass).code;
        this.msg = ((ImagesUploadDataClass)valueClass).msg;
        this.serverPath = ((ImagesUploadDataClass)valueClass).serverPath;
        this.name = ((ImagesUploadDataClass)valueClass).name;
        return true;
    }
}
