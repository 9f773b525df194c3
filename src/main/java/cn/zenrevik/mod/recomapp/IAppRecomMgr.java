package cn.zenrevik.mod.recomapp;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;

public interface IAppRecomMgr extends UserInfoSource{
	
	/**
	 * 添加下载
	 * @param info
	 */
	public void addDownload(AppRecommendInfo info);
	
	/**
	 * 设置应用状态
	 */
	public void setAppRecomType(AppRecommendInfo info, AppRecomMgrImpl.AppDownType type);
	
	/**
	 * 初始化状态信息
	 * @param info
	 */
	public void initAddData(AppRecommendInfo info);

	/**
	 * 数据请求
	 */
	public void requestAppData();
	/**
	 * 
	 * 暂停当前下载应用
	 */
	public void pauseDownload(AppRecommendInfo info);
	/**
	 * 获取应用下载状态 bykey
	 * @param pkgname
	 */
	public AppDownType getState(String pkgname);
	/**
	 * 获取应用下载状态 byinfo
	 * @param info
	 */
	public AppDownType getState(AppRecommendInfo info);
	/**
	 * 获取当前执行的app
	 */
	public String getCurrentApp();
}
