package wa;

/** The recording speed (1 = normal). */
public final class SpeedChangeEvent {
    public final float speed;

    public SpeedChangeEvent(float speed, Object unused) {
        this.speed = speed;
    }
}
