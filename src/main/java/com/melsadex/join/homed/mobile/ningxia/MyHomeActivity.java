/*
 * Shows one screen of the user's personal area inside the container R.id.fragment_holder, chosen
 * by an integer "type" taken from the launching intent. onCreate reads that type and an optional
 * "datas" bundle, then hands the type to switchFragment. switchFragment clears the fragment back
 * stack, then replaces the container's fragment only when the one already shown is of a different
 * class. The poster, image-browsing and series screens build their fragments from the "datas"
 * bundle. The settings screen receives the activity itself.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.mobile.ningxia.media.BrowseImageFragment;
import com.melsadex.join.homed.mobile.ningxia.media.SeriesListFragment;

import java.util.List;

public class MyHomeActivity extends BaseActivity {

    /**
     * Screen codes accepted by the "type" extra and by switchFragment, numbered 101 to 110.
     */
    public static final int Fragment_HistoryList = 101;
    public static final int Fragment_FavoriteList = 102;
    public static final int Fragment_OfflineList = 103;
    public static final int Fragment_OrderList = 104;
    public static final int Fragment_Member = 105;
    public static final int Fragment_Message = 106;
    public static final int Fragment_Poster = 107;
    public static final int Fragment_BROWSEIMAGE = 108;
    public static final int Fragment_SERIES_LIST = 109;
    public static final int Fragment_SET = 110;

    /**
     * Set only in onCreate; switchFragment's parameter of the same name hides this field, so the
     * method works only from its argument.
     */
    private int type = 101;
    /**
     * Only the poster, image-browsing and series cases read this, so callers who pick those types
     * must put a "datas" bundle in the intent.
     */
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        // A missing extra falls back to the history list, which matches the field's initial value.
        type = getIntent().getIntExtra("type", Fragment_HistoryList);
        //设置海报等详细数据
        bundle = getIntent().getBundleExtra("datas");
        // After a configuration change the fragment manager restores the previous fragment first,
        // so this call finds it already in place and keeps it.
        switchFragment(type);
    }


    public void switchFragment(int type){
        // Read before the back stack is popped, so f is the fragment on screen at call time, or
        // null on first launch.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        //清除后退栈
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A type matching no case commits no transaction, so the container keeps whatever it held
        // after the back stack was cleared.
        switch (type){
            case Fragment_HistoryList://历史记录
                // instanceof is false for a null f, so the first launch always creates the
                // fragment, while a repeated request for the screen already shown does nothing.
                if(!(f instanceof HistoryListFragment)) {
                    HistoryListFragment fragment = new HistoryListFragment();
                    // The replace is not added to the back stack, so popping the stack cannot
                    // bring back the previous fragment.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();

                }
                break;
            case Fragment_FavoriteList://收藏
                if(!(f instanceof FavoriteListFragment)) {
                    FavoriteListFragment fragment = new FavoriteListFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_OfflineList://离线下载
                if(!(f instanceof OfflineListFragment)) {
                    OfflineListFragment fragment = new OfflineListFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_OrderList://订购列表
                if(!(f instanceof OrderListFragment)) {
                    OrderListFragment fragment = new OrderListFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_Member://会员
                if(!(f instanceof MemberFragment)) {
                    MemberFragment fragment = new MemberFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_Message://消息
                if(!(f instanceof MessageListFragment)) {
                    MessageListFragment fragment = new MessageListFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_Poster://海报
                if(!(f instanceof PosterFragment)) {
                    // The image URLs are read only when a new poster fragment is actually built.
                    List<String> urls = bundle.getStringArrayList("urls");
                    PosterFragment fragment = PosterFragment.createFragment(urls);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_BROWSEIMAGE:
                if(!(f instanceof BrowseImageFragment)) {
                    List<String> urls = bundle.getStringArrayList("urls");
                    // If no "position" is supplied, browsing starts at index 0, the first URL.
                    int position = bundle.getInt("position",0);
                    BrowseImageFragment fragment = BrowseImageFragment.createFragment(urls,position);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_SERIES_LIST:
                if(!(f instanceof SeriesListFragment)) {
                    // Receives the whole "datas" bundle rather than selected keys.
                    SeriesListFragment fragment = SeriesListFragment.createFragment(bundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
            case Fragment_SET:
                if(!(f instanceof SetFragment)) {
                    // Receives the activity itself instead of data from the bundle.
                    SetFragment fragment = SetFragment.createFragment(this);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
                }
                break;
        }
    }
}
