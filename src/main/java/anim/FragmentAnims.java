package anim;

import com.fenvaro.assemble.R;

// Fragment transition animations of the music screens (app.util4 add/replace helpers)
public final class FragmentAnims {
    public static final int enter = R.anim.music_fragment_enter;
    public static final int exit = R.anim.music_fragment_exit;
    public static final int popEnter = R.anim.music_fragment_pop_enter;
    public static final int popExit = R.anim.music_fragment_pop_exit;
}
