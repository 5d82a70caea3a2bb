/**
 * A string of characters kept as an exact-length array, so value can be handed on whole.
 */
public final class Text {
    public char[] value;

    public Text(char[] chars) {
        this.value = chars;
    }

    public Text(Text text) {
        this.value = new char[text.value.length];
        System.arraycopy(text.value, 0, this.value, 0, this.value.length);
    }

    public Text(int number) {
        this.value = String.valueOf(number).toCharArray();
    }

    public final void append(char[] chars) {
        char[] joined = new char[this.value.length + chars.length];
        System.arraycopy(this.value, 0, joined, 0, this.value.length);
        System.arraycopy(chars, 0, joined, this.value.length, chars.length);
        this.value = joined;
    }

    public final boolean isSame(Text other) {
        if (other.value.length != this.value.length) {
            return false;
        }
        for (int i = 0; i < this.value.length; i++) {
            if (other.value[i] != this.value[i]) {
                return false;
            }
        }
        return true;
    }

    public final char[] substring(int from, int to) {
        // a stored length longer than the characters read is cut to what is there
        if (to > this.value.length) {
            to = this.value.length;
        }
        char[] part = new char[to - from];
        System.arraycopy(this.value, from, part, 0, part.length);
        return part;
    }
}
