/*
 * Abstract base for a controller bound to either an activity or a fragment: createView stores the
 * root view, resume and pause toggle the running flag that isRunning reports, and release drops
 * references.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class ViewController
{
    protected Activity      parentActivity;
    protected Fragment      parentFragment;
    protected View          rootView;

    /**
     * False until resume is first called.
     */
    protected boolean       bRunning;

    protected ViewController(Activity activity) {
        parentActivity = activity;
    }

    protected ViewController(Fragment fragment) {
        parentFragment = fragment;
    }

    public void createView(View view) {
        rootView = view;
    }

    public void init() {

    }

    public boolean isRunning() {
        return bRunning;
    }

    public void pause() {
        bRunning = false;
    }

    /**
     * parentActivity and bRunning are left unchanged here.
     */
    public void release() {
        rootView = null;
        parentFragment = null;
    }

    public void resume() {
        bRunning = true;
    }
}
