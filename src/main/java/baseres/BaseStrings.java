package baseres;

import com.fenvaro.assemble.R;

// Shared string resource ids
public final class BaseStrings {
    public static final int favorites = R.string.template_favorites;
}
