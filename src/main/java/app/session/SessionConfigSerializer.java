/*
 * Converts SessionConfig to and from JSON text with the default Json instance. writeTo casts its
 * argument and forwards to writeSession, which encodes the config and writes the UTF-8 bytes.
 * readFrom reads the whole stream and decodes it back, and getDefaultValue hands out one shared
 * default config.
 */
package app.session;

import kotlin.coroutines.Continuation;

import androidx.datastore.core.CorruptionException;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SessionConfigSerializer extends IOSerializer {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final SessionConfigSerializer instance = new SessionConfigSerializer();
    /**
     * Value returned by getDefaultValue(). All five fields are null.
     */
    private static final SessionConfig defaultSession = new SessionConfig(null, null, null, null, null);

    private SessionConfigSerializer() {
    }

    @Override
    public Object writeTo(Object session, OutputStream outputStream, Continuation continuation) throws IOException {
        // Passing anything other than a SessionConfig fails with ClassCastException at this cast.
        return writeSession((SessionConfig) session, outputStream, continuation);
    }

    @Override
    public Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException {
        // Any failure while reading or decoding, including malformed text, is rethrown as CorruptionException
        // with the cause attached.
        try {
            // The full stream is read into memory and decoded as UTF-8 before any JSON parsing
            // starts.
            String text = StringsKt.decodeToString(ByteStreamsKt.readBytes(inputStream));
            return Json.Default.decodeFromString(SessionConfig.Companion.serializer(), text);
        } catch (Exception e) {
            throw new CorruptionException("Cannot parse session configs", e);
        }
    }

    @Override
    public SessionConfig getDefaultValue() {
        // The same default object is returned on every call, not a fresh copy.
        return defaultSession;
    }

    public Object writeSession(SessionConfig session, OutputStream output, Continuation continuation) throws IOException {
        // The whole encoding is written in one call; the stream is neither flushed nor closed
        // here.
        output.write(StringsKt.encodeToByteArray(Json.Default.encodeToString(SessionConfig.Companion.serializer(), session)));
        // Returns Unit directly, so this call never suspends.
        return Unit.INSTANCE;
    }
}
