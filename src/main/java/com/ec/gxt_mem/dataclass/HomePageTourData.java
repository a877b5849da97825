/*
 * Maps the home-page tour list from JSON: the list key fills tourList, and each HomepgTourInfo
 * holds only popId, rem1 and title.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageTourData extends DataClass {
    @SerializedName("list")
    public List<HomepgTourInfo> tourList;

    public static class HomepgTourInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String popId;
        @Expose
        public String rem1;
        @Expose
        public String title;
    }
}
