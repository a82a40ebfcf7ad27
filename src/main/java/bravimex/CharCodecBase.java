package bravimex;

public interface CharCodecBase {
    void advance();

    boolean hasNext();

    void remove();
}
