/*
 * Maps a level name to two drawable ids. getLevelNameFirst picks the tier icon from the text
 * before '#', and getLevelNameSecond picks the number icon from the text after it.
 */
package com.evrevex.lichdialect.util;

import com.evrevex.lichdialect.R;

public class MarkUtil {

    // Level names have the form "<tier>#<number>"
    public static int getLevelNameFirst(String levelName){
        // An empty name gives the ic_king tier icon, while a tier that matches none of the
        // branches gives ic_copper.
        if(StringUtil.isEmpty(levelName)){
            return R.mipmap.ic_king;
        }
        // Only arr[0] is compared, so the number part plays no role in choosing the tier icon.
        String[] arr = levelName.split("#");
        if (arr[0].equals("青铜")) {
            return R.mipmap.ic_copper;
        } else if (arr[0].equals("白银")) {
            return R.mipmap.ic_silver;
        } else if (arr[0].equals("黄金")) {
            return R.mipmap.ic_gold;
        } else if (arr[0].equals("铂金")) {
            return R.mipmap.ic_platinum;
        } else if (arr[0].equals("钻石")) {
            return R.mipmap.ic_diamond;
        } else if (arr[0].equals("王者")) {
            return R.mipmap.ic_king;
        }
        return R.mipmap.ic_copper;
    }

    public static int getLevelNameSecond(String levelName){
        // An empty name gives ic_level10. A number outside 1 to 10, or one written with a leading
        // zero such as "03", falls through to ic_level01.
        if(StringUtil.isEmpty(levelName)){
            return R.mipmap.ic_level10;
        }
        String[] arr = levelName.split("#");
        if (arr[1].equals("1")) {
            return R.mipmap.ic_level01;
        } else if (arr[1].equals("2")) {
            return R.mipmap.ic_level02;
        } else if (arr[1].equals("3")) {
            return R.mipmap.ic_level03;
        } else if (arr[1].equals("4")) {
            return R.mipmap.ic_level04;
        } else if (arr[1].equals("5")) {
            return R.mipmap.ic_level05;
        } else if (arr[1].equals("6")) {
            return R.mipmap.ic_level06;
        } else if (arr[1].equals("7")) {
            return R.mipmap.ic_level07;
        } else if (arr[1].equals("8")) {
            return R.mipmap.ic_level08;
        } else if (arr[1].equals("9")) {
            return R.mipmap.ic_level09;
        } else if (arr[1].equals("10")) {
            return R.mipmap.ic_level10;
        }
        return R.mipmap.ic_level01;
    }
}
