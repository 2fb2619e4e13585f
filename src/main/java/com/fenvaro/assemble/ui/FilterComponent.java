package com.fenvaro.assemble.ui;

import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * The app's screen for the TuSDK multi-edit component's filter step.
 */
public class FilterComponent extends TuFragment {
}
