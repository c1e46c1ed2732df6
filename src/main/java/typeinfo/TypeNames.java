package typeinfo;

import kotlin.text.StringsKt;
import classes.ClassIdentity;

public abstract class TypeNames {
    public static final String javaName(ClassIdentity classIdentity) {
        return buildJavaName(classIdentity);
    }

    // Nested classes use '$' as separator; the package prefix is omitted for the root package.
    private static final String buildJavaName(ClassIdentity classIdentity) {
        // Example: relative name Outer.Inner in package a.b gives a.b.Outer$Inner.
        String relativeName = StringsKt.replace(classIdentity.getRelativeName().asString(), '.', '$', false);
        if (classIdentity.getPackageName().isRoot()) {
            return relativeName;
        }
        return classIdentity.getPackageName() + "." + relativeName;
    }
}
