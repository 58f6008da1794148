// Stand-in for the Android data-binding runtime: the component handed to every binding. The
// bindings of this app use only static adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
