/*
 * Declares the picture-flow manager for songs, and it also extends UserInfoSource. Callers fetch a
 * song's flow by sort order, page and start index, and they like, unlike, delete and report
 * entries. They can also build, update and remove a locally published item, and send statistics on
 * display, clicks, saved pictures and play-page duration. Results are reported through the shared
 * ERROR_* codes: 0 means success, the other codes sit at 100–103 and 200–209. The SORT_* values
 * are the choices for sortType.
 */
package cn.zenrevik.mod.picflow;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;

import app.core.mod.manager.UserInfoSource;

/**
 * 图片流管理接口
 */
public interface IPicFlowMgr extends UserInfoSource{
	/**返回码：无错误*/
	public static final int ERROR_SUCCESS = 0;
	
	/**返回码：错误的参数*/
	public static final int ERROR_BAD_PARAMS = 100;
	
	/**返回码：无云端数据库连接*/
	public static final int ERROR_BAD_DBASE = 101;
	
	/**返回码：请求的数据表不存在*/
	public static final int ERROR_NO_PICFLOW = 102;
	
	/**返回码：短时间内发送过多的请求,被拦截*/
	public static final int ERROR_TOO_OFTEN = 103;
	
	/**返回码：不支持的http状态码 */
	public static final int ERROR_HTTP_CODE = 204;
	
	/**返回码：可能网络不给力、服务器错误或手机端解析出错*/
	public static final int ERROR_RESP_NULL = 205;
	
	/**返回码：并发慢，请求过于频繁*/
	public static final int ERROR_SEND_FAST = 206;
	
	/**返回码：后台抛出的异常*/
	public static final int ERROR_BAD = 207;
	
	/**返回码：歌曲没有上传图片*/
	public static final int ERROR_NOMUSIC = 208;
	
	/** 无网络 */
	public static final int ERROR_NO_NET = 209;
	
	/** 返回码：未知错误 */
	public static final int ERROR_UNKOWN = 200;
	
	/** 返回码：仅wifi状态下加载 */
	public static final int ERROR_ONLYWIFI = 201;
	
	/** 返回码：解析错误 */
	public static final int ERROR_PARSER = 202;
	
	/** 显示点击打开作者页静态 */
	public static final String CLICK_STATIC_HEADPIC = "headpic";
	/** 显示点击查看图片详情静态 */
	public static final String CLICK_STATIC_PICDETAILS = "picdetails";
	/** 显示点击首页跳转静态 */
	public static final String CLICK_STATIC_HOMEPAGE = "homepage";
	
	/**
	 * Click-statistics key for the announcement, kept alongside the other CLICK_STATIC_* keys.
	 */
	public static final String CLICK_STATIC_ANNOUNCEMENT = "announcement";
	
	/**
	 * Click-statistics key for the download button.
	 */
	public static final String CLICK_STATIC_DOWNBTN = "downbutton";
	
	/** 图片流排序方式 */
    public static final int SORT_NEW = 1;
	
	/** 图片流排序方式：按热度 */
    public static final int SORT_HOT = 2;
    
    /** 智能排序默认值 */
    public static final int SORT_SMART = 3;

    
    // 公用部分
	/**
	 * 请求一个歌曲对应的图片流
	 * @param music 要请求图片流的歌曲
	 * @param sortType 图片流的排序方式,见SORT_NEW和SORT_HOT常量
	 * @param pageNo 获取的列表大小
	 * @param req_num 需要的数量
	 * @param start_idx 开始点
	 * @param isDegrade 是否降级方式请求数据
	 */ 
    public void requestPicFlowByMusic(Music music, int sortType, int pageNo, int req_num,long start_idx,boolean isDegrade);
    
    /**
     * 判断服务器的图片显示开关是否打开
     */
    public boolean isServerOpenPicFlow();
    
    /**
     * 在线检查用户是否已经赞过
     */
    public void checkGuestLikeFlag(PicFlowRoot obj);
    
    /**
     * 请求赞
     */
    public void requestLike(int type, long id, String anno, boolean isAuto);
    
    
    /**
     * 取消赞
     */
    public void requestUnlike(int type, String id);
    
    
    /**
     * 请求删除图片
     * @param type
     * 					1：爆料图片
     * 					2：文字评论
     * @param id
     * 			类型爆料图片表示为爆料图片id;
     * 			类型文字评论表示为文字评论id;
     */
    public void requestDelete(int type, String id, long kuwoid);
    
    
    /**
     * 请求举报
     */
    public void requestReport(int type, String id, String reason, String desc);
    
	/**
	 * Builds a local publish item from the publishing user, the text content and an album id, and
	 * returns a boolean outcome to the caller.
	 */
	public boolean buildLocalPublishItem(UserInfo info, String content,
			String albumId);
	
	/**
	 * Takes an Android Context because the album list is requested from local storage on the
	 * device.
	 */
	public void requestLocalAlbumList(Context context);
	
	/**
	 * Takes no arguments, so it acts on the single local publish item that the implementation
	 * holds.
	 */
	public void removePublishItem();
	
	/**
	 * The two URL parameters share their names with the publicpicurl and picsmallurl keys that
	 * PicFlowJsonParser reads for each entry.
	 */
	public void UpdateLocalPublishItem(long id,int position,String publicpicurl,String picsmallurl);
	
	
	/**
	 * 统计图片的显示
	 */
	public void addPicShowStatic(String sId);
	/**
	 * Reports a picture show count for a type and a user id.
	 */
	public void sendPicShowNum(int type, long userid);
	
	/**
	 * Sends one key/value click record; the CLICK_STATIC_* strings above are keys of this kind.
	 */
	public void sendClickStatic(String clickkey,String clickvalue);
	
	/**
	 * Records a saved picture under the creator it belongs to.
	 */
	public void sendSavePictureStatic(String creator);
	
	
	/**
	 * 记录现在正在播放的页面的时长
	 */
	public void addNowPlayPageDurtion(long time);
	
	/**
	 * 发送现在正在播放的页面的时长
	 */
	public void sendNowPlayPageDurtion(int network_idx) ;
	
}
