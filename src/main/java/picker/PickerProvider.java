/*
 * Supplies the ImagePicker that the sticker shop uses.
 */
package picker;

public interface PickerProvider {
    ImagePicker getPicker();
}
