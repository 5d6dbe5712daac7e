package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks into a FragmentManager from the support library's own package.
 */
public class FragmentManagerUtil {

    /**
     * The fragments added to the manager whose container is the view with this id, in the order
     * they were added; an empty list when there are none, null without a manager.
     */
    public static ArrayList<Fragment> getAddedAllFragment(FragmentManager fragmentManager, int containerId) {
        if (fragmentManager == null) {
            return null;
        }
        ArrayList<Fragment> list = new ArrayList<>();
        List<Fragment> added = fragmentManager.getFragments();
        for (Fragment fragment : added) {
            if (fragment != null && fragment.isAdded() && fragment.mContainerId == containerId) {
                list.add(fragment);
            }
        }
        return list;
    }
}
