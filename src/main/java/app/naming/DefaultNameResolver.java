package app.naming;

import files.FileNameUtils;

import android.text.TextUtils;

public class DefaultNameResolver implements ClassNameResolver {
    @Override
    public String resolve(String src) {
        String suffix = FileNameUtils.getExtension(src);
        String name = FileNameUtils.getBaseName(src);
        // With no extension the bare base name is returned, so no trailing dot is added.
        if (TextUtils.isEmpty(suffix)) {
            return name;
        }
        return name + "." + suffix;
    }
}
