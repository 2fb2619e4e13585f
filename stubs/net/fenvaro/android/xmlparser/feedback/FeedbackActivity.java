// Stand-in for net.fenvaro.android.xmlparser.feedback.FeedbackActivity, the in-house promotion
// SDK's feedback form (not served; its feedback server is not here). It shows the form's source
// (the "from" extra) and sends nothing.
package net.fenvaro.android.xmlparser.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, FeedbackActivity.class).putExtra("from", from);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Feedback (" + getIntent().getIntExtra("from", 0) + ")");
        setContentView(text);
    }
}
