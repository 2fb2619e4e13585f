package app.collage3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import drawable.DrawableLoaderFactory;
import app.sticker.loader.StickerGlideModule;
import sticker.StickerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Adds one model-to-resource entry on top of what StickerGlideModule registers; named in the
 * manifest's GlideModule meta-data.
 */
public class DrawableGlideModule extends StickerGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Runs the base registrations first, so the entry below is added after them in the same
        // registry.
        super.registerComponents(context, glide, registry);

        // StickerItem models are paired with Drawable results through DrawableLoaderFactory, which
        // keeps the context Glide passes into this method.
        registry.append(StickerItem.class, Drawable.class, new DrawableLoaderFactory(context));
    }
}
