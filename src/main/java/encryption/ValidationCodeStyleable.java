/*
 * Gathers the captcha view's styleable array and its attribute indices in one class, so code that
 * reads the view's attributes can index the typed array by these names.
 */
package encryption;

import com.fenvaro.assemble.R;

// Styleable of the captcha view (ValidationCodeView) and the indices of its attributes
public final class ValidationCodeStyleable {
    /**
     * The array to pass to obtainStyledAttributes; the ints below index into its result.
     */
    public static final int[] ValidationCodeView = R.styleable.ValidationCodeView;
    public static final int codeLength = R.styleable.ValidationCodeView_codeLength;
    public static final int pointCount = R.styleable.ValidationCodeView_pointCount;
    public static final int lineCount = R.styleable.ValidationCodeView_lineCount;
    public static final int textSize = R.styleable.ValidationCodeView_textSize;
    public static final int backgroundColor = R.styleable.ValidationCodeView_backgroundColor;
}
