/*
 * Loads a head image by file name from the server's head folder into an ImageView. It uses
 * ic_user.png when the name is empty and shows the ic_user drawable while loading or on error.
 */
package com.evrevex.lichdialect.util;

import android.widget.ImageView;

import com.evrevex.lichdialect.R;
import com.squareup.picasso.Picasso;

public class PicassoUtil {

    public static void load(String headImg,ImageView imageView){
        String headPic = "ic_user.png";
        if (!StringUtil.isEmpty(headImg)) {
            headPic = headImg;
        }
        String img_url = "http://203.0.113.1:80/head/" + headPic;
        Picasso.get().load(img_url).placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(imageView);
    }
}
