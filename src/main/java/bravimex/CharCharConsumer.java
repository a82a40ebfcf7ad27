/*
 * Callback that receives one char key and its char value per call.
 */
package bravimex;

public interface CharCharConsumer {
    void accept(char key, char value);
}
