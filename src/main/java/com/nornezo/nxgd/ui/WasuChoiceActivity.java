/*
 * Shows up to ten categories from CategoryConfig.categories as swipeable tabs, each tab a fragment
 * chosen by category name, plus a pop-up grid listing every category. initView copies the first
 * ten categories into categorys, then wires the ViewPager adapter and the tab indicator. The
 * pop-up listener compares the tapped position with the size of that list to decide whether the
 * category already has a tab. A category with a tab is selected in the pager; one beyond the tenth
 * starts the column screen through an implicit intent carrying the category name.
 */
package com.nornezo.nxgd.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.config.WasuConfig;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道精选页面
 **/
public class WasuChoiceActivity extends FragmentActivity {
    TabPageIndicator indicator;
    ViewPager viewpager;
    /**
     * Holds at most the first ten global categories in their original order, so index i here
     * equals index i in CategoryConfig.categories; the pop-up click handler relies on that.
     */
    List<CategoryDO> categorys = new ArrayList<>();//栏目信息
    /**
     * Created on the first tap of the more-columns button and kept for later taps.
     */
    WasuColumnPopWindow columnPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wasu_activity_choice);
        initView();
    }

    private void initView() {
        // 返回
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 更多栏目
        findViewById(R.id.btn_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built once, so later taps only show the existing window again.
                if (columnPopWindow == null)
                    columnPopWindow = new WasuColumnPopWindow(WasuChoiceActivity.this, picItemsOnClick);

                columnPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        indicator = (TabPageIndicator) this.findViewById(R.id.choice_indicator);
        viewpager = (ViewPager) this.findViewById(R.id.choice_viewPager);

        // 最多取前十个栏目作为标签页
        for (int i = 0; i < CategoryConfig.categories.size(); i++) {
            // Only indexes 0 to 9 are kept, so a list of 14 categories gives 10 tabs; the loop
            // still walks the remaining four without adding them.
            if (i <= 9) {
                categorys.add(CategoryConfig.categories.get(i));
            }
        }
        // The list is filled before the adapter is created, so getCount already reports the final
        // tab count.
        viewpager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewpager);
        viewpager.setCurrentItem(0);

    }


    /**
     * Builds one fragment per tab from categorys and supplies the tab labels; pages that leave the
     * screen are dropped and later rebuilt through getItem.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of pending getItemPosition calls that must still answer POSITION_NONE after the
         * last notifyDataSetChanged.
         */
        private int childCount = 0;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Removes the fragment through its own manager, and commits while allowing state loss,
            // so a page torn down after the activity saved its state does not throw; the super
            // call then does the adapter's own cleanup.
            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            int typeCode = -1;
            // Maps the six named categories to codes 0 to 5; any other name keeps -1 and falls to
            // the default branch below.
            switch (categorys.get(position).name) {
                case "电视剧":
                    typeCode = 0;
                    break;
                case "电影":
                    typeCode = 1;
                    break;
                case "动漫":
                    typeCode = 2;
                    break;
                case "综艺":
                    typeCode = 3;
                    break;
                case "少儿":
                    typeCode = 4;
                    break;
                case "宠物":
                    typeCode = 5;
                    break;
            }
            Fragment fragment;
            // Codes 0 to 5 get a picks fragment, and everything else gets a column fragment; both
            // receive the same CategoryDO.
            switch (typeCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    fragment = WasuChoiceFragment.newInstance(categorys.get(position));
                    break;
                default:
                    fragment = WasuColumnFragment.newInstance(categorys.get(position));
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categorys.get(position).name;
        }

        @Override
        public int getItemPosition(Object object) {
            // After a data change, the next childCount lookups answer POSITION_NONE, so the pager
            // destroys and recreates those pages. With 10 tabs the first 10 calls do this, and the
            // default answer is used after that.
            if (childCount > 0) {
                childCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Sets the counter to the page count before the super call, because that call triggers
            // the getItemPosition calls that use it up.
            childCount = getCount();
            super.notifyDataSetChanged();
        }
    }


    //pop窗口栏目显示点击事件
    private AdapterView.OnItemClickListener picItemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The window is closed here because the pop-up passes grid taps straight to this
            // listener and does not close itself.
            columnPopWindow.dismiss();

            // Grid positions index the full global list, and positions below the tab count index
            // the same entries in categorys. For example, position 3 selects tab 3, while position
            // 12 opens the column screen.
            CategoryDO cdo = CategoryConfig.categories.get(position);
            if (position < categorys.size()) {
                viewpager.setCurrentItem(position);
            } else {
                Intent intent = new Intent();
                // The column screen reads this "column" extra and looks the category up by that
                // name.
                intent.putExtra("column", cdo.getName());
                intent.setAction(WasuConfig.WasuColumn);
                // The intent is resolved only by its action; if no activity accepts it with the
                // default category, the tap does nothing instead of throwing.
                if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                }
            }
        }
    };


}
