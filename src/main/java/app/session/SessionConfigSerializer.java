package app.session;

import U3.E_2;

import Zm.s_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ql.L_2;

/**
 * Reads and writes SessionConfig as text through the SessionConfig serializer. Only the single
 * shared instance exists.
 */
public final class SessionConfigSerializer implements E_2 {
    public static final SessionConfigSerializer instance = new SessionConfigSerializer();
    /**
     * Value returned by c(). All five fields are null.
     */
    private static final SessionConfig defaultSession = new SessionConfig(null, null, null, null, null);

    private SessionConfigSerializer() {
    }

    @Override
    public Object a(Object session, OutputStream outputStream, vl.e_2 continuation) throws IOException {
        return writeSession((SessionConfig) session, outputStream, continuation);
    }

    @Override
    public Object b(InputStream inputStream, vl.e_2 continuation) throws U3.d_2 {
        // Any failure while reading or decoding, including malformed text, is rethrown as U3.d_2
        // with the cause attached.
        try {
            un.b_2 json = un.b_2.d;
            String text = s_2.y(Bl.b_2.c(inputStream));
            json.a();
            return (SessionConfig) json.d((pn.a_2) SessionConfig.Companion.serializer(), text);
        } catch (Exception e) {
            throw new U3.d_2("Cannot parse session configs", e);
        }
    }

    @Override
    public SessionConfig c() {
        return defaultSession;
    }

    public Object writeSession(SessionConfig session, OutputStream output, vl.e_2 continuation) throws IOException {
        // Encodes the whole config and writes it in one call. The stream is not closed here.
        output.write(s_2.z(un.b_2.d.b((pn.k_2) SessionConfig.Companion.serializer(), session)));
        return L_2.a;
    }
}
