/*
 * Treats a null list and a list of size zero alike as empty.
 */
package com.evrevex.lichdialect.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list){
        if(list == null || list.size() == 0){
            return true;
        }
        return false;
    }
}
