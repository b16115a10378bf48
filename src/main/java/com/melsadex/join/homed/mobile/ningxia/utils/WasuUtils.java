/*
 * Helpers for the category labels 10011 to 10023. They build the fixed list of child categories,
 * test whether a label falls in that range and choose a fragment for a label. They also launch a
 * column screen through an implicit intent and record a label's 1-based position among a parent's
 * children in the static WASU_TYPE_INDEX. Labels 10011–10016 map to the choice fragment and
 * 10017–10023 to the column fragment.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.entity.TypeListObject;
import com.nornezo.nxgd.ui.WasuChoiceFragment;
import com.nornezo.nxgd.ui.WasuColumnFragment;
import com.nornezo.player.WasuAuthController;

import java.util.ArrayList;
import java.util.List;

public class WasuUtils {

	public final static int WASULABEL_MOVIE=10011;//点播电影
	public final static int WASULABEL_SERIES=10012;//电视剧
	public final static int WASULABEL_ZONGYI=10013;//综艺
	public final static int WASULABEL_PET=10014;//宠物
	public final static int WASULABEL_KID=10015;//少儿
	public final static int WASULABEL_DONGMAN=10016;//动漫
	
	public final static int WASULABEL_NEWS=10017;//资讯
	public final static int WASULABEL_ENTERTAINMENT=10018;//娱乐
	public final static int WASULABEL_EDUCATION=10019;//教育
	public final static int WASULABEL_FLOWERS=10020;//片花
	public final static int WASULABEL_SPORT=10021;//体育
	public final static int WASULABEL_GAMES=10022;//游戏
	public final static int WASULABEL_CARS=10023;//汽车
	
	
	/**
	 * Mutable and shared by all callers. It holds 3 until initWasuIndex finds a matching child,
	 * and keeps its previous value when none matches.
	 */
	public static int WASU_TYPE_INDEX = 3;
	private static WasuUtils utils;
	public static WasuUtils getInstance(){
		if(utils==null){
			utils=new WasuUtils();
		}
		return utils;
	}
	/**
	 * 获取初始位置
	 * @param childrens
	 * @param labelposition
	 */
	public void initWasuIndex(TypeListObject.TypeChildren childrens , int labelposition){
		if(null == childrens || childrens.getChildren()==null || childrens.getChildren().size() <=0){
			return ;
		}
		
		// Every match overwrites the index, so the last matching child wins; a match at list index
		// 2 stores 3.
		for(TypeListObject.TypeChildren children:childrens.getChildren()){
			if(children.getLabelPosition()==labelposition){
				WASU_TYPE_INDEX = childrens.getChildren().indexOf(children) +1;
			}
		}
	
	}
	/**
	 * 初始化华数
	 * @param context
	 */
	public void init(Context context){
		WasuAuthController.initConfig(context);
	}
	public void handleIntent(Context context,TypeListObject.TypeChildren column){
		if(null == column){
			return ;
		}
		Intent intent = new Intent();   
        intent.putExtra("column", column.getName());   
        intent.setAction("WasuColumnActivity");   
        // Starts the activity only if some activity answers the action, so a missing handler is
        // skipped instead of throwing ActivityNotFoundException.
        if(context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) !=null){
       	 context.startActivity(intent);
        }
	}
	/**
	 * Builds a new list on each call, in display order rather than numeric order; each child's id
	 * equals its label.
	 */
	public List<TypeListObject.TypeChildren> createWasuTypeChild(){
		List<TypeListObject.TypeChildren> childs = new ArrayList<TypeListObject.TypeChildren>();
		
		childs.add(createChild("电视剧",10012));
		childs.add(createChild("电影",10011));
		childs.add(createChild("动漫",10016));
		childs.add(createChild("综艺",10013));
		childs.add(createChild("少儿",10015));
		childs.add(createChild("宠物",10014));
		childs.add(createChild("娱乐",10018));
		childs.add(createChild("教育",10019));
		childs.add(createChild("片花",10020));
		childs.add(createChild("体育",10021));
		childs.add(createChild("游戏",10022));
		childs.add(createChild("汽车",10023));
		
		return childs;
	}
	private TypeListObject.TypeChildren createChild(String name,int label){
		TypeListObject.TypeChildren child = new TypeListObject.TypeChildren();
		child.setName(name);
		child.setId(label);
		// The label is embedded as a quoted string; for example, 10012 gives
		// {"labelPosition":"10012"}.
		child.setStyle("{\"labelPosition\":\""+label+"\"}");
		return child;
	}
	
	/**
	 * 判断内容是否有华数内容
	 * @param labelpositon
	 * @return
	 */
	public boolean isWasuChild(int labelpositon){
		
		// An inclusive range check, which holds because the labels run contiguously from 10011 to
		// 10023; a new label outside that run would not be counted.
		return labelpositon<=WASULABEL_CARS && labelpositon>= WASULABEL_MOVIE;
		
	}
	/**
	 * 获取华数页面
	 * @param labelpositon
	 * @param name
	 * @return
	 */
	public Fragment getWasuFragment(int labelpositon,String name){
		// Starts as an empty Fragment, which is what callers get for any label not in a case
		// below, such as 10024.
		Fragment fragment = new Fragment();
		LogUtils.i("wasutils", "name:"+name);
		switch(labelpositon){
		
		case WASULABEL_MOVIE:
		case WASULABEL_SERIES:
		case WASULABEL_ZONGYI:
		case WASULABEL_PET:
		case WASULABEL_KID:
		case WASULABEL_DONGMAN:
			fragment = WasuChoiceFragment.newInstance(name);
			break;
			
		case WASULABEL_NEWS:
		case WASULABEL_ENTERTAINMENT:
		case WASULABEL_EDUCATION:
		case WASULABEL_FLOWERS:
		case WASULABEL_SPORT:
		case WASULABEL_GAMES:
		case WASULABEL_CARS:
			fragment = WasuColumnFragment.newInstance(name);
			break;
		}
		
		return fragment;
	}
}
