/*
 * Callers share the public cursor: advance steps over one character, and readFloat consumes one
 * number plus the separators after it.
 */
package rendaria;

/**
 * Reads the numbers of SVG path data one after the other; position is the index of the next
 * character to read.
 */
public final class PathDataReader {
    private final String data;
    public int position;

    public PathDataReader(String data) {
        this.data = data;
    }

    public void advance() {
        position++;
    }

    /**
     * Skips spaces, line breaks and commas.
     */
    public void skipWhitespace() {
        while (position < data.length()) {
            char c = data.charAt(position);
            if (c != ' ' && c != ',' && c != '\n' && c != '\r' && c != '\t') {
                break;
            }
            position++;
        }
    }

    /**
     * Reads a number such as "-1.5", ".5" or "1e-3", and the separators after it; a second "." or a
     * sign starts the next number.
     */
    public float readFloat() {
        skipWhitespace();
        int start = position;
        boolean dotSeen = false;
        boolean exponentSeen = false;
        // One leading sign is part of the number.
        if (position < data.length() && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
            position++;
        }
        while (position < data.length()) {
            char c = data.charAt(position);
            if (Character.isDigit(c)) {
                position++;
            } else if (c == '.' && !dotSeen && !exponentSeen) {
                dotSeen = true;
                position++;
            } else if ((c == 'e' || c == 'E') && !exponentSeen) {
                exponentSeen = true;
                position++;
                // The exponent may carry its own sign, so "1e-3" reads as 0.001.
                if (position < data.length() && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
                    position++;
                }
            } else {
                break;
            }
        }
        // When no number starts at the cursor, the text taken is a lone sign or nothing, and
        // parseFloat throws NumberFormatException.
        float value = Float.parseFloat(data.substring(start, position));
        // Trailing separators are consumed, so the next read starts on meaningful text.
        skipWhitespace();
        return value;
    }
}
