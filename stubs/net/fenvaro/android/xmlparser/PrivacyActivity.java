// Stand-in for net.fenvaro.android.xmlparser.PrivacyActivity, the in-house promotion SDK's
// privacy-policy screen (not served). It fetches nothing: it shows the policy's address.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PrivacyActivity extends Activity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PrivacyActivity.class).putExtra("url", url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView url = new TextView(this);
        url.setGravity(Gravity.CENTER);
        url.setText(getIntent().getStringExtra("url"));
        setContentView(url);
    }
}
