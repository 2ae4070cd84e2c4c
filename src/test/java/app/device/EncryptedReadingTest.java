/*
 * Builds a crypto session with a fixed key and nonce, seals a payload the way the thermometer
 * would, and passes it through the received-message queue or straight to the session's convert.
 * Database, repository and config collaborators are dynamic proxies that answer false, zero or
 * null, and suspend calls are driven with runBlocking. It expects the decrypted payload to be
 * queued and the session's sequence to advance, and a message whose sequence byte was changed to
 * be rejected.
 */
package app.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.ble.BleReceivedMessageQueue;
import app.clinical.AppDatabase;
import app.crypto.AesCcmCipher;
import app.data.DeviceRepository;
import app.device3.DisabledLogger;
import app.di.AppConfig;
import app.text.BleLogStore;
import app.text.BleLogger;
import ble.device.CharacteristicType;
import ble.device.Message;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored readings arrive from the thermometer AES-CCM encrypted: sequence byte, ciphertext, tag. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedReadingTest {
    /**
     * Sixteen ASCII bytes, the length of an AES-128 key.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    /**
     * Twelve bytes; the thermometer's nonce is these followed by the sequence byte, thirteen bytes
     * in all.
     */
    private static final byte[] NONCE = "nonce-12byte".getBytes();
    private final String reading = ServiceTable.Companion.findService(CharacteristicType.StoredRecordNotification).getCharUuid();

    private CryptoSession session() {
        BleLogger logger = new BleLogger(new DisabledLogger(), new BleLogStore(none(AppDatabase.class), none(DeviceRepository.class)));
        CryptoSession session = new CryptoSession(new AesCcmCipher(), logger, KEY, 0);
        session.setNonce(NONCE);
        return session;
    }

    /** What the thermometer sends: the sequence byte is the nonce's last byte and the associated data. */
    private Message fromThermometer(byte sequence, byte[] payload) {
        // copyOf pads to 13 bytes with a trailing zero, which the next line replaces: sequence 7
        // gives the 12 nonce bytes followed by 0x07.
        byte[] iv = java.util.Arrays.copyOf(NONCE, 13);
        iv[12] = sequence;
        // The sequence byte is also passed as associated data, so changing it after sealing makes
        // authentication fail, which the second test relies on.
        byte[] sealed = new AesCcmCipher().encrypt(payload, iv, KEY, 16, new byte[] {sequence});
        // Frame layout is the sequence byte first, then the whole cipher output, so the frame is
        // one byte longer than sealed.
        byte[] framed = new byte[sealed.length + 1];
        framed[0] = sequence;
        System.arraycopy(sealed, 0, framed, 1, sealed.length);
        return new Message(framed, reading);
    }

    /** An instance answering false, 0 or null to everything (BLE logs off). */
    private static <T> T none(Class<T> type) {
        // Primitive boolean, long and int returns get false, 0L and 0, because a null returned for
        // a primitive type would throw on unboxing; every other return type gets null.
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == long.class ? 0L : method.getReturnType() == int.class ? 0 : null));
    }

    private static <T> T await(Function1<kotlin.coroutines.Continuation<? super T>, Object> call) throws Exception {
        // Runs the suspend call to completion on the test thread and hands back its result.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke(c));
    }

    @Test
    public void aReadingIsDecryptedIntoTheQueueAndTheSequenceMovesOn() throws Exception {
        CryptoSession session = session();
        BleReceivedMessageQueue queue = new BleReceivedMessageQueue(none(AppConfig.class), session.getLogger());
        byte[] payload = {0x01, 0x6d, 0x0e, 0x25, 0x00};
        await(c -> queue.registerDevice("dev", session, c));
        assertTrue(EncryptedReadingTest.<Boolean>await(c -> queue.addReceivedMessage("dev", fromThermometer((byte) 7, payload), c)));
        Message queued = EncryptedReadingTest.<Message>await(c -> queue.peekMessageOrNull("dev", reading, c));
        assertArrayEquals(payload, queued.getByteArray());
        // After the reading with sequence 7 is accepted, the session reports 8.
        assertEquals(8, session.getSequence());
    }

    @Test
    public void aChangedSequenceByteFailsAuthentication() {
        Message message = fromThermometer((byte) 7, new byte[] {0x01, 0x02});
        message.getByteArray()[0] = 8;
        assertThrows(RuntimeException.class, () -> session().convert(message));
    }
}
