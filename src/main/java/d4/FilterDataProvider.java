package d4;

import java.util.ArrayList;

/** The session's watermarks, as a list. */
public class FilterDataProvider extends ArrayList<Integer> {
    public FilterDataProvider(FilterSource source) {
        super(source.watermarkIds());
    }
}
