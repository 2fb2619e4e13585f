package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/** The camera screens' base: an AppCompat activity with its view-model provider. */
public class BaseActivity extends AppCompatActivity {
    private ViewModelProvider viewModelProvider;

    public ViewModelProvider getViewModelProvider() {
        if (viewModelProvider == null) {
            viewModelProvider = new ViewModelProvider(this);
        }
        return viewModelProvider;
    }
}
