/*
 * Renders ranking rows. The one-based rank becomes a medal image for the top three and a plain
 * number after that, shown beside the user name, the score, two level badges derived from the
 * level name, and the avatar. initViews must assign the view fields before it calls showMedalImg
 * or showMedalText, because both helpers read those fields.
 */
package com.evrevex.lichdialect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.entity.MarkRankEntity;
import com.evrevex.lichdialect.util.MarkUtil;
import com.evrevex.lichdialect.util.PicassoUtil;

import java.util.List;

public class DialectRankAdapter extends BaseAdapter<MarkRankEntity> {
    private TextView tv_medal;
    private TextView tv_name;
    private TextView tv_mark;
    private ImageView img_medal;
    private ImageView img_level_first;
    private ImageView img_level_second;
    private ImageView img_head;

    public DialectRankAdapter(List<MarkRankEntity> list) {
        super(list);
    }

    @Override
    protected void initViews(int position, View view) {
        tv_medal = view.findViewById(R.id.tv_medal);
        tv_name = view.findViewById(R.id.tv_name);
        tv_mark = view.findViewById(R.id.tv_mark);
        img_medal = view.findViewById(R.id.img_medal);
        img_level_first = view.findViewById(R.id.img_level_first);
        img_level_second = view.findViewById(R.id.img_level_second);
        img_head = view.findViewById(R.id.img_head);
        MarkRankEntity markRankEntity = list.get(position);
        // Rank is one-based: position 0 becomes index 1 and gets the gold medal, while position 4
        // becomes index 5 and is shown as the text "5".
        int index = position+1;
        String name = markRankEntity.getUserName();
        String mark = markRankEntity.getMark();
        String levelName = markRankEntity.getLevelName();
        // MarkUtil turns the one level name into two image resource ids, which go into the two
        // level badge views.
        int imgFirst = MarkUtil.getLevelNameFirst(levelName);
        int imgSecond = MarkUtil.getLevelNameSecond(levelName);

        if (index <= 3){
            showMedalImg(index);
        }else {
            showMedalText();
            tv_medal.setText(index+"");
        }

        tv_name.setText(name);
        // The score gets the points unit appended, so "80" becomes "80 分".
        tv_mark.setText(mark+" 分");
        img_level_first.setImageResource(imgFirst);
        img_level_second.setImageResource(imgSecond);
        PicassoUtil.load(markRankEntity.getUserHead(),img_head);

    }

    /**
     * Shows the medal image and hides the number with INVISIBLE, which keeps its layout space.
     * Index 1, 2 and 3 pick gold, silver and copper; any other index leaves the image unchanged.
     */
    private void showMedalImg(int index){
        img_medal.setVisibility(View.VISIBLE);
        tv_medal.setVisibility(View.INVISIBLE);
        if (index == 1){
            img_medal.setImageResource(R.mipmap.ic_medal_gold);
        }else if (index == 2){
            img_medal.setImageResource(R.mipmap.ic_medal_silver);
        }else if (index == 3){
            img_medal.setImageResource(R.mipmap.ic_medal_copper);
        }
    }

    /**
     * Mirror of showMedalImg. Both helpers set both visibilities, so whichever branch runs,
     * exactly one of the two medal views is visible.
     */
    private void showMedalText(){
        img_medal.setVisibility(View.INVISIBLE);
        tv_medal.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dialect_rank;
    }
}
