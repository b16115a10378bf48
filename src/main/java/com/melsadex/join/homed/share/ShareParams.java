/*
 * Mutable holder for one share request, passed unchanged from the QQ, Weibo and WeChat facades to
 * their strategies. The five-argument constructor leaves poster, playrate, roomid and posterBitmap
 * null.
 */
package com.melsadex.join.homed.share;

import android.graphics.Bitmap;

public class ShareParams {
	public String des;
	public String videoid;
	public String videoname;
	public String posterdir;
	public String playrate;
	public String roomid;
	public int type;
	public String poster;	// 海报链接
	/** 海报图 */
	public Bitmap posterBitmap;
	
	public ShareParams(){
		
	}
	
	public ShareParams(String des, String videoid, String videoname, String posterdir, int type){
		this.des = des;
		this.videoid = videoid;
		this.videoname = videoname;
		this.posterdir = posterdir;
		this.type = type;
	}
}
