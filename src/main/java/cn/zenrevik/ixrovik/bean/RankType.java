package cn.zenrevik.ixrovik.bean;

/**
 * The constants carry no data. Only their names and order tell them apart.
 */
public enum RankType {

	HOT(),					// 热听排行
	LATEST(),				// 最新上架
	DLOAD_WEEK(),			// 本周下载榜
	DLOAD_MONTH(),			// 本月下载榜
	PLAY_WEEK(),			// 本周播放榜
	PLAY_MONTH(),			// 本月播放榜
	PRIVATE_REC(),			// 听书推荐
	EDITOR_REC(),			// 编辑推荐
	UP_FASTEST(),	 		//飙升最快
	;
}
