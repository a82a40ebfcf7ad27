package bravimex;

public interface CharCharConsumer {
}
