// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment, served only as an AAR):
// the framework's android.app.Fragment under the AndroidX name.
package androidx.fragment.app;

/**
 * Unlike AndroidX's Fragment, which does not extend the framework class, this one is an
 * android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
