/*
 * Gson model for a version-update response: a nested object with two int version thresholds, a
 * version string, update notes and a download URL, all marked @Expose.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

/**
 * 版本更新信息
 */
public class UpdateInfoDataClass extends DataClass {

    @Expose
    public UpdateInfo updateMessage;

    public static class UpdateInfo {
        /** 低于此版本号强制更新 */
        @Expose
        public int forceUpdateCode;
        /** 低于此版本号可选更新 */
        @Expose
        public int optionalUpdateCode;
        /**
         * Kept as a string, unlike the two int thresholds above.
         */
        @Expose
        public String vesionCode;
        @Expose
        public String updateInfo;
        @Expose
        public String updateUrl;
    }
}
