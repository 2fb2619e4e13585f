/*
 * Builds the camera home, calls its sticker-group hook through the ComponentHolder interface, and
 * reads the recorded start intent to check that it targets the sticker shop screen and carries the
 * group's name under "key-group-name".
 */
package com.faceunity.camera8.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import home.ComponentHolder;
import sticker.StickerGroup;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityStickerGroupTest {

    /** The camera home's host hook: a sticker group opens the sticker shop's group screen with its name. */
    @Test
    public void stickerGroupOpensTheShopsGroupScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The assignment compiles only because the home implements ComponentHolder, and the call
        // below goes through that interface.
        ComponentHolder holder = home;
        holder.openStickerGroup(new StickerGroup("cute_cats"));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cute_cats", next.getStringExtra("key-group-name"));
    }
}
