/*
 * Reduces a path to its file name, dropping directories but keeping any extension.
 */
package app.naming;

import org.apache.commons.io.FilenameUtils;

import android.text.TextUtils;

public class DefaultNameResolver implements ClassNameResolver {
    @Override
    public String resolve(String src) {
        // For example, "a/b/photo.jpg" gives base "photo" and extension "jpg", so the result is
        // "photo.jpg". "a/readme" has an empty extension and gives "readme".
        String suffix = FilenameUtils.getExtension(src);
        String name = FilenameUtils.getBaseName(src);
        if (TextUtils.isEmpty(suffix)) {
            return name;
        }
        return name + "." + suffix;
    }
}
