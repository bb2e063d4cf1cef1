package android.databinding;

/**
 * The component that binding adapters are taken from. No layout of this app uses an instance
 * binding adapter, so it has no members.
 */
public interface DataBindingComponent {
}
