/*
 * Base for the main-tab fragments; update and the three animation hooks do nothing unless a
 * subclass overrides them.
 */
package com.oblator.letraveler.ui.fragment;

import androidx.fragment.app.Fragment;

public class HyBaseMainFragment extends Fragment {
    public void update() {};

    public void updateAnimal() {}

    public void updateAnimal(int progress) {}

    public void stopAnimal() {}
}
