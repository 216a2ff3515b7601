/*
 * Common base for the start-up fragments. It holds shared integer flags and state codes, plus
 * visibility and retry hooks that do nothing until a subclass overrides them.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import androidx.fragment.app.Fragment;

public abstract class BaseStartFragment extends Fragment
{

    public BaseStartFragment()
    {
        super();
    }


    static final int INT_BOOL_FALSE =0;
    static final int INT_BOOL_TRUE =1;

    static final int STARTUP_PROC_STATE_WAITING_NETWORK =1;

    static final int STARTUP_PROC_EXEC_TEST=16;


    public void onVisibilityChanged(boolean visible) {

    }

    public void onRetry() {

    }
}
