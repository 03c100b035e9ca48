/*
 * Orders JSONObjects by the string value of one named field: ascending when order is 1 and
 * descending for any other value.
 */
package app.util;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldComparator implements Comparator{
    public final String fieldName;
    public final int order;

    @Override
    public int compare(Object o, Object o1) {
        JSONObject json1= (JSONObject) o;
        JSONObject json2= (JSONObject) o1;
        String junkCode1="";
        String junkCode2="";
        try {
            // If json1 lacks the field, json2 is never read, so both stay empty and compare equal.
            // If only json2 lacks it, json2 compares as the empty string. A non-string value
            // throws ClassCastException.
            junkCode1=(String)json1.get(fieldName);
            junkCode2=(String)json2.get(fieldName);
        } catch (JSONException e) {
        }
        if(order==1){
           return junkCode1.compareTo(junkCode2);
        }else{
            return -1*junkCode1.compareTo(junkCode2);
        }
    }

    public JsonFieldComparator(final String fieldName, final int order) {
        this.fieldName = fieldName;
        this.order = order;
    }
}
