/*
 * Wraps a FloatList delegate. equals and hashCode forward to the delegate while holding mutex, so
 * they do not interleave with other code that locks the same object. The second constructor takes
 * a lock object from the caller.
 */
package bravimex;

public final class SynchronizedDoubleMap extends SynchronizedFloatCollection implements FloatList
{
    private static final long VERSION_ID = 487447009682186044L;
    
    public SynchronizedDoubleMap( final FloatList delegate )
    {
        super( delegate );
    }
    
    public SynchronizedDoubleMap( final FloatList delegate, final Object mutex )
    {
        super( delegate, mutex );
    }
    
    @Override
    public boolean equals( final Object o )
    {
        synchronized( mutex )
        {
            return delegate.equals( o );
        }
    }
    
    @Override
    public int hashCode()
    {
        synchronized( mutex )
        {
            return delegate.hashCode();
        }
    }
}
