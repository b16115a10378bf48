/*
 * Static helpers for home list views: a date formatter for event indexes and two checks that
 * compare a type with the type found at a label position in the application.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonHelper {
    private static String TAG = CommonHelper.class.getSimpleName();
	/**
	 * 通用显示日期：同一年显示MM-dd，否则显示yyyy-MM-dd
	 */
	public static String formatEvent_idx(String oldEvent_idx) {
	    String newEvent_idx=oldEvent_idx;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       String eventDay = "yyyy-MM-dd";
       // An input longer than 8 characters is parsed as yyyy-MM-dd, one of 8 or fewer as yyyyMMdd.
       if (oldEvent_idx.length() > 8) {
           eventDay = "yyyy-MM-dd";
           formatter = new SimpleDateFormat(eventDay);
       } else {
           formatter = new SimpleDateFormat("yyyyMMdd");
       }   
        SimpleDateFormat monthFormat=new SimpleDateFormat("MM-dd");
        // Fallback result: if parsing fails the method returns today's date as MM-dd instead of
        // the input.
        newEvent_idx=monthFormat.format(new Date());

        try{
            Date now=new Date();
            Date then=formatter.parse(oldEvent_idx);
            //判断两个日期的年份是否相同
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(now);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(then);
            boolean isSameYear=cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
            if(isSameYear){
                newEvent_idx= monthFormat.format(then); 
            }else{

                formatter=new SimpleDateFormat(eventDay);
                newEvent_idx=formatter.format(then); 
            }

        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "formatEvent_idx exception"+e.getMessage());
        }

	    return newEvent_idx;
	}
	
	public static Boolean equalContentType(TypeListObject.TypeChildren currentType,int lable){
		// Returns false when the application has no root or no type sits at that label position;
		// currentType itself must not be null.
		if(MobileApplication.sApp.root == null 
					|| MobileApplication.getTypeChildrenByLabelPosition(lable)==null){
			return false;
		}
		return currentType.getProgram_property().getContent_type()==
		        MobileApplication.getTypeChildrenByLabelPosition(lable).getProgram_property().getContent_type();
	}
	
	/**
	 * Compares ids of the given type and the type at the label position whose index is passed as
	 * id; missing root or type gives false.
	 */
	public static Boolean equalId(TypeListObject.TypeChildren currentType,int id){
		if(MobileApplication.sApp.root == null 
					|| MobileApplication.getTypeChildrenByLabelPosition(id)==null){
			return false;
		}
		return currentType.getId() == MobileApplication.getTypeChildrenByLabelPosition(id).getId();
	}

}
