/*
 * Callbacks taking the chosen text and id, one per SelectMenuView tab.
 */
package com.raldavio;

public interface onPupuWindows {

    public void onWindows1(String info, String id);

    public void onWindows2(String info, String id);

    public void onWindows3(String info, String id);

    public void onWindows4(String info,String id);
}
