package app.core.tingshu.play.base.contract;

import ui.mine.contract.BookPlayContract;

/**
 * The playing chapter was loaded (its purchase checked), or loading it failed.
 */
public interface ChapterLoadCallback extends BookPlayContract.ChapterLoadCallback {
}
