/*
 * Maps a source string to a resolved name.
 */
package app.naming;

public interface ClassNameResolver {
    String resolve(String src);
}
