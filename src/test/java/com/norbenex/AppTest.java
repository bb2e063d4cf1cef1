/*
 * Robolectric checks of the main screen's tab bar and of the font that the file item's label gets
 * through its binding.
 */
package com.norbenex;

import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;

import com.norbenex.activity.MainActivity;
import com.norbenex.databinding.DaidalosFileItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void mainShowsThreeTabs() {
        // setup takes the activity through create, start and resume, so the tab layout is built
        // before it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Tabs are checked by position, so reordering the pager's pages breaks these asserts.
        assertEquals("Your GIFs", tabs.getTabAt(0).getText());
        assertEquals("Other GIFs", tabs.getTabAt(1).getText());
        assertEquals("Giphy", tabs.getTabAt(2).getText());
    }

    @Test
    public void fileItemLabelUsesEtfont() {
        DaidalosFileItemBinding binding = DaidalosFileItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        // The pending bindings run here; until they do, the label's typeface has not been set.
        binding.executePendingBindings();
        // The shadow typeface records the asset path that Bindings.setFont built, so the test
        // matches its suffix and reports the actual name if it fails.
        String font = shadowOf(binding.textViewLabel.getTypeface()).getFontDescription().getFamilyName();
        assertTrue(font, font.endsWith("fonts/etfont.ttf"));
    }
}
