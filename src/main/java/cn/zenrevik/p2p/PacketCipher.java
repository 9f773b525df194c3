package cn.zenrevik.p2p;

/**
 * Masks search packets in place: each byte XOR a rolling mask. Applying it twice restores the data.
 */
public final class PacketCipher {
    private static final byte[] MASK = {0x4b, 0x57, 0x50, 0x32, 0x50, 0x21, 0x6d, 0x1f};

    private PacketCipher() {
    }

    public static void encrypt(byte[] data) {
        mask(data);
    }

    public static void decrypt(byte[] data) {
        mask(data);
    }

    private static void mask(byte[] data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ MASK[i % MASK.length]);
        }
    }
}
