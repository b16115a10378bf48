package com.melsadex.join.homed.widget;

/**************************************************************************
* 
* Description: 创建消息提示对话框按钮点击监听器接口
**************************************************************************/
public interface DialogClickListener {
	
	/**
	 * 对话框按钮点击事件
	 * @param flag
	 */
	public void onMessageDialogClick(int flag);

}
