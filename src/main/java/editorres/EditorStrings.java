package editorres;

import com.fenvaro.assemble.R;

// String resource ids of the template list tabs
public final class EditorStrings {
    public static final int hot = R.string.hot;
    public static final int latest = R.string.template_latest;
}
