package cn.zenrevik.ui.dialog.personal;

/**
 * A page that can show the business (personalised offer) dialog when it is selected.
 */
public interface IBusinessDialog {
    /** Shows the dialog for the given trigger (1: the tab was selected). */
    void showDialog(int from);
}
