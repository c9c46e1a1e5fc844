// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment, served only as an AAR):
// a plain Activity whose support fragment manager is the framework's FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    /**
     * Gives the framework FragmentManager, unlike AndroidX, whose support manager is
     * androidx.fragment.app.FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
