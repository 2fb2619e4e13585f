// Stand-in for net.fenvaro.android.xmlparser.GiftActivity, the in-house promotion SDK's gift
// screen (not served). Its promoted-app server is not available, so it shows an empty list.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class GiftActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("No gifts");
        setContentView(empty);
    }
}
