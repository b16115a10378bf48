/*
 * Turns taps on an on-screen remote control into key messages. The main layout is inflated along
 * with two key pads, a digit pad and a direction pad, and `OverPullWrap` hosts them. Every button
 * on all three layouts shares one click listener. The listener vibrates, maps the tapped view's id
 * to a fixed key value, and passes that value to `SendMessage` with a constant message code. The
 * back button is the exception: it closes the screen through the activity and sends nothing.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.utils.VibratorUtil;
import com.melsadex.join.homed.mobile.ningxia.widget.OverPullWrap;

public class RemoteControlFragment extends BaseFragment{
    public static String TAG = RemoteControlFragment.class.getSimpleName();
    
    /**
     * Context passed to `SendMessage` for every key. Set by the one-argument constructor, or
     * filled in by `onCreateView` when the fragment was built with the no-argument constructor.
     */
    public Context mContext;
    private OverPullWrap overPullWrap;
    
    private ImageButton back; 
    private ImageButton home;
    private ImageButton off; 
    private ImageButton menu;
    private ImageButton returnr;
    private ImageButton dpad_top;
    private ImageButton dpad_bottom;
    private ImageButton dpad_left;
    private ImageButton dpad_right;
    private ImageButton dpad_center;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    /**
     * Factory that keeps the caller's context, so `onCreateView` does not need to look up the
     * activity's context.
     */
    public static RemoteControlFragment createFragment(Context context){
        RemoteControlFragment fragment = new RemoteControlFragment(context);
        return fragment;
    }
    public RemoteControlFragment(Context context){
        mContext = context;
    }
    /**
     * Used when the framework recreates the fragment; `mContext` stays null until `onCreateView`
     * fills it.
     */
    public RemoteControlFragment(){
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        LogUtils.i(TAG, TAG + " onCreateView");
        // Falls back to the application context so the later `SendMessage.getInstance(mContext)`
        // call never gets null.
        if (mContext == null) {
            mContext = getActivity().getApplicationContext();
        }
        // All three layouts are inflated without a parent. The two pads are attached by
        // `setContent` below, not by the inflater.
        View view = inflater.inflate(R.layout.frag_contol, null);
        View digitalboard = inflater.inflate(R.layout.rcontrol_digital, null);
        View dpadboard = inflater.inflate(R.layout.rcontrol_dpad, null);
        overPullWrap = (OverPullWrap) view.findViewById(R.id.overpullwrap);
        // The digit pad and direction pad are handed to the wrapper here. `initView` then looks up
        // their buttons in these same views, so both calls must use the same inflated instances.
        overPullWrap.setContent(digitalboard, null, dpadboard);
        //initView
        initView(view,digitalboard,dpadboard);
        return view;
    }
    
    /**
     * Finds the five top-row buttons in the main view, the five direction buttons in the direction
     * pad and the ten digit buttons in the digit pad. It then registers the shared listener on all
     * twenty. It must run after the pads are inflated, because every lookup depends on the view it
     * was given.
     */
    public void initView(View view, View digitalboard, View dpadboard){
        back = (ImageButton) view.findViewById(R.id.rcontrol_back); 
        home = (ImageButton)view .findViewById(R.id.rcontrol_home);
        off = (ImageButton)view.findViewById(R.id.rcontrol_power);
        menu = (ImageButton)view.findViewById(R.id.rcontrol_menu);
        returnr = (ImageButton) view.findViewById(R.id.rcontrol_return);
        
        dpad_top = (ImageButton) dpadboard.findViewById(R.id.button_top);
        dpad_bottom = (ImageButton) dpadboard.findViewById(R.id.button_bottom);
        dpad_left = (ImageButton) dpadboard.findViewById(R.id.button_left);
        dpad_right = (ImageButton) dpadboard.findViewById(R.id.button_right);
        dpad_center = (ImageButton) dpadboard.findViewById(R.id.button_center);
        
        button0 = (Button) digitalboard.findViewById(R.id.button00);
        button1 = (Button) digitalboard.findViewById(R.id.button01);
        button2 = (Button) digitalboard.findViewById(R.id.button02);
        button3 = (Button) digitalboard.findViewById(R.id.button03);
        button4 = (Button) digitalboard.findViewById(R.id.button04);
        button5 = (Button) digitalboard.findViewById(R.id.button05);
        button6 = (Button) digitalboard.findViewById(R.id.button06);
        button7 = (Button) digitalboard.findViewById(R.id.button07);
        button8 = (Button) digitalboard.findViewById(R.id.button08);
        button9 = (Button) digitalboard.findViewById(R.id.button09);
        
        back.setOnClickListener(listener);
        home.setOnClickListener(listener);
        off.setOnClickListener(listener);
        menu.setOnClickListener(listener);
        
        
        returnr.setOnClickListener(listener);
        dpad_top.setOnClickListener(listener);
        dpad_bottom.setOnClickListener(listener);
        dpad_left.setOnClickListener(listener);
        dpad_right.setOnClickListener(listener);
        dpad_center.setOnClickListener(listener);
        
        
        button0.setOnClickListener(listener);
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        button3.setOnClickListener(listener);
        button4.setOnClickListener(listener);
        button5.setOnClickListener(listener);
        button6.setOnClickListener(listener);
        button7.setOnClickListener(listener);
        button8.setOnClickListener(listener);
        button9.setOnClickListener(listener);
        
        
        // Rotates the direction buttons' images: left, top and bottom by 45 degrees, and right by
        // -45 degrees.
        dpad_left.setRotation(45);
        dpad_right.setRotation(-45);
        dpad_top.setRotation(45);
        dpad_bottom.setRotation(45);
    }
    
    /**
     * Declared as a field, so the same listener instance serves every button; the tapped view's id
     * selects the key.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gives haptic feedback on every tap, including the back button and ids no case
            // matches.
            VibratorUtil vi = new VibratorUtil(getActivity());//震动
            vi.start();
            // Zero means nothing is sent. Only the back case leaves it at zero, because that case
            // closes the screen instead of sending a key.
            int keyValue = 0;
            switch(v.getId()){
                case R.id.rcontrol_back:
                    // Closes the screen, and `keyValue` stays 0. The check below therefore skips
                    // the send, so back never reaches `SendMessage`.
                    getActivity().onBackPressed();  
                    break;
                case R.id.rcontrol_home:
                    keyValue = 0x200;
                    break;
                case R.id.rcontrol_power:
                    keyValue = 0x102;
                    break;
                case R.id.rcontrol_menu:
                    keyValue = 0x201;
                    break;
                case R.id.rcontrol_return:
                    keyValue = 0x154;
                    break;
                case R.id.button_top:
                    keyValue = 0x01;
                    break;
                case R.id.button_bottom:
                    keyValue = 0x02;
                    break;
                case R.id.button_left:
                    keyValue = 0x03;
                    break;
                case R.id.button_right:
                    keyValue = 0x04;
                    break;
                case R.id.button_center:
                    keyValue = 0x0d;
                    break;
                case R.id.button00:
                    keyValue = 0x30;
                    break;
                case R.id.button01:
                    keyValue = 0x31;
                    break;
                case R.id.button02:
                    keyValue = 0x32;
                    break;
                case R.id.button03:
                    keyValue = 0x33;
                    break;
                case R.id.button04:
                    keyValue = 0x34;
                    break;
                case R.id.button05:
                    keyValue = 0x35;
                    break;
                case R.id.button06:
                    keyValue = 0x36;
                    break;
                case R.id.button07:
                    keyValue = 0x37;
                    break;
                case R.id.button08:
                    keyValue = 0x38;
                    break;
                case R.id.button09:
                    keyValue = 0x39;
                    break;
                // An id that matches no case falls back to the same value as home (0x200), so a
                // message is still sent.
                default:
                    keyValue = 0x200;
                    
            }
            // Example: tapping digit 5 sets `keyValue` to 0x35 and sends `sendKeyMessage(10103L,
            // 0x35)`. Tapping back leaves it at 0 and sends nothing.
            if(keyValue != 0){  
                SendMessage.getInstance(mContext).sendKeyMessage(10103L, keyValue);
            }
        }
    };



}
