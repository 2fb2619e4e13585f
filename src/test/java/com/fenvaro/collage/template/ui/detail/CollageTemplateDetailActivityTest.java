package com.fenvaro.collage.template.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.fenvaro.assemble.R;
import com.fenvaro.collage.template.ui.edit.CollageTemplateEditActivity;
import com.fenvaro.collage.template.ui.home.CollageTemplateHomeActivityTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        CollageTemplateHomeActivityTest.resetCollageModule();
    }

    @Test
    public void applyOnDownloadedTemplateOpensEditorWithItsIdentity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollageTemplateHomeActivityTest.seed(app);
        // Template 1 (identity 101) is already unzipped, so Apply needs no network.
        File dir = new File(app.getExternalFilesDir(null), "templates/101");
        assertTrue(dir.mkdirs());
        Files.writeString(new File(dir, "config.json").toPath(), "{}");

        Intent intent = new Intent(app, CollageTemplateDetailActivity.class).putExtra("arg_template_id", 1L);
        ActivityController<CollageTemplateDetailActivity> controller =
                Robolectric.buildActivity(CollageTemplateDetailActivity.class, intent).setup();
        CollageTemplateDetailActivity activity = controller.get();
        Button apply = activity.findViewById(R.id.positiveButton);
        assertEquals("Apply", apply.getText().toString());

        Intent[] next = new Intent[1];
        CollageTemplateHomeActivityTest.waitFor(() -> {
            // A click before the template has loaded does nothing, so it is repeated until it lands.
            apply.performClick();
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        assertNotNull(next[0]);
        assertEquals(CollageTemplateEditActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(101L, next[0].getLongExtra("arg_template_identity", -1L));
        assertTrue(apply.isEnabled());
    }
}
