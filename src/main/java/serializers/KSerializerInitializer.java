package serializers;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import java.util.Locale;

/**
 * A serializer of an enum written as its lower-case name ("space_between"); a value it does not
 * know decodes to the default. The constructor has the shape its callers use: serial name,
 * default, the names' owner (null: the default's enum), and the bits of the arguments left out.
 */
public abstract class KSerializerInitializer<T extends Enum<T>> implements KSerializer<T> {
    private final SerialDescriptor descriptor;
    private final T defaultValue;
    private final Class<T> type;

    protected KSerializerInitializer(String serialName, T defaultValue, Class<T> type, int defaults, Object marker) {
        this.descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING.INSTANCE);
        this.defaultValue = defaultValue;
        this.type = (defaults & 4) != 0 || type == null ? defaultValue.getDeclaringClass() : type;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, T value) {
        encoder.encodeString(value.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public T deserialize(Decoder decoder) {
        String name = decoder.decodeString().toUpperCase(Locale.ROOT);
        for (T constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) return constant;
        }
        return defaultValue;
    }
}
