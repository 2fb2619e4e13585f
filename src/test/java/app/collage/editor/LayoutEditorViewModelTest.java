package app.collage.editor;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import androidx.lifecycle.SavedStateHandle;

import com.fenvaro.collage.template.data.model.AdjustType;
import com.fenvaro.photo.simple.collage.model.AdjustEntity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutEditorViewModelTest {

    /** The first adjustment is stored in the saved state and comes back after the state is written out and read again. */
    @Test
    public void firstAdjustmentIsKeptInTheSavedState() {
        SavedStateHandle handle = new SavedStateHandle();
        LayoutEditorViewModel vm = new LayoutEditorViewModel(RuntimeEnvironment.getApplication(), handle);
        AdjustEntity contrast = new AdjustEntity(AdjustType.ADJUST_ITEM_CONTRAST, 0.7f, true);
        vm.addAdjustment(contrast);
        assertEquals(Collections.singleton(contrast), vm.getAdjustments());

        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(handle.savedStateProvider().saveState());
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        LayoutEditorViewModel again = new LayoutEditorViewModel(
                RuntimeEnvironment.getApplication(), SavedStateHandle.createHandle(restored, null));
        AdjustEntity kept = again.getAdjustments().iterator().next();
        assertEquals(AdjustType.ADJUST_ITEM_CONTRAST, kept.getAdjustType());
        assertEquals(0.7f, kept.getProgress(), 0f);
    }
}
