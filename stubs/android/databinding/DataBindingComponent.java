/*
 * Stand-in for the Android data-binding runtime (android.databinding), which no registry here
 * serves: the component that generated bindings are handed. The app binds no adapters through it.
 */
package android.databinding;

public interface DataBindingComponent {
}
