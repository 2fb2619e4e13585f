package yc;

/** One entry of the camera's item lists (sticker groups). */
public interface ListItem {
}
