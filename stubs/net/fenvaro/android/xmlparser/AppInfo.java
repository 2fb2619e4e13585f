// Stand-in for net.fenvaro.android.xmlparser.AppInfo, a promoted app of the in-house promotion
// SDK (not served). Used only as a list element type.
package net.fenvaro.android.xmlparser;

public class AppInfo {
}
