/*
 * Builds two fixed badge grids with no network request or stored state. initList fills one list
 * with ten city badges and another with seven streak badges, each a name plus a drawable id.
 * initViews then attaches each list to its own GridMeritAdapter and GridView.
 */
package com.evrevex.lichdialect.activity;

import android.widget.GridView;

import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.adapter.GridMeritAdapter;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.MeritEntity;

import java.util.ArrayList;
import java.util.List;

public class MeritActivity extends BaseActivity {

    private GridView gv, gv_keep;
    private List<MeritEntity> list = new ArrayList<>(), list_keep = new ArrayList<>();
    private GridMeritAdapter adapter, adapter_keep;

    @Override
    public String getTitleText() {
        return "我的勋章";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_merit;
    }

    @Override
    public void initViews() {
        // initList runs before the adapters are created, so both grids are already full on first
        // draw and need no notify call.
        initList();
        gv = findViewById(R.id.gv);
        adapter = new GridMeritAdapter(list);
        gv.setAdapter(adapter);
        // 坚持勋章
        gv_keep = findViewById(R.id.gv_keep);
        adapter_keep = new GridMeritAdapter(list_keep);
        gv_keep.setAdapter(adapter_keep);
    }

    //-------------------------------------------------------- 勋章 start --------------------------------------------------------

    /**
     * 获取勋章
     */
    private void initList()
    {
        // 地区勋章
        addMerit("北京达人", R.mipmap.ic_beijing_gray);
        addMerit("成都达人", R.mipmap.ic_chengdu_gray);
        addMerit("福州达人", R.mipmap.ic_fuzhou_gray);
        addMerit("广州达人", R.mipmap.ic_guangzhou_gray);
        addMerit("贵州达人", R.mipmap.ic_guizhou_gray);
        addMerit("杭州达人", R.mipmap.ic_hangzhou_gray);
        addMerit("济南达人", R.mipmap.ic_jinan_gray);
        addMerit("南京达人", R.mipmap.ic_nanjing_gray);
        addMerit("上海达人", R.mipmap.ic_shanghai_gray);
        addMerit("天津达人", R.mipmap.ic_tianjin_gray);
        // 坚持勋章
        addMeritKeep("成就1天", R.mipmap.ic_merit01_g);
        addMeritKeep("成就3天", R.mipmap.ic_merit03_g);
        addMeritKeep("成就7天", R.mipmap.ic_merit07_g);
        addMeritKeep("成就15天", R.mipmap.ic_merit15_g);
        addMeritKeep("成就30天", R.mipmap.ic_merit30_g);
        addMeritKeep("成就60天", R.mipmap.ic_merit60_g);
        addMeritKeep("成就90天", R.mipmap.ic_merit_run_gray);
    }

    /**
     * Appends a badge to the city list; addMeritKeep does the same for list_keep.
     */
    private void addMerit(String name, int imgId)
    {
        MeritEntity entity = new MeritEntity();
        entity.setName(name);
        entity.setImgId(imgId);
        list.add(entity);
    }

    // 坚持勋章
    private void addMeritKeep(String name, int imgId)
    {
        MeritEntity entity = new MeritEntity();
        entity.setName(name);
        entity.setImgId(imgId);
        list_keep.add(entity);
    }

    //-------------------------------------------------------- 勋章 end --------------------------------------------------------

}
