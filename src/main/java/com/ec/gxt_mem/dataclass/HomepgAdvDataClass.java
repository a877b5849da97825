/*
 * Maps the home-page advert list from JSON: the list key fills picList, and each HomepgAdvInfo
 * gives an image URL, a link URL and a title, all as strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomepgAdvDataClass extends DataClass {
    @Expose
    @SerializedName("list")
    public List<HomepgAdvInfo> picList;

    public static class HomepgAdvInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String imgUrl;
        @Expose
        public String linkUrl;
        @Expose
        public String title;
    }

}
