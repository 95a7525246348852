// Stands in for the Thing SDK: HD icons by product id.
package com.thingclips.smart.outdoor.bean;

import java.util.HashMap;
import java.util.Map;

public class ProductMap {
    public final Map<String, Icon> productIconVOMap = new HashMap<>();

    public static class Icon {
        public String icon;
    }
}
