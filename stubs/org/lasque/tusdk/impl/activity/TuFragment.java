// Stand-in for org.lasque.tusdk.impl.activity.TuFragment, the base of TuSDK's editor screens
// (vendor SDK, not served).
package org.lasque.tusdk.impl.activity;

import androidx.fragment.app.Fragment;

public class TuFragment extends Fragment {
}
