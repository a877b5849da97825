/*
 * Maps a response holding a list of title and image-URL items, read from the JSON key list into
 * info, plus the strings showMS and linkUrl.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyNowDataClass extends DataClass{

    @Expose@SerializedName("list")
    public List<ItemInfo> info;

    @Expose
    public String showMS;

    @Expose
    public String linkUrl;

    public class ItemInfo{

        @Expose
        public String title;

        @Expose
        public String imgUrl;
    }
}
