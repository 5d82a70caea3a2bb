/**
 * Big-endian reads and writes over one byte buffer that grows as it is written, with no checked
 * exceptions. Reading past the end gives zeros.
 */
public final class DataStream {
    /**
     * Bytes past length are spare capacity and are not part of the content.
     */
    public byte[] data;
    public int length;
    public int position;

    public DataStream(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    /**
     * Reading past the end still advances position, so later reads also give zero and position can
     * exceed length.
     */
    public final byte readByte() {
        if (this.position >= this.length) {
            this.position++;
            return 0;
        }
        return this.data[this.position++];
    }

    /**
     * High byte first: 0x12 then 0x34 gives 0x1234. Masking with 255 stops negative bytes from
     * sign-extending.
     */
    public final short readShort() {
        int high = readByte() & 255;
        return (short) (high << 8 | readByte() & 255);
    }

    public final int readInt() {
        int high = readShort() & 65535;
        return high << 16 | readShort() & 65535;
    }

    public final void readFully(byte[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++) {
            buffer[offset + i] = readByte();
        }
    }

    public final void writeByte(byte b) {
        // Capacity grows to twice plus 16, so 4096 becomes 8208, and only the first length bytes
        // are copied.
        if (this.position >= this.data.length) {
            byte[] grown = new byte[this.data.length * 2 + 16];
            System.arraycopy(this.data, 0, grown, 0, this.length);
            this.data = grown;
        }
        this.data[this.position++] = b;
        // Length only grows, so rewriting earlier bytes after moving position back keeps the
        // content's length.
        if (this.position > this.length) {
            this.length = this.position;
        }
    }

    public final void writeShort(short s) {
        writeByte((byte) (s >> 8));
        writeByte((byte) s);
    }

    public final void writeInt(int i) {
        writeShort((short) (i >> 16));
        writeShort((short) i);
    }
}
