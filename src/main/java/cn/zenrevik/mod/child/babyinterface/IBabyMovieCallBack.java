package cn.zenrevik.mod.child.babyinterface;

import cn.zenrevik.mod.child.bean.BabyMovie;

import java.util.List;

/**
 * Told the children's video list once it is loaded, or that it could not be.
 */
public interface IBabyMovieCallBack {

    void getBabyMovieList(List<BabyMovie> list);

    void getBabyMovieListFail();
}
