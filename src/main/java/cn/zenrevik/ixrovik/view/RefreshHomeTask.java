package cn.zenrevik.ixrovik.view;

/**
 * Refreshes the home of {@link MainActivity}: the search word of the search box is chosen again
 * and the category tabs are saved and handed to the player's tab state.
 */
public class RefreshHomeTask implements Runnable {

    private final MainActivity activity;

    public RefreshHomeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.updateSearchKeyword();
        if (activity.getCategories() != null && !activity.getCategories().isEmpty()) {
            activity.onTabChanged(0);
        }
    }
}
