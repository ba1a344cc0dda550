/*
 * Carries one video's name, its 2K and 4K URLs and its view and stereo type codes for playback.
 */
package com.mi.dlabs.vr.commonbiz.api.model.video;

public class VRPlayVideoFor2DParam {
	/** 视频名字    */
	public String name;
	/** 2K视频url   */
	public String url2k;
	/** 4K视频url */
	public String url4k;
	/** 视频视角 */
	public int viewType;
	/** 视频3d类型 */
	public int threeDType;


}
