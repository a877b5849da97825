/*
 * Empty model class, used only as the element type of ResponseObject.dataList.
 */
package com.ec.gxt_mem.model;

public class ResponseData {

}
