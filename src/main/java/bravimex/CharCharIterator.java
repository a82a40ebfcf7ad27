package bravimex;

public interface CharCharIterator extends AdvancingIterator {
    char key();

    char value();

    /**
     * Replaces the value of the current entry and returns the previous one.
     */
    char setValue(char value);
}
