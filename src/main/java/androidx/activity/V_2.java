package androidx.activity;

public abstract class V_2 {
    /**
     * Non-final statics, so their values are read at run time rather than inlined.
     */
    public static int a = 2131362330;
    public static int b = 2131362495;
}
