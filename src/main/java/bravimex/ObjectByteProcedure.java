package bravimex;

public interface ObjectByteProcedure {
    boolean execute(Object key, byte value);
}
