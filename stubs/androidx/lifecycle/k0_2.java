// Stand-in under an obfuscated name for lifecycle-runtime-ktx's lifecycleScope accessor: hands on to LifecycleOwnerKt.
package androidx.lifecycle;

public final class k0_2 {
    private k0_2() {}

    public static LifecycleCoroutineScope d(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
