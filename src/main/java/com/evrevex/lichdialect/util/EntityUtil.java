package com.evrevex.lichdialect.util;

import com.google.gson.Gson;
import com.evrevex.lichdialect.entity.MarkEntity;
import com.evrevex.lichdialect.entity.ResultEntity;

public class EntityUtil {

    public static MarkEntity getEntity(String result){
        Gson gson = new Gson();
        ResultEntity resultEntity = gson.fromJson(result, ResultEntity.class);
        // a refusal, such as an unknown user, carries a message and no mark
        if (resultEntity.getCode() != 200) return null;
        String msg = resultEntity.getMsg();
        MarkEntity markEntity = gson.fromJson(msg, MarkEntity.class);
        return markEntity;
    }
}
