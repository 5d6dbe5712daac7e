package android.support.v4.app;

import java.util.List;

/**
 * Finds the fragment on top of an activity's fragment stack: the last one added that is still
 * added and shown.
 */
public class FragmentManagerUtil2 {

    public static Fragment getStackTopFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
