/*
 * Portrait screen that shows one category's column list as a WasuColumnFragment placed in
 * R.id.content. onCreate first looks the category up by the name in "column", lets a serialized
 * "CATEGORY" extra override it, and then reads the optional className and typeName. It sets the
 * title and only then calls setFragment, which passes those fields to the fragment.
 */
package com.nornezo.nxgd.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.CategoryDO;

/**
 * 栏目列表页面
 **/
public class WasuColumnActivity extends FragmentActivity {

    private ImageView btn_back;
    private TextView topName;
    private String typeName;
    private String className;
    private CategoryDO mCategoryType;


    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Pops the whole back stack before the replace, so only this fragment remains in the
        // container.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        WasuColumnFragment columnContainerFragment = WasuColumnFragment.newInstance(mCategoryType, typeName, className, true);
        fragmentTransaction.replace(R.id.content, columnContainerFragment);
        // A plain commit works because this runs from onCreate, before any state has been saved.
        fragmentTransaction.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wasu_activity_column);
        btn_back = (ImageView) this.findViewById(R.id.btn_back);
        topName = (TextView) this.findViewById(R.id.top_name);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WasuColumnActivity.this.finish();
            }
        });

        if(getIntent().hasExtra("column")){
            String column = getIntent().getStringExtra("column");
            mCategoryType = CategoryConfig.findCategory(column, null, null);

            // A name that matches no category still becomes the title, and the category stays null
            // unless a CATEGORY extra supplies one below.
            if (mCategoryType == null) {
                topName.setText(column);
                Log.d("WasuColumnActivity","请传入正确栏目名称：" + column);
            }
        }

        if (getIntent().hasExtra("CATEGORY")) {
            // A failed read or cast sets mCategoryType to null, which also discards any category
            // that was found by name above.
            try{
                mCategoryType = (CategoryDO) getIntent().getSerializableExtra("CATEGORY");
            }catch (Exception e){
                mCategoryType = null;
            }
        }

        if (getIntent().hasExtra("className")) {
            className = getIntent().getStringExtra("className");
        }

        if (getIntent().hasExtra("typeName")) {
            typeName = getIntent().getStringExtra("typeName");
        }


        // The resolved category's name replaces any raw name that was set as the title above.
        if (mCategoryType != null) {
            topName.setText(mCategoryType.name);
        }

        setFragment();


        // Removes the support library's saved-fragments key from the bundle; super.onCreate has
        // already been called with this bundle.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
