package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**

 * A base {@link com.bumptech.glide.load.engine.Resource} class for wrapping {@link Drawable}s.

 *

 * @param <T> The type of the wrapped {@link Drawable}.

 */

public abstract class b<T extends Drawable> implements Resource<T>, Initializable {

    protected final T a;



    public b(T drawable) {

        this.a = Preconditions.checkNotNull(drawable);

    }



    @Override

    public T get() {

        return a();

    }



    /**
     * Each call builds a new Drawable from the wrapped drawable's constant state. If the wrapped
     * drawable has none, the wrapped instance itself is returned.
     */
    @SuppressWarnings("unchecked")

    public final T a() {

        Drawable.ConstantState state = a.getConstantState();
        if (state == null) {
            return a;
        }
        return (T) state.newDrawable();

    }



    /**
     * Prepares the bitmap for drawing ahead of the first draw. Other drawable types are left as
     * they are.
     */
    @Override

    public void initialize() {

        if (a instanceof BitmapDrawable) {

            ((BitmapDrawable) a).getBitmap().prepareToDraw();

        } else if (a instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {

            ((com.bumptech.glide.load.resource.gif.GifDrawable) a).getFirstFrame().prepareToDraw();

        }

    }

}
