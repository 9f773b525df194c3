package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

/**
 * First loader of the follow tab. No source of follow recommendations is configured, so it goes
 * straight to the follow list: the view's showLoading clears the rows and refreshes the list.
 */
public class FollowTabPresenterImpl implements PersonalTabContract2.Presenter {

    private PersonalTabContract2.View2 view;
    private final PersonalIdInfo idInfo;

    public FollowTabPresenterImpl(PersonalTabContract2.View2 view, PersonalIdInfo idInfo) {
        this.view = view;
        this.idInfo = idInfo;
    }

    public PersonalIdInfo getIdInfo() {
        return idInfo;
    }

    @Override
    public void load() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
