/*
 * Accumulates subscription entries across paged loads, together with the server-reported total and
 * a page counter; addList appends, so entries from successive pages build up in one list.
 */
package cn.zenrevik.mod.subscribe;

import cn.zenrevik.tingshuweb.bean.FavEntity;

import java.util.ArrayList;
import java.util.List;

public class SubscribeContent {

    private List<FavEntity> list = new ArrayList();

    private int page;
    private int mTotal;

    public void addList(List<FavEntity> list) {
        this.list.addAll(list);
    }

    public List<FavEntity> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }
}
