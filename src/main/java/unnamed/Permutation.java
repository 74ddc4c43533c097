package unnamed;

/**
 * The byte permutation of the first token generation's activation blocks: reverses the order of the bytes.
 */
final class Permutation {
    static void apply(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte b = data[i];
            data[i] = data[j];
            data[j] = b;
        }
    }
}
