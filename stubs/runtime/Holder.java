// Stand-in under an obfuscated name for Kotlin's shared variable box (Ref.ObjectRef), whose field is named element.
package runtime;

public final class Holder {
    public Object value;
}
