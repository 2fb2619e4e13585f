package app.callback;

import com.fenvaro.assemble.R;

/** The camera settings screen's preference XML. */
public abstract class CameraSettingsXml {

    public static int settingsXmlRes = R.xml.camera_settings;

}
