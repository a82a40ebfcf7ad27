package bravimex;

public interface CharCodec extends CharCodecBase {
    char getFirstChar();

    char getSecondChar();

    /**
     * Works one character at a time, returning exactly one char.
     */
    char encodeChar(char ch);
}
