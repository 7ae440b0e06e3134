package com.oblator.letraveler.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen.
 */
public class BaseActivity extends FragmentActivity {
}
