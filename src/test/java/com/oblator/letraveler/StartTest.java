package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.ui.activity.GuideActivity;
import com.oblator.letraveler.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFadesIntoTheThreeMainTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_ly);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        String[] titles = {"Recorder", "Local", "Me"};
        for (int i = 0; i < 3; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name);
            assertEquals(titles[i], name.getText().toString());
        }
        assertNotNull(main.findViewById(R.id.connect_to_camera));
    }

    @Test
    public void privacyPromptDoneIsStoredAndCancelCloses() {
        ActivityController<TabMainActivity> first = Robolectric.buildActivity(TabMainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("《"));
        dialog.findViewById(R.id.rl_done).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).getPrivacyPolicy());

        ShadowDialog.reset();
        Robolectric.buildActivity(TabMainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());

        SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).setPrivacyPolicy(true);
        TabMainActivity second = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rl_cancel).performClick();
        assertTrue(second.isFinishing());
    }
}
