package res;

import com.fenvaro.assemble.R;

// Resource ids of the AI image screens: the fragment container of their frame layout, the failed face check
public final class ResourceIds {
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int validationFailed = R.string.ai_face_check_failed;
}
