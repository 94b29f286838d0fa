package resource.ids;

/**
 * Styleable attribute identifier arrays used with {@code TypedArray}.
 * <p>
 * {@code TypedArray} indices correspond to positions within each array.
 */
public abstract class StyleableIds {
    /**
     * Each array stays in ascending order, and TypedArray indices follow that order, so inserting
     * or reordering a value shifts every later index.
     */
    public static final int[] defaultAttrs = {16843173, 16843551, 16844359, 2130903083, 2130903308};

    public static final int[] itemAttrs = {2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265,
            2130903266, 2130903267};

    public static final int[] tintAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903258, 2130903268,
            2130903269, 2130903270, 2130903604};

    /**
     * Reuses values from itemAttrs and tintAttrs, so the same attribute has a different index
     * here.
     */
    public static final int[] flagAttrs = {2130903266, 2130903267, 2130903269};
}
