/*
 * Shows a grid of device images and lets the user pick at most nine, writing each toggle straight
 * to the dbHelper image table. The table's contents at startup are kept in originList. The back
 * arrow and the hardware back key restore that snapshot through recover, while the OK button
 * leaves with the changes kept. The title counter shows the table's count out of nine and is
 * refreshed after each change and on restart.
 */
package com.melsadex.join.homed.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    private ImageView back;
    private TextView count,okButton,tv;
    private AlbumHelper helper;
    private List<ImageItem> dataList;
    public static List<ImageBucket> contentList;

    public static Bitmap bitmap;
    /**
     * Snapshot of the stored selection taken in init; recover writes it back.
     */
    private List<ImageItem> originList=new ArrayList<ImageItem>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_item);
        init();
        initListener();

        isShowOkBt();

    }
    /**
     * Undoes edits made on this screen by emptying table_image and re-inserting each snapshot
     * item, so the table ends as it was when init ran.
     */
    void recover()
    {
        dbHelper.getInstance(this).clear("table_image");
        for(ImageItem i:originList)
        {
            dbHelper.getInstance(this).insertImage(i);
        }
    }

    // 完成按钮的监听
    private class AlbumSendListener implements
            android.view.View.OnClickListener {
        public void onClick(View v) {
            // Leaves without calling recover, so the selection now in the table is kept.
            AlbumActivity.this.onBackPressed();
        }

    }

    @Override
    protected void onRestart() {
        // Reads the count from the table again so the counter and OK button match it after a
        // restart.
        isShowOkBt();
        super.onRestart();
    }

    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = helper.getImagesItemList(true);
        back = (ImageView)findViewById(R.id.title_back);
        back.setOnClickListener(new BackListener());
        gridView = (GridView)findViewById(R.id.myGrid);
        // The adapter receives both the full image list and the stored selection, and the
        // selection also becomes the snapshot.
        List<ImageItem> l=dbHelper.getInstance(this).getAllImage();
        originList=l;
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,l);
        gridView.setAdapter(gridImageAdapter);
        tv= (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        count= (TextView) findViewById(R.id.title_text);
        okButton= (TextView) findViewById(R.id.title_right);
        okButton.setVisibility(View.VISIBLE);
        // The counter starts at 0 when the stored list is null or empty; for example, three stored
        // images show "3/9".
        int num=0;
        if(l!=null&&l.size()>0)
            num=l.size();
        count.setText(num+"/9");
        okButton.setText("完成");
    }

    private class BackListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            recover();
            AlbumActivity.this.onBackPressed();
        }
    }
    private void initListener() {

    	
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            public void onItemClick(final ToggleButton toggleButton, int position,
                                    boolean isChecked, TextView chooseBt) {
            	
                // At nine stored images, any tap is turned back to unchecked. If the tapped image
                // is one of the nine, removeOneData deletes it and the counter goes from 9/9 to
                // 8/9. Otherwise the toast shows and nothing changes. Below nine, the toggle state
                // alone decides whether to insert or delete.
                if (dbHelper.getInstance(AlbumActivity.this).getImageCount() >= 9) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        Toast.makeText(AlbumActivity.this, "只能选择9个", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    dbHelper.getInstance(AlbumActivity.this).insertImage(dataList.get(position));
                    count.setText(dbHelper.getInstance(AlbumActivity.this).getImageCount()+"/9");
                } else {
                    // The stored entry is removed by its image path.
                    dbHelper.getInstance(AlbumActivity.this).deleteImage(dataList.get(position).getImagePath());
                    chooseBt.setVisibility(View.GONE);
                    count.setText(dbHelper.getInstance(AlbumActivity.this).getImageCount()+"/9");
                }
                isShowOkBt();
            }
        });
        okButton.setOnClickListener(new AlbumSendListener());
    }
    /**
     * Returns true only if the image's path is in the table, in which case it deletes the entry
     * and updates the counter; false leaves the table untouched.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (dbHelper.getInstance(this).getImage(imageItem.getImagePath()) != null) {
            dbHelper.getInstance(this).deleteImage(imageItem.imagePath);
            count.setText(dbHelper.getInstance(this).getImageCount()+"/9");
            return true;
        }
        return false;
    }
    /**
     * The counter is set in both branches. The OK button is enabled and coloured only while at
     * least one image is stored, and otherwise it is disabled and greyed.
     */
    public void isShowOkBt() {
        if (dbHelper.getInstance(this).getImageCount() > 0) {
            count.setText(dbHelper.getInstance(this).getImageCount() + "/9");
            okButton.setPressed(true);
            okButton.setClickable(true);
            okButton.setTextColor(getResources().getColor(R.color.color_1));

        } else {
            count.setText(dbHelper.getInstance(this).getImageCount() + "/9");
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key restores the snapshot before leaving and returns true, so the default key
        // handling does not run as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                recover();
                AlbumActivity.this.onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
