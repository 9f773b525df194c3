/*
 * Two-step presenter contract: attach binds a model and a view, and release ends that binding.
 */
package app.mine.ixrovik.presenter;

public interface Presenter<M, V> {
    void attach(M model, V view);
    void release();
}
