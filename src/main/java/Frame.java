/*
 * Builds a PNG in memory from a compact stream and decodes it to an Image, with the palette chunk
 * supplied separately so it can be swapped. readFrom lays out the signature, IHDR, a reserved
 * palette section, optional tRNS, IDAT and IEND, then loadImage writes the palette and decodes.
 * Frames can instead reuse another Settings' kept bytes through loadBase and applyData.
 */
import javax.microedition.lcdui.Image;

public final class Frame extends Settings {
    public byte kind;
    public Settings base;
    public Image image;

    /**
     * Patches the source's buffer in place, so the result is the source's PNG with this palette
     * and this frame keeps no bytes.
     */
    private void applyBase(Settings source, byte[] imageData) {
        this.loadImage(source.data, imageData);
        this.data = null;
    }

    /**
     * Writes the PLTE chunk at offset 33, just after IHDR; data holds the entries plus a 4-byte
     * CRC, so 52 bytes in give length 48. The section reserved in the buffer must match data's
     * size.
     */
    private void loadImage(byte[] buffer, byte[] data) {
        int length = data.length - 4;
        buffer[33] = 0;
        buffer[34] = 0;
        buffer[35] = (byte)(length >>> 8);
        buffer[36] = (byte)(length & 255);
        Engine.writeTag("PLTE", buffer, 37);
        System.arraycopy(data, 0, buffer, 41, data.length);
        Image created = Image.createImage(buffer, 0, buffer.length);
        this.width = (short)created.getWidth();
        this.height = (short)created.getHeight();
        this.image = created;
    }

    /**
     * Returns the offset past the copied bytes so writes chain.
     */
    private static int writeBytes(DataReader reader, int count, byte[] buffer, int offset) {
        reader.input.readFully(buffer, offset, count);
        return offset + count;
    }

    public final void applyData(byte[] data) {
        switch(this.kind) {
            case 0:
                return;
            default:
                this.applyBase(this.base, data);
        }
    }

    /**
     * total counts IHDR data and CRC (17), the IDAT length (4), IDAT data and CRC, and tRNS data
     * and CRC; with total 100 and no tRNS, 79 IDAT bytes follow.
     */
    public final void readFrom(DataReader reader) {
        int total = reader.readInt();
        int remaining = total;
        short tableSize = reader.readShort();
        short extraSize = reader.readShort();
        boolean keepBuffer = reader.readBoolean();
        // 33 is the 8-byte signature, IHDR length and tag (8), 13 data bytes and 4 CRC; a palette
        // adds 3 bytes per entry plus 12 for length, tag and CRC.
        int headerSize = 33;
        int tableBytes = tableSize * 3;
        if(tableSize > 0) {
            tableBytes += 12;
            headerSize = 33 + tableBytes;
        }

        if(extraSize > 0) {
            headerSize += extraSize + 12;
            remaining = total - (extraSize + 4);
        }

        byte[] newBuffer = new byte[headerSize + (4 + remaining - 21 + 12 + 4)];
        // the table section is left free and filled in later
        int writeOffset = writeBytes(reader, 17, newBuffer, Engine.writeTag("\u0089PNG\r\n\u001a\n\0\0\0\rIHDR", newBuffer, 0)) + tableBytes;
        if(extraSize > 0) {
            newBuffer[writeOffset++] = 0;
            newBuffer[writeOffset++] = 0;
            newBuffer[writeOffset++] = (byte)(extraSize >>> 8);
            newBuffer[writeOffset++] = (byte)(extraSize & 255);
            writeOffset = writeBytes(reader, extraSize + 4, newBuffer, Engine.writeTag("tRNS", newBuffer, writeOffset));
        }

        Engine.writeTag("\0\0\0\0IEND\u00aeB`\u0082", newBuffer, writeBytes(reader, remaining - 21, newBuffer, Engine.writeTag("IDAT", newBuffer, writeBytes(reader, 4, newBuffer, writeOffset))));
        this.loadImage(newBuffer, (byte[])reader.loadResource((byte)5, false, false));
        // Only a kept buffer can serve later as another frame's base.
        if(!keepBuffer) {
            newBuffer = null;
        }

        this.data = newBuffer;
    }

    public final void loadBase(DataReader reader) {
        Settings source = (Settings)reader.loadResource((byte) -21, true, false);
        this.width = source.width;
        this.height = source.height;
        byte[] imageData = (byte[])reader.loadResource((byte) 5, false, false);
        this.applyBase(source, imageData);
        this.base = source;
    }

    public final Image getImage() {
        return this.image;
    }

    public Frame(int kind) {
        super(0);
        this.kind = (byte)kind;
        switch(this.kind) {
            case 0:
                return;
            default:
        }
    }
}
