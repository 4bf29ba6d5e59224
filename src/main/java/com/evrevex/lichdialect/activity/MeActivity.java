/*
 * Displays and edits the user's profile. Each onResume posts the stored login phone to the
 * user-info endpoint, and Gson fills the text views and head image from the returned UserEntity,
 * so edits made in NicknameActivity or ChangeInfoActivity appear when the user returns. Tapping
 * the head row opens the system content picker for images. BitmapUtil saves the picked image to a
 * local file, which is sent with the phone through HttpUtil.upload, and the returned head image
 * address is loaded into img_head. The other clickable rows only launch other activities.
 */
package com.evrevex.lichdialect.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrevex.lichdialect.R;
import com.evrevex.lichdialect.base.BaseActivity;
import com.evrevex.lichdialect.entity.UserEntity;
import com.evrevex.lichdialect.http.HttpUtil;
import com.evrevex.lichdialect.util.BitmapUtil;
import com.evrevex.lichdialect.util.PicassoUtil;
import com.evrevex.lichdialect.util.SpUtil;
import com.evrevex.lichdialect.util.StringUtil;

import java.io.File;

public class MeActivity extends BaseActivity {

    /**
     * rl_phone is looked up but given no click listener, so the phone row is display only.
     */
    private RelativeLayout rl_head,rl_phone,rl_name,rl_sex,rl_place,rl_birth,rl_description;
    private TextView tv_phone,tv_name,tv_sex,tv_birth,tv_place,tv_description;
    private ImageView img_head;

    @Override
    public String getTitleText() {
        return "个人信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    public void initViews() {
        rl_head = findViewById(R.id.rl_head);
        rl_phone = findViewById(R.id.rl_phone);
        rl_name = findViewById(R.id.rl_name);
        rl_sex = findViewById(R.id.rl_sex);
        rl_place = findViewById(R.id.rl_place);
        rl_birth = findViewById(R.id.rl_birth);
        rl_description = findViewById(R.id.rl_description);
        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birth = findViewById(R.id.tv_birth);
        tv_place = findViewById(R.id.tv_place);
        tv_description = findViewById(R.id.tv_description);
        img_head = findViewById(R.id.img_head);
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterAlbum();
            }
        });
        rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NicknameActivity.class);
            }
        });
        // The sex, place, birth and description rows all open the same ChangeInfoActivity.
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangeInfoActivity.class);
            }
        });
        rl_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangeInfoActivity.class);
            }
        });
        rl_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangeInfoActivity.class);
            }
        });
        rl_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangeInfoActivity.class);
            }
        });
    }

    //-------------------------------------------------------- 个人信息 start --------------------------------------------------------

    //-------------------------- 请求个人信息 start --------------------------

    private void handleResult(String json)
    {
        // gson可以解析成对象
        Gson gson = new Gson();
        UserEntity entity = gson.fromJson(json, UserEntity.class);

        // Each text view takes its value from the matching UserEntity getter.
        tv_phone.setText(entity.getUserPhone());
        tv_name.setText(entity.getNickname());
        tv_sex.setText(entity.getSex());
        tv_birth.setText(entity.getBirth());
        tv_place.setText(entity.getPlace());
        tv_description.setText(entity.getDescription());
        // 头像
        PicassoUtil.load(entity.getHeadImg(), img_head);
    }

    /**
     * Called from onResume, so it runs on first display and again after every return from an edit
     * screen.
     */
    private void getUserData()
    {
        String phone = SpUtil.getString("login_phone");
        new HttpUtil(ctx)
                .url("http://203.0.113.1:80/userInfo")
                .add("userPhone", phone)
                .post(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String str)
                    {
                        handleResult(str);
                    }

                    @Override
                    public void fail()
                    {

                    }
                });
    }

    //-------------------------- 请求个人信息 end --------------------------

    //-------------------------- 相册、上传 start --------------------------

    //-------------------- 相册 start --------------------

    private void enterAlbum()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 104 is handled, and a null data intent is ignored, so nothing is saved or
        // uploaded.
        if(requestCode == 104 && data != null)
        {
            // 相册
            Uri uri = data.getData();
            // 保存图片
            File file = BitmapUtil.saveHead(ctx, uri);
            // 上传图片
            uploadHeadFile(file);
        }
    }

    //-------------------- 相册 end --------------------

    //-------------------- 上传 start --------------------

    private void uploadHeadFile(File file)
    {
        String phone = SpUtil.getString("login_phone");
        // The upload is skipped when the saved file is missing or there is no stored login phone.
        if(!file.exists() || StringUtil.isEmpty(phone))
            return;
        new HttpUtil(ctx)
                .url("http://203.0.113.1:80/uploadHead")
                .add("userPhone", phone)
                .add("uploadFile",file)
                .upload(new HttpUtil.Listener()
                {
                    @Override
                    public void success(String json)
                    {
                        handleHeadResult(json);
                    }

                    @Override
                    public void fail()
                    {

                    }
                });
    }

    private void handleHeadResult(String json)
    {
        Gson gson = new Gson();
        UserEntity entity = gson.fromJson(json, UserEntity.class);
        // 成功后headImg是头像图片的地址
        String url = entity.getHeadImg();
        // The returned address is shown in a toast before it is loaded into the head view.
        showToast(url);
        PicassoUtil.load(url, img_head);
    }

    //-------------------- 上传 end --------------------

    //-------------------------- 相册、上传 end --------------------

    //-------------------------------------------------------- 个人信息 end --------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initViews is what brings profile edits back after a child
        // activity finishes.
        getUserData();
    }

}
