package bravimex;

public final class ObjectByteMap$5 implements ObjectByteProcedure {
    private boolean first;
    public final StringBuilder val$result;
    public final ObjectByteMap this$0;

    public ObjectByteMap$5(final ObjectByteMap this$0, final StringBuilder val$result) {
        this.this$0 = this$0;
        this.val$result = val$result;
        this.first = true;
    }

    public boolean execute(final Object o, final byte b) {
        if (this.first) {
            this.first = false;
        } else {
            this.val$result.append(",");
        }
        this.val$result.append(o).append("=").append(b);
        return true;
    }
}
