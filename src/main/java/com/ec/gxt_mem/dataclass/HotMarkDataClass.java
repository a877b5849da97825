/*
 * Holds one page of hot-mark strings from JSON, with totalpage giving the page count.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HotMarkDataClass extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    public List<String> list;
}
