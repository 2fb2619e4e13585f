package functions;

/** An action run with its value. */
public interface Block<T> {
    void invoke(T value);
}
