/*
 * ThreadLocal giving each thread a fresh a_2.a_3 on first get(); owner is ignored.
 */
package io.realm.a;

final class c extends ThreadLocal
{

    c(a_2 owner)
    {
    }

    @Override
    protected final Object initialValue()
    {
        return new a_2.a_3<>((byte) 0);
    }
}
