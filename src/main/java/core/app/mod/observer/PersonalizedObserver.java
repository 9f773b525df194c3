package core.app.mod.observer;

/**
 * Personalized recommendation events (ObserverType.OBSERVER_PERSONALIZED) with empty callbacks:
 * the tags changed, or the recommendation switch was turned.
 */
public class PersonalizedObserver implements PersonalizedObserverBase {

    @Override
    public void onPersonalizedTagUpdate(String tags, String names) {
    }

    public void onRecommendSwitchUpdate(boolean enabled) {
    }
}
