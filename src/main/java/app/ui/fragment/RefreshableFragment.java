/*
 * Base fragment whose refresh hook does nothing; subclasses override it to redraw their own state.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

public class RefreshableFragment extends Fragment {
    public void refresh() {
    }
}
