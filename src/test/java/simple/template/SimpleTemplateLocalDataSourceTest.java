/*
 * Tests SimpleTemplateRepository over a SimpleTemplateLocalDataSource by calling its suspend
 * getTemplates from Java. The call goes through runBlocking, which hands the continuation in as
 * the last argument. template() builds a TemplateModel with only the id, type, minSection,
 * replaceCount and image-only flag set. One test checks which templates are kept for the list 1,
 * 2, 3, 4 and in what order; the other checks a start-to-end window that wraps across the year's
 * end.
 */
package simple.template;

import static org.junit.Assert.assertEquals;

import com.fenvaro.template.editor.data.TemplateModel;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleTemplateLocalDataSourceTest {

    /**
     * Fields are assigned directly, so every field not set here keeps the model's default value.
     */
    private static TemplateModel template(long id, int type, int minSection, int replaceCount, boolean onlyImage) {
        TemplateModel model = new TemplateModel();
        model.id = id;
        model.templateType = type;
        model.minSection = minSection;
        model.replaceCount = replaceCount;
        model.isOnlyImage = onlyImage;
        return model;
    }

    @Test
    public void fourItemsKeepFittingTemplatesByCountWithAnyCountLast() throws InterruptedException {
        TemplateModel exactFour = template(1, 0, 0, 4, false);
        TemplateModel exactThree = template(2, 0, 0, 3, false);
        TemplateModel twoToFive = template(3, 1, 2, 5, false);
        TemplateModel anyCount = template(4, 2, 0, 6, false);
        TemplateModel atLeastTwo = template(5, 3, 0, 2, false);
        TemplateModel imageOnly = template(6, 2, 0, 1, true);
        // In this list, type and count fields differ from template to template, and ids 1 to 6
        // follow the list order.
        List<TemplateModel> data = Arrays.asList(exactFour, exactThree, twoToFive, anyCount, atLeastTwo, imageOnly);

        SimpleTemplateRepository repository = new SimpleTemplateRepository(new SimpleTemplateLocalDataSource());
        // The lambda receives the scope and a continuation, which it passes on as getTemplates'
        // last parameter; the raw Continuation cast satisfies the generic signature, and the
        // result comes back as Object.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getTemplates(data, Arrays.asList(1, 2, 3, 4), -1L, null, (Continuation) continuation));

        // exactThree and imageOnly are left out. The kept templates come back ordered by type 3,
        // 0, 1, 2 here, not in input order.
        assertEquals(Arrays.asList(atLeastTwo, exactFour, twoToFive, anyCount), result);
    }

    @Test
    public void aTemplateWhoseWindowSpansTheNewYearIsShownInsideIt() throws InterruptedException {
        // From today to yesterday: the window runs across the year's end and holds today.
        TemplateModel seasonal = template(7, 2, 0, 1, false);
        // LocalDate.toString gives ISO yyyy-MM-dd, so both times read as "yyyy-MM-dd HH:mm:ss",
        // with the end one day before the start.
        seasonal.startTime = LocalDate.now() + " 00:00:00";
        seasonal.endTime = LocalDate.now().minusDays(1) + " 23:59:59";

        SimpleTemplateRepository repository = new SimpleTemplateRepository(new SimpleTemplateLocalDataSource());
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getTemplates(Collections.singletonList(seasonal), Arrays.asList(1), -1L, null, (Continuation) continuation));

        // The template is kept even though its end date comes before its start date.
        assertEquals(Collections.singletonList(seasonal), result);
    }
}
