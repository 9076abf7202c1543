package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;

/**

 * A specialized {@link com.bumptech.glide.TransitionOptions} implementation for loading

 * {@link Drawable}s that provides easy access to animation options.

 *

 * @see #a()

 * @see #a(int)

 * @see #a(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder)

 */

public final class c

        extends TransitionOptions<c, Drawable> {

    /**

     * Returns a new instance with the default cross fade animation.

     */

    public static c a() {

        // Each static factory starts from a new instance and applies the matching setter, so no
        // options are shared between results.
        return new c().e();

    }



    /**

     * Returns a new instance with a cross fade animation with the given duration.

     *

     * @param duration The duration of the cross fade in milliseconds.

     */

    public static c a(int duration) {

        // The duration is in milliseconds and is passed straight to the cross fade builder.
        return new c().c(duration);

    }



    /**

     * Returns a new instance with the given cross fade factory.

     *

     * @param factory The factory that will be used to build the animation.

     */

    public static c a(

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory factory) {

        return new c().b(factory);

    }



    /**

     * Returns a new instance with a cross fade animation built by the given builder.

     *

     * @param builder The builder of the factory that will be used to build the animation.

     */

    public static c a(

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder builder) {

        return new c().b(builder);

    }



    /**

     * Returns a new instance with the given transition.

     *

     * @param transitionFactory The factory that will be used to build

     *                          the {@link com.bumptech.glide.request.transition.Transition}

     */

    public static c a(

            TransitionFactory<Drawable> transitionFactory) {

        return new c().transition(transitionFactory);

    }



    /**

     * Sets the default cross fade animation.

     */

    public c e() {

        // Uses a builder with no arguments, so the cross fade keeps the builder's own default
        // duration.
        return b(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder());

    }



    /**

     * Sets a cross fade animation with the given duration.

     *

     * @param duration The duration of the cross fade in milliseconds.

     */

    public c c(int duration) {

        // Same as the default cross fade, except that the builder is given the duration in
        // milliseconds.
        return b(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(duration));

    }



    /**

     * Sets the given cross fade factory.

     *

     * @param factory The factory that will be used to build the animation.

     */

    public c b(com.bumptech.glide.request.transition.DrawableCrossFadeFactory factory) {

        return transition(factory);

    }



    /**

     * Sets a cross fade animation built by the given builder.

     *

     * @param builder The builder of the factory that will be used to build the animation.

     */

    public c b(

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder builder) {

        // Builds the factory from the builder first. The result then goes through the same path as
        // a factory passed in directly, so all cross fade setters end in one place.
        return b(builder.build());

    }

}
