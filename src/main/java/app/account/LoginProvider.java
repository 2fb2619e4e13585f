package app.account;

import android.content.Context;

import coroutine.Continuation;

public interface LoginProvider {
    void initialize(Context context);

    boolean isReady();

    int getId();

    String getDisplayName();

    String getStatus();

    Object loadAsync(Continuation continuation);

    Object refresh(Continuation continuation);
}
