// Stand-in for AndroidX Activity's ActivityResultLauncher: starts the request it was registered
// for; the result goes to the callback given at registration.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
