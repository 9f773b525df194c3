package cn.zenrevik.show.netrunner;

/** A reply that carries only the status and message of {@link NetRequestBaseResult}. */
public class NetRequestDefaultResult extends NetRequestBaseResult {

    @Override
    protected void doParse(Object result) {
    }
}
