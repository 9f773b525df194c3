/*
 * Holds one page of picture-flow entries plus paging state: hasMore and nextCursor drive the next
 * request, and infos gathers entries across pages.
 */
package cn.zenrevik.base.bean.picflow;

import java.util.ArrayList;
import java.util.List;

public class PicFlowRoot {
	public boolean hasMore = false;//服务端已没有更多数据
	public String nextCursor;//请求下次更多的cursor id
	public int total;
	public int pageSize;
	public int pageNo;
	public int currentIndex = -1;	//当前正在播的是哪一条
	public int offset = 0;			//服务端返回的请求偏移量
	public long updateTime;
	public String tag;
	public String title;
	private List<PicFlowInfo> infos = new ArrayList<PicFlowInfo>();
	
	public void addInfo(PicFlowInfo info){
		infos.add(info);
	}
	
	/**
	 * Returns the live list, so changes made by callers alter this root.
	 */
	public List<PicFlowInfo> getInfos() {
		return infos;
	}
	
	public void addInfos(List<PicFlowInfo> addInfos){
		infos.addAll(addInfos);
	}
}
