/*
 * Delivers a result string together with an object list to the caller.
 */
package desk.icb.myapplication.interfaces;

import java.util.ArrayList;

public interface CallBack {
    static final String type ="php";
    public void getRespone(String result, ArrayList<Object>obj);
}
